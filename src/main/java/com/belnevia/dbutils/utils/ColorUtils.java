package com.belnevia.dbutils.utils;

import java.util.Random;

public class ColorUtils {

    //将颜色转换为Hex值
    public static String getHexString(int color) {
        // The full ARGB value in lowercase hex with no zero padding, e.g. 0xFF00FF00 gives
        // "#ff00ff00".
        return "#" + Integer.toHexString(color);
    }

    /**
     * 取得随机颜色
     * 返回颜色代码：#xxxxxx
     */

    public static String getRandColorCode() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Pads single-digit channels, e.g. 10 becomes "0A", so the code is always six digits.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }
}
