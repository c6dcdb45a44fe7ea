/*
 * Native entry points backed by the urban_denoiser_interface library, which is loaded when the
 * class is first initialized; convert takes music and microphone samples, a level and two
 * switches, and returns samples.
 */
package com.evnovio.urbandenoiser.nativeD;

public class UrbanDenoiserNative {
    static {
        System.loadLibrary("urban_denoiser_interface");
    }

    public static native void init(int step);
    public static native short[] convert(short[] music, short[] mic, float level, boolean denoiserOn, boolean profileOn);
    public static native void release();

    public static native void initProfile(double[] leftEarProfile, double[] rightEarProfile, double[] bandsProfile);
    public static native void releaseProfile();

}
