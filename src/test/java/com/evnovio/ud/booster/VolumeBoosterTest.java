package com.evnovio.ud.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterTest {

    /**
     * Plays a second of a 1 kHz tone of the given peak through the booster, in the 512-sample
     * blocks it takes; returns the last block in and out.
     */
    private static short[][] boost(float boost, double peak) {
        VolumeBooster booster = VolumeBooster.INSTANCE;
        booster.create();
        booster.configure(44100, 1);
        booster.setBoost(boost);
        short[] in = new short[512];
        short[] out = null;
        // 172 blocks of 256 sample times make 44032 samples, just under one second at 44100 Hz.
        for (int block = 0; block < 172; block++) {
            for (int i = 0; i < 256; i++) {
                int n = block * 256 + i;
                // Each pair of slots gets the same sample, so every 512-short block holds 256
                // pairs.
                in[2 * i] = in[2 * i + 1] = (short) Math.round(peak * Math.sin(2 * Math.PI * 1000 * n / 44100));
            }
            // Only the last block is returned, after the booster has processed all the earlier
            // ones.
            out = booster.process(in);
        }
        return new short[][]{in, out};
    }

    /** Output over input level, in dB. */
    private static double gainDb(short[][] inOut) {
        double in = 0;
        double out = 0;
        for (int i = 0; i < inOut[0].length; i++) {
            in += Math.pow(inOut[0][i], 2);
            out += Math.pow(inOut[1][i], 2);
        }
        // This is the ratio of summed squares, a power ratio. Twice the amplitude gives 4x the
        // power, about 6 dB.
        return 10 * Math.log10(out / in);
    }

    @After
    public void tearDown() {
        VolumeBooster.INSTANCE.release();
    }

    @Test
    public void boostRaisesTheLevelWithoutClipping() {
        // Boost 0 leaves the level as it was. Boost 1 adds 12 dB, roughly 4x the amplitude, so a
        // peak of 3000 becomes about 12000.
        assertEquals(0, gainDb(boost(0, 3000)), 0.01);
        assertEquals(12, gainDb(boost(1, 3000)), 0.1);

        // A loud tone is raised only as far as it fits: each sample keeps its sign, grows or
        // stays, and stays clear of the 16-bit limits.
        short[][] loud = boost(1, 30000);
        for (int i = 0; i < loud[0].length; i++) {
            assertTrue(Math.abs(loud[1][i]) >= Math.abs(loud[0][i]));
            assertTrue(loud[0][i] * loud[1][i] >= 0);
            assertTrue(Math.abs(loud[1][i]) < Short.MAX_VALUE);
        }
        // A 30000 peak cannot grow 4x within 16 bits, yet it must still rise.
        assertTrue(gainDb(loud) > 0.1);
    }
}
