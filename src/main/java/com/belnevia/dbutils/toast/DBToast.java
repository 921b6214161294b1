package com.belnevia.dbutils.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

/**
 * Toasts whose text colour tells the outcome: plain, green for success, red for failure, amber for
 * a warning.
 */
public class DBToast {
    private static final int SUCCESS_COLOR = Color.parseColor("#43A047");
    private static final int ERROR_COLOR = Color.parseColor("#E53935");
    private static final int WARNING_COLOR = Color.parseColor("#FFB300");

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text, boolean success) {
        show(context, text, success ? SUCCESS_COLOR : ERROR_COLOR);
    }

    public static void showYellowToast(Context context, String text) {
        show(context, text, WARNING_COLOR);
    }

    //根据方法执行结果显示成功或失败提示
    public static void showMethodsFeedbackText(Context context, boolean success, String successText, String errorText) {
        showText(context, success ? successText : errorText, success);
    }

    private static void show(Context context, String text, int color) {
        SpannableString colored = new SpannableString(text);
        colored.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast.makeText(context, colored, Toast.LENGTH_SHORT).show();
    }
}
