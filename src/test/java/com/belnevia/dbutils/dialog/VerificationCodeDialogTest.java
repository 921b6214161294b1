package com.belnevia.dbutils.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.dbutils.R;
import com.belnevia.dbutils.ui.DebugMessages;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeDialogTest {
    private final List<String> calls = new ArrayList<>();
    private final Activity a = Robolectric.buildActivity(DebugMessages.class).setup().get();

    private AlertDialog show() {
        return (AlertDialog) VerificationCodeDialog.showSimpleVerificationDialog(a, new VerificationCodeDialog.OnVerification() {
            public void error() { calls.add("error"); }
            public void correct() { calls.add("correct"); }
            public void cancel() { calls.add("cancel"); }
        });
    }

    // The code the dialog checks against (the one drawn last).
    private static String code() {
        return ReflectionHelpers.getStaticField(VerificationCodeDialog.class, "realCode");
    }

    private static void answer(AlertDialog d, String text, int button) {
        ((TextInputLayout) d.findViewById(R.id.til1)).getEditText().setText(text);
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rightWrongCancelAndTapRedraws() {
        AlertDialog d = show();
        ImageView image = d.findViewById(R.id.VerificationCodeImage);
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        String old = code();
        image.performClick();
        assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNotEquals(old, code());
        answer(d, old, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());

        // Typed in capitals: the dialog lower-cases the input, the drawn code still matches.
        answer(show(), code().toUpperCase(), DialogInterface.BUTTON_POSITIVE);
        answer(show(), "", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("error", "correct", "cancel"), calls);
    }
}
