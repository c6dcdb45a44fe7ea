/*
 * Shows a band equalizer graph with a row of preset radio buttons and keeps it in step with
 * ProfileManager. Choosing a preset publishes that profile as the current equalizer. The
 * current-profile LiveData then redraws the graph, shifting gains from [-12, 12] to graph values
 * in [0, 24]. Only the manual preset enables the graph, and each finished drag writes the
 * shifted-back values into the custom profile and publishes it again. The custom profile is saved
 * whenever the fragment stops.
 */
package com.evnovio.ud.settings.equalizer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Const;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.profile.EqualizerPresets;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

public class EqualizerFragment extends BaseFragment implements GraphView.Listener {

    private static final String TAG = "EqualizerFragment";

    /**
     * Argument key for the background flag; it lives in the fragment arguments so the flag is
     * still there when the system recreates the fragment through the no-arg constructor.
     */
    private static final String KEY_WITH_BG = "key_bundle_with_bg";

    /**
     * Top of the graph's Y range; with the ±12 shift, 24 means a +12 gain and 0 means -12.
     */
    private static final int GRAPH_MAX_VAL = 24;

    /**
     * Preset buttons in the layout; each gets the shared listener below, and a checked button
     * whose ID the listener's switch does not handle throws.
     */
    private final int[] mRbIDs ={
            R.id.eq_flat,
            R.id.eq_manual,
            R.id.eq_classic,
            R.id.eq_pop,
            R.id.eq_rock,
            R.id.eq_rap,
            R.id.eq_bass
    };

    private GraphView mEqualizer;

    private boolean mWithBackground = false;

    public EqualizerFragment() {
    }

    public static EqualizerFragment newInstance(boolean withBackground) {
        EqualizerFragment fragment = new EqualizerFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_WITH_BG, withBackground);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Read here because onCreateView, which runs later, uses it to pick the background.
            mWithBackground = bundle.getBoolean(KEY_WITH_BG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_equalizer, container, false);

        if(mWithBackground) v.setBackgroundResource(R.drawable.background_main_gradient_color);
        mEqualizer = v.findViewById(R.id.equalizer);
        mEqualizer.setListener(this);
        mEqualizer.setBandValuesY(0, GRAPH_MAX_VAL);
        mEqualizer.setLegendX(Const.PROFILE_LEGEND);
        mEqualizer.setEnabled(true);
        mEqualizer.setTextColor(getResources().getColor(R.color.raw_gray));
        mEqualizer.setLineColor(getResources().getColor(R.color.colorAccent));
        mEqualizer.setCircleColor(Color.WHITE);

        // Runs on every check change but acts only on the button becoming checked, so unchecking
        // the previous button does nothing. The manual choice takes the custom profile's current
        // LiveData value, which can be null before it is loaded; in that case nothing is
        // published.
        CompoundButton.OnCheckedChangeListener eqRbListener = (compoundButton, isChecked) -> {
            if(isChecked) {
                Profile equalizer;
                switch(compoundButton.getId()) {
                    case R.id.eq_flat:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.FLAT);
                        break;

                    case R.id.eq_manual:
                        equalizer = ProfileManager.getInstance().getCustomEqualizerProfile().getValue();
                        break;

                    case R.id.eq_classic:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.CLASSIC);
                        break;

                    case R.id.eq_pop:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.POP);
                        break;

                    case R.id.eq_rock:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.ROCK);
                        break;

                    case R.id.eq_rap:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.RAP);
                        break;

                    case R.id.eq_bass:
                        equalizer = EqualizerPresets.getInstance().getPreset(EqualizerPresets.BASS);
                        break;

                    default:
                        throw new IllegalStateException("No found preset button");
                }

                mEqualizer.setEnabled(true);
                if(equalizer != null) {
                    // The chosen profile is marked with type Profile.NONE before it becomes the
                    // current equalizer.
                    equalizer.setType(Profile.NONE);
                    ProfileManager.getInstance().setEqualizerProfile(equalizer);
                }
                // only the manual preset can be edited on the graph
                mEqualizer.setEnabled(compoundButton.getId() == R.id.eq_manual);
            }
        };

        // The listener is attached before setChecked, so checking the manual button here fires it
        // and publishes the custom profile as the starting equalizer.
        for(int i = 0; i < mRbIDs.length; i++) {
            RadioButton rb = v.findViewById(mRbIDs[i]);
            rb.setOnCheckedChangeListener(eqRbListener);
            if(mRbIDs[i] == R.id.eq_manual) rb.setChecked(true);
        }

        // Logged on every view creation, so a view recreated from the back stack counts again.
        FirebaseAnalytics.getInstance(App.getAppContext()).logEvent(Const.FA.EQUALIZER_SHOW, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // a recreated view registers afresh. Only the left-ear gains are drawn.
        ProfileManager.getInstance().getCurrentEqualizerProfile().observe(getViewLifecycleOwner(), profile -> {
            if(profile != null) {
                // shift gains from [-12, 12] into the graph range [0, 24]
                float[] eqVal = new float[profile.leftEar.length];
                for (int i = 0; i < eqVal.length; i++) {
                    // The int cast truncates toward zero: a gain of -3.7 gives 8.3 and is drawn as
                    // 8, and a gain of 4.6 gives 16.6 and is drawn as 16.
                    eqVal[i] = (int) (profile.leftEar[i] + 12);
                }
                mEqualizer.setValues(eqVal);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(GraphView graph) {
    }

    /**
     * Called when the finger lifts, so the profile is updated once per drag rather than on each
     * move. The values always go into the custom profile, and publishing it makes that profile
     * current.
     */
    @Override
    public void onStopTrackingTouch(GraphView graph) {
        Profile equalizerProfile = ProfileManager.getInstance().getCustomEqualizerProfile().getValue();
        if(equalizerProfile != null) {

            float[] eVal = mEqualizer.getCloneValues();
            for (int i = 0; i < eVal.length; i++) {
                // Undoes the display shift: a graph value of 20 becomes a +8 gain.
                eVal[i] = eVal[i] - 12;
            }

            // Both ears get the same array instance, so a later change to one ear's array also
            // shows in the other.
            equalizerProfile.leftEar = eVal;
            equalizerProfile.rightEar = eVal;
            ProfileManager.getInstance().setEqualizerProfile(equalizerProfile);
        }
    }

    @Override
    public void onProgressChanged(int bar, float value) {
        // Only logs; values reach the profile in onStopTrackingTouch.
        Log.d(TAG, "bar=" + bar + " value=" + value);
    }

    @Override
    public void onStop() {
        // Persists the custom profile, including drag edits, each time the fragment leaves the
        // screen.
        Profile equalizerProfile = ProfileManager.getInstance().getCustomEqualizerProfile().getValue();
        if(equalizerProfile != null) {
            ProfileManager.getInstance().saveProfile(equalizerProfile);
        }
        super.onStop();
    }
}
