/*
 * Checks that StereoProcessor turns 16-bit mono into stereo at the same rate by copying each
 * sample to both channels, and that it reports itself inactive for input that is already stereo.
 */
package com.evnovio.ud.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class StereoProcessorTest {

    @Test
    public void monoBecomesStereoAndStereoPassesUntouched() throws Exception {
        StereoProcessor processor = new StereoProcessor();
        AudioFormat out = processor.configure(new AudioFormat(44100, 1, C.ENCODING_PCM_16BIT));
        assertTrue(processor.isActive());
        assertEquals(2, out.channelCount);
        assertEquals(44100, out.sampleRate);

        // A direct buffer in native byte order holds three mono samples; flip sets the limit to 6
        // bytes and the position back to 0, so queueInput reads all three.
        ByteBuffer in = ByteBuffer.allocateDirect(6).order(ByteOrder.nativeOrder());
        in.putShort((short) 1).putShort((short) -2).putShort((short) 3).flip();
        processor.queueInput(in);
        ByteBuffer stereo = processor.getOutput();
        // At two bytes per sample, three mono samples give 12 bytes out, read back as six shorts:
        // each input value twice in a row, left then right.
        short[] samples = new short[stereo.remaining() / 2];
        stereo.asShortBuffer().get(samples);
        assertArrayEquals(new short[]{1, 1, -2, -2, 3, 3}, samples);

        processor.configure(new AudioFormat(44100, 2, C.ENCODING_PCM_16BIT));
        assertFalse(processor.isActive());
    }
}
