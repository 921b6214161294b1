/*
 * Display helpers: a dp-to-pixel conversion that truncates to an Int (16f at density 2.625 gives
 * 42), and a portrait-orientation check.
 */
package com.belnevia.dbutils.qrcode.mlkit

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue

fun Float.toPx() =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

fun isPortraitMode(context: Context): Boolean {
    return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
