/*
 * Sound-control page of the player pager. It shows an audio visualizer when record-audio
 * permission is held, or otherwise a block with a button that requests it, and it answers the
 * delegate callbacks of an effects controller. Permission state reaches updateScreen either from a
 * direct check when the view is built or from a RecordAudioPermissionMsg on the EventBus, which is
 * subscribed only between onStart and onStop. The visualizer is initialised once both a player and
 * the permission are present, whichever arrives last, and is then enabled or disabled as playback
 * starts and pauses. The delegate callbacks cover permission, profile and purchase checks and set
 * up the world-around engine.
 */
package com.evnovio.ud.player;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.evnovio.ud.Constants;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.billing.billingrepo.BillingRepository;
import com.evnovio.ud.devices.AudioDeviceEntry;
import com.evnovio.ud.devices.AudioDeviceManager;
import com.evnovio.ud.ebmodels.RecordAudioPermissionMsg;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.Logger;
import com.evnovio.ud.views.EffectsControllerView;
import com.evnovio.ud.views.VisualizerView;
import com.evnovio.ud.wa.JWorldAround;
import com.evnovio.ud.wa.PcmFormat;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundControlFragment extends BaseFragment implements IServiceListener, Player.EventListener,
        EffectsControllerView.Delegate {
    private static final String TAG = "SoundControlFragment";
    private View mBlock;
    private boolean mHasMicPermission = false;
    private Player mPlayer;
    private EffectsControllerView mEffectsController;
    private VisualizerView mVisualizer;

    /**
     * Delivered on the main thread, so the view changes in updateScreen run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordAudioPermissionMsg event) {
        updateScreen(event.permissionGranted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_effects, container, false);

        mVisualizer = view.findViewById(R.id.visualizer);
        mBlock = view.findViewById(R.id.block_for_permission);
        // Runs after mVisualizer and mBlock are found, since updateScreen changes both.
        updateScreen(AUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO));
        Button gotoSettings = view.findViewById(R.id.btn_ok);
        gotoSettings.setOnClickListener((e) -> {
            requestRecordsPermission();
        });
        mEffectsController = view.findViewById(R.id.effects_controller);
        mEffectsController.setDelegate(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each profile change asks the effects controller to update its natural control.
        ProfileManager.getInstance().getCurrentProfile()
                .observe(getViewLifecycleOwner(), (profile) -> {
                    mEffectsController.updateNatural();
                });

        AudioSettings.getInstance().getNatural().observe(getViewLifecycleOwner(), (natural) -> {

        });
    }

    /**
     * INVISIBLE rather than GONE keeps the space of both views in the layout when they are
     * swapped.
     */
    private void updateScreen(boolean active) {
        mHasMicPermission = active;
        mVisualizer.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        mBlock.setVisibility(active ? View.INVISIBLE : View.VISIBLE);

        if (active && null != mPlayer) {
            mVisualizer.initWithDefaultSessionId();
            mVisualizer.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only while the fragment is started, so a permission message
        // posted while it is stopped is not received here.
        EventBus.getDefault().register(this);
        mVisualizer.setEnabled(true);
    }

    @Override
    public void onStop() {
        // The visualizer is disabled before the stop completes, and onStart turns it back on.
        mVisualizer.setEnabled(false);
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Detaches from the player so it no longer calls back into this fragment once the
        // visualizer is released.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
        }
        mVisualizer.release();
        mVisualizer = null;
        super.onDestroy();
    }

    @Override
    public void onPlayerAvailable(Player player) {
        Logger.d(TAG, "SoundControl::onPlayerAvailable " + mHasMicPermission + " id " + ((ExoPlayer.AudioComponent) player).getAudioSessionId());
        // Unregisters from any previous player first, so only the newest player calls
        // onPlayerStateChanged.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
        }
        mPlayer = player;
        // This fragment becomes a player listener so the visualizer follows play and pause, until
        // the next player or onDestroy.
        mPlayer.addListener(this);

        if (mHasMicPermission) {
            mVisualizer.initWithDefaultSessionId();
            mVisualizer.setEnabled(true);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The visualizer runs only while the player intends to play; pausing disables it whatever
        // the playback state.
        mVisualizer.setEnabled(playWhenReady);
    }

    @Override
    public void requestRecordsPermission() {
        // The result comes back to the activity under REQUEST_CODE_PERMISSION_RECORD_AUDIO.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO}, Constants.REQUEST_CODE_PERMISSION_RECORD_AUDIO);
    }

    @Override
    public boolean checkRecordsPermission() {
        return AUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void createWorldAroundEngine() {
        AudioDeviceEntry audioInputDevice = AudioDeviceManager.INSTANCE.getSelectedInput();
        // Initialises the engine for mono PCM at the default sample rate, reading from the
        // selected input device or passing null when none is selected. It is then resumed but not
        // played; PlayerFragment's world-around observer later calls play with the setting's
        // on/off state.
        JWorldAround.INSTANCE.init(new PcmFormat(
                        AudioSettings.getInstance().getDefaultSampleRate(), 1),
                audioInputDevice != null ? audioInputDevice.getInfo() : null,
                null);
        JWorldAround.INSTANCE.resume();
        JWorldAround.INSTANCE.play(false);
    }

    @Override
    public boolean checkProfileExist() {
        Profile p = ProfileManager.getInstance().getCurrentProfile().getValue();
        // A missing profile and a profile of type NONE both count as absent and show the
        // create-profile alert.
        if (p == null || p.getType() == Profile.NONE) {
            AUtils.showAlertCreateProfile(getActivity(),
                    R.string.dialog_message_hearing_test);
            return false;
        }

        return true;
    }

    @Override
    public boolean isPaid() {
        BillingRepository repository = BillingRepository.Companion.getInstance(App.getInstance());
        // Any purchase counts as paid. Otherwise a SHOW_BANNER command is posted and false is
        // returned.
        if (repository.hasAnyPurchase()) {
            return true;
        } else {
            EventBus.getDefault().post(Constants.SHOW_BANNER);
        }
        return false;
    }
}
