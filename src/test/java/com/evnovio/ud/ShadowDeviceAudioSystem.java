/*
 * Host stand-in: the device's primary audio output, which Robolectric leaves without a sampling
 * rate or buffer size (AudioManager.getProperty answers null there). Registered for every test in
 * robolectric.properties.
 */
package com.evnovio.ud;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

@Implements(AudioSystem.class)
public class ShadowDeviceAudioSystem extends ShadowAudioSystem {

    /**
     * These are the answers for the primary output. 256 frames at 48 kHz are about 5.3 ms per
     * buffer.
     */
    public static final int SAMPLE_RATE = 48000;
    public static final int FRAMES_PER_BUFFER = 256;

    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return SAMPLE_RATE;
    }

    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        return FRAMES_PER_BUFFER;
    }
}
