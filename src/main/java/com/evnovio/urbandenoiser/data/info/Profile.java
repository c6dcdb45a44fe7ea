/*
 * Serializable hearing profile holding one value per frequency band for each ear, nine bands
 * labelled by LEGEND.
 */
package com.evnovio.urbandenoiser.data.info;

import java.io.Serializable;

public class Profile implements Serializable {
    //CONSTANTS
    public static final String KEY_PROFILE = "Key Profile";
    public static final int FREQUENCY_NUMBER = 9;
    /**
     * LEGEND[i] labels leftEar[i] and rightEar[i], so its length must equal FREQUENCY_NUMBER.
     */
    public static final String[] LEGEND = {"125", "250", "500", "1K", "2K", "3K", "4K", "8K", "12K"};

    // FIELDS
    public double[] leftEar;
    public double[] rightEar;

    // CONSTRUCTOR
    public Profile() {
        // New arrays are filled with 0.0.
        leftEar = new double[FREQUENCY_NUMBER];
        rightEar = new double[FREQUENCY_NUMBER];
    }

    public Profile(Profile profile) {
        // Cloning gives the copy its own arrays, so changing it leaves the source unchanged.
        leftEar = profile.leftEar.clone();
        rightEar = profile.rightEar.clone();
    }
}
