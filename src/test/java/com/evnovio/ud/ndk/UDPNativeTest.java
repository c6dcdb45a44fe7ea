/*
 * Exercises the native audio calls in UDPNative. setUp makes the equalizer flat, sets the default
 * earbuds hearing profile, and then calls init. Each processing test feeds stereo sine blocks
 * through convert and compares output RMS to input RMS on one channel, in decibels. Only the last
 * of 20 consecutive blocks is measured. The last test checks the resampler by output length and
 * waveform.
 */
package com.evnovio.ud.ndk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnovio.ud.profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class UDPNativeTest {

    private static final int FRAMES = 1024;
    private static final short[] SILENCE = new short[FRAMES];

    /** Frames from..from+count of a tone, the same on both channels (or mono). */
    private static short[] tone(double frequency, double amplitude, int from, int count, int channels) {
        // Samples are interleaved: with two channels, each pair shares frame n and so carries the
        // same value. The phase comes from the absolute frame index at 44100 Hz, so consecutive
        // blocks join without a jump.
        short[] samples = new short[count * channels];
        for (int i = 0; i < samples.length; i++) {
            int n = from + i / channels;
            samples[i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * frequency * n / 44100));
        }
        return samples;
    }

    private static double rms(short[] stereo, int channel) {
        double sum = 0;
        for (int i = channel; i < stereo.length; i += 2) {
            sum += (double) stereo[i] * stereo[i];
        }
        // Divides by the frame count, which is half the interleaved length, because only every
        // second sample, starting at channel, was summed.
        return Math.sqrt(sum / (stereo.length / 2));
    }

    /** Runs 20 blocks of a 1000-amplitude tone through convert; the last input and output. */
    private static short[][] convert(double frequency, short[] mic, int denoiser, float strength, int natural) {
        short[] in = null;
        short[] out = null;
        for (int block = 0; block < 20; block++) {
            in = tone(frequency, 1000, block * FRAMES, FRAMES, 2);
            // Each block starts at block * FRAMES, so the tone runs on unbroken across calls; only
            // the last input and output pair is kept.
            out = UDPNative.convert(in, mic, denoiser, strength, 0, 0, natural, 0, 0, 1, 1, 1);
        }
        return new short[][]{in, out};
    }

    private static double gain(short[][] inOut, int channel) {
        // This is the ratio of output RMS to input RMS on one channel; 20 * log10 of it is the
        // gain in dB, so a ratio of 4 is about 12 dB.
        return rms(inOut[1], channel) / rms(inOut[0], channel);
    }

    @Before
    public void setUp() {
        float[] flat = new float[Profile.FREQUENCY_NUMBER];
        UDPNative.equalizerSetProfile(flat, flat, Profile.frequencies);
        Profile normal = Profile.defaultFor35();
        UDPNative.setProfile(normal.leftEar, normal.rightEar, Profile.frequencies, Profile.EARBUDS);
        UDPNative.init(null);
    }

    @Test
    public void equalizerBandChangesTheLevelAtItsFrequencyOnly() {
        float[] gains = new float[Profile.FREQUENCY_NUMBER];
        gains[3] = 12; // 1000 Hz
        UDPNative.equalizerSetProfile(gains, gains, Profile.frequencies);

        // Only the tone in the raised band gains about 12 dB; tones at 4000 Hz and 250 Hz stay
        // within 1 dB of unchanged.
        assertEquals(12, 20 * Math.log10(gain(convert(1000, SILENCE, 0, 0, 0), 0)), 0.5);
        assertEquals(0, 20 * Math.log10(gain(convert(4000, SILENCE, 0, 0, 0), 1)), 1);
        assertEquals(0, 20 * Math.log10(gain(convert(250, SILENCE, 0, 0, 0), 0)), 1);
    }

    @Test
    public void denoiserRaisesTheMusicWhereTheMicrophoneHearsNoiseByTheStrength() {
        short[] noise = tone(1000, 10000, 0, FRAMES, 1);
        // With denoiser 0 the output equals the input sample for sample, even with a loud
        // microphone tone. With denoiser 1 and a silent microphone it is also unchanged.
        short[][] off = convert(1000, noise, 0, 1, 0);
        assertArrayEquals(off[0], off[1]);
        short[][] quiet = convert(1000, SILENCE, 1, 1, 0);
        assertArrayEquals(quiet[0], quiet[1]);

        // The music rises only when the microphone is noisy and the denoiser is on: more than
        // twice at strength 0.5, and more than twice that again at strength 1.
        double half = gain(convert(1000, noise, 1, 0.5f, 0), 0);
        double full = gain(convert(1000, noise, 1, 1, 0), 0);
        assertTrue(half > 2);
        assertTrue(full > half * 2);
    }

    @Test
    public void naturalRaisesTheBandsOfTheEarWithTheLargerLoss() {
        Profile profile = Profile.defaultFor35();
        profile.rightEar[4] += 30; // 2000 Hz heard 30 dB later by the right ear
        UDPNative.setProfile(profile.leftEar, profile.rightEar, Profile.frequencies, Profile.EARBUDS);

        // With natural set to 1, the unchanged left ear keeps a gain of 1, and the right ear, 30
        // dB worse in that band, gets 15 dB, half the difference. With natural 0 the output equals
        // the input.
        short[][] natural = convert(2000, SILENCE, 0, 0, 1);
        assertEquals(1, gain(natural, 0), 0.01);
        assertEquals(15, 20 * Math.log10(gain(natural, 1)), 0.5);
        short[][] off = convert(2000, SILENCE, 0, 0, 0);
        assertArrayEquals(off[0], off[1]);
    }

    @Test
    public void resamplingOneSecondAt48kHzGivesOneSecondAt44100Hz() {
        // Converts 48000 Hz stereo to 44100 Hz. The input is ten pieces of 4800 frames (0.1 s
        // each), with 4 bytes per frame: two 16-bit samples in native order.
        UDPNative.CreateResampler(48000, 44100, 2);
        ByteBuffer out = ByteBuffer.allocate(200000).order(ByteOrder.nativeOrder());
        for (int piece = 0; piece < 10; piece++) {
            ByteBuffer in = ByteBuffer.allocate(4800 * 4).order(ByteOrder.nativeOrder());
            for (int n = piece * 4800; n < (piece + 1) * 4800; n++) {
                short sample = (short) Math.round(10000 * Math.sin(2 * Math.PI * 1000 * n / 48000.0));
                in.putShort(sample).putShort(sample);
            }
            out.put(UDPNative.Resample(in.array()));
        }
        // Output frames are bytes divided by 4. One second of input must give 44100 frames within
        // one, and each first-channel sample must match the same 1 kHz sine sampled at 44100 Hz,
        // to within 60 of its 10000 amplitude.
        assertEquals(44100, out.position() / 4, 1);
        for (int n = 0; n < out.position() / 4; n++) {
            assertEquals(10000 * Math.sin(2 * Math.PI * 1000 * n / 44100), out.getShort(n * 4), 60);
        }
    }
}
