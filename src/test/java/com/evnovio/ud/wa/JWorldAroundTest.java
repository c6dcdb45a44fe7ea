/*
 * Tests JWorldAround against Robolectric's shadow microphone and audio track. The microphone
 * source yields a rising count modulo 10000, and every buffer written to an AudioTrack is queued.
 * It checks that readMic delivers a block of consecutive counts and that playback is the
 * microphone signal scaled by the volume set before play, init and resume.
 */
package com.evnovio.ud.wa;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JWorldAroundTest {

    /** The microphone hears a rising count, 1, 2, 3, ... */
    private int mHeard;

    @After
    public void tearDown() {
        // Releases the singleton and clears the shadow microphone source after each test, so later
        // tests start with neither.
        JWorldAround.INSTANCE.release();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void latestMicrophoneBlockReachesTheReaderAndPlaysBackAtTheVolume() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Pre-increment makes the first sample 1, and the modulo keeps every value
                    // within the range of a short.
                    audioData[offsetInShorts + i] = (short) (++mHeard % 10000);
                }
                return sizeInShorts;
            }
        });
        BlockingQueue<byte[]> played = new ArrayBlockingQueue<>(1000);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.offer(data));

        JWorldAround world = JWorldAround.INSTANCE;
        world.setVolume(0.5f);
        world.play(true);
        world.init(new PcmFormat(48000, 1), null, null);
        world.resume();

        short[] block = new short[1024];
        // Loops until the last of the 1024 samples is nonzero; any earlier read that left it at
        // zero is skipped.
        do {
            world.readMic(block, 1024);
        } while (block[1023] == 0);
        // Each sample must be one more than the one before, wrapping from 9999 to 0, so the block
        // is contiguous microphone data.
        for (int i = 1; i < 1024; i++) {
            assertEquals((block[i - 1] + 1) % 10000, block[i]);
        }

        // The first block played back: the count 1..1024 at half volume.
        ByteBuffer echo = ByteBuffer.wrap(played.poll(5, TimeUnit.SECONDS)).order(ByteOrder.nativeOrder());
        // 1024 16-bit samples make 2048 bytes. At half volume the count 1 gives 0, and 1024 gives
        // 512 in the last sample, at byte 2046.
        assertEquals(2048, echo.limit());
        assertEquals(0, echo.getShort(0));
        assertEquals(512, echo.getShort(2046));
    }
}
