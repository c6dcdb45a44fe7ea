package com.evnovio.ud.api_services.dropbox;

import static com.evnovio.ud.TestLists.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.android.AuthActivity;
import com.evnovio.standin.DropboxApiStandIn;
import com.evnovio.standin.StandInServer;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxFragment;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxPagerFragment;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    @Rule
    public TemporaryFolder mAccount = new TemporaryFolder();

    private StandInServer mServer;
    private TestHostActivity mActivity;
    private final List<Object> mEvents = new ArrayList<>();
    private File mSong;

    @Before
    public void setUp() throws Exception {
        // The account: Intro.wav and Music/ (Song.wav, notes.txt).
        Files.copy(TestAudio.wav(8000, 0.1, 1000).toPath(), new File(mAccount.getRoot(), "Intro.wav").toPath());
        mSong = new File(mAccount.newFolder("Music"), "Song.wav");
        Files.copy(TestAudio.wav(8000, 0.2, 1000).toPath(), mSong.toPath());
        mAccount.newFile("Music/notes.txt");
        mServer = new StandInServer(StandInServer.defaultDataDir());
        mServer.addApi("/dropbox", new DropboxApiStandIn(mAccount.getRoot(), "dropbox-token"));
        mServer.start();
        System.setProperty("dropbox.api.url", mServer.baseUrl("/dropbox"));
        // The device's MIME type of the audio files.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        App.getInstance().getSharedPreferences("sp_dropbox", Context.MODE_PRIVATE).edit()
                .putString("access_token", "dropbox-token").commit();
        mActivity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        System.clearProperty("dropbox.api.url");
        mServer.stop();
    }

    @Subscribe
    public void onEvent(Integer event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onEvent(DropboxDataSource event) {
        mEvents.add(event);
    }

    @Test
    public void browseTheFoldersAndPlayAFileByItsTemporaryLink() throws Exception {
        ConnectionState.getInstance().setConnected(true);
        mActivity.showFragment(new DropboxFragment(), false, true);
        TestAudio.idleUntil(() -> mEvents.contains(1));
        mActivity.findViewById(R.id.btn_auth_dropbox).performClick();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // As MainActivity shows the signed-in screen.
        DropboxPagerFragment pager = new DropboxPagerFragment();
        mActivity.showFragment(pager, false, true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> tabs = pager.getChildFragmentManager().getFragments();
        assertShows(tabs.get(0).requireView().findViewById(R.id.files_list), "Intro.wav", "Song.wav");

        ((ViewPager) pager.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView folder = tabs.get(1).requireView().findViewById(R.id.files_list);
        assertShows(folder, "Intro.wav", "Music");
        folder.getChildAt(1).performClick();
        assertShows(folder, "Song.wav");

        folder.getChildAt(0).performClick();
        DropboxDataSource source = (DropboxDataSource) mEvents.get(mEvents.size() - 1);
        List<ITrack> played = new ArrayList<>();
        source.current((CompleteListener<ITrack>) played::add);
        TestAudio.idleUntil(() -> !played.isEmpty());
        assertEquals("Song.wav", played.get(0).getTitle());
        File fetched = File.createTempFile("fetched", ".wav");
        fetched.deleteOnExit();
        try (InputStream stream = new URL(played.get(0).getStreamUrl()).openStream()) {
            Files.copy(stream, fetched.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertArrayEquals(Files.readAllBytes(mSong.toPath()), Files.readAllBytes(fetched.toPath()));

        pager.onOptionsItemSelected(new RoboMenuItem(R.id.back));
        assertShows(folder, "Intro.wav", "Music");
    }

    @Test
    public void aRefusedTokenEndsTheLoadingWithAnError() throws Exception {
        mServer.addApi("/other", new DropboxApiStandIn(mAccount.getRoot(), "another-token"));
        System.setProperty("dropbox.api.url", mServer.baseUrl("/other"));

        DropboxRepo repo = DropboxRepo.getInstance();
        TestAudio.idleUntil(() -> repo.getLoadState().getValue() != null
                && repo.getLoadState().getValue().getCurState() > LoadState.STATE_LOADING);

        assertEquals(LoadState.STATE_ERROR, repo.getLoadState().getValue().getCurState());
        assertTrue(repo.getMeta().getValue().isEmpty());
    }
}
