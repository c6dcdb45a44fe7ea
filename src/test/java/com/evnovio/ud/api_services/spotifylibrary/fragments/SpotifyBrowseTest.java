package com.evnovio.ud.api_services.spotifylibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.standin.StandInServer;
import com.evnovio.ud.SearchQueryStorage;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifySearchViewModel;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Spotify browse tabs of a signed-in premium user against the Web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpotifyBrowseTest {

    private StandInServer mServer;
    private TestHostActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = SpotifyAccessFragmentTest.startSpotify();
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
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(50, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() == 60);
        assertEquals(60, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsTheTracksByName() throws Exception {
        mActivity.showFragment(new SpotifySearchFragment(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        SearchQueryStorage.getInstance().setSearchQuery("silver");
        RecyclerView list = mActivity.findViewById(R.id.rv_items_container);
        TestAudio.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(6, list.getAdapter().getItemCount());
        for (ITrack track : ViewModelProviders.of(mActivity).get(SpotifySearchViewModel.class)
                .getSearched().getValue()) {
            assertTrue(track.getTitle(), track.getTitle().startsWith("Silver "));
        }
    }
}
