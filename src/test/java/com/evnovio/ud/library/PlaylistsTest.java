/*
 * Checks playlist creation, opening, deletion and membership through the library's playlists and
 * all songs tabs. Playlists and songs go into the media store behind LocalDevice, either directly
 * or through PlaylistHelper. Dialogs are driven through ShadowDialog: the latest dialog's positive
 * button confirms, and its list is read for the playlist rows. Membership is checked by querying
 * the media store's members table for a playlist id.
 */
package com.evnovio.ud.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.evnovio.ud.TestLists;
import com.evnovio.ud.base.App;
import com.evnovio.ud.utils.PlaylistHelper;
import com.evnovio.urbandenoiser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String date(View page, String playlist) {
        // The row's description holds the playlist's date, read from its start.
        return ((TextView) TestLists.row(page, playlist).findViewById(R.id.tv_description)).getText().toString();
    }

    /** The songs' ids in a playlist, as the media store keeps its members. */
    private static long members(long playlistId) {
        try (Cursor members = App.getInstance().getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            // Returns the member's audio id only when the playlist has exactly one member;
            // otherwise it returns -1, which matches no song id.
            return members.moveToFirst() && members.getCount() == 1 ? members.getLong(0) : -1;
        }
    }

    private static View dialogList() throws InterruptedException {
        // Runs the main looper so the chooser dialog is built and shown before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestLists.assertShows(list, "First", "Second");
        return list;
    }

    @Test
    public void playlistIsCreatedOpenedAndDeleted() throws Exception {
        LocalDevice device = new LocalDevice();
        // A playlist that the device made keeps its date in seconds, as one of the app's does.
        ContentValues trip = new ContentValues();
        // Trip is made outside the app, in seconds, so the list must handle a date in seconds as
        // well as one made by the app.
        trip.put(MediaStore.Audio.Playlists.NAME, "Trip");
        trip.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        App.getInstance().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, trip);

        View page = LocalDevice.page(device.openLibrary(1));
        page.findViewById(R.id.fab).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_create_playlist)).setText(" Road ");
        confirm();
        TestLists.assertShows(page, "Trip", "Road");
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        // The pattern yyyy.MM.dd is ten characters, so only the date part of the description is
        // compared.
        assertEquals(today, date(page, "Trip").substring(0, 10));
        assertEquals(today, date(page, "Road").substring(0, 10));

        TestLists.row(page, "Road").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road", ((Toolbar) device.host.findViewById(R.id.toolbar)).getTitle());

        // The library is reopened because opening Road replaced the playlists page.
        page = LocalDevice.page(device.openLibrary(1));
        TestLists.assertShows(page, "Trip", "Road");
        // A long press on a playlist asks to delete it, and confirm accepts.
        TestLists.row(page, "Road").performLongClick();
        confirm();
        TestLists.assertShows(page, "Trip");
    }

    @Test
    public void songIsAddedToPlaylistsFromAllSongsAndFromAPlaylist() throws Exception {
        LocalDevice device = new LocalDevice();
        // Rain is added before Snow, so it gets id 1 and Snow a later id.
        LocalDevice.addSong(LocalDevice.music(), "Rain", "Ana", "Skies");
        long snow = LocalDevice.addSong(LocalDevice.music(), "Snow", "Ana", "Winter");
        // First is created before Second, so members(1) reads First and members(2) reads Second.
        PlaylistHelper.createPlaylist("First", App.getInstance());
        PlaylistHelper.createPlaylist("Second", App.getInstance());

        View page = LocalDevice.page(device.openLibrary(0));
        TestLists.assertShows(page, "Rain", "Snow");
        TestLists.row(page, "Snow").performLongClick();
        // Long-pressing a song opens the chooser; tapping a playlist adds the song.
        TestLists.row(dialogList(), "First").performClick();
        assertEquals(snow, members(1));

        // The member row's own id is 1, Rain's id; the song added from the playlist is Snow.
        page = LocalDevice.page(device.openLibrary(1));
        TestLists.assertShows(page, "First", "Second");
        TestLists.row(page, "First").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View details = device.host.findViewById(R.id.fragment_container);
        // The playlist's detail screen lists Snow, the only member.
        TestLists.assertShows(details, "Snow");
        TestLists.row(details, "Snow").performLongClick();
        TestLists.row(dialogList(), "Second").performClick();
        // The song added from inside a playlist must be Snow, not the song whose id equals the
        // member row's own id.
        assertEquals(snow, members(2));
    }
}
