/*
 * Checks that AliquotBuffer takes short samples from arrays of any length and hands them out only
 * in whole blocks of the size given to its constructor. Blocks come out in arrival order, leftover
 * samples are kept between calls, and reset clears them.
 */
package com.evnovio.ud.ndk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AliquotBufferTest {

    /**
     * Gives consecutive values from, from+1, and so on, so each assertion can tell exactly which
     * samples a block holds; for example, run(3, 10) is 3..12.
     */
    private static short[] run(int from, int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (from + i);
        }
        return samples;
    }

    @Test
    public void handsOutWholeBlocksInOrderAndKeepsTheRest() {
        AliquotBuffer buffer = new AliquotBuffer(4);
        short[] block = new short[4];

        buffer.addArray(run(0, 3));
        assertFalse(buffer.get(block));
        assertEquals(3, buffer.remains());

        buffer.addArray(run(3, 10));
        assertTrue(buffer.get(block));
        assertArrayEquals(run(0, 4), block);
        assertTrue(buffer.get(block));
        assertArrayEquals(run(4, 4), block);
        assertTrue(buffer.get(block));
        assertArrayEquals(run(8, 4), block);
        // Thirteen samples went in and three blocks of 4 came out, so sample 12 is left behind.
        assertFalse(buffer.get(block));
        assertEquals(1, buffer.remains());

        // After reset the leftover sample 12 is gone: the next block is exactly 20..23, and
        // nothing remains.
        buffer.reset();
        buffer.addArray(run(20, 4));
        assertTrue(buffer.get(block));
        assertArrayEquals(run(20, 4), block);
        assertEquals(0, buffer.remains());
    }
}
