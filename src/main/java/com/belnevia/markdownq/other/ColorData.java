package com.belnevia.markdownq.other;

/**
 * Colour lists for the colour dialogs.
 */
public class ColorData {
    // 稿纸颜色: white first (the preview's default), then light papers that keep dark text readable.
    public static String[] writingPaperColor = {
            "#FFFFFF", "#FAF9DE", "#FFF2E2", "#FDE6E0",
            "#E3EDCD", "#DCE2F1", "#E9EBFE", "#EAEAEF",
            "#F5F5DC", "#FFF8E1", "#E0F2F1", "#ECEFF1"
    };
}
