/*
 * Plays one sine tone on a mono AudioTrack from a background thread. Its level rises from 2^-15 of
 * full scale to full over 15 seconds, and 3 seconds at full level follow. While generating, it
 * records the current level in dB, which the listener receives when the tone completes or is
 * stopped. Each playSound builds a new track and thread, and interrupt and stop end them through a
 * shared flag.
 */
package com.evnovio.ud.tone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Tone {
    private static int duration = 15;//sec
    private static int sampleRate = 44100;
    /**
     * 15 s at 44100 Hz gives 661500 samples, the length of the rising ramp.
     */
    private static int numSamples = duration * sampleRate;

    public static final double[] frequencies = {125, 250, 500, 1000, 2000, 3000, 4000, 8000, 12000};

    /**
     * About 4.515, so 10^-klog equals 2^-15, about -90.3 dB.
     */
    private static final double klog = 15 * Math.log10(2);

    /**
     * Size in bytes; with 16-bit samples, each generated chunk holds minBuff / 2 samples, the
     * length of the sample array.
     */
    private int minBuff = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private final double sample[] = new double[minBuff / 2];
    private final byte generatedSnd[] = new byte[minBuff];

    public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private double toneVolumeDB;

    private AudioTrack aTrack;
    private Thread thread;
    /**
     * A no-op default, so stop and completion can call the listener without a null check until
     * setListener replaces it.
     */
    private OnToneListener listener = new OnToneListener() {
        @Override
        public void onComplete(double toneVolumeDB) {
        }

        @Override
        public void onStop(double toneVolumeDB) {
        }
    };
    private boolean stop = false;
    private boolean isPlaying = false;

    public enum Ear {
        EAR_LEFT,
        EAR_RIGHT,
        EAR_BOTH,
    }

    private void initAudioTrack() {
        aTrack = new AudioTrack(
                STREAM_TYPE,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBuff,
                AudioTrack.MODE_STREAM);
    }

    public interface OnToneListener {
        void onComplete(double toneVolumeDB);
        void onStop(double toneVolumeDB);
    }

    public void setListener(OnToneListener listener) {
        this.listener = listener;
    }

    /**
     * Same as interrupt, then reports the level reached when the tone stopped.
     */
    public void stop() {
        interrupt();
        listener.onStop(toneVolumeDB);
    }

    /**
     * Sets the flag the generator checks after each sample, so the thread returns at its next
     * check. The track is paused and released only once playback has begun, and an
     * IllegalStateException from a track in the wrong state is printed and ignored. Requires a
     * prior playSound, which creates the thread.
     */
    public void interrupt() {
        stop = true;
        thread.interrupt();
        if(!isPlaying) {
            return;
        }
        try {
            aTrack.pause();
            aTrack.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void playSound(final double freqOfTone, Ear ear) {
        initAudioTrack();
        // A null ear leaves the track's default volumes; otherwise the channel gains route the
        // mono signal to one side or both.
        if (ear != null) {
            if (ear == Ear.EAR_LEFT) {
                aTrack.setStereoVolume(1.0f, 0.0f);
            } else if (ear == Ear.EAR_RIGHT) {
                aTrack.setStereoVolume(0.0f, 1.0f);
            } else {
                aTrack.setStereoVolume(1.0f, 1.0f);
            }
        }
        // Three seconds of full-level sine (132300 samples), built up front for the tail written
        // after the ramp.
        final double[] sineValues = new double[sampleRate * 3];
        for (int i = 0; i < sineValues.length; i++) {
            double x = 2 * Math.PI * i / (sampleRate / freqOfTone);
            sineValues[i] = Math.sin(x);
        }
        int idx = 0;
        final byte[] fullVolumeSnd = new byte[2 * sineValues.length];
        for (final double dVal : sineValues) {
            final short val = (short) ((dVal * Short.MAX_VALUE));
            // 16-bit PCM, low byte first, then high byte.
            fullVolumeSnd[idx++] = (byte) (val & 0x00ff);
            fullVolumeSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        thread = new Thread(new Runnable() {
            public void run() {
                // Playback starts once a minimum buffer (the track's own size) has been written, so
                // the track does not start empty and no write waits on a full, stopped track.
                isPlaying = false;
                for (int i = 0; i < numSamples; i += sample.length) {
                    for (int j = 0; j < sample.length; j++) {
                        long a = i + j;
                        // Phase comes from the absolute sample index a, so consecutive chunks join
                        // without a jump.
                        sample[j] = Math.sin(freqOfTone * a / sampleRate * 2 * Math.PI);

                        // gain rises from 2^-15 to full over the tone's duration
                        long startI = (a == 0) ? 1 : a;
                        // Example: at a = numSamples / 2 the exponent is -klog / 2, a gain of
                        // 2^-7.5, about -45 dB; at a = numSamples the gain is 1. The last chunk
                        // can run past numSamples, where the clamp holds the gain at 1.
                        double logMultiplier = (Math.pow(10, -klog + (klog * startI / numSamples)));
                        if(logMultiplier > 1.0) logMultiplier = 1.0;
                        if(logMultiplier < 0.0) logMultiplier = 0.0;

                        if(logMultiplier >= 0) {
                            // Overwritten on every sample, so the reported value is the level of
                            // the last generated sample.
                            toneVolumeDB = Math.log10(logMultiplier) * 20;
                        }

                        short val = (short)(sample[j] * Short.MAX_VALUE * logMultiplier);

                        generatedSnd[2 * j] = (byte) (val & 0x00ff);
                        generatedSnd[2 * j + 1] = (byte) ((val & 0xff00) >>> 8);
                        if(stop) return;
                    }
                    aTrack.write(generatedSnd, 0, generatedSnd.length);
                    if(!isPlaying && (i + sample.length) * 2 >= minBuff) {
                        aTrack.play();
                        isPlaying = true;
                    }
                    if(stop) return;
                }
                // After the ramp, writes the full-level tail, then releases the track and reports
                // completion; onComplete runs on this background thread.
                aTrack.write(fullVolumeSnd, 0, fullVolumeSnd.length);
                interrupt();
                listener.onComplete(toneVolumeDB);
            }
        });
        thread.start();
    }
}
