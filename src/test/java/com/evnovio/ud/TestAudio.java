package com.evnovio.ud;

import android.media.AudioFormat;

import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test audio: WAV files to play, and the 16-bit stereo PCM that reaches the device's audio output
 * (Robolectric's AudioTrack).
 */
public class TestAudio {

    /**
     * Written on the playback thread, so every access synchronizes on the stream itself.
     */
    private final ByteArrayOutputStream mPcm = new ByteArrayOutputStream();
    /**
     * volatile because the listener sets it from the playback thread.
     */
    private volatile AudioFormat mFormat;

    /** Collects from now on what any AudioTrack is given. */
    public static TestAudio captureOutput() {
        TestAudio output = new TestAudio();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            output.mFormat = format;
            synchronized (output.mPcm) {
                output.mPcm.write(data, 0, data.length);
            }
        });
        return output;
    }

    public AudioFormat format() {
        return mFormat;
    }

    public int frames() {
        synchronized (mPcm) {
            // 4 bytes per frame: 2 channels × 16 bits. For example, 35280 bytes are 8820 frames.
            return mPcm.size() / 4;
        }
    }

    /** Root mean square of one channel over the frames from the given one on. */
    public double level(int channel, int from) {
        ByteBuffer pcm;
        synchronized (mPcm) {
            // A copy is taken under the lock, so the sum below does not hold up the playback
            // thread.
            pcm = ByteBuffer.wrap(mPcm.toByteArray()).order(ByteOrder.nativeOrder());
        }
        double sum = 0;
        int frames = pcm.limit() / 4;
        for (int i = from; i < frames; i++) {
            // Frame i of channel c starts at byte 4i + 2c.
            sum += Math.pow(pcm.getShort(4 * i + 2 * channel), 2);
        }
        // With from equal to frames this is 0/0, which is NaN.
        return Math.sqrt(sum / (frames - from));
    }

    /** A mono 16-bit WAV file of a 1 kHz tone. */
    public static File wav(int sampleRate, double seconds, double amplitude) throws Exception {
        int frames = (int) (sampleRate * seconds);
        // 44 header bytes plus 2 per mono frame. For example, 8000 Hz × 0.1 s = 800 frames, a
        // 1644-byte file.
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + frames * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(frames * 2);
        for (int n = 0; n < frames; n++) {
            // An amplitude above 32767 wraps in the short cast.
            wav.putShort((short) Math.round(amplitude * Math.sin(2 * Math.PI * 1000 * n / sampleRate)));
        }
        File file = File.createTempFile("track", ".wav");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    /** Idles the main looper in small steps while the playback thread runs, until done or 20 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step runs 10 ms of looper time. The 1 ms sleep lets the playback thread
            // progress between steps.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
    }
}
