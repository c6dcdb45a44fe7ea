/*
 * Turns a strength from 0 to 1 into a bass-boost gain per frequency and writes the same values to
 * the left and right arrays, which the getters return live rather than copied.
 */
package com.evnovio.ud.profile;

import com.sdsmdg.harjot.crollerTest.utilities.Utils;

public class BassEffect {

    public final static float MAX = 70;
    private float mValue = 0;

    // frequencies in Hz
    private final float[] base = {           10, 15, 20, 30, 40, 60, 80, 125, 160, 200, 250, 500, 1000, 2000, 4000, 8000, 12000};
    private final float[] left = new float[base.length];
    private final float[] right = new float[base.length];

    public void setBass(float value) {
        Utils.checkBoundsOrThrowError(0, 1, value);
        this.mValue = value;

        // Indices 0 to 10 (10 Hz to 250 Hz) get (MAX - 10*ln(1+f))*value; at 10 Hz with value 1
        // that is 70 - 23.98, about 46.
        for (int bi = 0; bi < 11; bi++) {
            left[bi] = (float) ((MAX - 10 * Math.log1p(base[bi])) * value);
            right[bi] = left[bi];
        }
        // Starts at index 10, so 250 Hz is overwritten with a fixed cut of -2*log10(f); 1000 Hz
        // gives -6 whatever the value.
        for (int bi = 10; bi < base.length; bi++) {
            left[bi] = -(float) (2 * Math.log10(base[bi]));
            right[bi] = left[bi];
        }
    }

    public float getValue() {
        return mValue;
    }

    public float[] getBase() {
        return base;
    }

    public float[] getLeft() {
        return left;
    }

    public float[] getRight() {
        return right;
    }

    public int length() {
        return base.length;
    }
}
