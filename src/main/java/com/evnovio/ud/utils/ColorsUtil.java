/*
 * Produces random colours with a fixed alpha of 200, drawing each RGB channel independently and
 * uniformly from an inclusive range.
 */
package com.evnovio.ud.utils;

import android.graphics.Color;

import java.util.Random;

public class ColorsUtil {

    public static int getRandColor() {
        return getRandColor(0, 255);
    }

    public static int getRandColor(int from, int to) {
        // Bounds must lie in 0..255 with from <= to, or IllegalArgumentException is thrown.
        // nextInt(to-from+1) makes 'to' reachable, and from == to gives one fixed grey, for
        // example 128,128,128.
        if (from < 0 || from > 255 ||
                to < 0 || to > 255 ||
                from > to) {
            throw new IllegalArgumentException("wrong parameters");
        }
        Random rnd = new Random();
        int r = from + rnd.nextInt(to - from + 1);
        int g = from + rnd.nextInt(to - from + 1);
        int b = from + rnd.nextInt(to - from + 1);
        return Color.argb(200, r, g, b);
    }
}
