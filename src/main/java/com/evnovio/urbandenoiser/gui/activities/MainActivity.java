/*
 * Hosts the app's single fragment container and navigation drawer, and turns fragment callbacks
 * arriving through onSendData into fragment transactions or new activities. The player service is
 * started in onCreate, bound in onStart, unbound in onStop and sent a stop command in onDestroy.
 * mFlagService and mUDPlayerService record whether the binding is live, and fragments read them
 * through isConnection and getUDPlayerService. Opening a detail screen adds a back stack entry and
 * turns the drawer toggle into an up arrow; returning to an empty back stack turns the drawer
 * indicator back on. At the root, a back press only shows a prompt, and a second consecutive press
 * is needed to leave.
 */
package com.evnovio.urbandenoiser.gui.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.Const;
import com.evnovio.urbandenoiser.data.info.AlbumInfo;
import com.evnovio.urbandenoiser.data.info.ArtistInfo;
import com.evnovio.urbandenoiser.gui.drawer.DrawerFragment;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;
import com.evnovio.urbandenoiser.gui.fragments.TempMainFragment;
import com.evnovio.urbandenoiser.gui.fragments.about.AboutFragment;
import com.evnovio.urbandenoiser.gui.fragments.feedback.FeedbackFragment;
import com.evnovio.urbandenoiser.gui.fragments.my_music.AlbumOpenFragment;
import com.evnovio.urbandenoiser.gui.fragments.my_music.ArtistOpenFragment;
import com.evnovio.urbandenoiser.gui.fragments.my_music.MyMusicFragment;
import com.evnovio.urbandenoiser.gui.fragments.play_lists.PlayListsFragment;
import com.evnovio.urbandenoiser.gui.fragments.play_lists.PlayListsOpenFragment;
import com.evnovio.urbandenoiser.gui.fragments.settings.MicrophonesListFragment;
import com.evnovio.urbandenoiser.gui.fragments.settings.MyProfileFragment;
import com.evnovio.urbandenoiser.gui.fragments.settings.SettingsFragment;
import com.evnovio.urbandenoiser.services.UDPlayerService;

/**
 * Fragments report user choices through onSendData with their own ID constant and a Bundle, and
 * reach the bound player service through isConnection and getUDPlayerService.
 */
public class MainActivity extends ActionBarActivity implements IFragmentCallbacks, IServiceUDPlayer
{
    /////////////////////////////////////////   ID FRAGMENTS  ///////////////////////////////////////
    /**
     * ID Fragment
     */
    public static final int ID_DRAWER_FRAGMENT = 10;
    /**
     * These values are the idFragment keys that onSendData and showFragment switch on; settings
     * screens use the 40s and play list screens the 50s.
     */
    public static final int ID_MY_MUSIC_FRAGMENT = 20;
    public static final int ID_PLAYER_MINI_FRAGMENT = 30;
    public static final int ID_SETTINGS_FRAGMENT = 40;
    private static final int ID_SETTINGS_MY_PROFILE_FRAGMENT = 41;
    public static final int ID_SETTINGS_MICROPHONES_LIST_FRAGMENT = 42;
    public static final int ID_PLAY_LIST_FRAGMENT = 50;
    public static final int ID_PLAY_LIST_OPEN_FRAGMENT = 51;

    ////////////////////////////////////////////   Service  /////////////////////////////////////////
    private ServiceConnection mServiceConnection = null;
    /**
     * The same intent is used both to start the service and to bind to it, so both calls target
     * the one service instance.
     */
    private Intent mIntentService = null;
    /**
     * Non-null only between onServiceConnected and onStop or onServiceDisconnected; callers must
     * check it, or mFlagService, before use.
     */
    private UDPlayerService mUDPlayerService = null;
    private boolean mFlagService = false;

    //////////////////////////////////////////////   UI  ////////////////////////////////////////////
    private DrawerFragment mDrawerFragment;
    /**
     * Non-null means a first back press at the root has been seen and the exit prompt is pending;
     * any other key or tap clears it.
     */
    private Toast mExitToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ///////////////////////  Start Service  ///////////////////////////////
        mIntentService = new Intent(this, UDPlayerService.class);
        // The service is started explicitly so that it outlives the binding; bindService in
        // onStart passes no auto-create flag and relies on this start.
        mIntentService.setAction(UDPlayerService.COMMAND_SERVICE_START);
        startService(mIntentService);
        ///////////////////////////////////////////////////////////////////////
        ///////////////////////  SETUP Service Connection  ///////////////////
        mServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mFlagService = true;
                // This cast only holds when the binder is the service's local binder in the same
                // process.
                mUDPlayerService =
                                  ((UDPlayerService.UDPlayerServiceBinder) service).getService();

                // The connection is passed on to the fragment currently shown, so a fragment that
                // appeared before the bind completed still receives the service.
                Fragment fragment =
                               getSupportFragmentManager().findFragmentById(R.id.main_container);

                if(fragment instanceof ServiceConnection)
                {
                    ((ServiceConnection) fragment).onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // The framework calls this when the service is lost unexpectedly, not when
                // unbindService is called, so onStop clears the same fields itself.
                mFlagService = false;
                mUDPlayerService = null;
            }
        };
        ///////////////////////////////////////////////////////////////////////
        mDrawerFragment = (DrawerFragment) getSupportFragmentManager()
                                             .findFragmentById(R.id.drawer_container);

        //****************************    ALERT    ***********************************************************
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key defaults to true, so a fresh install counts as a first run.
        boolean firstRun = sp.getBoolean(Const.SP_FIRST_RUN, true);

        if(firstRun)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_warning_bold)
                    .setMessage(R.string.headset_about)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            // The flag is written as soon as the dialog is shown, not when OK is pressed; the
            // dialog cannot be cancelled, so the user must press OK to dismiss it.
            sp.edit().putBoolean(Const.SP_FIRST_RUN, false).apply();
        }

        //***********************************************************************************************
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Flags 0 means this binding does not create the service; it connects to the instance
        // started in onCreate.
        bindService(mIntentService, mServiceConnection, 0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cleared before unbinding because onServiceDisconnected is not called for a normal
        // unbind, and fragments must not use the service while the activity is stopped.
        mFlagService = false;
        mUDPlayerService = null;

        unbindService(mServiceConnection);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // onStop has already unbound and cleared the flag, so this unbind runs only if the flag is
        // still set when the activity is destroyed.
        if(mFlagService)
        {
            unbindService(mServiceConnection);
        }

        // Stopping goes through startService with a stop action, so the service handles its own
        // shutdown in response to the command.
        startService(new Intent(this, UDPlayerService.class)
                               .setAction(UDPlayerService.COMMAND_SERVICE_STOP));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flag = true;

        // Home with the drawer indicator disabled means the toolbar shows an up arrow, which acts
        // as back for the fragment stack.
        if(item.getItemId() == android.R.id.home
                                 && !mDrawerFragment.getDrawerToggle()
                                                    .isDrawerIndicatorEnabled())
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The immediate pop makes the back stack count below already reflect this pop.
            fragmentManager.popBackStackImmediate();

            // With no entries left the root screen is showing again, so the drawer toggle takes
            // back the home button.
            if(fragmentManager.getBackStackEntryCount() == 0)
            {
                mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(true);
            }
        }
        else
        {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public void onBackPressed()
    {
        // For fragment activities, super pops the top back stack entry when there is one;
        // otherwise it finishes the activity.
        super.onBackPressed();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Mirrors onOptionsItemSelected, so that leaving a detail screen by either back or up
        // restores the drawer indicator.
        if(fragmentManager.getBackStackEntryCount() == 0 &&
          !mDrawerFragment.getDrawerToggle().isDrawerIndicatorEnabled())
        {
            mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Shown when the profile screen is requested but the service has no profile yet; OK leads to
     * the hearing test, and Cancel only closes the dialog.
     */
    private void showAlertProfile()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_hearing_test)
                .setTitle(R.string.dialog_warning_bold)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel,
                                   new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Push button Ok

                        dialog.cancel();

                        Intent intent = new Intent(MainActivity.this,
                                                   HearingTestActivity.class);

                        MainActivity.this.startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds one of three known fragments and places it in main_container; with addToBackStack the
     * drawer toggle switches to an up arrow so that home pops the screen.
     */
    private void showFragment(int fragmentID, boolean addToBackStack, Bundle bundle)
    {
        Fragment fragment = null;

        switch (fragmentID)
        {
            case ID_SETTINGS_MY_PROFILE_FRAGMENT:
            {
                fragment = new MyProfileFragment();
                break;
            }
            case ID_SETTINGS_MICROPHONES_LIST_FRAGMENT:
            {
                fragment = new MicrophonesListFragment();
                break;
            }
            case ID_PLAY_LIST_OPEN_FRAGMENT:
            {
                // The sender must put the play list id under KEY_ID_PLAY_LIST; getLong returns 0
                // when the key is absent.
                long playlistID = bundle.getLong(PlayListsFragment.KEY_ID_PLAY_LIST);
                fragment = PlayListsOpenFragment.newInstance(playlistID);

                break;
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if(addToBackStack)
        {
            fragmentTransaction.replace(R.id.main_container, fragment)
                               .addToBackStack(null)
                               .commit();

            mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        else
        {
            fragmentTransaction.replace(R.id.main_container, fragment).commit();
        }
    }

    /**
     * The bundle's WHO_CALL value picks the settings action: 1 starts the hearing test activity, 2
     * opens the profile, and 3 opens microphone selection.
     */
    private void onSettingsItemSelected(Bundle data)
    {
        Fragment fragment = null;

        // 1 - hearing test, 2 - my profile, 3 - audio source selection
        switch (data.getInt(SettingsFragment.WHO_CALL))
        {
            case SettingsFragment.ITEM_HEARING_TEST:
            {
                Intent intent = new Intent(this, HearingTestActivity.class);
                startActivity(intent);
                break;
            }
            case SettingsFragment.ITEM_MY_PROFILE:
            {
                // The profile depends on the bound service, so while unbound this choice does
                // nothing.
                if(mFlagService)
                {
                    if(mUDPlayerService.getProfile() == null)
                    {
                        showAlertProfile();
                    }
                    else
                    {
                        FragmentTransaction fragmentTransaction =
                                getSupportFragmentManager().beginTransaction();

                        fragment = new MyProfileFragment();

                        // The four animations are enter, exit, pop enter and pop exit, so going
                        // back plays the scale-down on the leaving screen.
                        fragmentTransaction.setCustomAnimations(R.anim.my_music_scale_up,
                                R.anim.stop_alfa_down_100,
                                R.anim.stop_alfa_up_100,
                                R.anim.my_music_scale_down)
                                .replace(R.id.main_container, fragment)
                                .addToBackStack(null)
                                .commit();

                        mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
                    }
                }

                break;
            }
            case SettingsFragment.ITEM_MICROPHONES:
            {
                FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();

                fragment = new MicrophonesListFragment();

                fragmentTransaction.setCustomAnimations(R.anim.my_music_scale_up,
                        R.anim.stop_alfa_down_100,
                        R.anim.stop_alfa_up_100,
                        R.anim.my_music_scale_down)
                        .replace(R.id.main_container, fragment)
                        .addToBackStack(null)
                        .commit();

                mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);

                break;
            }
        }
    }

    /**
     * id is the string resource of the drawer item title, which also becomes the action bar title;
     * each choice replaces the whole stack with a top-level screen.
     */
    private void onDrawerItemSelected(int id)
    {
        Fragment fragment = null;

        if(id == R.string.drawer_item_title_my_music)
        {
            fragment = new MyMusicFragment();
            getSupportActionBar().setTitle(R.string.drawer_item_title_my_music);
        }
        else if (id == R.string.drawer_item_title_playlists)
        {
            fragment = new PlayListsFragment();
            getSupportActionBar().setTitle(R.string.drawer_item_title_playlists);
        }
        else if(id == R.string.drawer_item_title_settings)
        {
            fragment = new SettingsFragment();
            getSupportActionBar().setTitle(R.string.drawer_item_title_settings);
        }
        else if(id == R.string.drawer_item_title_about)
        {
            fragment = new AboutFragment();
            getSupportActionBar().setTitle(R.string.drawer_item_title_about);
        }
        else if(id == R.string.drawer_item_title_contact_us)
        {
            fragment = new FeedbackFragment();
            getSupportActionBar().setTitle(R.string.drawer_item_title_contact_us);
        }
        else if(id == R.string.drawer_item_title_review)
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Const.KEY_REVIEW_SITE));
            startActivity(browserIntent);

            // The review item only opens the browser and returns early, so the current screen and
            // back stack stay as they are.
            return;
        }
        else
        {
            // Any title not matched above gets a placeholder fragment that carries the id.
            fragment = TempMainFragment.newInstance("Temp fragment", id);
        }
        //////////////////////////////////   Pop Back Stack  /////////////////////////////////////
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays the same during the loop and each pass
        // queues one pop; for example, with 2 entries, 2 pops are queued and run before the
        // replace committed below.
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i)
        {
            fragmentManager.popBackStack();
        }
        ////////////////////////////////////////////////////////////////////////////////////////
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();

        // The null check guards a drawer fragment that was not found in the layout.
        if(mDrawerFragment != null
           && !mDrawerFragment.getDrawerToggle().isDrawerIndicatorEnabled())
        {
            mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * The sender must set tab_who_call to 1 with an ArtistInfo under "Key Artist", or to 2 with an
     * AlbumInfo under "Key Album".
     */
    private void onMyMusicItemSelected(Bundle data)
    {
        Fragment fragment = null;

        // 1 - artist, 2 - album
        switch (data.getInt("tab_who_call"))
        {
            case 1:
            {
                ArtistInfo artistInfo =
                        (ArtistInfo) data.getSerializable("Key Artist");
                fragment = ArtistOpenFragment.newInstance(artistInfo);

                break;
            }
            case 2:
            {
                AlbumInfo albumInfo =
                        (AlbumInfo) data.getSerializable("Key Album");
                fragment = AlbumOpenFragment.newInstance(albumInfo);

                break;
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.my_music_scale_up,
                                                R.anim.stop_alfa_down_100,
                                                R.anim.stop_alfa_up_100,
                                                R.anim.my_music_scale_down)
                                        .replace(R.id.main_container, fragment)
                                        .addToBackStack(null).commit();

        // The opened artist or album screen is on the back stack, so the home button becomes an up
        // arrow that pops it.
        mDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    /**
     * Dispatches on the sender's ID; each branch reads only the bundle keys that sender sets.
     */
    @Override
    public void onSendData(int idFragment, Bundle data)
    {
        switch (idFragment)
        {
            case ID_DRAWER_FRAGMENT:
            {
                // The drawer sends the selected title's string resource id under ID_LIST_ITEM.
                onDrawerItemSelected(data.getInt(DrawerFragment.ID_LIST_ITEM));
                break;
            }
            case ID_MY_MUSIC_FRAGMENT:
            {
                onMyMusicItemSelected(data);
                break;
            }
            case ID_PLAYER_MINI_FRAGMENT:
            {
                // A tap on the mini player opens the full player screen and needs no data from the
                // bundle.
                API.startPlayerActivity(this);
                break;
            }
            case ID_SETTINGS_FRAGMENT:
            {
                onSettingsItemSelected(data);
                break;
            }
            case ID_SETTINGS_MICROPHONES_LIST_FRAGMENT:
            {
                int microphone = data.getInt(MicrophonesListFragment.KEY_MICROPHONE);
                // mUDPlayerService is null before the connection and after onStop; the choice is
                // then not sent.
                if(mUDPlayerService != null)
                {
                    mUDPlayerService.setMicrophone(microphone);
                }

                break;
            }
            case ID_PLAY_LIST_FRAGMENT:
            {
                // The play list screen's bundle is passed through unchanged, so it must hold the
                // play list id that showFragment reads.
                showFragment(ID_PLAY_LIST_OPEN_FRAGMENT, true, data);
                break;
            }
        }
    }

    @Override
    public boolean isDrawerOpen()
    {
        return mDrawerFragment.isDrawerOpen();
    }

    /**
     * True only while the service binding is live, as set by the connection callbacks and cleared
     * in onStop.
     */
    @Override
    public boolean isConnection()
    {
        return mFlagService;
    }

    /**
     * May return null before the connection completes or after onStop; check isConnection first.
     */
    @Override
    public UDPlayerService getUDPlayerService()
    {
        return mUDPlayerService;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;

        switch (keyCode)
        {
            // Only at the root, with an empty back stack, does back need two presses; with entries
            // on the stack it falls through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                {
                    if(getSupportFragmentManager().getBackStackEntryCount() == 0)
                    {
                        if(mExitToast == null)
                        {
                            mExitToast = Toast.makeText(this,
                                                        getResources()
                                                         .getString(R.string.exit_press_again),
                                                        Toast.LENGTH_LONG);
                            mExitToast.show();

                            // Returning false without calling super keeps the framework from
                            // handling this press, so the activity does not go back on the first
                            // press.
                            flag = false;
                            break;
                        }
                        else
                        {
                            // The second consecutive press hides the prompt and then falls through
                            // to the default case, where super handles back and the activity
                            // finishes.
                            mExitToast.cancel();
                            mExitToast = null;
                        }
                    }
                }
            default: flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event)
    {
        // Any key other than back resets the exit prompt, so the two back presses must come one
        // after the other.
        if(event.getKeyCode() != KeyEvent.KEYCODE_BACK && mExitToast != null)
        {
            mExitToast.cancel();
            mExitToast = null;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent motionEvent)
    {
        // Every touch action except ACTION_DOWN clears the prompt, so a full tap (down, then up)
        // resets it through its up event.
        if(motionEvent.getAction() != MotionEvent.ACTION_DOWN && mExitToast != null)
        {
            mExitToast.cancel();
            mExitToast = null;
        }

        return super.dispatchTouchEvent(motionEvent);
    }
}
