/*
 * Stand-in for the androidwm-light watermark library (com.huangyz0918:androidwm-light), which no
 * registry here serves: draws a text watermark on a copy of a bitmap, with only the members this
 * app calls.
 */
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.watermark.androidwm_light.bean.WatermarkText;

public class Watermark {
    private final Bitmap outputImage;

    /** Tiles the watermark over the whole image, as the app always asks (setTileMode(true)). */
    Watermark(Context context, Bitmap backgroundImg, WatermarkText watermarkText) {
        Bitmap output = backgroundImg.copy(Bitmap.Config.ARGB_8888, true);
        if (watermarkText != null) {
            Paint tilePaint = new Paint();
            tilePaint.setShader(new BitmapShader(textAsBitmap(context, watermarkText), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            new Canvas(output).drawRect(0, 0, output.getWidth(), output.getHeight(), tilePaint);
        }
        outputImage = output;
    }

    /** The text, in its colour, alpha, size and font, on a transparent bitmap, then rotated. */
    private static Bitmap textAsBitmap(Context context, WatermarkText watermarkText) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermarkText.getTextColor());
        int alpha = watermarkText.getTextAlpha();
        if (alpha >= 0 && alpha <= 255) paint.setAlpha(alpha);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                (float) watermarkText.getTextSize(), context.getResources().getDisplayMetrics()));
        if (watermarkText.getTextFont() != 0) {
            Typeface typeface = ResourcesCompat.getFont(context, watermarkText.getTextFont());
            if (typeface != null) paint.setTypeface(typeface);
        }
        String text = watermarkText.getText() == null ? "" : watermarkText.getText();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A little room around the text keeps tiled copies apart.
        int pad = (int) (paint.getTextSize() / 2);
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 2 * pad);
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + 2 * pad);
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(textBitmap).drawText(text, pad, pad - fm.ascent, paint);
        if (watermarkText.getRotation() == 0) return textBitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate((float) watermarkText.getRotation());
        return Bitmap.createBitmap(textBitmap, 0, 0, width, height, matrix, true);
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
