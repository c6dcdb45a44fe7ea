/*
 * Hosts the main screen: a navigation drawer that swaps content fragments, a sliding-up panel
 * holding a mini player, and a bound player service. onStart starts and binds the service, and
 * once the connection arrives linkPlayer hands its player to the mini player and to every attached
 * fragment that listens for it. Most transitions come through EventBus: integer commands switch
 * screens or control playback, detail events open detail fragments, and data-source events load a
 * new playlist into the service. LiveData observers registered in onCreate push profile and
 * audio-setting changes into the service's processor and the world-around effect.
 */
package com.evnovio.ud;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.petralexmusic.ebmodels.ShowAlbumDetails;
import com.evnovio.petralexmusic.ebmodels.ShowArtistDetails;
import com.evnovio.petralexmusic.ebmodels.ShowDetailsCommand;
import com.evnovio.petralexmusic.ebmodels.ShowSCPlaylistDetails;
import com.evnovio.petralexmusic.ebmodels.ShowSpotifyAlbumDetails;
import com.evnovio.petralexmusic.ebmodels.ShowSpotifyArtistDetails;
import com.evnovio.petralexmusic.ebmodels.ShowSpotifyPlaylistDetail;
import com.evnovio.ud.api_services.dropbox.DropboxDataSource;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxFragment;
import com.evnovio.ud.api_services.dropbox.fragments.DropboxPagerFragment;
import com.evnovio.ud.api_services.soundcloud.EntryFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.PlaylistDetailFragment;
import com.evnovio.ud.api_services.soundcloud.fragments.SoundcloudAccessFragment;
import com.evnovio.ud.api_services.spotifylibrary.fragments.SpotifyAccessFragment;
import com.evnovio.ud.api_services.spotifylibrary.fragments.SpotifyAlbumsDetailFragment;
import com.evnovio.ud.api_services.spotifylibrary.fragments.SpotifyArtistSongsFragment;
import com.evnovio.ud.api_services.spotifylibrary.fragments.SpotifyEntryFragment;
import com.evnovio.ud.api_services.spotifylibrary.fragments.SpotifyPlaylistDetails;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseActivity;
import com.evnovio.ud.base.StopFragment;
import com.evnovio.ud.base.TrackDataSource;
import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.billing.billingrepo.MakePurchaseFragment;
import com.evnovio.ud.billing.billingrepo.SubscriptionsFragment;
import com.evnovio.ud.devices.AudioDeviceEntry;
import com.evnovio.ud.devices.AudioDeviceManager;
import com.evnovio.ud.devices.UpdateListener;
import com.evnovio.ud.ebmodels.AccessStoragePermissionMsg;
import com.evnovio.ud.ebmodels.PlayerStateMessage;
import com.evnovio.ud.hearing_test.HearingTestActivity;
import com.evnovio.ud.library.AlbumDetailsFragment;
import com.evnovio.ud.library.ArtistSongsFragment;
import com.evnovio.ud.library.FilesFragment;
import com.evnovio.ud.library.LibraryFragment;
import com.evnovio.ud.library.PlaylistDetailsFragment;
import com.evnovio.ud.models.Effect;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.partner.PartnerActivity;
import com.evnovio.ud.player.IServiceListener;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.ud.player.SpotifyDataSource;
import com.evnovio.ud.player.UdProcessor;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.settings.MyProfileFragment;
import com.evnovio.ud.settings.SettingsFragment;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.DeviceManager;
import com.evnovio.ud.utils.Logger;
import com.evnovio.ud.views.PlayerView;
import com.evnovio.ud.wa.JWorldAround;
import com.evnovio.urbandenoiser.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the drawer's item listener, receives toolbar callbacks from content fragments through
 * IDrawer, and is told about the selected audio input device through UpdateListener.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                          IDrawer, UpdateListener<AudioDeviceEntry> {
    private static final String TAG = "MainActivityLog";
    private DrawerLayout mDrawer;
    private SlidingUpPanelLayout mSlidingRootView;
    private PlayerView mMiniPlayer;
    private NavigationView mNavigationView;
    /**
     * Request code that inviteFriends passes to startActivityForResult; onActivityResult does not
     * check it and forwards the result to the listening fragments.
     */
    public static final int REQUEST_INVITE = 7325;
    /**
     * Set by onToolbarAvail and returned from onCreateOptionsMenu, so the last toolbar setup
     * decides whether the search menu is shown.
     */
    private boolean mShowSearch;
    /**
     * Null until the service connects and reset on disconnect; most uses below check it before
     * touching the service.
     */
    private PlayerService mPlayerService;
    private boolean mIsServiceBound;
    private Intent mPlayerIntent;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Drawer item ids that need a purchase, filled at the end of onCreate;
     * onNavigationItemSelected blocks them while no purchase exists.
     */
    private Set<Integer> mPaid = new HashSet<>();
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service;
            mPlayerService = binder.getService();
            mIsServiceBound = true;
            // linkPlayer reads mPlayerService, so the field has to be assigned before this call.
            linkPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process is lost, not on unbindService, so
            // onStop leaves mIsServiceBound unchanged.
            mIsServiceBound = false;
            mPlayerService = null;
        }
    };


    private void collapseSlidingView() {
        mSlidingRootView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void expandSlidingView() {
        mSlidingRootView.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void closeSlidingView() {
        mSlidingRootView.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PlayerStateMessage playerStateMessage) {
        // A null message or a paused player collapses the panel, and starting playback expands it
        // to the full player.
        if (playerStateMessage != null && playerStateMessage.mIsPlaying) {
            expandSlidingView();
        } else {
            collapseSlidingView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AccessStoragePermissionMsg event) {
        // Once storage access is granted, the screen that was waiting for it is rebuilt: any
        // checked drawer item other than the library gets FilesFragment, while the library or no
        // checked item gets LibraryFragment.
        if (event != null && event.mPermissionGranted) {
            final MenuItem checkedItem = mNavigationView.getCheckedItem();
            if (checkedItem != null && checkedItem.getItemId() != R.id.nav_library) {
                showFragment(new FilesFragment(), false, false);
            } else {
                showFragment(new LibraryFragment(), false, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.a_activity_main);

        // initUi must run before the observers below and before showMainScreen can be reached,
        // because they use the views it looks up.
        initUi();

        DeviceManager.getInstance();

        // Keeps the mini player's title in step with the shared current track; a null track, as
        // set by stopPlayerService, leaves the old title in place.
        CurrentTrack.getInstance().getCurrentTrack().observe(this, track -> {
            if (track != null && mMiniPlayer != null) {
                mMiniPlayer.setTitle(track.getTitle());
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // On the first launch show the headset warning
        if (prefs.getBoolean(Constants.SP_FIRST_RUN, true)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_warning_bold)
                    .setMessage(R.string.headset_about)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
                        dialogInterface.cancel();
                    });
            dialog.create().show();
            //record the fact that the app has been started at least once
            prefs.edit().putBoolean(Constants.SP_FIRST_RUN, false).apply();
        }

        // Counts onCreate calls. With Constants.AMOUNT_RUN = N, the stored count goes 0, 1, …, N,
        // and the call that reads N resets it to 0 and shows the invite dialog, so the dialog
        // appears on every (N+1)th creation.
        int amountRun = prefs.getInt(Constants.SP_AMOUNT_RUN, 0);

        if (amountRun >= Constants.AMOUNT_RUN) {
            prefs.edit().putInt(Constants.SP_AMOUNT_RUN, 0).apply();
            showAlertInviteFriends();
        } else {
            prefs.edit().putInt(Constants.SP_AMOUNT_RUN, amountRun + 1).apply();
        }


        // LiveData calls this observer only while the activity is at least started. Until the
        // service is bound and has a processor, a profile change is not forwarded.
        ProfileManager.getInstance().getCurrentProfile()
                .observe(this, profile -> {
                    if (mPlayerService != null) {
                        UdProcessor processor = mPlayerService.getUdProcessor();
                        if (processor != null) {
                            processor.update(profile);
                        }
                    }
                });

        // The equalizer profile follows the same route as the main profile but goes through
        // updateEqualizer.
        ProfileManager.getInstance().getCurrentEqualizerProfile()
                .observe(this, profile -> {
                    if (mPlayerService != null) {
                        UdProcessor processor = mPlayerService.getUdProcessor();
                        if (processor != null) {
                            processor.updateEqualizer(profile);
                        }
                    }
                });

        AudioSettings.getInstance().getWorldAround()
                .observe(this, effect -> {
                  // A null effect is skipped; otherwise its value becomes the world-around volume.
                  if(effect != null){
                    JWorldAround.INSTANCE.setVolume(effect.value);
                  }
                });


        // These are the drawer destinations that need a purchase; every other item works without
        // one.
        mPaid.add(R.id.nav_folders);
        mPaid.add(R.id.nav_dropbox);
        mPaid.add(R.id.nav_spotify);
        mPaid.add(R.id.nav_soundcloud);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent, not
        // the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mPlayerIntent = new Intent(this, PlayerService.class);
        // Starting the service before binding keeps it running after onStop unbinds. It ends only
        // through stopPlayerService in onDestroy.
        startService(mPlayerIntent);
        bindService(mPlayerIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Registered here and removed in onStop, so input-device updates reach the world-around
        // effect only while the activity is visible.
        AudioDeviceManager.INSTANCE.addSelectedInputListener(this);
    }

    @Override
    protected void onStop() {
        // Pairs with bindService in onStart; the started service keeps running, but mPlayerService
        // is not cleared here.
        unbindService(mServiceConnection);
        AudioDeviceManager.INSTANCE.removeSelectedInputListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the service only while mPlayerService is set and mIsServiceBound is true.
        stopPlayerService();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Calls the inherited back handling directly, so the toolbar's up arrow skips this class's
        // onBackPressed, which would only send the task to the background.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onToolbarAvail(Toolbar toolbar, boolean showBackButton) {
        // Screens that don't choose otherwise get the search action.
        onToolbarAvail(toolbar, showBackButton, true);
    }

    @Override
    public void onToolbarAvail(Toolbar toolbar, boolean showBackButton, boolean showSearch) {
        Logger.d("onToolbarAvail");
        mShowSearch = showSearch;
        // Screens with a back arrow lock the drawer closed, so a swipe cannot open it over a
        // detail screen.
        mDrawer.setDrawerLockMode(showBackButton ?
                                  DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
                                  DrawerLayout.LOCK_MODE_UNLOCKED);

        if (showBackButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            // Without a back arrow, the toggle ties the toolbar's menu icon to the drawer, and
            // syncState sets the icon to the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                                                                     R.string.drawer_open_content_description,
                                                                     R.string.drawer_close_content_description);
            mDrawer.addDrawerListener(toggle);

            toggle.syncState();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity. It closes an open drawer, otherwise it moves the
        // whole task to the background, which keeps the activity and its started service alive.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query as the search query, and returning true marks the
                // submit as handled.
                SearchQueryStorage.getInstance().setSearchQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke updates only the filter query, so lists can filter as the user
                // types without starting a new search.
                SearchQueryStorage.getInstance().setFilterQuery(newText);
                return false;
            }
        });

        // Closing the search box clears both the filter and the search query.
        searchView.setOnCloseListener(() -> {
            SearchQueryStorage.getInstance().setFilterQuery("");
            SearchQueryStorage.getInstance().setSearchQuery("");
            return false;
        });

        // Puts the stored query back into the box and submits it, which runs onQueryTextSubmit
        // again with the same text.
        searchView.setQuery(SearchQueryStorage.getInstance().getQuery().getValue(), true);
        // Returning false here keeps the inflated menu, including search, from being shown.
        return mShowSearch;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only fragments that implement IActivityResultListener receive the result. getFragments
        // lists the fragments attached to this activity's manager, not their child fragments.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IActivityResultListener) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        BillingRepository repository = BillingRepository.Companion.getInstance(App.getInstance());
        // Without any purchase, a paid item is refused: SHOW_BANNER comes back to
        // onMessageEvent(Integer), which shows the subscription banner and locks the drawer.
        // Returning false leaves the item unselected.
        if (!repository.hasAnyPurchase() && mPaid.contains(id)) {
            EventBus.getDefault().post(Constants.SHOW_BANNER);
            return false;
        }

        if (id == R.id.nav_library) {
            mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_LOCAL, null);
            showMainScreen();
        } else if (id == R.id.nav_folders) {
            mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_FOLDERS, null);
            // Without the storage permission a StopFragment is shown; the
            // AccessStoragePermissionMsg handler swaps in FilesFragment once access is granted.
            Fragment fragment = checkStoragePermission() ? new FilesFragment() : new StopFragment();
            showFragment(fragment, false, false);
        } else if (id == R.id.nav_dropbox) {
            mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_DROPBOX, null);
            showFragment(new DropboxFragment(), false, false);
        } else if (id == R.id.nav_spotify) {
            mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_SPOTIFY, null);
            showFragment(new SpotifyAccessFragment(), false, false);
        } else if (id == R.id.nav_soundcloud) {
            mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_SOUNDCLOUD, null);
            showFragment(new SoundcloudAccessFragment(), false, false);
        } else if (id == R.id.nav_settings) {
            showFragment(new SettingsFragment(), false, false);
        } else if (id == R.id.nav_profile) {
            showMyProfile();
        } else if (id == R.id.nav_subscriptions) {
            showFragment(new MakePurchaseFragment(), false, false);
        } else if (id == R.id.nav_invite_friends) {
            inviteFriends();
        } else if (id == R.id.nav_about) {
            showFragment(new AboutFragment(), false, false);
        } else if (id == R.id.nav_feedback) {
            // The package name is put into Constants.DEFAULT_TARGET_URI, so the link points at
            // this app's own listing.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    String.format(Constants.DEFAULT_TARGET_URI, getPackageName())));
            startActivity(marketIntent);
        } else if (id == R.id.nav_send_email) {
            sendEmailToDeveloper();
        } else if (id == R.id.nav_partner) {
            final Intent intent = new Intent(this, PartnerActivity.class);
            startActivity(intent);
        }

        // Every item that passed the purchase check closes the drawer, even the ones that open
        // another activity.
        mDrawer.closeDrawer(GravityCompat.START);

        // Leaving a screen clears the search query so the next screen doesn't start with an old
        // search.
        SearchQueryStorage.getInstance().setSearchQuery("");
        return true;
    }

    @Override
    public void updated(AudioDeviceEntry deviceEntry) {
      // A null entry passes null to updateInputDevice rather than skipping the call.
      JWorldAround.INSTANCE.updateInputDevice((deviceEntry != null) ? deviceEntry.getInfo() : null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer event) {
      // The base class sees each integer command first, and then this switch handles the commands
      // this screen owns.
      super.onMessageEvent(event);
        switch (event) {
            case Constants.COMMAND_DROPBOX_LOGGED_IN:
                mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_DROPBOX_SUCCESS, null);
                showFragment(new DropboxPagerFragment(), false, true);
                break;
            case Constants.COMMAND_SPOTIFY_ACCESSED:
                mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_SPOTIFY_SUCCESS, null);
                showFragment(new SpotifyEntryFragment(), false, true);
                break;
            // finish leads to onDestroy, which stops the player service and clears the current
            // track.
            case Constants.SHUTDOWN_PLAYER:
                finish();
                break;
            // Hiding and collapsing both only collapse the panel; the null check covers commands
            // that arrive before initUi has found the view.
            case Constants.COMMAND_HIDE_PLAYER:
            case Constants.COMMAND_COLLAPSE_PLAYER:
                if (mSlidingRootView != null) {
                    collapseSlidingView();
                }
                break;
            case Constants.COMMAND_PLAY_PREV:
                if (mPlayerService != null) {
                    mPlayerService.previous();
                }
                break;
            case Constants.COMMAND_PLAY_NEXT:
                if (mPlayerService != null) {
                    mPlayerService.next();
                }
                break;
            case Constants.COMMAND_SOUNDCLOUD_ACCESSED:
                mFirebaseAnalytics.logEvent(Constants.FIREBASE_EVENT_MENU_SOUNDCLOUD_SUCCESS, null);
                showFragment(new EntryFragment(), false, true);
                break;
            case Constants.COMMAND_STOP:
                if (mPlayerService != null) {
                    // Playback is paused through playWhenReady, so the player keeps its position
                    // and queue.
                    mPlayerService.getPlayer().setPlayWhenReady(false);
                }
                collapseSlidingView();
                break;
            case Constants.CLOSED_BANNER:
                // Undoes the lock that SHOW_BANNER puts on the drawer.
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case Constants.COMMAND_START_HEARING_TEST:
                startHearingTest();
                break;
            case Constants.COMMAND_SHOW_MY_PROFILE:
                showMyProfile();
                break;
          case Constants.SHOW_BANNER:
            showBanner(new SubscriptionsFragment());
            // The drawer stays locked closed while the banner shows, until CLOSED_BANNER unlocks
            // it.
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowDetailsCommand event) {
        // Detail screens pass true as the second showFragment flag, while drawer destinations pass
        // false.
        showFragment(PlaylistDetailsFragment.newInstance(event.playlist), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowSpotifyArtistDetails event) {
        showFragment(SpotifyArtistSongsFragment.newInstance(event.artist), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowSpotifyPlaylistDetail event) {
        showFragment(SpotifyPlaylistDetails.newInstance(event.playlist), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowAlbumDetails event) {
        showFragment(AlbumDetailsFragment.newInstance(event.album), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowSpotifyAlbumDetails event) {
        showFragment(SpotifyAlbumsDetailFragment.newInstance(event.album), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowSCPlaylistDetails event) {
        showFragment(PlaylistDetailFragment.newInstance(event.playlist), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ShowArtistDetails event) {
        showFragment(ArtistSongsFragment.newInstance(event.artist), true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SimpleDataSource event) {
        // Each data-source type has its own subscriber because EventBus matches events by their
        // class; all of them go through setNewPlaylist.
        setNewPlaylist(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DropboxDataSource event) {
        setNewPlaylist(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SpotifyDataSource event) {
        setNewPlaylist(event);
    }

    /**
     * The request is dropped if the service is not connected yet. Otherwise, after the service has
     * prepared the new source, the callback starts playback, links the player again, and announces
     * the new track selection.
     */
    private void setNewPlaylist(final TrackDataSource<ITrack> tds) {

        if (mPlayerService != null) {
            mPlayerService.prepareOnNewDataSource(tds, () -> {
              mPlayerService.play();
              linkPlayer();
              EventBus.getDefault().post(Constants.COMMAND_NEW_TRACK_SELECTED);
            });
        }
    }

    /**
     * Does nothing until the service has a player. It then attaches that player to the mini player
     * and passes it to every attached fragment that implements IServiceListener.
     */
    private void linkPlayer() {
        final Player player = mPlayerService.getPlayer();
        if (player != null) {
            mMiniPlayer.setPlayer(player);
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof IServiceListener) {
                    ((IServiceListener) fragment).onPlayerAvailable(mPlayerService.getPlayer());
                }
            }
        }
    }

    private void sendEmailToDeveloper() {
        String email = getString(R.string.email_feedback);
        // A mailto: URI with ACTION_SENDTO limits the chooser to email apps; the recipient goes in
        // EXTRA_EMAIL rather than the URI.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        try {
            // Any exception from the package lookup or from starting the chooser ends in the error
            // toast.
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = info.versionName;
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            // The format string in feedback_extra_text must take its arguments in this order: OS
            // release, app version, brand, model, manufacturer, hardware, then the supported ABIs
            // list.
            emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                                                                  getString(R.string.feedback_extra_text),
                                                                  Build.VERSION.RELEASE,
                                                                  version,
                                                                  Build.BRAND,
                                                                  Build.MODEL,
                                                                  Build.MANUFACTURER,
                                                                  Build.HARDWARE,
                                                                  Arrays.toString(Build.SUPPORTED_ABIS)));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_email_client)));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkStoragePermission() {
        // Only write access to external storage is checked; both the library and the folder
        // screens depend on it.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void showMainScreen() {
        // Marks the library item as checked, which the AccessStoragePermissionMsg handler later
        // reads to decide which screen to rebuild.
        mNavigationView.setCheckedItem(R.id.nav_library);
        final Fragment fragment = checkStoragePermission() ? new LibraryFragment() : new StopFragment();
        showFragment(fragment, false, true);
    }

    private void initUi() {

        // On a fresh onCreate neither service field is set yet, so setup always continues. The
        // early return applies only when a service is already connected and the mini player has no
        // player or a ready one.
        if (mPlayerService != null || mIsServiceBound) {
            final Player player = mMiniPlayer.getPlayer();
            if (player == null || player.getPlaybackState() == Player.STATE_READY) {
                return;
            }
        }

        mDrawer = findViewById(R.id.drawer_layout);
        mSlidingRootView = findViewById(R.id.main_sliding_root);
        mMiniPlayer = findViewById(R.id.mini_player);

        mNavigationView = findViewById(R.id.nav_view);
        // The panel starts hidden and appears only when a player-state message or a command sets
        // another state.
        closeSlidingView();
        mSlidingRootView.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.5 the mini
                // player is 129 pixels tall at half opacity, and fully expanded it has zero height
                // and is transparent.
                float alpha = 1 - slideOffset;
                mMiniPlayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (258 * alpha)));
                mMiniPlayer.setAlpha(alpha);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Dragging is turned off while the panel is expanded, so leaving that state takes
                // a collapse command or a player-state message.
                mSlidingRootView.setTouchEnabled(newState != SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        mMiniPlayer.setShowTimeoutMs(-1);

        mNavigationView.setNavigationItemSelectedListener(this);

        View headerView = mNavigationView.getHeaderView(0);
        TextView appVersion = headerView.findViewById(R.id.tv_app_version);
        // The version shown in the drawer header is a fixed string, not read from the package info
        // as sendEmailToDeveloper does.
        appVersion.setText(String.format(Locale.getDefault(), getString(R.string.app_version),
                                         "3.8.0"));
        // Showing the library is the last step, after the drawer listener and the panel listener
        // are in place.
        showMainScreen();
    }

    private void inviteFriends() {
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        // The invite screen opens only when Google Play services report SUCCESS; otherwise a toast
        // explains why nothing happened.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            startActivityForResult(intent, REQUEST_INVITE);
        } else {
            Toast.makeText(this, getString(R.string.google_api_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlayerService() {
        // Clearing the current track tells its observers that playback is over.
        if (mPlayerService != null && mIsServiceBound) {
            stopService(mPlayerIntent);
            CurrentTrack.getInstance().setCurrentTrack(null);
        }
    }

    private void startHearingTest() {
        // The hearing test activity is launched first; pausing and switching the effects off
        // happen afterwards.
        final Intent intent = new Intent(this, HearingTestActivity.class);
        startActivity(intent);
        // With the service bound, playback is paused and the panel collapsed before the test
        // starts.
        final Player player = mPlayerService != null ? mPlayerService.getPlayer() : null;
        if (player != null) {
            player.setPlayWhenReady(false);
            collapseSlidingView();
        }
        // Both effects are switched off even when no service or player is available.
        AudioSettings.getInstance().setWorldAround(Effect.OFF);
        AudioSettings.getInstance().setDenoiser(Effect.OFF);
    }

    private void showMyProfile() {
        Profile profile = ProfileManager.getInstance().getCurrentProfile().getValue();
        // With no current profile, or one of type NONE, there is nothing to show, so the hearing
        // test starts instead.
        if (profile == null || profile.getType() == Profile.NONE) {
            startHearingTest();
        } else {
            showFragment(new MyProfileFragment(), false, false);
        }
    }

    private void showAlertInviteFriends() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap, so the user has to choose:
        // Cancel closes it, and OK starts the invite flow.
        dialog.setMessage(R.string.dialog_invitation_message)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> {
                    dialogInterface.cancel();
                })
                .setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
                    inviteFriends();
                });
        dialog.create().show();
    }
}
