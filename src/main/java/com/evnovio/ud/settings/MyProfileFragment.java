/*
 * Shows the current hearing profile as a graph of right-ear magnitudes, with an icon and
 * description for the profile's device type, and refreshes whenever ProfileManager's current
 * profile changes. The view is inflated and the toolbar handed to the host activity first, and the
 * observer is attached once the view exists. The start-test button only posts a command on the
 * EventBus and leaves the reaction to its subscribers.
 */
package com.evnovio.ud.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnovio.ud.Const;
import com.evnovio.ud.Constants;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.profile.ProfileManager;
import com.evnovio.ud.views.GraphView;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class MyProfileFragment extends BaseFragment {

    /**
     * Upper bound of the graph's y range, which starts at 0.
     */
    private static final int GRAPH_MAX_VALUE = 90;

    private GraphView mProfileGraph;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_my_profile);

        // The host must implement IDrawer, otherwise the cast below throws ClassCastException.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null) {
            act.setSupportActionBar(toolbar);
            ((IDrawer) act).onToolbarAvail(toolbar, false, false);
        }

        mProfileGraph = view.findViewById(R.id.my_profile_right_graphView);
        mProfileGraph.setTextColor(getResources().getColor(R.color.raw_gray));
        mProfileGraph.setLineColor(getResources().getColor(R.color.colorAccent));
        mProfileGraph.setCircleColor(Color.WHITE);
        mProfileGraph.setEnabled(false);
        // Same command that the settings screen's test item posts.
        view.findViewById(R.id.btn_start_test).setOnClickListener(v -> EventBus.getDefault().post(Constants.COMMAND_START_HEARING_TEST));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observing with the view's lifecycle owner stops updates once the view is destroyed and
        // delivers the latest value when the view starts.
        ProfileManager.getInstance().getCurrentProfile().observe(getViewLifecycleOwner(), profile-> {
            if (profile != null) {

                // Works on a copy so that taking absolute values leaves the profile shared through
                // ProfileManager untouched; -43.2 is drawn as 43.2.
                Profile myProfile = new Profile(profile);

                // the graph shows absolute values of the right ear
                for(int i = 0; i < myProfile.leftEar.length; i++) {
                    myProfile.rightEar[i] = Math.abs(myProfile.rightEar[i]);
                }

                // draw graph
                mProfileGraph.setValues(myProfile.rightEar);
                mProfileGraph.setBandValuesY(0, GRAPH_MAX_VALUE);
                mProfileGraph.setLegendX(Const.PROFILE_LEGEND);

                int deviceIconResId;
                int deviceDescrResId;

                // Only the three device types have an icon; NONE or any other type throws
                // IllegalStateException inside the observer.
                if (myProfile.getType() == Profile.IN_EAR_HEADPHONES) {
                    deviceIconResId  = R.drawable.aaa_in_ear_headphone;
                    deviceDescrResId = R.string.in_ear_headset;
                } else if (myProfile.getType() == Profile.EARBUDS) {
                    deviceIconResId  = R.drawable.ic_hearphones;
                    deviceDescrResId = R.string.radio_button_overhead_headphone;
                } else if (myProfile.getType() == Profile.SPEAKER) {
                    deviceIconResId = R.drawable.aaa_loudspeaker;
                    deviceDescrResId = R.string.speaker;
                } else {
                    throw new IllegalStateException("Unknown profile type " + myProfile.getType());
                }
                // view is the one passed to onViewCreated, captured by the lambda.
                ImageView profileIcon = view.findViewById(R.id.profile_icon);
                profileIcon.setImageResource(deviceIconResId);

                TextView profileDescription = view.findViewById(R.id.profile_description);
                profileDescription.setText(deviceDescrResId);

            } else {
                // With no profile the graph is hidden, and the icon and text are left as they
                // were.
                mProfileGraph.setVisibility(View.GONE);
            }
        });
    }

}
