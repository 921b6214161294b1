/*
 * Compares the running device's API level with Android Q or with a given level, returning true
 * when it is equal or higher.
 */
package com.belnevia.dbutils.utils;

import android.os.Build;

public class AndroidUtils {


    public static boolean isAboveIsEqualToTheAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAboveIsEqualTo(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }


}
