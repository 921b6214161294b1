package com.belnevia.dbutils.qrcode.mlkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Drawn over the camera preview: the box of the code that was found, in overlay pixels (the
 * scanner scales the frame's box with initScale/translateRect before addRect).
 */
class ScanOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GREEN
        strokeWidth = 3f.toPx().toFloat()
    }

    private val rects = ArrayList<RectF>()

    //添加识别到的二维码区域
    fun addRect(rect: RectF) {
        rects.add(rect)
        invalidate()
    }

    //已添加的区域
    fun getRects(): List<RectF> = rects

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (rect in rects) {
            canvas.drawRoundRect(rect, 4f.toPx().toFloat(), 4f.toPx().toFloat(), paint)
        }
    }
}
