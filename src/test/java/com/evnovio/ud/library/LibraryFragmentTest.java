/*
 * Checks the library tabs against three songs, two by Ana and one by Bo, on the albums Skies and
 * Winter. Each test opens the library on a tab through LocalDevice, reads the visible page and
 * taps rows. It then checks what is listed, what plays, or which detail screen opens. The music
 * folder tests also check the bundled track's copy and how the folder tab keeps its place and
 * releases its observers.
 */
package com.evnovio.ud.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.evnovio.ud.TestLists;
import com.evnovio.ud.base.App;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    private LocalDevice mDevice;

    @Before
    public void setUp() throws Exception {
        mDevice = new LocalDevice();
        // The songs give Skies two songs (Rain and Wind), Winter one (Snow), Ana two (Rain and
        // Snow) and Bo one (Wind).
        LocalDevice.addSong(LocalDevice.music(), "Rain", "Ana", "Skies");
        LocalDevice.addSong(LocalDevice.music(), "Snow", "Ana", "Winter");
        LocalDevice.addSong(LocalDevice.music(), "Wind", "Bo", "Skies");
    }

    /**
     * Any tab other than 2 is expected to show the artists; the tests use only tabs 2 and 3.
     */
    private View openedFrom(int tab, String item) {
        View page = LocalDevice.page(mDevice.openLibrary(tab));
        try {
            TestLists.assertShows(page, tab == 2 ? new String[]{"Skies", "Winter"} : new String[]{"Ana", "Bo"});
        } catch (InterruptedException e) {
            // assertShows throws InterruptedException, and this helper does not declare it, so the
            // exception is rethrown as a test failure.
            throw new AssertionError(e);
        }
        TestLists.row(page, item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped row posts an event that LocalDevice opens on the host, so the detail screen
        // is read from the host's container.
        return mDevice.host.findViewById(R.id.fragment_container);
    }

    @Test
    public void allSongsTabListsTheMusicAndPlaysFromTheTappedSong() throws Exception {
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.Audio.Media.TITLE, "Bell");
        // A row flagged as not music, with no file, must be left out of the all songs list.
        ringtone.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        App.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone);

        View page = LocalDevice.page(mDevice.openLibrary(0));
        TestLists.assertShows(page, "Rain", "Snow", "Wind");
        TestLists.row(page, "Snow").performClick();

        assertEquals(Collections.singletonList("Snow"), mDevice.played);
    }

    @Test
    public void albumsAndArtistsOpenTheirSongs() throws Exception {
        View album = openedFrom(2, "Skies");
        TestLists.assertShows(album, "Rain", "Wind");
        assertEquals("Skies", ((Toolbar) album.findViewById(R.id.toolbar)).getTitle());

        View artist = openedFrom(3, "Ana");
        TestLists.assertShows(artist, "Rain", "Snow");
        assertEquals("Ana", ((Toolbar) artist.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void musicFolderTabHoldsTheBundledTrackCopiedOnce() throws Exception {
        // The music folder tab lists the three songs and a file named clouds.
        TestLists.assertShows(LocalDevice.page(mDevice.openLibrary(4)), "Rain", "Snow", "Wind", "clouds");
        File copy = new File(LocalDevice.music(), "clouds");
        // The copy is checked byte for byte in length against the raw resource.
        assertEquals(App.getInstance().getResources().openRawResourceFd(R.raw.clouds).getLength(), copy.length());

        // Reopening the tab must not copy again: the list is unchanged, and exactly one media
        // store row points at the copy's path.
        TestLists.assertShows(LocalDevice.page(mDevice.openLibrary(4)), "Rain", "Snow", "Wind", "clouds");
        try (Cursor rows = App.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + " = ?", new String[]{copy.getAbsolutePath()}, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void musicFolderTabKeepsItsSubfolderAcrossTabsAndGoesBackUp() throws Exception {
        // Live is a subfolder of Music holding one song.
        LocalDevice.addSong(new File(LocalDevice.music(), "Live"), "Drums", "Cy", "Stage");
        LibraryFragment library = mDevice.openLibrary(4);
        TestLists.row(LocalDevice.page(library), "Live").performClick();
        TestLists.assertShows(LocalDevice.page(library), "Drums");

        ViewPager pager = mDevice.host.findViewById(R.id.viewPager);
        // Switches to the first tab and back without animation, which can recreate the folder
        // page; it must still show Live's contents.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = LocalDevice.page(library);
        TestLists.assertShows(page, "Drums");

        // A quick second tap reaches up before the item is hidden; the Music folder stays.
        shadowOf(mDevice.host).clickMenuItem(R.id.back);
        shadowOf(mDevice.host).clickMenuItem(R.id.back);
        // Back returns to the Music folder, where the Live subfolder is listed before the songs.
        TestLists.assertShows(page, "Live", "Rain", "Snow", "Wind", "clouds");
        TestLists.row(page, "Live").performClick();
        TestLists.assertShows(page, "Drums");

        // Put on the back stack, the tab lets go of its folder's files with its view.
        mDevice.host.showFragment(new Fragment(), true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The view model is scoped to the host activity, so it outlives the tab; only its
        // observers show whether the tab let go.
        assertFalse(ViewModelProviders.of(mDevice.host).get(PresetLocalViewModel.class)
                .getFiles().hasObservers());

        // Left for another screen, the library no longer watches the connection.
        mDevice.host.showFragment(new FilesFragment(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectionState.getInstance().connection().hasObservers());
    }
}
