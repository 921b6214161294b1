/*
 * A StyleSpan fixed to bold, giving bold text its own span type.
 */
package com.belnevia.markdownq.other;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan {
    public BoldSpan() {
        super(Typeface.BOLD);
    }

}
