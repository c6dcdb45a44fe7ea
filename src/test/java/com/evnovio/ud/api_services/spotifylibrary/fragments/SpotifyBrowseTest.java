/*
 * Exercises the Spotify browse screens, pagers, repositories and player against the same local
 * server as SpotifyAccessFragmentTest. setUp starts that server and feeds SpotifyAuthManager a
 * successful sign-in through checkAuthResult instead of going through the access screen; only then
 * is the host activity built. Each test then shows a screen or calls a pager, repository or the
 * player directly. Because the answers arrive on background threads and are posted back to the
 * main looper, each test waits with TestAudio.idleUntil until a list or a LiveData value has
 * changed.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.standin.StandInServer;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.spotifylibrary.AlbumsCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.PlayerSpotify;
import com.evnovio.ud.api_services.spotifylibrary.PlaylistsCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyArtistItem;
import com.evnovio.ud.api_services.spotifylibrary.pagers.MyPlaylistsPager;
import com.evnovio.ud.api_services.spotifylibrary.pagers.SavedAlbumsPager;
import com.evnovio.ud.api_services.spotifylibrary.repos.SpotifyArtistsRepo;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifySearchViewModel;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.util.List;

import kaaes.spotify.webapi.android.SpotifyApi;

/** The Spotify browse tabs of a signed-in premium user against the Web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpotifyBrowseTest {

    private StandInServer mServer;
    private TestHostActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = SpotifyAccessFragmentTest.startSpotify();
        // Signing in before the activity is built means every screen finds a logged-in manager
        // with a token from its first frame.
        SpotifyAuthManager.getInstance().checkAuthResult(Activity.RESULT_OK,
                SpotifyAccessFragmentTest.signedIn("anna-token"));
        mActivity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SpotifyAccessFragmentTest.stopSpotify(mServer);
    }

    @Test
    public void savedSongsShowTheFirstPageAndLoadTheNextOnScroll() throws Exception {
        mActivity.showFragment(new SpotifySavedSongsFragment(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mActivity.findViewById(R.id.rv_items_container);
        // The first page holds 50 saved songs.
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(50, list.getAdapter().getItemCount());

        // Scrolling far past the end reaches the last row and triggers the next page, which adds
        // 10 more rows for 60 in all.
        list.scrollBy(0, 100000);
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() == 60);
        assertEquals(60, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsTheTracksByName() throws Exception {
        mActivity.showFragment(new SpotifySearchFragment(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The query is set only after the screen is shown; the screen picks it up from
        // SearchQueryStorage and runs the search.
        SearchQueryStorage.getInstance().setSearchQuery("silver");
        RecyclerView list = mActivity.findViewById(R.id.rv_items_container);
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(6, list.getAdapter().getItemCount());
        // The titles are checked in the view model's result rather than in the rows, so items that
        // were never bound to a view are checked too.
        for (ITrack track : ViewModelProviders.of(mActivity).get(SpotifySearchViewModel.class)
                .getSearched().getValue()) {
            assertTrue(track.getTitle(), track.getTitle().startsWith("Silver "));
        }
    }

    @Test
    public void pagesThatCompleteTogetherAreAllKept() throws Exception {
        // Each pager is given the API's service with the signed-in token set, and the LiveData
        // values are fed only through the completion listeners.
        SpotifyApi api = SpotifyAuthManager.getInstance().getSpotifyApi();
        api.setAccessToken(SpotifyAuthManager.getInstance().getAccessToken());
        MutableLiveData<List<IItem>> albums = new MutableLiveData<>();
        MutableLiveData<List<IItem>> playlists = new MutableLiveData<>();
        SavedAlbumsPager albumsPager = new SavedAlbumsPager(api.getService());
        MyPlaylistsPager playlistsPager = new MyPlaylistsPager(api.getService());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // The main queue's size after idling is the baseline from which the four answers are
        // counted.
        int queued = queue.internalGetSize();

        // Each pager asks for a first page, with 1 as its first argument, and then a next page, so
        // each LiveData can end with 2 items only if the second answer is added to the first
        // rather than replacing it.
        albumsPager.getFirstPage(1, new AlbumsCompleteListener(albums));
        albumsPager.getNextPage(new AlbumsCompleteListener(albums));
        playlistsPager.getFirstPage(1, new PlaylistsCompleteListener(playlists));
        playlistsPager.getNextPage(new PlaylistsCompleteListener(playlists));
        // The four answers wait on the main thread before the first is taken.
        long end = System.currentTimeMillis() + 20000;
        // The main looper is paused, so the answers pile up as queued messages; waiting for
        // baseline + 4 makes all four run back to back in one idle. If 20 s pass first, the idle
        // still runs and the size checks decide the result.
        while (queue.internalGetSize() < queued + 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, albums.getValue().size());
        assertEquals(2, playlists.getValue().size());
    }

    @Test
    public void anArtistWhoseTopTracksFailedIsFetchedAgain() throws Exception {
        SpotifyArtistsRepo repo = SpotifyArtistsRepo.getInstance();
        // The repository starts loading artists on its own; the test only waits until the list is
        // set.
        TestAudio.idleUntil(() -> repo.getArtists().getValue() != null);
        SpotifyArtistItem first = (SpotifyArtistItem) repo.getArtists().getValue().get(0);
        SpotifyArtistItem second = (SpotifyArtistItem) repo.getArtists().getValue().get(1);
        // The same LiveData is returned for every artist, so `tracks` also shows what happens for
        // the second artist.
        LiveData<List<ITrack>> tracks = repo.getTopTracksFor(first);
        TestAudio.idleUntil(() -> tracks.getValue() != null);
        List<ITrack> firstTracks = tracks.getValue();

        // The token has expired when the second artist is chosen.
        SpotifyApi api = SpotifyAuthManager.getInstance().getSpotifyApi();
        api.setAccessToken("expired-token");
        repo.getTopTracksFor(second);
        // The check compares references, so any newly posted list counts, including an empty one.
        TestAudio.idleUntil(() -> tracks.getValue() != firstTracks);
        // With the refused token, the failed fetch leaves an empty list.
        assertTrue(tracks.getValue().isEmpty());

        api.setAccessToken("anna-token");
        // Asking again for the same artist with a valid token must fetch again; a failure is not
        // kept as that artist's result.
        repo.getTopTracksFor(second);
        TestAudio.idleUntil(() -> !tracks.getValue().isEmpty());
        assertFalse(tracks.getValue().isEmpty());
    }

    @Test
    public void theSpotifyPlayerTakesCallsBeforeItIsInitialized() {
        // The player is used without any initialization: setPlayWhenReady must not throw, the
        // state reads as buffering, and release ends it.
        PlayerSpotify player = PlayerSpotify.getInstance();
        player.setPlayWhenReady(false);
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        player.release();
    }
}
