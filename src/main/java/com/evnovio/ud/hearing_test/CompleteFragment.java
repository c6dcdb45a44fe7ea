/*
 * Shows a finished hearing test's result and lets the user keep it or redo it. The profile arrives
 * in the argument bundle built by newInstance, is unpacked in onCreate, and is drawn as a
 * read-only graph. Retest posts COMMAND_RETEST, so HearingTestActivity swaps back to the
 * instructions. Save stores the profile, makes it current, posts COMMAND_TEST_FINISH so the
 * activity closes, and logs an analytics event.
 */
package com.evnovio.ud.hearing_test;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Const;
import com.evnovio.ud.Constants;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.ebmodels.ToolbarTitle;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class CompleteFragment extends BaseFragment {

    private static final String KEY_PROFILE = "bundle_key_profile";

    private Profile mProfile;

    /**
     * The profile goes into the fragment arguments, which Android keeps when it recreates the
     * fragment, so onCreate can read it back later.
     */
    public static CompleteFragment newInstance(Profile profile) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_PROFILE, profile);
        CompleteFragment fragment = new CompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mProfile = arguments.getParcelable(KEY_PROFILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_complete, container, false);

        GraphView graphView = root.findViewById(R.id.test_complete_graphView);
        graphView.setBandValuesY(0f, 90f);
        // Only the right ear is plotted; TestingFragment writes the same value into both ears, so
        // nothing is lost.
        graphView.setValues(mProfile.rightEar);
        graphView.setLegendX(Const.PROFILE_LEGEND);
        graphView.setTextColor(getResources().getColor(R.color.raw_gray));
        graphView.setLineColor(getResources().getColor(R.color.colorAccent));
        graphView.setCircleColor(Color.WHITE);
        // A disabled view ignores touch, so the plotted values are display-only here.
        graphView.setEnabled(false);


        Button btnRetest = root.findViewById(R.id.test_complete_retest_button);
        btnRetest.setOnClickListener(v -> EventBus.getDefault().post(Constants.COMMAND_RETEST));

        root.findViewById(R.id.test_complete_save_button).setOnClickListener(v -> {

            // The profile is saved and made current before COMMAND_TEST_FINISH is posted, because
            // the activity calls finish() as soon as it receives that command.
            ProfileManager.getInstance().saveProfile(mProfile);
            ProfileManager.getInstance().setCurrent(mProfile);
            EventBus.getDefault().post(Constants.COMMAND_TEST_FINISH);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(Const.FA.HEARING_TEST_SAVE, null);
        });

        // Posted from onCreateView, so the title is set again each time the view is rebuilt; the
        // activity applies it to its toolbar.
        EventBus.getDefault().post(new ToolbarTitle(getString(R.string.my_profile_complete)));

        return root;
    }
}
