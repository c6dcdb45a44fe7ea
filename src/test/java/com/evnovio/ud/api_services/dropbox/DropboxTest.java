/*
 * Tests the Dropbox screens, repo and playback against DropboxApiStandIn, served by a local
 * StandInServer from a temp account folder. Each test gets Intro.wav (0.1 s at 8 kHz),
 * Music/Song.wav (0.2 s) and Music/notes.txt, and the token "dropbox-token" is stored in the
 * sp_dropbox preferences. Fragments are hosted in TestHostActivity. Integer and DropboxDataSource
 * events from the EventBus are collected in mEvents; tests read them to know when a screen is
 * ready and to pass the newest data source to PlayerService as MainActivity would. tearDown clears
 * the URL property, stops the server and destroys the service.
 */
package com.evnovio.ud.api_services.dropbox;

import static com.evnovio.ud.TestLists.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.files.Metadata;
import com.evnovio.standin.DropboxApiStandIn;
import com.evnovio.standin.StandInServer;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxFragment;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxPagerFragment;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;
import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    @Rule
    public TemporaryFolder mAccount = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so each test gets its own PlayerService.
     */
    private final PlayerService mService = Robolectric.setupService(PlayerService.class);
    private StandInServer mServer;
    private TestHostActivity mActivity;
    private final List<Object> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The account: Intro.wav and Music/ (Song.wav, notes.txt).
        Files.copy(TestAudio.wav(8000, 0.1, 1000).toPath(), new File(mAccount.getRoot(), "Intro.wav").toPath());
        Files.copy(TestAudio.wav(8000, 0.2, 1000).toPath(), new File(mAccount.newFolder("Music"), "Song.wav").toPath());
        // notes.txt never appears in the expected lists below, so the screens are checked to leave
        // non-audio files out.
        mAccount.newFile("Music/notes.txt");
        mServer = new StandInServer(StandInServer.defaultDataDir());
        mServer.addApi("/dropbox", new DropboxApiStandIn(mAccount.getRoot(), "dropbox-token"));
        mServer.start();
        System.setProperty("dropbox.api.url", mServer.baseUrl("/dropbox"));
        // The device's MIME type of the audio files.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        // commit writes synchronously, so the token is stored before the activity and repo are
        // created.
        App.getInstance().getSharedPreferences("sp_dropbox", Context.MODE_PRIVATE).edit()
                .putString("access_token", "dropbox-token").commit();
        mActivity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        System.clearProperty("dropbox.api.url");
        mServer.stop();
        mService.onDestroy();
    }

    @Subscribe
    public void onEvent(Integer event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onEvent(DropboxDataSource event) {
        mEvents.add(event);
    }

    /** Plays the tapped list as MainActivity hands it to the player service; the track played. */
    private ITrack playToTheEnd() throws InterruptedException {
        // Relies on the tap having posted a DropboxDataSource as the newest event; an Integer
        // there would make the cast fail.
        mService.prepareOnNewDataSource((DropboxDataSource) mEvents.get(mEvents.size() - 1), mService::play);
        // If the player does not reach STATE_ENDED, idleUntil gives up after 20 s and the current
        // track is read anyway.
        TestAudio.idleUntil(() -> mService.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        return CurrentTrack.getInstance().getCurrentTrack().getValue();
    }

    @Test
    public void browseTheFoldersAndPlayFilesByTheirTemporaryLinks() throws Exception {
        ConnectionState.getInstance().setConnected(true);
        mActivity.showFragment(new DropboxFragment(), false, true);
        // Waits for an Integer event of 1 before tapping the sign-in button.
        TestAudio.idleUntil(() -> mEvents.contains(1));
        mActivity.findViewById(R.id.btn_auth_dropbox).performClick();
        // The tap only starts AuthActivity. Sign-in is not carried through; instead, the signed-in
        // pager is shown directly.
        assertEquals(AuthActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // As MainActivity shows the signed-in screen.
        DropboxPagerFragment pager = new DropboxPagerFragment();
        mActivity.showFragment(pager, false, true);
        // Idling runs the fragment transaction so that the pager's tab fragments exist below.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> tabs = pager.getChildFragmentManager().getFragments();
        // The first tab lists audio from all folders: Song.wav comes out of Music, and neither the
        // folder nor notes.txt is shown.
        assertShows(tabs.get(0).requireView().findViewById(R.id.files_list), "Intro.wav", "Song.wav");

        ((ViewPager) pager.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView folder = tabs.get(1).requireView().findViewById(R.id.files_list);
        // The second tab shows the root folder, where the file comes before the Music folder.
        assertShows(folder, "Intro.wav", "Music");
        folder.getChildAt(1).performClick();
        assertShows(folder, "Song.wav");

        // Capture starts just before playback, so only frames from the plays below are counted.
        TestAudio output = TestAudio.captureOutput();
        folder.getChildAt(0).performClick();
        assertEquals("Song.wav", playToTheEnd().getTitle());
        // 0.2 s at 44.1 kHz; the chain works in 1024-frame blocks.
        assertEquals(8820, output.frames(), 1024);

        // After it ended, the All songs tab plays from Intro.wav on to the end of its list.
        ((ViewPager) pager.requireView().findViewById(R.id.viewPager)).setCurrentItem(0);
        // Taps Intro.wav, the first row.
        tabs.get(0).requireView().<RecyclerView>findViewById(R.id.files_list).getChildAt(0).performClick();
        assertEquals("Song.wav", playToTheEnd().getTitle());
        // The first play gave 8820 frames. This play adds Intro.wav (0.1 s at 44.1 kHz, 4410
        // frames) and Song.wav (8820), for 22050 in all. The tolerance allows one 1024-frame block
        // for each of the three tracks.
        assertEquals(8820 + 4410 + 8820, output.frames(), 3072);

        pager.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        assertShows(folder, "Intro.wav", "Music");
        // A quick second tap reaches up before the item is hidden; the root stays.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        // After the second back, the root is still shown, so row 1 is still the Music folder.
        folder.getChildAt(1).performClick();
        assertShows(folder, "Song.wav");
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        assertShows(folder, "Intro.wav", "Music");
    }

    /** The names in the list that the repo shows once the given load has ended. */
    private List<String> loaded(DropboxRepo repo, Runnable load) throws InterruptedException {
        // Saves the current LoadState object so the wait below only ends on a newer state that is
        // STATE_FINISH, not on the earlier finished load.
        LoadState before = repo.getLoadState().getValue();
        load.run();
        // The worker gets going before the main thread applies what was posted, as on a device.
        Thread.sleep(300);
        TestAudio.idleUntil(() -> repo.getLoadState().getValue() != before
                && repo.getLoadState().getValue().getCurState() == LoadState.STATE_FINISH);
        List<String> names = new ArrayList<>();
        for (Metadata entry : repo.getSearched().getValue()) {
            names.add(entry.getName());
        }
        return names;
    }

    @Test
    public void aReloadOrANewSearchReplacesTheShownAudio() throws Exception {
        DropboxRepo repo = DropboxRepo.getInstance();
        // The root folder's listing, which the repo starts with.
        TestAudio.idleUntil(() -> repo.getLoadState().getValue() != null
                && repo.getLoadState().getValue().getCurState() == LoadState.STATE_FINISH);
        List<String> all = Arrays.asList("Intro.wav", "Song.wav");
        // A load with either argument gives exactly the two names, not four, so a reload replaces
        // the list instead of appending to it.
        assertEquals(all, loaded(repo, () -> repo.loadAllAudio(false)));
        assertEquals(all, loaded(repo, () -> repo.loadAllAudio(true)));
        // The lowercase query still finds Intro.wav and nothing else.
        assertEquals(Arrays.asList("Intro.wav"), loaded(repo, () -> repo.search("intro", true)));
    }

    @Test
    public void aScreenOnTheBackStackLeavesNoObserversBehind() throws Exception {
        ConnectionState.getInstance().setConnected(true);
        mActivity.showFragment(new DropboxPagerFragment(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The model is scoped to the activity, and the assertion shows the pager's tabs observe
        // this same instance.
        DropboxViewModel model = ViewModelProviders.of(mActivity).get(DropboxViewModel.class);
        assertTrue(model.getMeta().hasObservers());
        // The All songs tab's load, ended before the test does.
        TestAudio.idleUntil(() -> model.getSearched().getValue() != null);

        // Puts a blank fragment over the pager on the back stack. The pager's views go away while
        // the fragment stays, and all three LiveData must then have lost their observers.
        mActivity.showFragment(new Fragment(), true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(model.getMeta().hasObservers());
        assertFalse(model.getSearched().hasObservers());
        assertFalse(model.getUpToParent().hasObservers());
    }

    @Test
    public void aRefusedTokenEndsTheLoadingWithAnError() throws Exception {
        // A second API at /other expects "another-token", while the preferences hold
        // "dropbox-token", so requests there are refused.
        mServer.addApi("/other", new DropboxApiStandIn(mAccount.getRoot(), "another-token"));
        System.setProperty("dropbox.api.url", mServer.baseUrl("/other"));

        DropboxRepo repo = DropboxRepo.getInstance();
        // Waits for any state above STATE_LOADING; the assertions below rely on STATE_ERROR
        // ranking above it.
        TestAudio.idleUntil(() -> repo.getLoadState().getValue() != null
                && repo.getLoadState().getValue().getCurState() > LoadState.STATE_LOADING);

        assertEquals(LoadState.STATE_ERROR, repo.getLoadState().getValue().getCurState());
        // After the error, no entries are kept.
        assertTrue(repo.getMeta().getValue().isEmpty());
    }
}
