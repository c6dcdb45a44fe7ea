package com.evnovio.ud.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResamplerProcessorTest {

    @Test
    public void everyTrackAt48kHzIsResampledAndOneAt44100PassesBy() throws Exception {
        ResamplerProcessor processor = new ResamplerProcessor();
        // The sink configures the chain again for each track, without a reset in between.
        for (int track = 0; track < 2; track++) {
            // Each 48 kHz configure turns the resampler on with 44100 Hz out, even after a flush
            // with no reset.
            AudioFormat out = processor.configure(new AudioFormat(48000, 2, C.ENCODING_PCM_16BIT));
            assertTrue(processor.isActive());
            assertEquals(44100, out.sampleRate);
            // Flush only, as between tracks; reset is never called here.
            processor.flush();
        }
        // Input already at 44100 Hz needs no resampling, so the processor turns off.
        processor.configure(new AudioFormat(44100, 2, C.ENCODING_PCM_16BIT));
        assertFalse(processor.isActive());
        // Configured twice at 48 kHz with no reset in between, it stays on.
        processor.configure(48000, 2, C.ENCODING_PCM_16BIT);
        processor.configure(48000, 2, C.ENCODING_PCM_16BIT);
        assertTrue(processor.isActive());
    }
}
