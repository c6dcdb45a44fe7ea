/*
 * Captures 16-bit mono audio at 44100 Hz from the microphone into a shared ring of short buffers
 * that another thread consumes. The constructor creates and starts the AudioRecord. run then
 * repeatedly fills one BuffersRecorder slot and sleeps 10 ms until interrupted, and afterwards
 * stops and releases the recorder. endWork triggers that interruption, and consumers call
 * BuffersRecorder.read, which returns a copy or null.
 */
package com.evnovio.urbandenoiser.nativeD;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Поток, записывающий звук с микрофона в BuffersRecorder.
 *
 */
public class RecorderThread extends Thread {

    /** Кольцевой пул буферов: write заполняет очередной буфер, read забирает копию следующего
     * непрочитанного. Если mPointerWrite равен mPointerRead, читать нечего.*/
    public static class BuffersRecorder{
        /**
         * There are 256 slots, and both pointers wrap from 255 back to 0.
         */
        private int AMOUNT_BUFFERS = 256;
        private short[][] buffers;
        private int mPointerWrite = 0;
        private int mPointerRead = 0;

        private int count = 0;

        /**
         * bufferSize - размер буфера в SHORT
         * */
        public BuffersRecorder(int bufferSize){
            buffers = new short[AMOUNT_BUFFERS][bufferSize];
        }

        /**
         * The lock is held during AudioRecord.read, which blocks until the slot is filled, so a
         * read call on another thread waits for the whole capture.
         */
        public void write(AudioRecord audioRecord){
            synchronized (this){
            audioRecord.read(buffers[mPointerWrite], 0, buffers[mPointerWrite].length);
            mPointerWrite = (mPointerWrite == AMOUNT_BUFFERS-1) ? 0 : mPointerWrite + 1;
            }
        }

        /**
         * Считывает данные из пула.
         * Если чтение данных произошло, то сдвигается mPointerRead
         * */
        public short[] read(){
            synchronized (this) {
                // Returns null when nothing is unread, so callers must check for it. The result is
                // a copy, so the writer can later refill the same slot without changing data the
                // caller holds.
                short[] copy = null;
                if(mPointerWrite == mPointerRead){ // Мы догнали себя, к сожалению
                } else { // Есть где развернуться!!!
                    copy = new short[buffers[mPointerRead].length];
                    System.arraycopy(buffers[mPointerRead], 0, copy, 0, buffers[mPointerRead].length);
                    mPointerRead = (mPointerRead == AMOUNT_BUFFERS-1) ? 0 : mPointerRead + 1;
                    count++;
                    // Logs both pointers once every 50 successful reads.
                    if(count == 50){
                        count = 0;
                        Log.d("qqq","Read = " +  mPointerRead + "   Write = " + mPointerWrite);
                    }
                }
                return copy;
            }
        }

        public void flush(){
            mPointerRead = 0;
            mPointerWrite = 0;
        }
    }

    private BuffersRecorder mBuffersRecorder = null;
    private AudioRecord mAudioRecord = null;

    public RecorderThread(BuffersRecorder buffersRecorder){
        mBuffersRecorder = buffersRecorder;

        // AUDIO GRAB
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log.d("qqq", "RECORD bufferSize = " + bufferSize);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        Log.d("qqq", "повис...");
        // One attempt, so a busy microphone cannot hang the constructor.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            mAudioRecord.startRecording();
        }
        Log.d("qqq", "УРА!!!!");
    }

    @Override
    public void run() {
        Log.d("qqq", "Mic run");
        while (!isInterrupted()){
            mBuffersRecorder.write(mAudioRecord);
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("qqq", "RECORDER - спал прервали...");
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // to let the loop condition end the loop.
                interrupt();
            }
        }
        Log.d("qqq", "RECORDER - но работу завершил");
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
    }

    public void endWork(){
        interrupt();
    }
}
