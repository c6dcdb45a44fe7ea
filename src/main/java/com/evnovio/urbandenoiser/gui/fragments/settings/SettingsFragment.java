/*
 * Shows a settings menu with three items (hearing test, my profile and microphones) and leaves
 * navigation to the hosting activity. A click on an item stores its ITEM_ constant under WHO_CALL
 * in mBundle. The bundle is then passed to onSendData with ID_SELF, so the activity decides which
 * screen opens.
 */
package com.evnovio.urbandenoiser.gui.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;

/**
 * Простой фрагмент. Выбор для последующих действий.
 *
 */
public class SettingsFragment extends Fragment{

    private IFragmentCallbacks mCallbacks;

    /**
     * One Bundle is created in onCreate and reused for every click. Each click overwrites
     * WHO_CALL, so the activity always receives the same instance holding only the latest choice.
     */
    private Bundle mBundle;
    private static final int ID_SELF = MainActivity.ID_SETTINGS_FRAGMENT; // Это ид себя. Передаётся в onSendData.
    public static final String WHO_CALL = "settings_who_call";
    /**
     * These are the values stored under WHO_CALL, which the receiver compares to tell which item
     * was tapped; for example, tapping the microphones item sends 3.
     */
    public static final int ITEM_HEARING_TEST = 1;
    public static final int ITEM_MY_PROFILE = 2;
    public static final int ITEM_MICROPHONES = 3;


    /**
     * Throws ClassCastException unless the activity implements IFragmentCallbacks, since the click
     * handlers call mCallbacks directly.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }
    }

    /**
     * mBundle is built here, before onCreateView sets the listeners that use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        View hearingTestTextView = rootView.findViewById(R.id.settings_hearing_test_item);
        hearingTestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBundle.putInt(WHO_CALL, ITEM_HEARING_TEST);
                mCallbacks.onSendData(ID_SELF, mBundle);
            }
        });

        View myProfileTextView = rootView.findViewById(R.id.settings_my_profile_item);
        myProfileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBundle.putInt(WHO_CALL, ITEM_MY_PROFILE);
                mCallbacks.onSendData(ID_SELF, mBundle);
            }
        });

        View microphonesListTextView = rootView.findViewById(R.id.settings_microphone_item);
        microphonesListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBundle.putInt(WHO_CALL, ITEM_MICROPHONES);
                mCallbacks.onSendData(ID_SELF, mBundle);
            }
        });

        return rootView;
    }
}
