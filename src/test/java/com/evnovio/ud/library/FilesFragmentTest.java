/*
 * Checks the file browser screen on a device with one song in a Podcasts folder at the root of
 * external storage. The test opens the folder, plays its song and records the title posted to
 * LocalDevice. It then presses back twice and checks that the browser stops at the root and still
 * works.
 */
package com.evnovio.ud.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.evnovio.ud.TestLists;
import com.evnovio.urbandenoiser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilesFragmentTest {

    @Test
    public void foldersOpenTheirSongsPlayAndBackGoesUp() throws Exception {
        LocalDevice device = new LocalDevice();
        // The song sits in a subfolder, so the root list shows only the folder.
        LocalDevice.addSong(new File(Environment.getExternalStorageDirectory(), "Podcasts"), "Talk", "Cy", "Shows");
        device.host.showFragment(new FilesFragment(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = device.host.findViewById(R.id.fragment_container);

        // The root lists its folder, not the song inside it.
        TestLists.assertShows(screen, "Podcasts");
        TestLists.row(screen, "Podcasts").performClick();
        TestLists.assertShows(screen, "Talk");
        TestLists.row(screen, "Talk").performClick();
        // Tapping a song posts its data source; LocalDevice records the title the source starts
        // with.
        assertEquals(Collections.singletonList("Talk"), device.played);

        // A quick second tap reaches up before the item is hidden; the root stays.
        shadowOf(device.host).clickMenuItem(R.id.back);
        // The second press arrives while the list is already at the root.
        shadowOf(device.host).clickMenuItem(R.id.back);
        TestLists.assertShows(screen, "Podcasts");
        TestLists.row(screen, "Podcasts").performClick();
        TestLists.assertShows(screen, "Talk");
    }
}
