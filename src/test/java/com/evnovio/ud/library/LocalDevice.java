package com.evnovio.ud.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnovio.petralexmusic.ebmodels.ShowAlbumDetails;
import com.evnovio.petralexmusic.ebmodels.ShowArtistDetails;
import com.evnovio.petralexmusic.ebmodels.ShowDetailsCommand;
import com.evnovio.standin.MediaStoreStandIn;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device of the library tests: the media store stand-in filled with songs made as WAV files,
 * the storage permission granted, and a host that opens what the screens post, as MainActivity
 * does.
 */
public class LocalDevice {

    public final TestHostActivity host;
    /** The title of the track each posted SimpleDataSource starts with. */
    public final List<String> played = new ArrayList<>();

    public LocalDevice() {
        // "media" is the authority that MediaStore URIs use, so the app's queries reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The permission is granted before the host starts, so the screens see it from their first
        // check.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        // Registering lets the @Subscribe methods below receive what the screens post.
        EventBus.getDefault().register(this);
    }

    /** The library screen, as the drawer opens it, on the given tab. */
    public LibraryFragment openLibrary(int tab) {
        LibraryFragment library = new LibraryFragment();
        host.showFragment(library, false, true);
        // Idling builds the pager and its tabs before a tab is chosen. The false flag below skips
        // the scroll animation.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    /** The view of the library's open tab. */
    public static View page(LibraryFragment library) {
        for (Fragment fragment : library.getChildFragmentManager().getFragments()) {
            // FragmentPagerAdapter makes only the shown page's fragment menu-visible. Returns null
            // when no page is shown.
            if (fragment.isMenuVisible()) return fragment.getView();
        }
        return null;
    }

    public static File music() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    /** A WAV file in the folder and its row in the media store, as the media scanner makes it. */
    public static long addSong(File folder, String title, String artist, String album) throws Exception {
        // The folder may already exist, so the result of mkdirs is not checked.
        folder.mkdirs();
        File file = new File(folder, title + ".wav");
        // Files.move fails if the target exists, so titles must be unique within a folder.
        Files.move(TestAudio.wav(8000, 0.1, 3000).toPath(), file.toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        // DATA holds the file's path, which the folder views go by.
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DURATION, 100);
        // Returns the new row's id, taken from the last path segment of the inserted URI.
        return ContentUris.parseId(App.getInstance().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Subscribe
    public void onMessageEvent(ShowAlbumDetails event) {
        host.showFragment(AlbumDetailsFragment.newInstance(event.album), true, false);
    }

    @Subscribe
    public void onMessageEvent(ShowArtistDetails event) {
        host.showFragment(ArtistSongsFragment.newInstance(event.artist), true, false);
    }

    @Subscribe
    public void onMessageEvent(ShowDetailsCommand event) {
        host.showFragment(PlaylistDetailsFragment.newInstance(event.playlist), true, false);
    }

    @Subscribe
    public void onMessageEvent(SimpleDataSource event) {
        // Only the title of the source's current track is kept.
        event.current((ITrack track) -> played.add(track.getTitle()));
    }
}
