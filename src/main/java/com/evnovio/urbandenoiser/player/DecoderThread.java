package com.evnovio.urbandenoiser.player;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.nio.ByteBuffer;

/**
 * Decoder half of the pipeline: pulls compressed samples from the extractor into the codec and
 * moves decoded PCM into a BuffersDecoder for the player thread. The loop ends when interrupted or
 * once both the input and output sides have seen end of stream.
 */
public class DecoderThread extends Thread {
    private MediaExtractor mExtractor;
    private MediaCodec mCodec;
    private BuffersDecoder mBuffer;
    private Handler mHandler;

    public DecoderThread(MediaExtractor extractor, MediaCodec codec, BuffersDecoder buffer, Handler handler) {
        mExtractor = extractor;
        mCodec = codec;
        mBuffer = buffer;
        mHandler = handler;
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
        // Codec dequeue timeout in microseconds (10 ms), so an idle codec never blocks the loop
        // indefinitely and interruption is noticed promptly.
        long timeOut = 10000L;
        int inIndex;
        ByteBuffer buffer;
        boolean endInput = false, endOutput = false;
        Message msg;

        // Input stops being fed after end of stream, but output keeps draining until the codec
        // reports the end-of-stream flag too.
        while (!this.isInterrupted() && !(endInput && endOutput)) {
            inIndex = -1;
            if (!endInput) inIndex = mCodec.dequeueInputBuffer(timeOut);
            if (inIndex >= 0) {
                // оправляем в декодер данные для декодирования
                buffer = inputBuffers[inIndex];
                int sampleSize = mExtractor.readSampleData(buffer, 0);
                long time = 0L;
                // A negative size means the extractor has no more samples; an empty buffer is
                // still queued, carrying the end-of-stream flag, so the codec can flush its
                // output.
                if (sampleSize < 0) {
                    endInput = true;
                    sampleSize = 0;
                } else {
                    time = mExtractor.getSampleTime();

                    // Рассчитываем текущее время и отправляем в основной поток
                    if (mHandler != null) {
                        msg = mHandler.obtainMessage();
                        msg.arg1 = PlayerThread.MSG_CURRENT_TIME;
                        msg.getData().putLong(PlayerThread.KEY_CURRENT_TIME, time);
                        mHandler.sendMessage(msg);
                    }
                }

                // The presentation time is 0 for the end-of-stream buffer, because no sample time
                // is read for it.
                mCodec.queueInputBuffer(inIndex, 0, sampleSize, time, endInput ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                if (!endInput) {
                    mExtractor.advance();
                }
            }

            // если выходной буфер в кодеке готов, вытаскиваем декодированные данные
            if (mBuffer.isReadyToWrite()) {
                int outIndex = mCodec.dequeueOutputBuffer(bufferInfo, timeOut);
                if (outIndex >= 0) {
                    buffer = outputBuffers[outIndex];
                    byte[] byteBuffer = mBuffer.getBufferToWrite(bufferInfo.size);
                    // The array comes from getBufferToWrite keyed by BufferInfo.size, so get()
                    // fills it with exactly that many bytes.
                    buffer.get(byteBuffer);
                    buffer.clear();
                    mBuffer.write(byteBuffer);
                    mCodec.releaseOutputBuffer(outIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        endOutput = true;
                        mBuffer.writeEnd();
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mCodec.getOutputBuffers();
                }
            }

        }
        release();
    }

    /**
     * References are dropped after the loop ends; the codec and extractor are not stopped or
     * released here.
     */
    private void release() {
        mExtractor = null;
        mCodec = null;
        mBuffer = null;
        mHandler = null;
    }

    public void endWork() {
        this.interrupt();
    }

    // Класс буфера, через который происходит передача данных из треда декодера в тред плеера
    public static class BuffersDecoder {

        public static final int BUFFER_READY = 10;
        public static final int BUFFER_READY_LAST = 20;
        public static final int BUFFER_NONE = -10;
        public static final int BUFFER_NONE_LAST = -20;


        private int mAmountBuffers = 0; // количество буфферов песен, на которое рассчитан массив для хранения
        private int mSizeBuffer = 0; // размер одного буфера

        // массивы для приема декодированных данных, по одному на каждый встреченный размер
        private SparseArray<byte[]> mListBuffersToWrite = new SparseArray<>();
        private short[][] mBuffers = null;

        private int mPointerRead = 0;
        private int mPointerWrite = 0;
        private int mPointerInWrite = 0;
        private boolean mEndData = false;

        // Конструктор
        public BuffersDecoder(int amountBuffers, int sizeBuffer) {
            mAmountBuffers = amountBuffers;
            mSizeBuffer = sizeBuffer;
            mBuffers = new short[mAmountBuffers][mSizeBuffer];
        }

        // Проверка готовности буфера для записи в него
        public synchronized boolean isReadyToWrite() {
            // проверяем на готовность буфера после записи данных при условии, что половина буферов будет всегда свободна
            boolean result = true;
            // The occupied block count, with wraparound, is compared to half the ring. Example:
            // with 8 blocks, read=6 and write=1, 2+1=3 blocks are in use, which is fewer than 4,
            // so writing is still allowed.
            if (mPointerWrite - mPointerRead >= 0) {
                if (mPointerWrite - mPointerRead >= mAmountBuffers / 2) result = false;
            } else {
                if ((mAmountBuffers - mPointerRead) + mPointerWrite >= mAmountBuffers / 2) result = false;
            }

            return result;
        }

        // Проверка не пустой ли буфер
        public synchronized int isReadyToRead() {
            if (mPointerWrite == mPointerRead) {
                if (mEndData) return BUFFER_NONE_LAST;
                else return BUFFER_NONE;
            } else {
                if (mEndData) return BUFFER_READY_LAST;
                else return BUFFER_READY;
            }

        }

        //Обнуление буфера
        public synchronized void flush() {
            mPointerRead = 0;
            mPointerWrite = 0;
            mPointerInWrite = 0;
            mEndData = false;
        }

        // Метод возвращает указатель на массив заданного объема данных
        // Количество массивов можно задать заранее, но так как в зависимости от девайса предполагаемые качестпа музыки могут различаться, то может произойти
        // ошибка выхода за границы массива! Поэтому здесь такое решение - в SparseArray укладываем массивы по их объему. Если наткнемся во входном потоке  на новый объем - пронсто создаем еще один массив
        public byte[] getBufferToWrite(int size) {
            if (mListBuffersToWrite.get(size) == null) {
                if (mListBuffersToWrite.size() > 15) mListBuffersToWrite.clear();
                mListBuffersToWrite.put(size, new byte[size]);
            }
            return mListBuffersToWrite.get(size);
        }

        // Запись данных
        public synchronized void write(byte[] data) {
            short s;
            for (int i = 0; i < data.length; i += 2) {
                s = (short) ((data[i + 1] << 8) + (data[i] & 0xff));
                mBuffers[mPointerWrite][mPointerInWrite] = s;
                mPointerInWrite = (mPointerInWrite == (mSizeBuffer - 1)) ? 0 : (mPointerInWrite + 1);
                if (mPointerInWrite == 0) {
                    mPointerWrite = (mPointerWrite == (mAmountBuffers - 1)) ? 0 : (mPointerWrite + 1);
                }
            }
        }

        /**
         * The last partial block is zero-padded and published, so the reader gets a whole block
         * and then sees BUFFER_NONE_LAST once the ring drains.
         */
        public synchronized void writeEnd() {
            mEndData = true;
            if (mPointerInWrite != 0) {
                while (mSizeBuffer - mPointerInWrite > 0) {
                    mBuffers[mPointerWrite][mPointerInWrite] = 0;
                    mPointerInWrite++;
                }
                mPointerInWrite = 0;
                mPointerWrite = (mPointerWrite == (mAmountBuffers - 1)) ? 0 : (mPointerWrite + 1);
            }
        }

        // Чтение данных
        public synchronized short[] read() {
            if (mPointerWrite == mPointerRead) return null;
            else {
                mPointerRead = mPointerRead == (mAmountBuffers - 1) ? 0 : (mPointerRead + 1);
                return mBuffers[mPointerRead == 0 ? mAmountBuffers - 1 : mPointerRead - 1];
            }
        }
    }

}
