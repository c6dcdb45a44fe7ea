/*
 * Shows a finished hearing test as two graphs, one per ear, and reports whether the user chose to
 * retest or save. newInstance stores a profile in the arguments and onCreate reads it back.
 * onCreateView makes the ear values non-negative, plots them on a fixed 0 to 90 scale, and wires
 * two buttons. Each button sends a new Bundle with KEY_RESULT set to VALUE_RESULT_RETEST or
 * VALUE_RESULT_OK, tagged with ID 23. The host must implement both IServiceUDPlayer and
 * IFragmentCallbacks, or onAttach throws.
 */
package com.evnovio.urbandenoiser.gui.fragments.hearing_test;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.info.Profile;
import com.evnovio.urbandenoiser.gui.custom_views.GraphView;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;

public class CompleteFragment extends Fragment {

    private IServiceUDPlayer mIServiceUDPlayer;

    private IFragmentCallbacks mCallbacks;
    private Profile mProfile;
    /**
     * Tag the host uses to tell this fragment's messages apart; InstructionFragment uses 21.
     */
    private static final int ID_SELF = 23;

    /**
     * The two result codes are distinct values, so the host can branch on the KEY_RESULT value.
     */
    public static final int VALUE_RESULT_RETEST = 0x01;
    public static final int VALUE_RESULT_OK = 0x02;

    public static final String KEY_RESULT = "Key Result CompleteFragment";

    /**
     * Builds the fragment from a copy of the profile, so the absolute values taken in onCreateView
     * do not touch the caller's profile. The copy is kept in the arguments across recreation.
     */
    public static CompleteFragment newInstance(Profile profile){
        CompleteFragment fragment = new CompleteFragment();

        fragment.setProfile(profile);
        Bundle args = new Bundle();
        args.putSerializable(Profile.KEY_PROFILE, fragment.mProfile);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mIServiceUDPlayer = (IServiceUDPlayer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
        try {
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        mProfile = (Profile) getArguments().getSerializable(Profile.KEY_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);

        GraphView graphViewLeft = (GraphView) view.findViewById(R.id.test_complete_left_graphView);
        // The loop runs to leftEar's length and also indexes rightEar, so rightEar must be at
        // least as long. Math.abs works in place, for example -40 becomes 40 and fits the 0 to 90
        // band; repeating it when the view is recreated changes nothing.
        for (int i = 0; i < mProfile.leftEar.length; i++) {
            mProfile.leftEar[i] = Math.abs(mProfile.leftEar[i]);
            mProfile.rightEar[i] = Math.abs(mProfile.rightEar[i]);
        }
        graphViewLeft.setValuesY(mProfile.leftEar);
        // Both graphs use the same fixed Y range, so the two ears are drawn on one scale.
        graphViewLeft.setBandValuesY(0,90);
        graphViewLeft.setLegendaX(Profile.LEGEND);
        graphViewLeft.setBackgroundMain(getResources().getColor(R.color.graphView_canvas_background_main));
        graphViewLeft.setBackgroundUnder(getResources().getColor(R.color.graphView_canvas_background_under));
        graphViewLeft.setTextColor(getResources().getColor(R.color.graphView_text_color));

        GraphView graphViewRight = (GraphView) view.findViewById(R.id.test_complete_right_graphView);
        graphViewRight.setValuesY(mProfile.rightEar);
        graphViewRight.setBandValuesY(0,90);
        graphViewRight.setLegendaX(Profile.LEGEND);
        graphViewRight.setBackgroundMain(getResources().getColor(R.color.graphView_canvas_background_main));
        graphViewRight.setBackgroundUnder(getResources().getColor(R.color.graphView_canvas_background_under));
        graphViewRight.setTextColor(getResources().getColor(R.color.graphView_text_color));

        Button retestButton = (Button) view.findViewById(R.id.test_complete_retest_button);
        retestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bundle is built on each click, so every message carries only this result.
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_RESULT, VALUE_RESULT_RETEST);

                mCallbacks.onSendData(ID_SELF, bundle);
            }
        });

        Button okButton = (Button) view.findViewById(R.id.test_complete_save_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_RESULT, VALUE_RESULT_OK);

                mCallbacks.onSendData(ID_SELF, bundle);
            }
        });

        return view;
    }

    private void setProfile(Profile profile) {
        mProfile = new Profile(profile);
    }
}
