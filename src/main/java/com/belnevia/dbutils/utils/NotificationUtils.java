package com.belnevia.dbutils.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class NotificationUtils {
    //触感反馈(震动)
    public static void performHapticFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
