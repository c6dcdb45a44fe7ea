package com.evnovio.ud.api_services.spotifylibrary;

import static org.junit.Assert.assertEquals;

import com.evnovio.ud.TestAudio;
import com.evnovio.ud.player.EqualizerProcessor;
import com.evnovio.ud.player.UdProcessor;
import com.evnovio.ud.player.VolumeBoosterProcessor;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpotifyAudioControllerTest {

    /**
     * Delivers 20 times 1024 stereo frames of a 1 kHz tone at 44.1 kHz as the SDK hands them, and
     * stops the controller once they are out or 5 s have passed; what reached the output.
     */
    private static TestAudio play(SpotifyAudioController controller) throws Exception {
        TestAudio output = TestAudio.captureOutput();
        long end = System.currentTimeMillis() + 5000;
        for (int delivery = 0; delivery < 20; delivery++) {
            short[] samples = new short[2048];
            for (int i = 0; i < 2048; i++) {
                // n is the frame index. Samples are interleaved stereo, so i / 2 gives both
                // channels the same value, and each delivery continues the phase from frame
                // delivery * 1024.
                int n = delivery * 1024 + i / 2;
                // Peak 1000 out of 32767 leaves room for the 12 dB boost (4 * 1000 = 4000) without
                // clipping.
                samples[i] = (short) Math.round(1000 * Math.sin(2 * Math.PI * 1000 * n / 44100));
            }
            // Like the SDK, delivers again what a full buffer did not take.
            for (int taken = 0; taken < 2048 && System.currentTimeMillis() < end; Thread.sleep(5)) {
                short[] rest = Arrays.copyOfRange(samples, taken, 2048);
                taken += controller.onAudioDataDelivered(rest, rest.length, 44100, 2);
            }
        }
        // Waits for 19 of the 20 deliveries (19456 frames), allowing for one buffer still held in
        // the chain.
        while (output.frames() < 19 * 1024 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        controller.stop();
        return output;
    }

    @Test
    public void deliveredAudioReachesTheTrackThroughTheChain() throws Exception {
        ProfileManager.getInstance().setEqualizerProfile(new Profile(new float[]{0, 0, 0, 12, 0, 0, 0, 0, 0}));
        // The equalizer profile is read from ProfileManager, so it is set before the processors
        // are built.
        TestAudio output = play(new SpotifyAudioController(
                new UdProcessor(), new EqualizerProcessor(), new VolumeBoosterProcessor()));

        // The 1 kHz tone comes out 12 dB (4 times) louder, as the equalizer profile asks.
        assertEquals(4 * 1000 / Math.sqrt(2), output.level(0, 1024), 150);
    }

    @Test
    public void aChainOfOneProcessorPlaysEveryDelivery() throws Exception {
        TestAudio output = play(new SpotifyAudioController(new EqualizerProcessor()));

        // Expected 19 * 1024 = 19456 frames, give or take one delivery of 1024.
        assertEquals(19 * 1024, output.frames(), 1024);
    }
}
