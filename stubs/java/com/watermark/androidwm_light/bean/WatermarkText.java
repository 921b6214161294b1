/*
 * Stand-in for the androidwm-light watermark library (com.huangyz0918:androidwm-light), which no
 * registry here serves: the text watermark's settings, with only the members this app calls.
 */
package com.watermark.androidwm_light.bean;

import android.graphics.Color;

/**
 * A text watermark: its text and how it is drawn.
 */
public class WatermarkText {
    private final String text;
    private int textColor = Color.BLACK;
    private int textFont = 0;
    private int textAlpha = 50;
    private double rotation = 0;
    private double textSize = 20;

    public WatermarkText(String text) {
        this.text = text;
    }

    /** The position counts only for a single (not tiled) watermark, which this stand-in does not draw. */
    public WatermarkText setPositionX(double x) {
        return this;
    }

    public WatermarkText setPositionY(double y) {
        return this;
    }

    public WatermarkText setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** A font resource (R.font.*); 0 keeps the default typeface. */
    public WatermarkText setTextFont(int typeFaceId) {
        this.textFont = typeFaceId;
        return this;
    }

    /** 0 (invisible) .. 255 (opaque). */
    public WatermarkText setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    /** Degrees, clockwise. */
    public WatermarkText setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    /** In sp. */
    public WatermarkText setTextSize(double size) {
        this.textSize = size;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextFont() {
        return textFont;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public double getRotation() {
        return rotation;
    }

    public double getTextSize() {
        return textSize;
    }
}
