/*
 * A StyleSpan fixed to italic, giving italic text its own span type.
 */
package com.belnevia.markdownq.other;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan {
    //斜体
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

}
