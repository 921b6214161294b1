/*
 * A foreground color span fixed to one opaque ARGB color, as its own span type.
 */
package com.belnevia.markdownq.other;

import android.text.style.ForegroundColorSpan;

public class CustomPunctuationSpan extends ForegroundColorSpan {


    public CustomPunctuationSpan() {
        super(0xffE64A19);
    }
}
