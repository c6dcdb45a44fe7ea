/*
 * Plays decoded music while mixing in or denoising against microphone input, on an audio-priority
 * thread. Each pass takes one block from the decoder's ring buffer and one microphone block, then
 * routes them through one branch picked by the three mode flags and writes the result to the
 * AudioTrack. Setters update those volatile flags from other threads, and each pass reads the
 * current values. The native denoiser is initialised in the constructor and released when run()
 * ends, and the handler receives MSG_END_TRACK once the decoder has signalled its end and every
 * buffered block has been played.
 */
package com.evnovio.urbandenoiser.player;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.evnovio.urbandenoiser.data.MyLog;
import com.evnovio.urbandenoiser.nativeD.UrbanDenoiserNative;

public class PlayerThread extends Thread {

    /**
     * Message codes travel in Message.arg1; the decoder thread sends MSG_CURRENT_TIME with the
     * sample time as a long under KEY_CURRENT_TIME.
     */
    public static final int MSG_CURRENT_TIME = 10;
    public static final int MSG_END_TRACK = 20;
    public static final String KEY_CURRENT_TIME = "Current time";

    private DecoderThread.BuffersDecoder mBuffersDecoder;
    private AudioTrack mAudioTrack;
    private AudioRecord mAudioRecord;
    private Handler mHandler;

    private volatile boolean mModeDenoiser;
    private volatile boolean mModeNoiseAround;
    private volatile boolean mModeNatural;
    private volatile int mDenoiserLevel = 0;
    private volatile int mNoiseAroundLevel = 0;

    /**
     * Set only when the decoder ring is empty and flagged as ended, so every remaining block is
     * played before the loop stops.
     */
    private boolean mTrackEnd = false;


    /**
     * Native state is created here, on the caller's thread, with 256 matching the microphone slice
     * length fed to convert() in run().
     */
    public PlayerThread(AudioTrack audioTrack, DecoderThread.BuffersDecoder buffersDecoder, AudioRecord audioRecord, Handler handler) {
        mAudioTrack = audioTrack;
        mBuffersDecoder = buffersDecoder;
        mAudioRecord = audioRecord;
        mHandler = handler;

        // Запускаем нативный класс - обертку для работы с сишной библиотекой
        UrbanDenoiserNative.init(256);
    }

    // Сохраняем текущий режим работы шумоподавителя
    public void setModeDenoiser(boolean modeDenoiser) {
        mModeDenoiser = modeDenoiser;
    }

    //Сохраняем значение загрубления
    public void setModeNoiseAround(boolean modeNoiseAround) {
        mModeNoiseAround = modeNoiseAround;
    }

    // Сохраняем текущий режим фильтрации шумов
    public void setModeNatural(boolean modeNatural) {
        mModeNatural = modeNatural;
    }

    // Сохраняем уровень шумоподавителя
    public void setDenoiserLevel(int level) {
        mDenoiserLevel = level;
    }

    //Сохраняем значение загрубления
    public void setNoiseAroundLevel(int level) {
        mNoiseAroundLevel = level;
    }

    public void endWork() {
        this.interrupt();
    }

    @Override
    public void run() {
        short[] buffMusic = null; // буфер для рабочих фрагментов плеера
        short[] buffMic = new short[UDPlayer.SIZE_BUFFER_MIC]; //буфер для рабочего фрагмента микрофона размером шумоподавителя * 4
        short[] buffOut = new short[UDPlayer.SIZE_BUFFER_CODEC]; //буфер для вывода результата = размер рабочего фрагмента треда

        // Raised priority reduces gaps in playback caused by scheduling delays.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        //Запускаем запись с микрофона
        // One attempt only: a microphone held elsewhere must not keep the music from playing.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
            mAudioRecord.startRecording();
        //Запускаем воспроизведение
        mAudioTrack.play();

        int bufferState;
        boolean buffListenReady = false;
        boolean buffMusicReady = false;
        short[] in512 = new short[512];
        short[] out512;
        short[] in256 = new short[256];

        Message msg;
        MyLog.d("THREAD PLAYER ==== RUN");
        // endWork() sets the interrupt flag that ends this loop; in that case no end-of-track
        // message is sent.
        while (!this.isInterrupted() && !mTrackEnd) {

            // BUFFER_NONE matches no case, so the loop keeps polling until the decoder has
            // produced a block.
            bufferState = mBuffersDecoder.isReadyToRead();
            switch (bufferState) {
                case (DecoderThread.BuffersDecoder.BUFFER_READY_LAST):
                case (DecoderThread.BuffersDecoder.BUFFER_READY):
                    if (!buffMusicReady) {
                        buffMusic = mBuffersDecoder.read();
                        buffMusicReady = true;
                    }
                    break;
                case (DecoderThread.BuffersDecoder.BUFFER_NONE_LAST):
                    mTrackEnd = true;
                    break;
            }
            if (!buffListenReady) {
                // Read once, then held until a music block is also available, so each music block
                // is paired with exactly one microphone block.
                mAudioRecord.read(buffMic, 0, buffMic.length);
                buffListenReady = true;
            }

            if (buffMusicReady && buffListenReady) {
                // Mixing needs buffMusic to hold at least twice as many samples as buffMic,
                // because microphone sample i is added to music samples 2i and 2i+1. Music is
                // quartered and the microphone is scaled by (level+1)/5: with level 0, music 8000
                // and mic 1000 give 2000 + 200 = 2200; the result is clamped to plus or minus
                // 32767.
                if (mModeNoiseAround && !mModeDenoiser && !mModeNatural) {
                    for (int i = 0; i <buffMic.length; i++) {
                        int t =  (int) ((buffMusic[2*i]/4) + (buffMic[i] * ((mNoiseAroundLevel+1) * 1.f/5.f)));

                        if (t > Short.MAX_VALUE) buffOut[2 * i] = Short.MAX_VALUE;
                        else if (t < -Short.MAX_VALUE) buffOut[2 * i] = -Short.MAX_VALUE;
                        else buffOut[2 * i] = (short) t;

                        t = (int) ((buffMusic[2 * i + 1]/4) + (buffMic[i] * ((mNoiseAroundLevel+1) * 1.f/5.f)));
                        if (t > Short.MAX_VALUE) buffOut[2 * i + 1] = Short.MAX_VALUE;
                        else if (t < -Short.MAX_VALUE) buffOut[2 * i + 1] = -Short.MAX_VALUE;
                        else buffOut[2 * i + 1] = (short) t;
                    }
                    mAudioTrack.write(buffOut, 0, buffOut.length);
                }
                // -- если Denoiser вкл Natural выкл - режем музыку под шумоподавитель: 4 части по 512 пропускаем в обработчик
                if (!mModeNoiseAround && mModeDenoiser && !mModeNatural) {
                    // For example, a level of 3 reaches the native code as 15.
                    int level = (mDenoiserLevel * 5);
                    // Four slices of 512 music and 256 microphone samples need blocks of at least
                    // 2048 and 1024 samples.
                    for (int i = 0; i < 4; i++) {
                        // вырезаем в буффера по 512=pollSize count

                        System.arraycopy(buffMusic, i * 512, in512, 0, 512);
                        System.arraycopy(buffMic, i * 256, in256, 0, 256);
                        // The returned array's own length is written, so output size follows what
                        // the native call returns.
                        out512 = UrbanDenoiserNative.convert(in512, in256, level, mModeDenoiser, mModeNatural);
                        //выводим результат на воспроизведение
                        mAudioTrack.write(out512, 0, out512.length);
                    }
                }

                // -- если Denoiser выкл Natural вкл - режем музыку под шумоподавитель: 4 части по 512 пропускаем в обработчик
                if (!mModeNoiseAround && !mModeDenoiser && mModeNatural) {
                    for (int i = 0; i < 4; i++) {
                        // вырезаем в буффера по 512=pollSize count

                        for (int j = 0; j < in512.length; j++) in512[j] = (short) (buffMusic[i * 512 + j] / 4);
                        System.arraycopy(buffMic, i * 256, in256, 0, 256);
                        out512 = UrbanDenoiserNative.convert(in512, in256, -1, mModeDenoiser, mModeNatural);
                        //выводим результат на воспроизведение
                        mAudioTrack.write(out512, 0, out512.length);
                    }
                }



                // -- если mModeNoiseAround вкл Natural вкл - режем музыку под шумоподавитель: 4 части по 512 пропускаем в обработчик
                if (mModeNoiseAround && !mModeDenoiser && mModeNatural) {
                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(buffMic, i * 256, in256, 0, 256);
                        // Here the music enters the native call unscaled; the quartering and
                        // microphone mix are applied to its output instead.
                        System.arraycopy(buffMusic,i * 512, in512, 0, 512);
                        out512 = UrbanDenoiserNative.convert(in512, in256, -1, mModeDenoiser, mModeNatural);

                        for (int j = 0; j < in256.length; j++){
                            // Same mix and clamp as the noise-around-only branch, but applied to
                            // each 512-sample native result with its own 256 microphone samples.
                            int t =  (int) ((out512[2*j]/4) + (in256[j] * ((mNoiseAroundLevel+1) * 1.f/5.f)));
                            if (t > Short.MAX_VALUE) out512[2*j] = Short.MAX_VALUE;
                            else if (t < -Short.MAX_VALUE) out512[2 * j] = -Short.MAX_VALUE;
                            else out512[2*j] = (short) t;

                            t = (int) ((out512[2 * j + 1]/4) + (in256[j] * ((mNoiseAroundLevel+1) * 1.f/5.f)));
                            if (t > Short.MAX_VALUE) out512[2 * j + 1] = Short.MAX_VALUE;
                            else if (t < -Short.MAX_VALUE) out512[2 * j + 1] = -Short.MAX_VALUE;
                            else out512[2*j + 1] = (short) t;
                        }
                        //выводим результат на воспроизведение
                        mAudioTrack.write(out512, 0, out512.length);
                    }
                }

                //-- если Denoiser вкл Natural вкл -  режем музыку под шумоподавитель: 4 части по 512 пропускаем в обработчик
                if (!mModeNoiseAround && mModeDenoiser && mModeNatural) {
                    int level = (mDenoiserLevel * 5);
                    for (int i = 0; i < 4; i++) {
                        // вырезаем в буффера по 512=pollSize count
                        System.arraycopy(buffMusic, i * 512, in512, 0, 512);
                        System.arraycopy(buffMic, i * 256, in256, 0, 256);
                        out512 = UrbanDenoiserNative.convert(in512, in256, level, mModeDenoiser, mModeNatural);
                        //выводим результат на воспроизведение
                        mAudioTrack.write(out512, 0, out512.length);
                    }
                }

                // -- если все отключено
                if (!mModeNoiseAround && !mModeDenoiser && !mModeNatural) {
                    // Scales in place inside the array returned by read(), so the decoder's ring
                    // slot itself holds the quartered samples.
                    for (int j = 0; j < buffMusic.length; j++) buffMusic[j] = (short) (buffMusic[j] / 4);
                    mAudioTrack.write(buffMusic, 0, buffMusic.length);
                }

                // Clearing both flags makes the next pass fetch a new music block and a new
                // microphone block.
                buffMusicReady = false;
                buffListenReady = false;
            }
        }
        //Сообщаем об окончании трека
        if (mTrackEnd) {
            msg = mHandler.obtainMessage();
            msg.arg1 = MSG_END_TRACK;
            mHandler.sendMessage(msg);
        }
        release();
    }

    /**
     * Runs at the end of run() on this thread, pairing the native init from the constructor.
     */
    private void release() {
        mBuffersDecoder = null;
        mAudioTrack = null;
        mAudioRecord = null;
        mHandler = null;
        UrbanDenoiserNative.release();
    }
}
