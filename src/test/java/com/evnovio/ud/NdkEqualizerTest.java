/*
 * Measures the native equalizer's gain in dB by pushing sine tones through NdkEqualizer.INSTANCE
 * and comparing output energy to input energy. The test first checks that the equalizer is flat
 * after initEngine. It then applies a BassEffect at two strengths and checks a low tone and a high
 * tone against the expected curve. tearDown releases the engine after each test.
 */
package com.evnovio.ud;

import static org.junit.Assert.assertEquals;

import com.evnovio.ud.profile.BassEffect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdkEqualizerTest {

    /** Level change in dB that the equalizer gives a tone, once its filter is filled. */
    private static double gainDb(double frequency) {
        double in = 0;
        double out = 0;
        for (int block = 0; block < 10; block++) {
            short[] samples = new short[2048];
            for (int i = 0; i < 2048; i++) {
                // Each pair of shorts is one stereo frame carrying the same sample on both
                // channels. Each block therefore advances the tone by 1024 frames, which keeps the
                // sine continuous across blocks.
                int n = block * 1024 + i / 2;
                samples[i] = (short) Math.round(100 * Math.sin(2 * Math.PI * frequency * n / 44100));
            }
            short[] processed = NdkEqualizer.INSTANCE.process(samples);
            // Only blocks 5 to 9 are summed. The first 5 blocks, 5120 frames or about 116 ms at
            // 44.1 kHz, are left out so the filter's start-up response is not counted.
            if (block >= 5) {
                for (int i = 0; i < 2048; i++) {
                    in += (double) samples[i] * samples[i];
                    out += (double) processed[i] * processed[i];
                }
            }
        }
        // Both sums hold squared amplitudes, so 10 log10 of their ratio gives the level change in
        // dB.
        return 10 * Math.log10(out / in);
    }

    @After
    public void tearDown() {
        NdkEqualizer.INSTANCE.release();
    }

    @Test
    public void bassRaisesTheLowBandsAlongTheCurve() {
        NdkEqualizer.INSTANCE.initEngine();
        // Before any updateWith, both a low tone and a high tone must pass unchanged to within 0.1
        // dB.
        assertEquals(0, gainDb(60), 0.1);
        assertEquals(0, gainDb(4000), 0.1);

        BassEffect bass = new BassEffect();
        bass.setBass(0.5f);
        NdkEqualizer.INSTANCE.updateWith(bass);
        // BassEffect's curve: (70 - 10 ln(1 + f)) * bass dB up to 200 Hz, -2 log10(f) dB from 250 Hz.
        assertEquals(10.8, gainDb(125), 1);
        assertEquals(-7.2, gainDb(4000), 0.2);
        bass.setBass(1f);
        NdkEqualizer.INSTANCE.updateWith(bass);
        assertEquals(21.6, gainDb(125), 1);
        assertEquals(-7.2, gainDb(4000), 0.2);
    }
}
