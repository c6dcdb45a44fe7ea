package com.evnovio.ud;

import com.evnovio.ud.profile.BassEffect;

import java.util.Arrays;

/**
 * Client class to provide access to the C++ equalizer.
 * To use that correctly just init with profile
 * and after that use {@link #process(short[])}
 */
public enum NdkEqualizer {

  /**
   * Enum singleton: one native engine per process, shared by every caller.
   */
  INSTANCE;

  static { System.loadLibrary("ndk_eq"); }

  /**
   * Native handle; 0 means no engine. It must be released through release(), or the native memory
   * stays allocated.
   */
  private long mEqualizerPtr;
  private final BassEffect mBass = new BassEffect();

  /**
   * Initialize underlying C++ engine
   */
  public void initEngine() {
    // Frees any earlier engine first, so calling initEngine again replaces the engine instead of
    // leaking it.
    release();
    mEqualizerPtr =
      nativeInit(mBass.getLeft(), mBass.getRight(), mBass.getBase(), mBass.length());
  }

  /**
   * Release C++ engine
   */
  public void release() {
    // The handle is replaced by whatever nativeRelease returns, which lets a later isInitialized
    // report a released engine.
    if (mEqualizerPtr != 0)
      mEqualizerPtr = nativeRelease(mEqualizerPtr);
  }

  /**
   *  Reset the C++ engine state
   */
  public void reset() {
    if (mEqualizerPtr != 0)
      nativeReset(mEqualizerPtr);
  }

  /**
   * Update the C++ engine with updated |equalizer|
   *
   * @param equalizer updated profile for use
   */
  public void updateWith(BassEffect equalizer) {
    // Throws IllegalStateException if initEngine has not run yet.
    checkInit();
    nativeUpdate(mEqualizerPtr, equalizer.getLeft(), equalizer.getRight(),
      equalizer.getBase(), equalizer.length());
  }

  /**
   * Check is C++ Equalizer engine initialized
   *
   * @return true if ready for use or false otherwise
   */
  public boolean isInitialized() {
    return mEqualizerPtr != 0;
  }

  /**
   * Process 2048 samples(buffer) of sound and return changed pack of samples(buffer)
   *
   * @param samples of short for processing
   *
   * @return processed samples
   */
  public short[] process(short[] samples) {
    checkInit();
    // The native side takes exactly 2048 samples; null or any other length is rejected before the
    // native call.
    if (samples == null || samples.length != 2048)
      throw new IllegalArgumentException("Wrong audio buffer " + Arrays.toString(samples));
    return nativeProcess(mEqualizerPtr, samples, samples.length);
  }

  /**
   * Get what profile is currently used by Equalizer
   *
   * @return current profile
   */
  public BassEffect getProfile() {
    // Returns the shared instance, not a copy, so changes made by callers reach native code only
    // through updateWith.
    return mBass;
  }

  private void checkInit() {
    if (mEqualizerPtr == 0)
      throw new IllegalStateException("Equalizer is not initialized!");
  }

  private native long nativeInit(float[] left, float[] right, float[] base, int size);

  private native long nativeRelease(long equalizerPtr);

  private native void nativeUpdate(long equalizerPtr, float[] left, float[] right,
                                   float[] base, int bandCount);

  private native void nativeReset(long equalizerPtr);

  private native short[] nativeProcess(long ptr, short[] samples, int size);
}
