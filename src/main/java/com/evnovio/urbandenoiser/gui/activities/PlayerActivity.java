/*
 * Drives a full-screen player screen that mirrors and controls a separately running
 * UDPlayerService. onStart binds to the service and registers two broadcast receivers. Once bound,
 * updateGUI paints the whole state from the service's PlayerInfo, and afterwards the receivers
 * apply playback-time ticks and track or headset events. Button and seek-bar handlers call the
 * service only while mFlagService is true, and redraw their controls from the values it returns.
 * Track positions are scaled between the service's long times and an int seek-bar range through
 * mMaxTime, which must be set before any conversion; onStop undoes everything onStart sets up.
 */
package com.evnovio.urbandenoiser.gui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.MyLog;
import com.evnovio.urbandenoiser.data.info.PlayerInfo;
import com.evnovio.urbandenoiser.gui.custom_views.CustomSeekBarFive;
import com.evnovio.urbandenoiser.gui.custom_views.CustomSeekBarTime;
import com.evnovio.urbandenoiser.services.UDPlayerService;

public class PlayerActivity extends ActionBarActivity {

    private ActionBar           mActionBar;

    private ToggleButton        mNoiseAroundButton;
    private ToggleButton        mDenoiserButton;
    private ToggleButton        mNaturalButton;
    private TextView            mDenoiserLevelText;

    /**
     * One seek bar serves two modes: changeMode loads it with the denoiser level or the
     * noise-around level, and its listener writes back to whichever of those modes is checked.
     */
    private CustomSeekBarFive   mDenoiserLevelSeekBar;

    private TextView            mMaxTimeTextView;

    private ImageButton         mRepeatButton;
    private ImageButton         mPlayPauseButton;
    private ImageButton         mShuffleButton;
    private CustomSeekBarTime   mSeekBarTrack;
    private TextView            mCurrentTimeTextView;
    private SeekBar             mSeekBarVolume;
    private AudioManager        mAudioManager;


    private ServiceConnection   mServiceConnection = null;
    private UDPlayerService     mUDPlayerService = null;
    /**
     * True only between onServiceConnected and onServiceDisconnected or onStop; every handler
     * tests it before touching mUDPlayerService, which is null outside that window.
     */
    private boolean             mFlagService = false;

    private BroadcastReceiver   mBroadcastPlayerInfo;
    private BroadcastReceiver   mBroadcastCurrentTime;

    /**
     * Length of the current track as reported by PlayerInfo.maxTime; -1 marks an unknown length,
     * and the two ratio helpers divide by or multiply with it.
     */
    private long mMaxTime = -1;



    protected void onCreate(Bundle savedInstanceState)
    {
        MyLog.d("GUI PLAYER --- onCreate() ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Routes the hardware volume keys to the music stream, the same stream onKeyDown and
        // mSeekBarVolume read and set.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_transparent));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle("");


        // The connection callbacks fill in the service reference and repaint everything from its
        // PlayerInfo; losing the service closes the screen.
        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                mFlagService = true;
                // The binder is the service's UDPlayerServiceBinder, which hands out the service
                // object itself so the handlers below can call it directly.
                mUDPlayerService = (((UDPlayerService.UDPlayerServiceBinder) service).getService());
                updateGUI(mUDPlayerService.getPlayerInfo());
            }
            public void onServiceDisconnected(ComponentName className) {
                mFlagService = false;
                mUDPlayerService = null;
                exit();
            }
        };

        // Handles INTENT_PLAYER_INFO broadcasts, whose extras carry a serialized PlayerInfo and an
        // event code.
        mBroadcastPlayerInfo = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PlayerInfo playerInfo = (PlayerInfo) intent.getExtras().getSerializable(UDPlayerService.KEY_PLAYER_INFO);
                assert playerInfo!=null;
                // A track change carries new track metadata (length and titles), and a headset
                // unplug a mode and play-state change. Any other value is ignored.
                int event = intent.getExtras().getInt(UDPlayerService.KEY_EVENT);


                switch (event)
                {
                    case UDPlayerService.VALUE_EVENT_CHANGE_TRACK:

                        mMaxTime = playerInfo.maxTime;
                        // A track of unknown length closes the player; exit() only schedules
                        // finishing, so the title and labels below are still written.
                        if(mMaxTime==-1)
                            exit();

                        mActionBar.setTitle(playerInfo.trackTitle);
                        mActionBar.setSubtitle(playerInfo.artistTitle);
                        mMaxTimeTextView.setText(API.getTimeString(mMaxTime));
                        // The bar's max may still be the 0 set by updateGUI for an unknown length;
                        // its scale is ratioLongToInt's, whose max is Integer.MAX_VALUE.
                        mSeekBarTrack.setMax(Integer.MAX_VALUE);

                        break;

                    case UDPlayerService.VALUE_EVENT_HEADSET_OUT:

                        changeMode(playerInfo);

                        if(playerInfo.play)
                            mPlayPauseButton.setImageResource(R.drawable.ic_player_pause_light);
                        else
                            mPlayPauseButton.setImageResource(R.drawable.ic_player_play_light);

                        break;
                }
            }
        };

        // Handles periodic playback positions: the label always updates, but the bar is left alone
        // while the user holds its thumb, so a drag in progress is not overwritten.
        mBroadcastCurrentTime = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long currentTime = intent.getExtras().getLong(UDPlayerService.KEY_CURRENT_TIME);
                mCurrentTimeTextView.setText(API.getTimeString(currentTime));
                if(!mSeekBarTrack.isPressed())
                    mSeekBarTrack.setProgress(ratioLongToInt(currentTime));
            }
        };


        //--------------------------------//----------------------CLICK_LISTENER
        mNoiseAroundButton = (ToggleButton) findViewById(R.id.player_noise_around_toggleButton);
        mNoiseAroundButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The service returns the new mode state, which changeMode applies to all three
                // toggles and the level bar; without a plugged headset an alert follows the
                // change.
                if(mFlagService){
                    PlayerInfo playerInfo = mUDPlayerService.changeModeNoiseAround();
                    changeMode(playerInfo);
                    if(!(playerInfo.headSetPlugIn))
                        API.showAlertNeedHeadset(PlayerActivity.this);
                }
            }
        });
        mDenoiserButton = (ToggleButton) findViewById(R.id.player_denoise_toggleButton);
        mDenoiserButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(mFlagService){
                    PlayerInfo playerInfo = mUDPlayerService.changeModeDenoiser();
                    changeMode(playerInfo);
                    if(!(playerInfo.headSetPlugIn))
                        API.showAlertNeedHeadset(PlayerActivity.this);
                }
            }
        });
        mNaturalButton = (ToggleButton) findViewById(R.id.player_natural_toggleButton);
        mNaturalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(mFlagService){
                    PlayerInfo playerInfo = mUDPlayerService.changeModeNatural();
                    changeMode(playerInfo);
                    if(!(playerInfo.headSetPlugIn))
                        API.showAlertNeedHeadset(PlayerActivity.this);
                    else if(!(playerInfo.profile))
                        showAlertProfile();
                }
            }
        });

        //------------------------//---------------------------OnSeekBarChangeListener
        mDenoiserLevelSeekBar = (CustomSeekBarFive) findViewById(R.id.player_denoiser_level_seekBar);
        mDenoiserLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by changeMode, so loading a
                // level from the service never sends it back; if both modes are checked, the same
                // value goes to both.
                if (mFlagService && fromUser) {
                    if(mDenoiserButton.isChecked())
                        mUDPlayerService.changeDenoiserLevel(seekBar.getProgress());
                    if(mNoiseAroundButton.isChecked())
                        mUDPlayerService.changeNoiseAroundLevel(seekBar.getProgress());
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        mDenoiserLevelText = (TextView) findViewById(R.id.player_denoiser_level_textView);

        //------------------------//---------------------------OnClickListener
        mRepeatButton = (ImageButton) findViewById(R.id.player_repeat_imageButton);
        mRepeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagService) {
                    // changeRepeat returns the new repeat state: a light icon means on, a dark one
                    // off.
                    if(mUDPlayerService.changeRepeat())
                        mRepeatButton.setImageResource(R.drawable.ic_player_repeat_light);
                    else
                        mRepeatButton.setImageResource(R.drawable.ic_player_repeat_dark);
                }
            }
        });

        ImageButton previousButton = (ImageButton) findViewById(R.id.player_previous_imageButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagService) {
                    mUDPlayerService.previous();
                }
            }
        });

        mPlayPauseButton = (ImageButton) findViewById(R.id.player_play_imageButton);
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagService){
                    // pause() toggles playback and returns true when playback is now paused, so
                    // the button then offers play; otherwise it shows pause.
                    boolean pause = mUDPlayerService.pause();
                    if(pause)
                        ((ImageView)v).setImageResource(R.drawable.ic_player_play_light);
                    else
                        ((ImageView)v).setImageResource(R.drawable.ic_player_pause_light);
                }
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.player_next_imageButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagService) {
                    mUDPlayerService.next();
                }
            }
        });

        mShuffleButton = (ImageButton) findViewById(R.id.player_shuffle_imageButton);
        mShuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlagService) {
                    // changeShuffle returns the new shuffle state, shown with the same light-on,
                    // dark-off icons as repeat.
                    if(mUDPlayerService.changeShuffle())
                        mShuffleButton.setImageResource(R.drawable.ic_player_shuffle_light);
                    else
                        mShuffleButton.setImageResource(R.drawable.ic_player_shuffle_dark);
                }
            }
        });

        //-------------------------------------------SEEKBAR
        mSeekBarTrack = (CustomSeekBarTime) findViewById(R.id.player_seekBar);
        mSeekBarTrack.setColorProgress(getResources().getColor(R.color.seekbar_time_progress));
        mSeekBarTrack.setColorProgressSecondary(getResources().getColor(R.color.seekbar_time_progress_secondary));
        mSeekBarTrack.setColorThumb(getResources().getColor(R.color.seekbar_time_thumb));
        mSeekBarTrack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is sent only when the thumb is released, converted back from the
                // bar scale; e.g. with mMaxTime 200000 a release at 536870911 seeks to 49999.
                if(mFlagService) {
                    long time = ratioIntToLong(seekBar.getProgress());
                    mUDPlayerService.setCurrentTime(time);
                    // The label is set at once rather than waiting for the next time broadcast.
                    mCurrentTimeTextView.setText(API.getTimeString(time));
                }
            }
        });

        mCurrentTimeTextView = (TextView) findViewById(R.id.player_current_time_textView);
        mMaxTimeTextView = (TextView) findViewById(R.id.player_max_time_textView);

        //-----------------------------------------// mAudioManager + mSeekBarVolume
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSeekBarVolume = (SeekBar) findViewById(R.id.player_change_volume);
        mSeekBarVolume.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        mSeekBarVolume.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        mSeekBarVolume.setKeyProgressIncrement(1);
        // The bar's range is the stream's own volume steps, so progress equals the system volume
        // index with no scaling, and each key step moves it by one.
        mSeekBarVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBarVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set the volume; the setProgress calls from onKeyDown must not,
                // since the system already applies the key press itself.
                if(fromUser)
                {
                    mAudioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            progress,
                            AudioManager.FLAG_PLAY_SOUND);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, UDPlayerService.class);
        // Flags 0 means no BIND_AUTO_CREATE: the binding connects only if the service is already
        // running; otherwise the screen stays inert with mFlagService false.
        bindService(intent, mServiceConnection, 0);

        IntentFilter intentChangeTime = new IntentFilter(UDPlayerService.INTENT_CURRENT_TIME);
        registerReceiver(mBroadcastCurrentTime, intentChangeTime);

        IntentFilter intentStateMode = new IntentFilter(UDPlayerService.INTENT_PLAYER_INFO);
        registerReceiver(mBroadcastPlayerInfo, intentStateMode);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag and reference here, not only in onServiceDisconnected, keeps click
        // handlers from reaching the service after the screen stops; the two unregister calls
        // mirror the registrations in onStart.
        unbindService(mServiceConnection);
        mFlagService = false;
        mUDPlayerService = null;

        unregisterReceiver(mBroadcastCurrentTime);
        unregisterReceiver(mBroadcastPlayerInfo);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; exit() adds the custom exit animation.
        super.onBackPressed();
        exit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId())
        {
            case android.R.id.home:
                exit();
                b=true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Moves the volume bar to where the key will take the stream, from the current
                // volume plus or minus one; setProgress clamps to 0..max, and super.onKeyDown
                // still performs the actual change.
                mSeekBarVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+1);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mSeekBarVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-1);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void updateGUI(PlayerInfo playerInfo)
    {
        // An empty title is treated as no track and closes the screen, as an unknown length does
        // in the track-change broadcast.
        if(playerInfo.trackTitle.equals("")) exit();

        mActionBar.setTitle(playerInfo.trackTitle);
        mActionBar.setSubtitle(playerInfo.artistTitle);

        changeMode(playerInfo);

        if(playerInfo.repeat)
            mRepeatButton.setImageResource(R.drawable.ic_player_repeat_light);
        else
            mRepeatButton.setImageResource(R.drawable.ic_player_repeat_dark);

        if(playerInfo.play)
            mPlayPauseButton.setImageResource(R.drawable.ic_player_pause_light);
        else
            mPlayPauseButton.setImageResource(R.drawable.ic_player_play_light);

        if(playerInfo.shuffle)
            mShuffleButton.setImageResource(R.drawable.ic_player_shuffle_light);
        else
            mShuffleButton.setImageResource(R.drawable.ic_player_shuffle_dark);

        mMaxTime = playerInfo.maxTime;
        // For an unknown length the bar collapses to range 0..0 and both labels read zero.
        if(mMaxTime == -1) {
            mMaxTimeTextView.setText(R.string.time_zero);
            mCurrentTimeTextView.setText(R.string.time_zero);
            mSeekBarTrack.setProgress(0);
            mSeekBarTrack.setMax(0);
        }else {
            mMaxTimeTextView.setText(API.getTimeString(mMaxTime));
            mSeekBarTrack.setMax(ratioLongToInt(mMaxTime));
        }

        // A current time of -1 resets only the label; the bar keeps whatever progress was set
        // above.
        if(playerInfo.currentTime == -1)
            mCurrentTimeTextView.setText(R.string.time_zero);
        else {
            mCurrentTimeTextView.setText(API.getTimeString(playerInfo.currentTime));
            mSeekBarTrack.setProgress(ratioLongToInt(playerInfo.currentTime));
        }
    }

    /**
     * Non-cancelable dialog: Cancel just closes it, OK opens HearingTestActivity on top of the
     * player.
     */
    private void showAlertProfile()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_hearing_test)
                .setTitle(R.string.dialog_warning_bold)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(PlayerActivity.this, HearingTestActivity.class);
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Mirrors the three mode flags onto the toggles and shows the level controls only when
     * denoiser or noise-around is on.
     */
    private void changeMode(PlayerInfo playerInfo)
    {
        mNoiseAroundButton.setChecked(playerInfo.modeNoiseAround);
        mDenoiserButton.setChecked(playerInfo.modeDenoiser);
        mNaturalButton.setChecked(playerInfo.modeNatural);

        if(!playerInfo.modeDenoiser && !playerInfo.modeNoiseAround) {
            mDenoiserLevelSeekBar.setVisibility(View.GONE);
            mDenoiserLevelText.setVisibility(View.GONE);
        }else
        {
            mDenoiserLevelSeekBar.setVisibility(View.VISIBLE);
            mDenoiserLevelText.setVisibility(View.VISIBLE);
        }

        if (playerInfo.modeDenoiser) {
            mDenoiserLevelSeekBar.setProgress(playerInfo.denoiserLevel);
            mDenoiserLevelText.setText(R.string.denoiser_level);
        }
        // Checked after the denoiser branch, so if both flags are set the bar and label end up
        // showing the noise-around level.
        if (playerInfo.modeNoiseAround) {
            mDenoiserLevelSeekBar.setProgress(playerInfo.noiseAroundLevel);
            mDenoiserLevelText.setText(R.string.noise_around_level);
        }
    }

    /**
     * Maps a time onto 0..Integer.MAX_VALUE in proportion to mMaxTime, in long arithmetic and
     * truncated; e.g. 50000 of 200000 gives 2147483647*50000/200000 = 536870911.
     */
    private  int ratioLongToInt(long value){
        return (int) ((Integer.MAX_VALUE * value)/mMaxTime);
    }

    /**
     * Inverse mapping, also truncated, so a round trip can lose one unit: 536870911 with mMaxTime
     * 200000 gives 49999, not 50000.
     */
    private  long ratioIntToLong(int value){
        return (mMaxTime * value)/Integer.MAX_VALUE;
    }

    private void exit(){
        finish();
        // Called right after finish() so the custom animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.stop_alfa_up_50,R.anim.exit_down);
    }


}
