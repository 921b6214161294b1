/*
 * Shows a captcha dialog whose image and expected answer come from a VerificationCode, then
 * reports through OnVerification whether the typed text matched. Tapping the image draws a new
 * bitmap and refreshes the expected answer.
 */
package com.belnevia.dbutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnevia.dbutils.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

public class VerificationCodeDialog {
    /**
     * Static, so every dialog shown from this class shares it; opening a second dialog overwrites
     * the answer the first one checks against.
     */
    private static String realCode;

    public static Dialog showSimpleVerificationDialog(Context context, OnVerification onVerification){
        View view = View.inflate(context, R.layout.dialog_verification_code, null);
        TextInputLayout til = view.findViewById(R.id.til1);
        ImageView imageView = view.findViewById(R.id.VerificationCodeImage);
        VerificationCode code = new VerificationCode();
        code.setLineNumber(0);
        imageView.setImageBitmap(code.createBitmap());
        realCode = code.getCode();
        imageView.setOnClickListener(v -> {
            imageView.setImageBitmap(code.createBitmap());
            realCode = code.getCode();
        });
        return new MaterialAlertDialogBuilder(context)
                .setTitle("验证码识别")
                .setView(view)
                .setPositiveButton("确认", (dialog, which) -> {
                    // The typed text is lowercased before the exact comparison, and the button
                    // closes the dialog whether or not it matched.
                    if(til.getEditText().getText().toString().toLowerCase().equals(realCode)){
                        onVerification.correct();
                    }else{
                        onVerification.error();
                    }
                })
                .setNeutralButton("取消", (dialog, which) -> onVerification.cancel())
                .show();
    }

    public interface OnVerification{
        void error();
        void correct();
        void cancel();
    }
}
