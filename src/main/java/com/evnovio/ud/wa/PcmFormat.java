package com.evnovio.ud.wa;

/**
 * 16-bit PCM at a sample rate with a channel count, as the microphone is captured.
 */
public class PcmFormat {

    public final int sampleRate;
    /**
     * A count of 1 is opened as mono; JWorldAround opens any other count as stereo.
     */
    public final int channelCount;

    public PcmFormat(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
