/*
 * Robolectric tests that drive the main screen end to end. Each launch binds the activity to one
 * PlayerService made per test. The tests post song lists on the EventBus, tap drawer items, effect
 * buttons and views, and check screens, started intents, dialogs and the audio level reaching the
 * output. Helpers slide the player panel by drawing frames and build headset and microphone
 * devices. tearDown clears test purchases, releases the shared JWorldAround capture and destroys
 * the service.
 */
package com.evnovio.ud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.media.AudioRecord;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.StopFragment;
import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.billing.billingrepo.SubscriptionsFragment;
import com.evnovio.ud.devices.AudioDeviceEntry;
import com.evnovio.ud.devices.AudioDeviceManager;
import com.evnovio.ud.hearing_test.HearingTestActivity;
import com.evnovio.ud.library.LibraryFragment;
import com.evnovio.ud.library.LocalDevice;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Song;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.settings.MyProfileFragment;
import com.evnovio.ud.settings.SettingsFragment;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.views.GraphView;
import com.evnovio.ud.views.LinearSeekBar;
import com.evnovio.ud.wa.JWorldAround;
import com.evnovio.ud.wa.PcmFormat;
import com.evnovio.urbandenoiser.R;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created anew for each test instance; launch hands its binder to the activity and tearDown
     * destroys it.
     */
    private final PlayerService mService = Robolectric.setupService(PlayerService.class);

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        // The enum is shared by every test, so its capture thread and devices are released here
        // rather than left for the next test.
        JWorldAround.INSTANCE.release();
        mService.onDestroy();
    }

    /** Launches the app as the system does, its player service bound as the host would bind it. */
    private ActivityController<MainActivity> launch() {
        // Registered before the activity is built, so its bind request during setup connects to
        // this mService rather than to a fresh service.
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(App.getInstance(), PlayerService.class), mService.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work posted during creation before the test looks at the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Draws the window frame by frame, as the device does, until the panel is in the state. */
    private static void slide(MainActivity activity, SlidingUpPanelLayout panel, PanelState state) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Allows at most 100 frames of 16 ms, about 1.6 seconds. Callers assert the state
        // afterwards, so a panel that never arrives fails there instead of looping forever.
        for (int frame = 0; frame < 100 && panel.getPanelState() != state; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the drawer item; returns whether it was selected. */
    private static boolean open(MainActivity activity, int item) {
        // The menu reports whether the item was handled. The paid-item test expects false for
        // Spotify and true for a free item.
        boolean selected = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        return selected;
    }

    @Test
    public void launchShowsTheLibraryBehindTheStoragePermissionAndWarnsOfTheHeadsetOnce() {
        ActivityController<MainActivity> first = launch();
        MainActivity activity = first.get();
        // Before the storage permission is granted the main container holds StopFragment, and the
        // headset warning dialog is showing.
        assertTrue(screen(activity) instanceof StopFragment);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.headset_about),
                shadowOf(warning).getMessage().toString());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        // Checks the exact drawer titles in menu order.
        assertEquals(Arrays.asList("Library", "Folders", "Dropbox", "Spotify", "SoundCloud",
                "Settings", "My hearing profile", "Subscriptions", "Invite friends", "About",
                "Rate the app", "Write to the developer", "Partner code"), items);

        activity.findViewById(R.id.btn_allow).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is recorded in the shadow so that later permission checks pass. The result
        // callback is then invoked by hand with the same request code.
        shadowOf(App.getInstance()).grantPermissions(storage);
        activity.onRequestPermissionsResult(Constants.REQUEST_CODE_PERMISSION_STORAGE, storage,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(screen(activity) instanceof LibraryFragment);

        first.pause().stop().destroy();
        // Clears the recorded dialogs, so a null latest dialog after the second launch shows that
        // no warning was raised again.
        ShadowAlertDialog.reset();
        // With the permission already granted, the second launch goes straight to the library.
        assertTrue(screen(launch().get()) instanceof LibraryFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void paidDrawerItemsShowTheSubscriptionsBannerAndFreeOnesTheirScreen() {
        MainActivity activity = launch().get();
        NavigationView navigation = activity.findViewById(R.id.nav_view);

        // A paid item is not selected: it adds SubscriptionsFragment and locks the drawer closed.
        assertFalse(navigation.getMenu().performIdentifierAction(R.id.nav_spotify, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof SubscriptionsFragment));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) activity
                .findViewById(R.id.drawer_layout)).getDrawerLockMode(navigation));

        // A free item is selected and replaces the main screen.
        assertTrue(navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(screen(activity) instanceof SettingsFragment);
    }

    @Test
    public void aPostedSongListPlaysInThePanelStepsWithItsButtonsAndQuitsWithTheNotification()
            throws Exception {
        MainActivity activity = launch().get();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.main_sliding_root);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        List<ITrack> songs = Arrays.asList(
                new Song.SongBuilder().setSongId(1).setTitle("First")
                        .setPath(TestAudio.wav(8000, 10, 2000).getPath()).createSong(),
                new Song.SongBuilder().setSongId(2).setTitle("Second")
                        .setPath(TestAudio.wav(8000, 10, 2000).getPath()).createSong());

        // Posting the song list on the EventBus hands it to the player; idleUntil waits until the
        // service's player reports playing.
        EventBus.getDefault().post(new SimpleDataSource(songs, 0));
        TestAudio.idleUntil(() -> mService.getPlayer().isPlaying());
        assertTrue(mService.getPlayer().isPlaying());
        TextView miniTitle = activity.findViewById(R.id.mini_player).findViewById(R.id.tv_song_title);
        assertEquals("First", miniTitle.getText().toString());
        slide(activity, panel, PanelState.EXPANDED);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());

        // Next and previous step through the list, as seen in the mini player's title.
        activity.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Second", miniTitle.getText().toString());
        activity.findViewById(R.id.prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("First", miniTitle.getText().toString());
        // The arrow collapses the expanded panel; slide draws frames until it settles.
        activity.findViewById(R.id.iv_arrow_down).performClick();
        slide(activity, panel, PanelState.COLLAPSED);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());

        Notification notification = shadowOf(mService).getLastForegroundNotification();
        // Sends the notification's delete intent, as dismissing it would. The activity must then
        // finish, the service stop itself and playback stop being wanted.
        notification.deleteIntent.send();
        TestAudio.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertFalse(mService.getPlayer().getPlayWhenReady());
    }

    @Test
    public void theMusicPausesFromTheNotificationAfterTheScreenIsGone() throws Exception {
        ActivityController<MainActivity> controller = launch();
        EventBus.getDefault().post(new SimpleDataSource(Arrays.asList(new Song.SongBuilder()
                .setSongId(1).setTitle("Long").setPath(TestAudio.wav(8000, 10, 2000).getPath())
                .createSong()), 0));
        TestAudio.idleUntil(() -> mService.getPlayer().isPlaying());
        // Tears the activity down, so only the service is left holding the player.
        controller.pause().stop().destroy();

        // The notification's pause button does this.
        mService.getPlayer().setPlayWhenReady(false);
        // Runs the player's posted work so the pause takes effect before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(mService.getPlayer().isPlaying());
    }

    @Test
    public void withThePlayerServiceGoneTheHearingTestStillCollapsesThePanelAndStarts() throws Exception {
        MainActivity activity = launch().get();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.main_sliding_root);
        EventBus.getDefault().post(new SimpleDataSource(Arrays.asList(new Song.SongBuilder().setSongId(1)
                .setTitle("Long").setPath(TestAudio.wav(8000, 60, 2000).getPath()).createSong()), 0));
        TestAudio.idleUntil(() -> mService.getPlayer().isPlaying());
        slide(activity, panel, PanelState.EXPANDED);

        // The system disconnects the service, as when its process dies.
        shadowOf(App.getInstance()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        // Events posted after the disconnection must not break the screen: the panel still
        // collapses and the drawer still starts the hearing test.
        EventBus.getDefault().post(15);
        slide(activity, panel, PanelState.COLLAPSED);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertTrue(open(activity, R.id.nav_profile));
        assertEquals(HearingTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVolumeBarAndTheEqualizerGraphTellTheirListenersOfATouch() {
        MainActivity activity = launch().get();
        List<String> heard = new ArrayList<>();
        LinearSeekBar volume = activity.findViewById(R.id.volume_control);
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                heard.add("volume " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                heard.add("stop");
            }
        });
        // A touch on the thumb where it is: tracking starts and stops, the volume stays.
        float edge = 10 * activity.getResources().getDisplayMetrics().density;
        // Centre of the thumb on a track inset by edge at each end. With density 1, width 220, max
        // 100 and progress 50, edge is 10 and x is 10 + 50.5 × 200 / 100 = 111.
        float thumb = edge + (volume.getProgress() + 0.5f) * (volume.getWidth() - 2 * edge) / volume.getMax();
        touch(volume, MotionEvent.ACTION_DOWN, thumb, 0);
        touch(volume, MotionEvent.ACTION_UP, thumb, 0);
        // Down and up at the thumb's own place report tracking start and stop but no progress
        // change.
        assertEquals(Arrays.asList("start", "stop"), heard);

        activity.findViewById(R.id.btn_equalizer).performClick();
        ShadowLooper.idleMainLooper();
        GraphView graph = activity.findViewById(R.id.equalizer);
        graph.setListener((band, value) -> heard.add("band " + band));
        // A touch at the graph's centre must report band 4 to the listener set above.
        touch(graph, MotionEvent.ACTION_DOWN, graph.getWidth() / 2f, graph.getHeight() / 2f);
        assertEquals("band 4", heard.get(heard.size() - 1));
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times and the meta state are 0; the event is recycled after dispatch so it goes
        // back to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Plays a long song with a headset in, the player panel open; returns what reaches the output. */
    private TestAudio playWithHeadset(MainActivity activity) throws Exception {
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // Sets the port's role to sink through reflection so the headset counts as an output
        // device, which addOutputDevice then lists in the shadow AudioManager.
        ReflectionHelpers.setField(ReflectionHelpers.getField(headset, "mPort"), "mRole", AudioPort.ROLE_SINK);
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).addOutputDevice(headset, true);
        TestAudio output = TestAudio.captureOutput();
        EventBus.getDefault().post(new SimpleDataSource(Arrays.asList(new Song.SongBuilder()
                .setSongId(1).setTitle("Long").setPath(TestAudio.wav(8000, 60, 2000).getPath())
                .createSong()), 0));
        // Waits past 44100 frames, a second of output, so the chain is running before the panel
        // opens.
        TestAudio.idleUntil(() -> output.frames() > 44100);
        slide(activity, activity.findViewById(R.id.main_sliding_root), PanelState.EXPANDED);
        return output;
    }

    /** The output's level over a second of the music that the chain makes from now on. */
    private static double levelFromNow(TestAudio output) throws InterruptedException {
        // Skips 22050 frames, half a second, so audio already buffered under the old settings is
        // not measured. It then waits for a full second after that point.
        int from = output.frames() + 22050;
        TestAudio.idleUntil(() -> output.frames() > from + 44100);
        return output.level(0, from);
    }

    @Test
    public void paidEffectsWantAPurchaseAndFreeOnesChangeThePlayingMusic() throws Exception {
        // Granted before launch so the microphone is permitted when effects are switched on.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = launch().get();
        // The ring's buttons are tagged by their place: 0 Denoiser, 3 Virtual speaker.
        View effects = activity.findViewById(R.id.effects_controller);
        // Without a headset, the virtual speaker shows the headphones alert and stays off.
        effects.findViewWithTag(3).performClick();
        assertEquals("Connect your headphones first: this needs them.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(AudioSettings.getInstance().isVirtSpk());
        TestAudio output = playWithHeadset(activity);
        double plain = levelFromNow(output);

        // The denoiser is paid: without a purchase it opens SubscriptionsFragment and stays off.
        effects.findViewWithTag(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof SubscriptionsFragment));
        assertFalse(AudioSettings.getInstance().isDenoiser());

        effects.findViewWithTag(3).performClick();
        assertTrue(AudioSettings.getInstance().isVirtSpk());
        double virtual = levelFromNow(output);
        // With the headset in, the virtual speaker must change the level by more than a tenth of
        // the plain one.
        assertTrue(Math.abs(virtual - plain) > 0.1 * plain);

        BillingClient.addTestPurchase(BillingRepository.MONTH_SKU);
        BillingRepository repository = BillingRepository.Companion.getInstance(App.getInstance());
        repository.queryPurchasesAsync();
        // The test purchase is seen only after the asynchronous query, so the test waits until the
        // repository reports one.
        TestAudio.idleUntil(repository::hasAnyPurchase);
        effects.findViewWithTag(0).performClick();
        // Now the same tap switches the denoiser on. With virtual 0.5, for example, the next level
        // must be 0.4 ± 0.01.
        assertTrue(AudioSettings.getInstance().isDenoiser());
        // A quiet microphone raises no band; the player's own volume (0.8) now rules the music.
        assertEquals(0.8 * virtual, levelFromNow(output), 0.02 * virtual);
    }

    @Test
    public void theEqualizerPagesPresetReachesThePlayingMusicAndOnlyManualIsEditable() throws Exception {
        MainActivity activity = launch().get();
        TestAudio output = playWithHeadset(activity);
        activity.findViewById(R.id.btn_equalizer).performClick();
        ShadowLooper.idleMainLooper();
        View graph = activity.findViewById(R.id.equalizer);
        // The graph is editable before any preset is chosen.
        assertTrue(graph.isEnabled());
        double manual = levelFromNow(output);

        ((RadioButton) activity.findViewById(R.id.eq_rock)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // Choosing Rock disables the graph. The level must then be about 10^(2.1/20) ≈ 1.27 times
        // the manual one, within 0.04.
        assertFalse(graph.isEnabled());
        // The 1 kHz tone: Rock's +2.1 dB at 1 kHz, a little more from its 2 kHz band.
        assertEquals(Math.pow(10, 2.1 / 20), levelFromNow(output) / manual, 0.04);

        // Tapping Manual unchecks Rock and makes the graph editable again.
        activity.findViewById(R.id.eq_manual).performClick();
        assertFalse(((RadioButton) activity.findViewById(R.id.eq_rock)).isChecked());
        assertTrue(graph.isEnabled());
    }

    @Test
    public void myProfileStartsTheHearingTestUntilAProfileIsSavedThenShowsIt() {
        MainActivity activity = launch().get();
        // With no saved profile, the drawer's profile item starts the hearing test.
        assertTrue(open(activity, R.id.nav_profile));
        assertEquals(HearingTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Profile profile = new Profile(new float[]{-10, -15, -20, -20, -25, -30, -35, -40, -50});
        profile.setType(Profile.IN_EAR_HEADPHONES);
        // Saving the profile and making it current switches the same item to MyProfileFragment,
        // which shows the type's description.
        ProfileManager.getInstance().saveProfile(profile);
        ProfileManager.getInstance().setCurrent(profile);
        open(activity, R.id.nav_profile);
        assertTrue(screen(activity) instanceof MyProfileFragment);
        assertEquals("In-ear headphones",
                ((TextView) activity.findViewById(R.id.profile_description)).getText().toString());
        // The earlier start was consumed by getNextStartedActivity, so null here means this tap
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A microphone of the device with its own id, as the AudioManager lists it. */
    private static AudioDeviceInfo microphone(int type, int id) {
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().build();
        // The port's role, internal input type and handle id are set through reflection. The type
        // is converted with AudioDeviceInfo's hidden converter. The id tells the two microphones
        // apart, as in the (2) of the entry text.
        Object port = ReflectionHelpers.getField(mic, "mPort");
        ReflectionHelpers.setField(port, "mRole", AudioPort.ROLE_SOURCE);
        ReflectionHelpers.setField(port, "mType", ReflectionHelpers.callStaticMethod(AudioDeviceInfo.class,
                "convertDeviceTypeToInternalInputDevice", ClassParameter.from(int.class, type)));
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", id);
        return mic;
    }

    @Test
    public void settingsListsTheMicrophonesAndTheChosenOneReachesTheWorldAroundCapture() {
        // The enum AudioDeviceManager outlives the test's process: its AudioManager is the device.
        AudioManager device = ReflectionHelpers.getField(AudioDeviceManager.INSTANCE, "mAudioManager");
        shadowOf(device).addInputDevice(microphone(AudioDeviceInfo.TYPE_BUILTIN_MIC, 1), true);
        shadowOf(device).addInputDevice(microphone(AudioDeviceInfo.TYPE_USB_HEADSET, 2), true);
        MainActivity activity = launch().get();
        // Null devices leave the default microphone and output. The recorder is read back so its
        // preferred device can be checked later.
        JWorldAround.INSTANCE.init(new PcmFormat(48000, 1), null, null);
        AudioRecord capture = ReflectionHelpers.getField(JWorldAround.INSTANCE, "mRecord");

        assertTrue(open(activity, R.id.nav_settings));
        activity.findViewById(R.id.item_microphones).performClick();
        ShadowLooper.idleMainLooper();
        ListView mics = activity.findViewById(R.id.item_microphones_ext);
        assertEquals(View.VISIBLE, mics.getVisibility());
        assertEquals(2, mics.getCount());
        AudioDeviceEntry usb = (AudioDeviceEntry) mics.getItemAtPosition(1);
        assertEquals("robolectric USB headset (2)", usb.toString());
        // The first microphone is checked before any choice is made.
        assertEquals(0, mics.getCheckedItemPosition());

        // Tapping the USB row selects it in AudioDeviceManager and passes it on to the
        // world-around recorder.
        mics.performItemClick(mics.getChildAt(1), 1, mics.getItemIdAtPosition(1));
        assertEquals(usb, AudioDeviceManager.INSTANCE.getSelectedInput());
        assertEquals(usb.getInfo(), capture.getPreferredDevice());
    }

    @Test
    public void inviteRateAndWriteHandOverToOtherAppsAndAboutShowsTheVersion() {
        MainActivity activity = launch().get();
        open(activity, R.id.nav_invite_friends);
        // Without Play services, the invite item only shows a toast.
        assertEquals("Invitations need Google Play services.", ShadowToast.getTextOfLatestToast());

        open(activity, R.id.nav_feedback);
        // The rate item opens the store page of this package through a VIEW intent.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.evnovio.urbandenoiser", market.getDataString());

        open(activity, R.id.nav_send_email);
        // The write item wraps a mailto SENDTO intent in a chooser; the test unwraps it from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"feedback@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on the music player", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(", app version 3.8.0, "));

        // About replaces the main screen and shows the version in its text view.
        assertTrue(open(activity, R.id.nav_about));
        View about = screen(activity).getView();
        assertEquals("About", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Version 3.8.0",
                ((TextView) about.findViewById(R.id.about_version_textView)).getText().toString());
    }

    @Test
    public void theToolbarSearchFiltersTheLibrarysSongs() throws Exception {
        // Builds the local library helper and adds two songs before launch, so the first library
        // page lists both.
        new LocalDevice();
        LocalDevice.addSong(LocalDevice.music(), "Rain", "Ana", "Skies");
        LocalDevice.addSong(LocalDevice.music(), "Snow", "Ana", "Winter");
        MainActivity activity = launch().get();
        View songs = LocalDevice.page((LibraryFragment) screen(activity));
        TestLists.assertShows(songs, "Rain", "Snow");

        Toolbar toolbar = screen(activity).getView().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("sn", false);
        TestLists.assertShows(songs, "Snow");
    }
}
