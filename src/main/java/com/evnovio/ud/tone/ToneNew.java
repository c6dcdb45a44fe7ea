/*
 * Plays a stereo sine tone on its own thread, with per-ear level changes ramped over a quarter
 * second and a fade-out at the end. startTone interrupts any running thread and starts a new one.
 * An interrupted thread still fades out over 0.25 s and releases its own track, so the old and new
 * threads can briefly play together. Level is given on a scale where 1 is full scale and each unit
 * below it is 90 dB down; ear 0 is left, 1 is right and 2 is both.
 */
package com.evnovio.ud.tone;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

public class ToneNew {

    private static int SAMPLERATE = 44100;

    public static final double[] FREQUENCIES = new double[]{
            1000 , 125, 250, 500,
            2000, 3000, 4000, 8000
    };

    private ToneThread mThread;

    /**
     * duration is in seconds; values below 1, or large enough to overflow a sample count, play for
     * Integer.MAX_VALUE samples, about 13.5 hours.
     */
    public void startTone(double frequency, int duration, double amplitude, int ear) {
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new ToneThread(frequency, duration);

        mThread.setAmplitude(amplitude, ear);
        mThread.start();
    }

    /**
     * Lets the tone run 2 more seconds, fading out over the last quarter second.
     */
    public void stopTone2sec() {
        if(mThread != null)
            mThread.stopThread2sec();
    }

    public void stopTone025sec() {
        if(mThread != null)
            mThread.stopThread025sec();
    }

    /**
     * Only the second argument is used, and it is applied to both ears.
     */
    public void setAmplitude(double unusedAmplitude, double amplitude) {
        if(mThread != null)
            mThread.setAmplitude(amplitude, 2);
    }

    /**
     * After the reference is dropped, the thread fades out and releases its track on its own.
     */
    public void release() {
        if(mThread != null) {
            mThread.stopThread025sec();
            mThread = null;
        }
    }

    private class ToneThread extends Thread {
        /**
         * Target levels; the Current values move toward them in steps of mAStepLeft/mAStepRight
         * for mAUpCount samples. The volatile fields are written by callers on other threads while
         * run reads them.
         */
        private double mALeftNew = 0.0;
        private double mARightNew = 0.0;
        private volatile double mALeftCurrent = 0.0;
        private volatile double mARightCurrent = 0.0;
        private volatile double mAStepLeft = 0.0;
        private volatile double mAStepRight = 0.0;
        private volatile int mAUpCount = 0;
        private volatile int mTimeEnd = 0;
        private volatile int mTime = 0;
        private double mFrequency;

        ToneThread(double frequency, int duration) {
            mFrequency = frequency;
            // Integer.MAX_VALUE / 44100 is 48695 s, the largest duration whose sample count fits
            // in an int.
            mTimeEnd = (duration >= 1) && (duration <= (Integer.MAX_VALUE / SAMPLERATE)) ? SAMPLERATE * duration : Integer.MAX_VALUE;
        }

        void setAmplitude(double amplitude, int ear) {
            boolean leftOn = ear == 0 || ear == 2;
            boolean rightOn = ear == 1 || ear == 2;
            // Level is 10^((a - 1) * 4.5): a = 1 gives 1.0, a = 0.5 gives about 0.0056 (-45 dB)
            // and a = 0 gives about 3.2e-5 (-90 dB).
            mALeftNew = (leftOn ? 1 : 0) * Math.pow(10, ((amplitude - 1) * 90 / 20));
            mARightNew = (rightOn ? 1 : 0) * Math.pow(10, ((amplitude - 1) * 90 / 20));

            // ramp to the new amplitude over a quarter of a second
            mAStepLeft = ((mALeftNew - mALeftCurrent) / (0.25 * SAMPLERATE));
            mAStepRight = ((mARightNew - mARightCurrent) / (0.25 * SAMPLERATE));
            mAUpCount = (int) (0.25 * SAMPLERATE);
        }

        void stopThread2sec() {
            // mTime is advanced by the playing thread, so the end point counts from its latest
            // sample.
            mTimeEnd = mTime + 2 * SAMPLERATE;
        }

        void stopThread025sec() {
            interrupt();
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            double frequency = mFrequency;
            // Holds 256 stereo frames of two 16-bit samples each, left then right, low byte first.
            byte[] generatedBuffer = new byte[1024];
            short left, right;

            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLERATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM);

            audioTrack.play();
            int fadeLength = (int) (0.25 * SAMPLERATE);
            mTime = 0;
            // Stops when the sample count reaches mTimeEnd or the thread is interrupted; both are
            // checked only between 256-frame blocks.
            while(mTime < mTimeEnd && !isInterrupted()) {
                for (int i=0; i<256; i++) {
                    mTime++;
                    double valRadians = 2 * Math.PI * frequency * mTime / SAMPLERATE;
                    double valDouble = Math.sin(valRadians);
                    if (mAUpCount > 0) {
                        mALeftCurrent += mAStepLeft;
                        mARightCurrent += mAStepRight;
                        mAUpCount--;
                    }
                    // In the last 11025 samples, the level is multiplied each sample by the
                    // remaining fraction, compounding on the already reduced value. It therefore
                    // falls faster than linearly and becomes 0 when mTime reaches mTimeEnd,
                    // leaving silence for the rest of the block.
                    if (mTimeEnd - mTime < fadeLength) {
                        mALeftCurrent = mALeftCurrent * (mTimeEnd - mTime) / fadeLength;
                        mARightCurrent = mARightCurrent * (mTimeEnd - mTime) / fadeLength;
                    }

                    left = (short) (mALeftCurrent * (valDouble * Short.MAX_VALUE));
                    right = (short) (mARightCurrent * (valDouble * Short.MAX_VALUE));

                    generatedBuffer[4*i] = (byte)(left & 0x00ff);
                    generatedBuffer[4*i+1] = (byte)((left & 0xff00) >>> 8);
                    generatedBuffer[4*i+2] = (byte)(right & 0x00ff);
                    generatedBuffer[4*i+3] = (byte)((right & 0xff00) >>> 8);

                }
                audioTrack.write(generatedBuffer, 0, generatedBuffer.length);
            }
            // An interrupt ends the tone with its own 0.25 s fade: 11025 samples take 44 blocks of
            // 256, the last running past mTimeEnd where the level is already zero. isInterrupted
            // does not clear the flag, so this test sees the same interrupt that ended the loop.
            if (isInterrupted()) {
                mTimeEnd = mTime + fadeLength;
                while (mTime<mTimeEnd) {
                    for (int i = 0; i < 256; i++) {
                        mTime++;
                        double valRadians = 2 * Math.PI * frequency * mTime / SAMPLERATE;
                        double valDouble = Math.sin(valRadians);

                        mALeftCurrent = mALeftCurrent * (mTimeEnd - mTime) / fadeLength;
                        mARightCurrent = mARightCurrent * (mTimeEnd - mTime) / fadeLength;

                        left = (short) (mALeftCurrent * (valDouble * Short.MAX_VALUE));
                        right = (short) (mARightCurrent * (valDouble * Short.MAX_VALUE));

                        generatedBuffer[4 * i] = (byte) (left & 0x00ff);
                        generatedBuffer[4 * i + 1] = (byte) ((left & 0xff00) >>> 8);
                        generatedBuffer[4 * i + 2] = (byte) (right & 0x00ff);
                        generatedBuffer[4 * i + 3] = (byte) ((right & 0xff00) >>> 8);
                    }
                    audioTrack.write(generatedBuffer, 0, generatedBuffer.length);
                }
            }
            // Stops playback, discards unplayed data and frees the track, which only this thread
            // uses.
            audioTrack.stop();
            audioTrack.flush();
            audioTrack.release();
        }
    }
}
