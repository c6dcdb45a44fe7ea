/*
 * Wraps one native volume booster, whose handle sits in the enum singleton. create() allocates it
 * once and release() frees it and resets the handle to zero. configure() accepts only mono and
 * process() takes frames of 512 samples. Every call except create() checks the handle first:
 * configure() and process() throw when it is zero, while setBoost() silently does nothing.
 */
package com.evnovio.ud.booster;

public enum VolumeBooster{

    INSTANCE;

    static {
        System.loadLibrary("BOOSTER");
    }

    /**
     * Zero means no native object exists; only create() and release() write this field.
     */
    private long mBoosterPtr;

    public void create(){
        if( mBoosterPtr == 0){
            mBoosterPtr = nativeCreate();
        }
    }

    public void release(){
        if( mBoosterPtr != 0) {
            nativeRelease( mBoosterPtr );
            mBoosterPtr = 0;
        }
    }

    public boolean isCreated(){
        return mBoosterPtr != 0;
    }

    public void configure(final int sampleRate, final int channels){
        // Rejects every channel count other than 1, and also rejects calls made before create().
        if( mBoosterPtr == 0 || channels != 1 ){
            throw new IllegalStateException( "SampleRate " + sampleRate + ", channels " + channels + "ch " + mBoosterPtr );
        }
        nativeConfigure( mBoosterPtr, sampleRate, channels );
    }

    public short[] process( short[] input ){
        if( mBoosterPtr == 0 ) { throw new IllegalStateException( "VolumeBooster is not created" ); }
        // The input must hold exactly 512 samples; any other length throws before reaching native
        // code.
        if( input.length != 512 ) { throw new IllegalStateException( "Buffer must be 256" ); }
        return nativeProcess( mBoosterPtr, input );
    }

    public void setBoost( final float boost ){
        if( mBoosterPtr != 0) { nativeBoost( mBoosterPtr, boost ); }
    }

    private static native long nativeCreate();
    private static native void nativeRelease( final long ptr );
    private static native boolean nativeConfigure(final long ptr, final int sampleRate, final int channels);
    private static native short[] nativeProcess( final long ptr, short[] buffer );
    private static native void nativeBoost(final long ptr, final float boost);
}
