package com.belnevia.dbutils.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.print.PrintHelper;

/**
 * 打印工具类: hands a bitmap to the system print service through androidx.print's PrintHelper.
 */
public class PrinterUtils {

    /**
     * @param context an Activity (the print service only accepts jobs from an activity)
     * @param jobName the print job's name, shown in the print dialog
     * @param bitmap  the image to print, scaled to fit the page
     */
    public static void printBitmap(Context context, String jobName, Bitmap bitmap) {
        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap(jobName, bitmap);
    }
}
