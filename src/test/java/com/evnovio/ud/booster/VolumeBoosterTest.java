package com.evnovio.ud.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterTest {

    /** Plays a 1 kHz tone of the given peak through the booster; returns the last half second. */
    private static short[] boost(float boost, double peak) {
        VolumeBooster booster = VolumeBooster.INSTANCE;
        booster.create();
        booster.configure(44100, 1);
        booster.setBoost(boost);
        short[] out = new short[0];
        for (int block = 0; block < 100; block++) {
            short[] in = new short[512];
            for (int i = 0; i < 256; i++) {
                int n = block * 256 + i;
                in[2 * i] = in[2 * i + 1] = (short) Math.round(peak * Math.sin(2 * Math.PI * 1000 * n / 44100));
            }
            short[] processed = booster.process(in);
            assertEquals(512, processed.length);
            if (block >= 50) {
                short[] joined = java.util.Arrays.copyOf(out, out.length + 512);
                System.arraycopy(processed, 0, joined, out.length, 512);
                out = joined;
            }
        }
        return out;
    }

    private static double peak(short[] samples) {
        double peak = 0;
        for (short sample : samples) {
            peak = Math.max(peak, Math.abs(sample));
        }
        return peak;
    }

    @After
    public void tearDown() {
        VolumeBooster.INSTANCE.release();
    }

    @Test
    public void boostRaisesTheLevelWithoutClipping() {
        assertEquals(3000, peak(boost(0, 3000)), 1);
        // Full boost: +12 dB on a quiet tone.
        assertEquals(3000 * 3.98, peak(boost(1, 3000)), 60);

        short[] loud = boost(1, 30000);
        int atLimit = 0;
        for (short sample : loud) {
            if (Math.abs(sample) >= Short.MAX_VALUE) {
                atLimit++;
            }
        }
        assertEquals(0, atLimit);
        assertTrue(peak(loud) > 30000);
    }
}
