/*
 * Tests PlayerService and PlayerController with real half-second WAV files played through the
 * processing chain, with the output captured by TestAudio. The current() helper runs the main
 * looper before reading CurrentTrack, so posted updates are seen. The tests cover playing a
 * two-song list to its end with the equalizer applied, next and previous stopping at the list
 * ends, reuse of a released controller, and release ending the song player's playback thread after
 * a SpotifyDataSource list is prepared.
 */
package com.evnovio.ud.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.base.PlayerController;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Song;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own service, and
     * tearDown ends it with onDestroy.
     */
    private final PlayerService mService = Robolectric.setupService(PlayerService.class);
    private List<ITrack> mSongs;

    /** The track the player shows, once the main thread has taken it in. */
    private ITrack current() {
        // Running the main looper first lets updates posted to CurrentTrack land before getValue
        // reads it.
        ShadowLooper.idleMainLooper();
        return CurrentTrack.getInstance().getCurrentTrack().getValue();
    }

    /** Two songs of half a second: a 1 kHz tone, mono at 48 kHz. */
    private void prepareTwoSongs(boolean[] prepared) throws Exception {
        mSongs = Arrays.asList(
                new Song.SongBuilder().setSongId(1).setTitle("First")
                        .setPath(TestAudio.wav(48000, 0.5, 2000).getPath()).createSong(),
                new Song.SongBuilder().setSongId(2).setTitle("Second")
                        .setPath(TestAudio.wav(48000, 0.5, 2000).getPath()).createSong());
        // Index 0 makes the first song current; the callback sets prepared[0], which the first
        // test checks.
        mService.prepareOnNewDataSource(new SimpleDataSource(mSongs, 0), () -> prepared[0] = true);
    }

    @After
    public void tearDown() {
        mService.onDestroy();
    }

    @Test
    public void twoSongsPlayThroughTheChainToTheEndOfTheList() throws Exception {
        // Raises band index 3 by 12 dB; output capture is set up before play is called.
        ProfileManager.getInstance().setEqualizerProfile(new Profile(new float[]{0, 0, 0, 12, 0, 0, 0, 0, 0}));
        TestAudio output = TestAudio.captureOutput();
        boolean[] prepared = new boolean[1];
        prepareTwoSongs(prepared);
        mService.play();
        Player player = mService.getPlayer();
        // The second song being current is not enough on its own: playback must also have stopped
        // asking to play.
        TestAudio.idleUntil(() -> current() == mSongs.get(1) && !player.getPlayWhenReady());

        assertTrue(prepared[0]);
        assertEquals(mSongs.get(1), current());
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        assertFalse(player.getPlayWhenReady());
        // The last foreground notification must already show the second song's title.
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        assertEquals("Second", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Both songs at 44.1 kHz stereo (the chain works in 1024-frame blocks); the 1 kHz tone
        // 12 dB (4 times) louder, as the equalizer profile asks.
        assertEquals(2 * 22050, output.frames(), 2 * 1024);
        // A 2000-amplitude sine made 4 times louder has an RMS of 8000 / sqrt(2), about 5657, here
        // allowed within 300.
        assertEquals(4 * 2000 / Math.sqrt(2), output.level(1, 0), 300);
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() throws Exception {
        prepareTwoSongs(new boolean[1]);
        assertEquals(mSongs.get(0), current());
        // previous on the first song and next on the last leave the current track where it is; the
        // list does not wrap around.
        mService.previous();
        assertEquals(mSongs.get(0), current());
        mService.next();
        assertEquals(mSongs.get(1), current());
        mService.next();
        assertEquals(mSongs.get(1), current());
        mService.previous();
        assertEquals(mSongs.get(0), current());
    }

    private static List<ITrack> oneSong() throws Exception {
        return Collections.singletonList(new Song.SongBuilder().setSongId(1).setTitle("First")
                .setPath(TestAudio.wav(48000, 0.5, 2000).getPath()).createSong());
    }

    @Test
    public void aReleasedControllerPlaysTheNextListOnANewPlayer() throws Exception {
        List<ITrack> song = oneSong();
        // This controller is built directly on the service. After release, preparing again must
        // give a player that plays the song to its end.
        PlayerController controller = new PlayerController(mService);
        controller.prepareOnNewDataSource(new SimpleDataSource(song, 0), () -> { });
        controller.release();
        controller.prepareOnNewDataSource(new SimpleDataSource(song, 0), () -> { });
        controller.play();
        // getPlayer is read after the second prepare, so the test waits on the player that prepare
        // set up.
        Player player = controller.getPlayer();
        TestAudio.idleUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        controller.release();
    }

    @Test
    public void releaseWithASpotifyListOnEndsTheSongsPlayerToo() throws Exception {
        List<ITrack> song = oneSong();
        PlayerController controller = new PlayerController(mService);
        controller.prepareOnNewDataSource(new SimpleDataSource(song, 0), () -> { });
        // Captures the playback looper thread of the player running the song list, before
        // switching to SpotifyDataSource, so its end can be checked after release.
        Thread playback = ((ExoPlayer) controller.getPlayer()).getPlaybackLooper().getThread();
        boolean[] prepared = new boolean[1];
        // The Spotify stand-in plays any track URI.
        controller.prepareOnNewDataSource(new SpotifyDataSource(song, 0), () -> prepared[0] = true);
        TestAudio.idleUntil(() -> prepared[0]);
        controller.release();
        // Waits up to 5 seconds for that thread to end; it must be gone, so release ends the song
        // player even while the other list is current.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }
}
