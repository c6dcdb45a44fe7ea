/*
 * Replacement for the Croller knob library's utilities (com.sdsmdg.harjot:croller), which no
 * registry here serves: the bounds check its callers use.
 */
package com.sdsmdg.harjot.crollerTest.utilities;

public class Utils {

    /**
     * Throws IllegalArgumentException when value is outside [min, max] (or is NaN).
     */
    public static void checkBoundsOrThrowError(int min, int max, float value) {
        if (!(value >= min && value <= max)) {
            throw new IllegalArgumentException(
                    "Value " + value + " is out of bounds [" + min + ", " + max + "]");
        }
    }
}
