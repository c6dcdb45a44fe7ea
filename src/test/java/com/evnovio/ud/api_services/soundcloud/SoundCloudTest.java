/*
 * Tests the SoundCloud login, lists, playlists, search and charts against SoundCloudApiStandIn,
 * whose data comes from the StandInServer's "soundcloud" directory. Screens are shown in
 * TestHostActivity with the connection marked as up. Integer, ShowSCPlaylistDetails and
 * SimpleDataSource events are recorded from the EventBus. Tests do MainActivity's part themselves:
 * they forward activity results, restore a tapped playlist and pass the newest data source to
 * PlayerService. logIn signs in directly through SoundCloudAuthManager with a code on CALLBACK.
 * tab shows a fresh EntryFragment on a given page and returns that page's list.
 */
package com.evnovio.ud.api_services.soundcloud;

import static com.evnovio.ud.TestLists.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnovio.petralexmusic.ebmodels.ShowSCPlaylistDetails;
import com.evnovio.standin.SoundCloudApiStandIn;
import com.evnovio.standin.StandInServer;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.soundcloud.fragments.ChartsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.LikedSongsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.PlaylistDetailFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.PlaylistsFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.SearchFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.SoundcloudAccessFragment;
import com.evnovio.ud.api_services.soundcloud.models.SoundCloudPlaylist;
import com.evnovio.ud.api_services.soundcloud.pager.SearchTrackPager;
import com.evnovio.ud.api_services.soundcloud.repos.SearchedTracksRepo;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.webview.WebViewAuthActivity;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest {

    /**
     * The login page must carry this URI encoded as redirect_uri. Results are built from it with
     * ?code= for success or ?error= for refusal.
     */
    private static final String CALLBACK = "urbanplayer://soundcloud-after-login/";

    private final PlayerService mService = Robolectric.setupService(PlayerService.class);
    private StandInServer mServer;
    private TestHostActivity mActivity;
    private final List<Object> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = new StandInServer(StandInServer.defaultDataDir());
        mServer.addApi("/soundcloud", new SoundCloudApiStandIn(mServer.dataDir("soundcloud")));
        mServer.start();
        // The base URL is given with a trailing slash.
        System.setProperty("soundcloud.api.url", mServer.baseUrl("/soundcloud/"));
        mActivity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        ConnectionState.getInstance().setConnected(true);
        EventBus.getDefault().register(this);
        // Runs the main-thread work left by the activity setup before any test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("soundcloud.api.url");
        mServer.stop();
        mService.onDestroy();
    }

    @Subscribe
    public void onEvent(Integer event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onEvent(ShowSCPlaylistDetails event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onEvent(SimpleDataSource event) {
        mEvents.add(event);
    }

    /**
     * The third argument is always the opposite of addToBackStack. Idling afterwards lets the
     * fragment's view exist by the time it is returned.
     */
    private Fragment show(Fragment fragment, boolean addToBackStack) {
        mActivity.showFragment(fragment, addToBackStack, !addToBackStack);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void logIn() throws InterruptedException {
        // Calls checkAuthResult with code=abc and an empty callback, then waits up to 20 s for
        // isLoggedIn.
        SoundCloudAuthManager.getInstance().checkAuthResult(
                new Intent().setData(Uri.parse(CALLBACK + "?code=abc")), () -> { });
        TestAudio.idleUntil(SoundCloudAuthManager.getInstance()::isLoggedIn);
    }

    /** The entry screen on the given tab, and the list of that tab's page. */
    private RecyclerView tab(int position, Class<? extends Fragment> type) {
        EntryFragment entry = (EntryFragment) show(new EntryFragment(), false);
        ((ViewPager) entry.requireView().findViewById(R.id.viewPager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are matched by type, because the child fragment list can also hold neighbouring
        // pages that the ViewPager keeps alive.
        for (Fragment page : entry.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.requireView().findViewById(R.id.rv_items_container);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void logInThroughTheLoginPageShowsTheLikedSongs() throws Exception {
        SoundcloudAccessFragment access = (SoundcloudAccessFragment) show(new SoundcloudAccessFragment(), false);
        // Before login, the block container is visible.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.block_container).getVisibility());

        mActivity.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult login = shadowOf(mActivity).getNextStartedActivityForResult();
        // The login page is started for result with request code 1768, and the same code is used
        // when the result is handed back.
        assertEquals(1768, login.requestCode);
        WebViewAuthActivity page = Robolectric.buildActivity(WebViewAuthActivity.class, login.intent).setup().get();
        WebView webView = page.findViewById(R.id.wv_auth);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("redirect_uri=" + Uri.encode(CALLBACK)));
        // The WebViewClient takes over the callback URL, returning true, and the login page then
        // finishes with a result.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, CALLBACK + "?code=abc"));
        assertTrue(page.isFinishing());

        // As MainActivity hands the result on to the screen.
        access.onActivityResult(1768, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Waits for an Integer event of 14. The assertion that follows catches a wait that ran
        // out.
        TestAudio.idleUntil(() -> mEvents.contains(14));
        assertTrue(mEvents.contains(14));

        RecyclerView liked = tab(0, LikedSongsFragment.class);
        assertShows(liked, "Harbour Lights", "Paper Boats", "Static Bloom");

        TestAudio output = TestAudio.captureOutput();
        // Taps row 1, which is "Paper Boats".
        liked.getChildAt(1).performClick();
        // As MainActivity hands the tapped list to its player service.
        mService.prepareOnNewDataSource((SimpleDataSource) mEvents.get(mEvents.size() - 1), mService::play);
        // Waits only until the first PCM reaches the output, not until the track ends.
        TestAudio.idleUntil(() -> output.frames() > 0);
        assertEquals("Paper Boats", CurrentTrack.getInstance().getCurrentTrack().getValue().getTitle());
        assertTrue(output.frames() > 0);
    }

    @Test
    public void aCancelledOrRefusedLoginKeepsTheBlock() throws Exception {
        SoundcloudAccessFragment access = (SoundcloudAccessFragment) show(new SoundcloudAccessFragment(), false);

        // A cancelled result with no intent shows auth_error_toast. The toast's text is looked up
        // through the com.daasuu.ei library's text view id.
        access.onActivityResult(1768, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedCustomToast(mActivity.getString(R.string.auth_error_toast), com.daasuu.ei.R.id.text));

        // An OK result whose URI carries error=access_denied leaves the user logged out and the
        // block shown, and posts no 14 event.
        access.onActivityResult(1768, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(CALLBACK + "?error=access_denied")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SoundCloudAuthManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.block_container).getVisibility());
        assertFalse(mEvents.contains(14));
    }

    @Test
    public void aPlaylistTapShowsItsTracks() throws Exception {
        logIn();
        RecyclerView playlists = tab(1, PlaylistsFragment.class);
        assertShows(playlists, "Road Trip", "Quiet Hours");

        playlists.getChildAt(0).performClick();
        // The tap posts a ShowSCPlaylistDetails as the newest event.
        ShowSCPlaylistDetails event = (ShowSCPlaylistDetails) mEvents.get(mEvents.size() - 1);
        // As MainActivity shows the event's playlist, here as restored from saved state.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(event.playlist, 0);
        // The Parcel must be rewound to position 0 before reading, because writing left the
        // position at the end. It is recycled once the playlist has been read back.
        parcel.setDataPosition(0);
        SoundCloudPlaylist restored = parcel.readParcelable(SoundCloudPlaylist.class.getClassLoader());
        parcel.recycle();
        // The restored subtitle is "3", and the details list below shows three tracks.
        assertEquals("3", restored.getSubTitle());
        Fragment details = show(PlaylistDetailFragment.newInstance(restored), true);

        assertShows(details.requireView().findViewById(R.id.rv_items_container),
                "Night Shift", "Paper Boats", "Night Drive");
    }

    @Test
    public void searchAndChartsListTheMatchingTracks() throws Exception {
        logIn();
        // The query is set after the Search tab is on screen; the list then shows the single
        // match.
        RecyclerView found = tab(2, SearchFragment.class);
        SearchQueryStorage.getInstance().setSearchQuery("nocturne");
        assertShows(found, "Nocturne in Grey");

        // Charts replace the entry screen without going on the back stack.
        Fragment charts = show(new ChartsFragment(), false);
        RecyclerView chart = charts.requireView().findViewById(R.id.rv_items_container);
        assertShows(chart, "Harbour Lights", "Night Drive", "Static Bloom");
        ((Spinner) charts.requireView().findViewById(R.id.spinner)).setSelection(2);
        assertShows(chart, "Late Night Blue", "Morning Rain");
    }

    @Test
    public void searchPagesGoOnFromTheLastPage() throws Exception {
        logIn();
        List<String> pages = new ArrayList<>();
        // The pager is built on the service of the logged-in API, so it needs logIn first.
        SearchTrackPager pager = new SearchTrackPager(SoundCloudAuthManager.getInstance().getAPI().getService());
        // With a page size of 2, getNextPage is only asked for inside the first page's callback,
        // which keeps the order of the two pages fixed.
        pager.getFirstPage("night", 2, tracks -> {
            for (Track track : tracks) pages.add(track.title);
            pager.getNextPage(next -> {
                for (Track track : next) pages.add(track.title);
            });
        });
        // Two pages of two titles each give four titles.
        TestAudio.idleUntil(() -> pages.size() == 4);
        assertEquals(Arrays.asList("Night Drive", "Night Shift", "Late Night Blue", "Nocturne in Grey"), pages);

        // The search's next page (empty here) keeps the first page's results.
        SearchedTracksRepo repo = SearchedTracksRepo.getInstance();
        repo.search("night");
        TestAudio.idleUntil(() -> repo.getSearched().getValue() != null);
        List<ITrack> first = repo.getSearched().getValue();
        repo.loadMore();
        // loadMore is detected by a new list object appearing, so the check compares identity, not
        // contents.
        TestAudio.idleUntil(() -> repo.getSearched().getValue() != first);
        assertFalse(first.isEmpty());
        // The next page is empty, so the list keeps the same size as the first page's results.
        assertEquals(first.size(), repo.getSearched().getValue().size());
    }
}
