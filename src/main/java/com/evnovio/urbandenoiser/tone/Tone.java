/*
 * Generates and plays a pure sine tone on the music stream whose level rises steadily for 35
 * seconds and then holds at full volume for 3 more. playSound builds a new AudioTrack, pre-renders
 * the full-volume tail, and starts a thread that fills one small buffer at a time with the ramped
 * tone and writes each buffer to the track. The thread checks the stop flag after every sample, so
 * stop or interrupt end it quickly, and it records the current level in dB for the listener. On
 * completion the thread releases the track itself and then calls onComplete.
 */
package com.evnovio.urbandenoiser.tone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Tone {

    public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    /**
     * Nine test frequencies in hertz, from 125 to 12000.
     */
    public static final double[] frequencies =
            {
                    125.0, 250.0, 500.0, 1000.0,
                    2000.0, 3000.0, 4000.0, 8000.0, 12000.0
            };

    private static int duration = 35; // 35 seconds

    private static final double klog = 15.0 * Math.log10(2.0);

    private static int sampleRate = 44100;

    /**
     * 35 s at 44100 Hz gives 1,543,500 samples for the ramp.
     */
    private static int numSamples = duration * sampleRate;

    private AudioTrack aTrack;

    private Thread thread;

    /**
     * Minimum buffer size in bytes for mono 16-bit output; it sizes both the track and each chunk
     * written to it.
     */
    private int minBuff = AudioTrack.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT);

    // allocate memory for data
    private final byte[] generatedSnd = new byte[minBuff];

    // allocate buffer capacity for data
    private final double[] sample = new double[minBuff / 2];

    /**
     * Level of the most recently generated sample in dB, passed to both listener callbacks.
     */
    private double toneVolumeDB;

    /**
     * No-op default, so the callbacks can be invoked even when setListener is never called.
     */
    private OnToneListener listener = new OnToneListener() {
        @Override
        public void onComplete(double vol) {
        }

        @Override
        public void onStop(double vol) {
        }
    };

    private boolean stop = false;

    private boolean isPlaying = false;

    private void initAudioTrack() {
        aTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBuff,
                AudioTrack.MODE_STREAM);
    }

    /**
     * The listener must be non-null, because stop and the playback thread call it without a check.
     */
    public void setListener(OnToneListener listener) {
        this.listener = listener;
    }

    public void stop() {
        interrupt();
        listener.onStop(toneVolumeDB);
    }

    /**
     * Needs an earlier playSound, which assigns thread. The track is paused and released only once
     * playback has begun; before that the thread simply exits at its next stop check. An
     * IllegalStateException from the track is printed and swallowed.
     */
    public void interrupt() {
        stop = true;
        thread.interrupt();
        if (isPlaying) {
            try {
                aTrack.pause();
                aTrack.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void playSound(final double freqOfTone, Ear ear) {
        // Cleared for this run; an earlier stop or completion left it set.
        stop = false;
        initAudioTrack();
        // A null ear keeps the track's default volume on both channels; otherwise the other
        // channel is muted.
        if (ear != null) {
            if (ear == Ear.EAR_LEFT) {
                aTrack.setStereoVolume(AudioTrack.getMaxVolume(), 0);
            } else {
                aTrack.setStereoVolume(0, AudioTrack.getMaxVolume());
            }
        }
        // Three seconds of samples: 132,300 at 44100 Hz, which become 264,600 bytes once
        // converted.
        int symbols = sampleRate * 3;
        final double samples[] = new double[symbols];
        for (int i = 0; i < symbols; ++i) {
            // sampleRate / freqOfTone is the period in samples; at 1000 Hz it is 44.1, so the sine
            // repeats every 44.1 samples.
            samples[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone)); // Sine wave
        }

        int idx = 0; // index for audio byte array
        // convert to 16 bit pcm sound array
        // assumes the sample buffer is normalised.
        final byte[] fullVolumeSnd = new byte[2 * samples.length];
        for (double dVal : samples) {
            // scale to maximum amplitude
            short val = (short) ((dVal * Short.MAX_VALUE));
            // in 16 bit wav PCM, first byte is the low order byte
            fullVolumeSnd[idx++] = (byte) (val & 0x00ff);
            fullVolumeSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        thread = new Thread(new Runnable() {
            public void run() {
                isPlaying = false;
                // Steps through the ramp in chunks of sample.length (minBuff / 2) samples, because
                // each 16-bit sample takes two bytes of generatedSnd.
                for (int i = 0; i < numSamples; i += sample.length) {
                    for (int j = 0; j < sample.length; j++) {
                        long samplesCount = i + j;
                        double xvalue = 1.0 * freqOfTone * samplesCount / sampleRate;
                        // generate the next sample
                        double yvalue = Math.sin(2 * xvalue * Math.PI);
                        sample[j] = yvalue;

                        double xsamples = samplesCount == 0 ? 1 : samplesCount;
                        // With klog = 15·log10(2), volume = 2^(15·(x/N − 1)): it starts near 2^−15
                        // ≈ 0.00003 (about −90 dB), doubles every N/15 = 102,900 samples (about
                        // 2.33 s, or +6 dB), and reaches 1 at the end.
                        double g = -klog + klog * xsamples / numSamples;
                        double volume = Math.pow(10, g);
                        if (volume > 1) volume = 1;
                        if (volume < 0) volume = 0;
                        if (volume >= 0) toneVolumeDB = 20 * Math.log10(volume);

                        // convert to 16 bit pcm sound array
                        // assumes the sample buffer is normalised.
                        short val = (short) ((sample[j] * Short.MAX_VALUE * volume));
                        // in 16 bit wav PCM, first byte is the low order byte
                        generatedSnd[j * 2] = (byte) (val & 0x00ff);
                        generatedSnd[j * 2 + 1] = (byte) ((val & 0xff00) >>> 8);
                        if (stop) {
                            return;
                        }
                    }
                    // In stream mode this writes the whole chunk before the loop continues.
                    aTrack.write(generatedSnd, 0, generatedSnd.length);

                    // play is called only after the sample offset passes minBuff, so several
                    // chunks are queued before sound begins.
                    if (!isPlaying && i > minBuff) {
                        aTrack.play();
                        isPlaying = true;
                    }

                    if (stop) {
                        return;
                    }
                }
                // After the ramp, the three-second full-volume tone is appended to the track.
                aTrack.write(fullVolumeSnd, 0, fullVolumeSnd.length);
                // Sets stop and releases the track from this thread before reporting completion
                // with the final level, about 0 dB.
                interrupt();
                listener.onComplete(toneVolumeDB);
            }
        });
        thread.start();
    }

    public interface OnToneListener {

        void onComplete(double vol);

        void onStop(double vol);
    }

    public enum Ear {
        EAR_LEFT,
        EAR_RIGHT
    }
}
