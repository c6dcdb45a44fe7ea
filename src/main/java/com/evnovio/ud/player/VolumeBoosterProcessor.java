/*
 * An ExoPlayer audio stage that passes 16-bit PCM through VolumeBooster in blocks of FRAME (256)
 * frames. It always outputs stereo, copying mono samples into both channels first. queueInput
 * appends input to tailBuffer, processes every full block into tmpOutBuffer, and keeps the
 * remaining partial block in tailBuffer for the next call. queueEndOfStream pads that remainder
 * with silence and trims the result. The sample rate passes through unchanged.
 */
package com.evnovio.ud.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.evnovio.ud.booster.VolumeBooster;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VolumeBoosterProcessor implements AudioProcessor {

    private static final int BYTES_PER_SAMPLE = 2;

    private final int OUTPUT_CHANNELS = 2;
    /**
     * One block of interleaved stereo, used only when the input is mono.
     */
    private final short[] mTempStereo = new short[FRAME * OUTPUT_CHANNELS];
    private boolean mNeedStereo;
    private boolean inputEnded;
    /**
     * Kept in write mode between calls: its position is the number of held bytes, which is always
     * less than one input block.
     */
    private ByteBuffer tailBuffer = EMPTY_BUFFER;
    private ByteBuffer outputBuffer = EMPTY_BUFFER;
    private int sampleRateHz = Format.NO_VALUE;
    private int encoding;
    private boolean isActive;
    private VolumeBooster mProcessor;
    private short[] tmpInputBuffer;
    private static final int FRAME = 256;
    private int inputFrameLenBytes;
    private ByteBuffer tmpOutBuffer;

    public VolumeBoosterProcessor() {
        mProcessor = VolumeBooster.INSTANCE;
    }

    @Override
    public AudioFormat configure(AudioFormat format) throws UnhandledAudioFormatException {
        configure(format.sampleRate, format.channelCount, format.encoding);
        return new AudioFormat(getOutputSampleRateHz(), getOutputChannelCount(), getOutputEncoding());
    }

    public boolean configure(int sampleRateHz, int channelCount, int encoding) {
        this.sampleRateHz = sampleRateHz;
        this.encoding = encoding;


        boolean needReset = !isActive;

        isActive = true;
        this.mNeedStereo = channelCount == 1;

        // Input block size: 256 × 2 bytes is 512 bytes for mono and 1024 bytes for stereo.
        int frameCount = FRAME * channelCount;
        this.inputFrameLenBytes = frameCount * BYTES_PER_SAMPLE;

        tmpInputBuffer = new short[frameCount];

        initNDK();

        return needReset;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    public int getOutputChannelCount() {
        return OUTPUT_CHANNELS;
    }

    public int getOutputEncoding() {
        return encoding;
    }

    @Override
    public void queueInput(ByteBuffer buffer) {
        int remaining = buffer.remaining();
        if (remaining == 0) return;

        int needToFill = inputFrameLenBytes;
        // The new bytes plus one block of room cover whatever is held, since that is always less
        // than one block.
        int bufferSize = remaining + needToFill;
        if (tailBuffer.capacity() < bufferSize) {
            // The partial block held from the last call moves into the new buffer.
            ByteBuffer held = tailBuffer;
            held.flip();
            tailBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
            tailBuffer.put(held);
            // Output can be up to twice the input size, because mono blocks double to stereo.
            tmpOutBuffer = ByteBuffer.allocateDirect(bufferSize * 2).order(ByteOrder.nativeOrder());
        } else {
            tmpOutBuffer.clear();
        }

        tailBuffer.put(buffer);
        tailBuffer.flip();

        while (tailBuffer.remaining() >= needToFill) {

            tailBuffer.asShortBuffer().get(tmpInputBuffer);

            // asShortBuffer views do not move the parent buffer's position, so both positions are
            // advanced by hand. The input moves by one block, and the output moves by FRAME × 4 =
            // 1024 bytes (256 stereo frames of two 2-byte samples).
            tailBuffer.position(tailBuffer.position() + inputFrameLenBytes);

            tmpOutBuffer.asShortBuffer().put(internalProcess(tmpInputBuffer));
            tmpOutBuffer.position(tmpOutBuffer.position() + FRAME * 4);
        }
        // Moves the unprocessed bytes to the front and returns to write mode for the next call.
        tailBuffer.compact();

        tmpOutBuffer.flip();

        outputBuffer = tmpOutBuffer;

    }

    @Override
    public void queueEndOfStream() {
        // The bytes short of a block go out too: padded with silence to a block and cut back after
        // it.
        int tail = tailBuffer.position();
        if (tail > 0) {
            queueInput(ByteBuffer.allocateDirect(inputFrameLenBytes - tail));
            // Scales the held bytes by the ratio of output block to input block. Mono with 200
            // bytes held gives 200 × 1024 / 512 = 400 output bytes; stereo keeps 200.
            outputBuffer.limit(tail * FRAME * 4 / inputFrameLenBytes);
        }
        inputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        // Returns the same buffer until new input replaces it, so isEnded depends on the caller
        // reading it to the end.
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        return inputEnded && !outputBuffer.hasRemaining();
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
    }

    @Override
    public void reset() {
        flush();
        tailBuffer = EMPTY_BUFFER;
        sampleRateHz = Format.NO_VALUE;
        encoding = Format.NO_VALUE;
        inputEnded = true;
    }

    private void initNDK() {
        mProcessor.create();
        // Each configure call runs create again before configuring the booster with the new sample
        // rate.
        mProcessor.configure(sampleRateHz, 1);
    }

    public int getOutputSampleRateHz() {
        return sampleRateHz;
    }


    private short[] internalProcess(short[] array) {
        short[] out;


        if (mNeedStereo) {
            // duplicate mono samples into both stereo channels
            for (int i = 0; i < FRAME; i++) {
                mTempStereo[i * 2] = array[i];
                mTempStereo[i * 2 + 1] = array[i];
            }


            out = mProcessor.process(mTempStereo);
        } else {
            out = mProcessor.process(array);
        }

        return out;
    }
}
