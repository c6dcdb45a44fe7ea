/*
 * Runs 16-bit PCM through the shared native equalizer in whole frames of channelCount × 1024
 * samples. queueInput appends the incoming samples to an AliquotBuffer and takes every full frame
 * it yields. It writes the equalized frames into one reused direct buffer, which getOutput then
 * hands out. configure must run before any input, because it creates the frame buffers, and
 * queueEndOfStream pads the tail out to a full frame.
 */
package com.evnovio.ud.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.evnovio.ud.NdkEqualizer;
import com.evnovio.ud.ndk.AliquotBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A {@link AudioProcessor} that passes 16-bit PCM audio through the native equalizer in
 * fixed-size frames.
 */
public class EqualizerProcessor implements AudioProcessor {
    private static final String TAG = "EqualizerProcessor";
    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME = 1024;

    private AliquotBuffer mLoopBuffer;  // делитель буфера
    private short mOutBuff[]; // массив для данных после эквалайзера
    private boolean mIsActive = true;

    private final Object mMutex = new Object();
    private NdkEqualizer mEqualizer;
    private ByteBuffer buffer = EMPTY_BUFFER;
    private ByteBuffer mOutputBuffer;
    private int mChannelCount;
    private int mSampleRate;
    private int mEncoding;
    private boolean inputEnded;

    /**
     * mEqualizer must be set before reset runs, because reset calls its reset.
     */
    public EqualizerProcessor() {
        mEqualizer = NdkEqualizer.INSTANCE;
        mEqualizer.initEngine();
        reset();
    }

    @Override
    public AudioFormat configure(AudioFormat format) throws UnhandledAudioFormatException {
        configure(format.sampleRate, format.channelCount, format.encoding);
        return new AudioFormat(getOutputSampleRateHz(), getOutputChannelCount(), getOutputEncoding());
    }

    public boolean configure(
      int sampleRateHz, int channelCount, int encoding) {

        // Starts as the enabled flag, so configure reports a change whenever the processor is
        // active, and when inactive only on a new channel count. After reset the count is
        // NO_VALUE, so the first real count always differs.
        boolean changed = mIsActive;

        // Изменилось ли кол-во каналов
        if (channelCount != mChannelCount) {
            changed = true;
        }

        mChannelCount = channelCount;
        mSampleRate = sampleRateHz;
        mEncoding = encoding;

        // Frame length in samples across all channels; for example, stereo gives 2 × 1024 = 2048
        // shorts, or 4096 bytes. Creating a new loop buffer drops any samples the old one held.
        int bufferSize = channelCount * FRAME;

        mLoopBuffer = new AliquotBuffer(bufferSize);
        mOutBuff = new short[bufferSize];

        return changed;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    public int getOutputChannelCount() {
        return mChannelCount;
    }

    public int getOutputEncoding() {
        return mEncoding;
    }

    public int getOutputSampleRateHz() {
        return mSampleRate;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int inputSize = inputBuffer.remaining();
        if (inputSize == 0) {
            return;
        }

        synchronized (mMutex) {
            // room for the new bytes plus the samples still held in the loop buffer
            int size = inputSize + mLoopBuffer.remains() * 2;

            // The buffer is reused when it is big enough, so the buffer last handed out by
            // getOutput gets overwritten here; output must be taken before the next input arrives.
            if (buffer.capacity() < size) {
                buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
            } else {
                ((Buffer) buffer).clear();
            }

            buffer.put(inputBuffer);
            ((Buffer) buffer).flip();

            ShortBuffer sb = buffer.asShortBuffer();
            short[] shortIn = new short[sb.remaining()];
            sb.get(shortIn, 0, shortIn.length);
            ((Buffer) sb).clear();
            ((Buffer) buffer).limit(size);
            // The limit is widened to size so that the rebuilt view has room for every frame made
            // from the input plus the held samples.
            sb = buffer.asShortBuffer();

            mLoopBuffer.addArray(shortIn);

            int limit = 0;
            // Each true from get fills mOutBuff with one frame, which is equalized and written
            // over the start of the buffer. For example, 2500 new stereo shorts with none held
            // give one 2048-short frame, which is a 4096-byte output.
            while (mLoopBuffer.get(mOutBuff)) {
                limit += mOutBuff.length;
                sb.put(mEqualizer.process(mOutBuff)); // передаем аудиобуфер в эквалайзер
            }

            ((Buffer) buffer).limit(limit * 2);
            mOutputBuffer = buffer;
        }
    }

    @Override
    public void queueEndOfStream() {
        synchronized (mMutex) {
            // The samples short of a frame go out too: padded with silence to a frame, in a buffer
            // of their own as the last output may still be being written, and cut back after it.
            int remains = mLoopBuffer.remains();
            if (remains > 0) {
                buffer = EMPTY_BUFFER;
                // Java locks are reentrant, so this call takes mMutex again without blocking. For
                // example, with a 2048-short frame and 48 samples held, it adds 4000 zero bytes,
                // makes one frame, and then keeps 96 bytes.
                queueInput(ByteBuffer.allocateDirect((mOutBuff.length - remains) * 2));
                ((Buffer) buffer).limit(remains * 2);
            }
            inputEnded = true;
        }
    }

    @Override
    public ByteBuffer getOutput() {
        // Hands the pending output over once; a second call before more input returns
        // EMPTY_BUFFER.
        ByteBuffer buffer = mOutputBuffer;
        mOutputBuffer = EMPTY_BUFFER;
        return buffer;
    }

    @Override
    public boolean isEnded() {
        // True once the output left at the end of stream has been taken.
        return inputEnded && mOutputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        // Drops pending output only; the loop buffer's held samples, the equalizer state and
        // inputEnded all stay as they are.
        buffer = EMPTY_BUFFER;
        mOutputBuffer = EMPTY_BUFFER;
    }

    @Override
    public void reset() {
        synchronized (mMutex) {
            flush();

            buffer = EMPTY_BUFFER;
            mOutputBuffer = EMPTY_BUFFER;
            mEncoding = C.ENCODING_PCM_16BIT;
            mChannelCount = Format.NO_VALUE;
            mSampleRate = Format.NO_VALUE;
            // The loop buffer is still null on the call from the constructor, since no configure
            // has run yet.
            if (mLoopBuffer != null) {
                mLoopBuffer.reset();
            }

            mEqualizer.reset();

            inputEnded = true;
        }
    }

    /**
     * Changing the flag also discards any output not yet taken.
     */
    public void setEnabled(boolean isEnabled) {
        synchronized (mMutex) {
            mIsActive = isEnabled;
            flush();
        }
    }
}
