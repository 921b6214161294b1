/*
 * Stand-in for the androidwm-light watermark library (com.huangyz0918:androidwm-light), which no
 * registry here serves: builds a Watermark from a background bitmap and a text watermark, with only
 * the members this app calls.
 */
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;

import com.watermark.androidwm_light.bean.WatermarkText;

public class WatermarkBuilder {
    private final Context context;
    private final Bitmap backgroundImg;
    private WatermarkText watermarkText;

    private WatermarkBuilder(Context context, Bitmap backgroundImg) {
        this.context = context;
        this.backgroundImg = backgroundImg;
    }

    public static WatermarkBuilder create(Context context, Bitmap backgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    /** The app always tiles; this stand-in draws only tiled (see Watermark). */
    public WatermarkBuilder setTileMode(boolean tileMode) {
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }

    /** Draws the watermark on a copy of the background; the background itself is left as it is. */
    public Watermark getWatermark() {
        return new Watermark(context, backgroundImg, watermarkText);
    }
}
