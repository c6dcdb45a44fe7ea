/*
 * Starts the app under Robolectric and prints what its first screen shows. A local StandInServer
 * serves Spotify, SoundCloud and Dropbox APIs; the Dropbox account is a temp folder holding
 * Music/tone.wav. System properties point the app's API URLs at that server, and the media store
 * provider gets two songs. Storage permissions are granted and PlayerService is bound before
 * MainActivity is built. After three seconds of idling, the toolbar title, every visible text, any
 * open dialog and the drawer items are printed. The finally block clears the properties and stops
 * the server even if setup fails.
 */
package com.evnovio.ud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovio.standin.DropboxApiStandIn;
import com.evnovio.standin.MediaStoreStandIn;
import com.evnovio.standin.SoundCloudApiStandIn;
import com.evnovio.standin.SpotifyApiStandIn;
import com.evnovio.standin.StandInServer;
import com.evnovio.ud.base.App;
import com.evnovio.ud.library.LocalDevice;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.urbandenoiser.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README): runs the program on its host here, Robolectric, with the stand-in server and
 * the media store stand-in, and prints what the screen shows. Not a test: run it with
 * mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.defaultDataDir());
        // The APIs' stand-ins, and the app's base URLs (settings) pointed at them.
        File dropbox = Files.createTempDirectory("dropbox").toFile();
        new File(dropbox, "Music").mkdirs();
        // Per TestAudio.wav, this is a 5 s, 44.1 kHz mono tone with amplitude 4000.
        Files.copy(TestAudio.wav(44100, 5, 4000).toPath(), new File(dropbox, "Music/tone.wav").toPath());
        server.addApi("/spotify/v1", new SpotifyApiStandIn(server.dataDir("spotify")));
        server.addApi("/soundcloud", new SoundCloudApiStandIn(server.dataDir("soundcloud")));
        server.addApi("/dropbox", new DropboxApiStandIn(dropbox, "dropbox-token"));
        System.setProperty("spotify.api.url", server.baseUrl("/spotify/v1"));
        // Unlike the other two URLs, the SoundCloud base URL is given with a trailing slash.
        System.setProperty("soundcloud.api.url", server.baseUrl("/soundcloud/"));
        System.setProperty("dropbox.api.url", server.baseUrl("/dropbox"));
        // The routes and properties are all set before the server starts and before any app code
        // runs.
        server.start();
        try {
            // The media provider is registered under the "media" authority before the songs below
            // are added.
            Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
            for (String title : new String[]{"Morning tone", "Evening tone"}) {
                LocalDevice.addSong(LocalDevice.music(), title, "Test tones", "Tones");
            }
            // Permissions are granted before the activity is created, so its first start already
            // has them.
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            PlayerService service = Robolectric.setupService(PlayerService.class);
            // Any bindService call for PlayerService gets the binder of the service instance
            // created just above.
            shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                    new ComponentName(App.getInstance(), PlayerService.class), service.onBind(null));

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits three wall-clock seconds while the main looper idles in 10 ms steps. This
            // stays under idleUntil's own 20 s limit.
            long end = System.currentTimeMillis() + 3000;
            TestAudio.idleUntil(() -> System.currentTimeMillis() > end);

            System.out.println("== Screen ==");
            // Falls back to the activity's title when there is no support action bar.
            System.out.println("Toolbar: " + (activity.getSupportActionBar() != null
                    ? activity.getSupportActionBar().getTitle() : activity.getTitle()));
            printTexts(activity.findViewById(R.id.fragment_container));
            // The latest dialog can be null, and a dialog that was shown and already dismissed is
            // skipped.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": "
                        + shadowOf(dialog).getMessage());
            }
            System.out.println("== Drawer ==");
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  " + menu.getItem(i).getTitle());
            }
        } finally {
            System.clearProperty("spotify.api.url");
            System.clearProperty("soundcloud.api.url");
            System.clearProperty("dropbox.api.url");
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView, which includes
     * subclasses such as buttons. A view that is not shown ends the walk for its whole subtree,
     * because its children are not shown either.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
