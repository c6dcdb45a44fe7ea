package com.evnovio.ud.player;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.net.Uri;

import com.evnovio.ud.TestAudio;
import com.evnovio.ud.base.App;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomRendersFactoryTest {

    @Test
    public void wavPlaysThroughTheProcessorChainToTheAudioOutput() throws Exception {
        // Only band 3 (1000 Hz) is raised by 12 dB.
        ProfileManager.getInstance().setEqualizerProfile(new Profile(new float[]{0, 0, 0, 12, 0, 0, 0, 0, 0}));
        TestAudio output = TestAudio.captureOutput();
        // Built as PlayerController builds it.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(App.getAppContext(),
                new CustomRendersFactory(App.getAppContext(), new UdProcessor())).build();
        player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(App.getAppContext(), "test"))
                .createMediaSource(Uri.parse(TestAudio.wav(48000, 0.5, 2000).getPath())));
        player.setPlayWhenReady(true);
        // Waiting for STATE_ENDED lets the frames short of the last block reach the output too.
        TestAudio.idleUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        player.release();

        // Mono at 48 kHz comes out stereo at 44.1 kHz, to the end: the chain works in 1024-frame
        // blocks, and the frames short of a block go out at the end of the stream.
        assertEquals(44100, output.format().getSampleRate());
        assertEquals(AudioFormat.CHANNEL_OUT_STEREO, output.format().getChannelMask());
        // Half a second at 44100 Hz is 22050 frames, allowing 1 either way.
        assertEquals(22050, output.frames(), 1);
        // The 1 kHz tone comes out 12 dB (4 times) louder, as the equalizer profile asks.
        assertEquals(4 * 2000 / Math.sqrt(2), output.level(0, 1024), 200);
        // The mono source is copied to both channels, so left and right match within 1.
        assertEquals(output.level(0, 1024), output.level(1, 1024), 1);
    }
}
