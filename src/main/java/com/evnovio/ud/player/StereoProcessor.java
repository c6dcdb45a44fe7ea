/*
 * ExoPlayer audio processor that widens mono 16-bit PCM to two channels by writing each input
 * sample to both output channels. configure accepts only one or two channels and only 16-bit PCM.
 * It becomes active for mono and lets stereo pass through inactive, carrying the sample rate over.
 * queueInput fills a reusable direct buffer, which getOutput hands out once.
 */
package com.evnovio.ud.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Outputs 16-bit PCM as 2 channels, duplicating the samples of mono input
 */
public class StereoProcessor implements AudioProcessor {

    private static final String TAG = "StereoProcessor";
    private static final int CHANNEL_COUNT = 2;

    private int mChannelCount;
    private boolean active;
    private boolean inputEnded;
    private ByteBuffer buffer = EMPTY_BUFFER;
    private ByteBuffer outputBuffer = EMPTY_BUFFER;
    private int sampleRateHz = Format.NO_VALUE;

    @Override
    public AudioFormat configure(AudioFormat format) throws UnhandledAudioFormatException {
        configure(format.sampleRate, format.channelCount, format.encoding);
        return new AudioFormat(getOutputSampleRateHz(), getOutputChannelCount(), getOutputEncoding());
    }

    /**
     * Channel counts other than one or two throw IllegalArgumentException before the encoding is
     * checked, and any encoding other than 16-bit PCM throws UnhandledAudioFormatException.
     * Example: configure(44100, 1, 16-bit PCM) makes the processor active with a 44100 Hz,
     * 2-channel output.
     */
    public boolean configure(int sampleRate, int channelCount, int encoding) throws UnhandledAudioFormatException {
        mChannelCount = channelCount;
        if (channelCount == 1) {
            active = true;
        } else if (channelCount == CHANNEL_COUNT) {
            active = false;
        } else {
            throw new IllegalArgumentException("Unhandled channel count " + channelCount);
        }
        if (encoding == C.ENCODING_PCM_16BIT) {
            sampleRateHz = sampleRate;
            return true;
        }
        throw new UnhandledAudioFormatException(new AudioFormat(sampleRate, channelCount, encoding));
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public int getOutputChannelCount() {
        return CHANNEL_COUNT;
    }

    public int getOutputEncoding() {
        return C.ENCODING_PCM_16BIT;
    }

    public int getOutputSampleRateHz() {
        return sampleRateHz;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        // Bytes per input frame are the channel count times 2. So 100 bytes of mono input give 50
        // frames and 50 * 2 * 2 = 200 output bytes.
        int frameCount = (limit - position) / (mChannelCount * 2);
        int outputSize = frameCount * CHANNEL_COUNT * 2;


        if (buffer.capacity() < outputSize) {
            buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        } else {
            buffer.clear();
        }

        while (position < limit) {
            // For mono input the sample at position is written once per output channel, so left
            // and right are equal.
            for (int i = 0; i < CHANNEL_COUNT; i++) {
                short sample = inputBuffer.getShort(position);
                buffer.putShort(sample);
            }
            position += mChannelCount * 2;
        }

        // Marks the whole input as consumed, because the loop reads by absolute index and never
        // moves the input position.
        inputBuffer.position(limit);
        buffer.flip();
        outputBuffer = buffer;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = this.outputBuffer;
        this.outputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        // Clearing the end flag lets a new stream start after the flush.
        inputEnded = false;
    }

    @Override
    public void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        // Reset returns the processor to an unconfigured, inactive state, so configure has to run
        // again before more input is queued.
        mChannelCount = Format.NO_VALUE;
        sampleRateHz = Format.NO_VALUE;
        active = false;
    }
}
