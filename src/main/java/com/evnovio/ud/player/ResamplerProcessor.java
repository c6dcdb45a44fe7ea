/*
 * ExoPlayer audio processor that converts PCM to a fixed 44100 Hz output by passing each input
 * buffer through a native resampler. configure decides whether a native resampler must be created
 * and whether the processor is active. queueInput copies the input into a byte array, resamples it
 * natively and stages the result in a reusable direct buffer, which getOutput hands out once.
 * Channel count and encoding pass through unchanged. The native resampler is shared state reached
 * through static UDPNative calls, and both flush and reset clear it.
 */
package com.evnovio.ud.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.evnovio.ud.ndk.UDPNative;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResamplerProcessor implements AudioProcessor {

    private static final String TAG = "ResamplerProcessor";
    private final static int SAMPLE_RATE = 44100;
    private final Object mMutex = new Object();
    private boolean mIsActive;
    private ByteBuffer mBuffer, mOutputBuffer;
    private int mSampleRate;
    private int mChannelCount;
    private int mEncoding;
    private boolean inputEnded;

    public ResamplerProcessor() {
        reset();
        // Raises the thread that constructs the processor to urgent-audio priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    @Override
    public AudioFormat configure(AudioFormat format) throws UnhandledAudioFormatException {
        // ExoPlayer 2.14 configures the processors again for each track without resetting them;
        // starting afresh keeps the resampler on for a second track of the same rate.
        reset();
        configure(format.sampleRate, format.channelCount, format.encoding);
        return new AudioFormat(getOutputSampleRateHz(), getOutputChannelCount(), getOutputEncoding());
    }

    /**
     * Example: after reset the stored rate is 44100. configure(48000, 2, 16-bit PCM) then creates
     * a 48000 to 44100 resampler and becomes active, while configure(44100, 2, 16-bit PCM) only
     * flushes and leaves the processor inactive. Returns true when the processor was inactive
     * before the call.
     */
    public boolean configure(int sampleRate, int channelCount, int encoding) {
        boolean wasActive = mIsActive;
        // A new native resampler is built when the rate or encoding changes, or the channel count
        // changes at a non-44100 rate; otherwise the existing one is only flushed and the
        // processor stays active unless the rate is already 44100.
        if ((mSampleRate != sampleRate) || ((channelCount != mChannelCount) && (sampleRate != SAMPLE_RATE))
                || (encoding != mEncoding)) {
            UDPNative.CreateResampler(sampleRate, SAMPLE_RATE, channelCount);
            mIsActive = true;
        } else {
            mIsActive = sampleRate != SAMPLE_RATE;
            UDPNative.FlushResampler();
        }
        mSampleRate = sampleRate;
        mEncoding = encoding;
        mChannelCount = channelCount;
        return !wasActive;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    public int getOutputSampleRateHz() {
        return SAMPLE_RATE;
    }

    public int getOutputChannelCount() {
        return mChannelCount;
    }

    public int getOutputEncoding() {
        return mEncoding;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        // The whole remaining input is consumed, so the caller sees the buffer fully read.
        byte[] buffInput = new byte[inputBuffer.remaining()];
        inputBuffer.get(buffInput);
        byte[] buffOutput = UDPNative.Resample(buffInput);
        // The staging buffer is reused unless its capacity is below twice the resampled length.
        // For example, 4000 resampled bytes need a capacity of at least 8000.
        if (mBuffer.capacity() < buffOutput.length * 2)
            mBuffer = ByteBuffer.allocateDirect(buffOutput.length * 2).order(ByteOrder.nativeOrder());
        else
            mBuffer.clear();
        mBuffer.put(buffOutput);
        // Flipping makes the written bytes readable from position zero for getOutput.
        mBuffer.flip();
        mOutputBuffer = mBuffer;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;                  //will queue no more buffers
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = mOutputBuffer;
        // Each staged buffer is handed out once; later calls return EMPTY_BUFFER until more input
        // is queued.
        mOutputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        // Ended only after end of stream was signalled and the last output has been taken.
        return inputEnded && mOutputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        mOutputBuffer = EMPTY_BUFFER;
        UDPNative.FlushResampler();
    }

    @Override
    public void reset() {
        synchronized (mMutex) {
            flush();
            mBuffer = EMPTY_BUFFER;
            // Defaults are 16-bit PCM, an unknown channel count and a rate equal to the 44100
            // target. A later configure at 44100 with a known channel count therefore takes the
            // flush branch instead of building a new resampler.
            mEncoding = C.ENCODING_PCM_16BIT;
            mOutputBuffer = EMPTY_BUFFER;
            mChannelCount = Format.NO_VALUE;
            mSampleRate = SAMPLE_RATE;
            UDPNative.FlushResampler();
        }
    }
}
