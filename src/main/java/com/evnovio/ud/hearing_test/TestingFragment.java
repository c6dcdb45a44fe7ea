/*
 * Runs the tone-by-tone hearing test, with one FrequencyCircleView per frequency, stepping through
 * them by the index currentNum. Start checks that the volume is at maximum, then plays the current
 * tone on both ears. Each tone's onStop or onComplete callback records its attenuation into both
 * ear arrays, and onComplete presses Next automatically. After the last frequency, Next builds a
 * Profile from the arrays and the device type and posts FINISHED. A DEVICE_NONE report, a drop
 * below maximum volume or a pause interrupts a playing tone and posts INTERRUPTED.
 */
package com.evnovio.ud.hearing_test;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Const;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.ebmodels.HearingTestResult;
import com.evnovio.ud.ebmodels.ToolbarTitle;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.tone.FrequencyCircleView;
import com.evnovio.ud.tone.Tone;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.DeviceManager;
import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TestingFragment extends BaseFragment {

    private static final String KEY_TYPE_PROFILE = "bundle_key_type_profile";

    private static final String TAG = "TestingFragment";

    private static final int ANIMATION_DURATION = 300;

    private Button mBtnStart;
    private Button mBtnNextFrequency;

    private int mTypeProfile;

    /**
     * Filled index by index by the tone callbacks; both arrays get identical values, and entries
     * never measured stay 0.
     */
    private float[] mRightEar = new float[Profile.FREQUENCY_NUMBER];
    private float[] mLeftEar = new float[Profile.FREQUENCY_NUMBER];

    /**
     * Built in onCreateView in frequency order, so list index, currentNum and the mFrequencies
     * position all refer to the same frequency.
     */
    private ArrayList<FrequencyCircleView> fcvList = new ArrayList<>();
    private FrequencyCircleView currentFcv;
    /**
     * Only ever increases, from 0 up to FREQUENCY_NUMBER - 1; Next returns before incrementing at
     * the last index.
     */
    private int currentNum = 0;

    private AnimatedVectorDrawable mAnimationHeadphone;

    /**
     * Toolbar label resources indexed by currentNum; this array must have an entry for every index
     * the circles use.
     */
    private int[] mFrequencies = new int[]{
            R.string.s125, R.string.s250, R.string.s500,
            R.string.s1K, R.string.s2K, R.string.s3K,
            R.string.s4K, R.string.s8K, R.string.s12K};

    public static TestingFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE_PROFILE, type);
        TestingFragment fragment = new TestingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTypeProfile = arguments.getInt(KEY_TYPE_PROFILE);
        }

        // Only DEVICE_NONE is acted on; any other device value leaves the test running.
        DeviceManager.getInstance().setDevicesObserver(this, device -> {
            if (device != null && device == DeviceManager.DEVICE_NONE){
                interruptTest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_testing, container, false);

        LinearLayout ll = root.findViewById(R.id.container_frequencies);

        // Only the first circle starts active, with duration 0, where later switches pass
        // ANIMATION_DURATION.
        for (int i = 0; i < Profile.FREQUENCY_NUMBER; i++) {
            FrequencyCircleView frequencyCircleView = new FrequencyCircleView(getActivity(), i + 1, Tone.frequencies[i]);
            if (i == 0) {
                frequencyCircleView.setIsActive(true, 0);
            }
            fcvList.add(frequencyCircleView);
            ll.addView(frequencyCircleView);
        }

        mBtnStart = root.findViewById(R.id.btn_start);
        mBtnStart.setOnClickListener(v -> {
            // The test will not start unless the volume reports maximum; otherwise the low-volume
            // alert is shown and no state changes.
            if (AudioSettings.getInstance().isVolumeMax()) {
                currentFcv = fcvList.get(currentNum);
                startTone();
                mBtnStart.setVisibility(View.GONE);
                mBtnNextFrequency.setVisibility(View.VISIBLE);
                mAnimationHeadphone.start();
                setFrequencyToolbar(mFrequencies[currentNum]);
            } else {
                AUtils.showAlertLowVolume(getActivity());
            }
        });

        ImageView imageView = root.findViewById(R.id.iv_headphone);

        mAnimationHeadphone = (AnimatedVectorDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.anim_svg_headphone_wave_both, requireActivity().getTheme());
        // mutate() gives this ImageView its own drawable state, so starting the animation does not
        // affect other users of the same resource.
        mAnimationHeadphone.mutate();
        imageView.setImageDrawable(mAnimationHeadphone);

        mBtnNextFrequency = root.findViewById(R.id.btn_next_frequency);
        mBtnNextFrequency.setOnClickListener(v -> {

            // Tapping Next while a tone plays stops that tone before moving on.
            if (currentFcv != null && currentFcv.isPlaying()) {
                currentFcv.stopTone();
            }

            // At the last index, Next finishes instead of advancing: with nine circles, the tap at
            // currentNum 8 posts the profile and returns.
            if (fcvList.size() == currentNum + 1) {
                Profile profile = new Profile();
                profile.leftEar = mLeftEar;
                profile.rightEar = mRightEar;
                profile.setType(mTypeProfile);
                EventBus.getDefault().post(new HearingTestResult(HearingTestResult.FINISHED, profile));
                return;
            }

            // currentNum must be incremented before startTone, because the tone callbacks write
            // their results at whatever currentNum holds when they fire.
            fcvList.get(currentNum).setIsActive(false, ANIMATION_DURATION);
            currentFcv = fcvList.get(++currentNum);
            currentFcv.setIsActive(true, ANIMATION_DURATION);
            setFrequencyToolbar(mFrequencies[currentNum]);
            startTone();
        });

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
        firebaseAnalytics.logEvent(Const.FA.HEARING_TEST_START, null);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view lifecycle, so it stops when the view is destroyed. Any change
        // that leaves the volume below maximum shows the alert, and interruptTest posts
        // INTERRUPTED only if a tone is playing.
        AudioSettings.getInstance().getStreamMusicVolume()
                .observe(getViewLifecycleOwner(), volume -> {
                    if (!AudioSettings.getInstance().isVolumeMax()){
                        interruptTest();
                        AUtils.showAlertLowVolume(getActivity());
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, including being replaced by the activity, stops a playing tone and
        // reports the test as interrupted.
        interruptTest();
    }

    private void setFrequencyToolbar(int labelResId){
        EventBus.getDefault().post(new ToolbarTitle(getResources().getString(labelResId) + " Hz"));
    }

    /**
     * Does nothing unless a tone is playing, so a trigger with no tone active posts no
     * INTERRUPTED.
     */
    private void interruptTest(){
        if (currentFcv != null && currentFcv.isPlaying()){
            currentFcv.interruptTone();
            EventBus.getDefault().post(new HearingTestResult(HearingTestResult.INTERRUPTED, null));
        }
    }

    private void startTone() {
        currentFcv.startTone(Tone.Ear.EAR_BOTH, new Tone.OnToneListener() {
            @Override
            public void onStop(double attenuation) {
                // Both ears get the same value because the tone plays on EAR_BOTH; the index is
                // read when the callback fires.
                mLeftEar[currentNum] = (float) attenuation;
                mRightEar[currentNum] = (float) attenuation;
            }

            @Override
            public void onComplete(double attenuation) {
                mLeftEar[currentNum] = (float) attenuation;
                mRightEar[currentNum] = (float) attenuation;
                // post() queues the click on the button's message queue instead of running it
                // inside the tone callback; that click then advances to the next frequency or, at
                // the last one, finishes the test.
                mBtnNextFrequency.post(() -> mBtnNextFrequency.callOnClick());
            }
        });
    }
}
