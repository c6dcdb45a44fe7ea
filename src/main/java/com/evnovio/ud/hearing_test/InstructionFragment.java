/*
 * Shows the test instructions and a Begin button that checks for a connected headset. If one is
 * connected, it posts COMMAND_STOP and then a SelectedDeviceType of Profile.EARBUDS, which makes
 * HearingTestActivity open TestingFragment. Without one, it shows a warning and stays on this
 * screen.
 */
package com.evnovio.ud.hearing_test;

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
import com.evnovio.ud.ebmodels.SelectedDeviceType;
import com.evnovio.ud.profile.Profile;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.DeviceManager;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class InstructionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_instructions, container, false);

        Button btnBegin = root.findViewById(R.id.beginBtn);
        btnBegin.setOnClickListener(v -> {
            if (DeviceManager.getInstance().isDeviceConnected()){
                // COMMAND_STOP is posted before the device-type message, so its subscribers get it
                // before the test screen is swapped in.
                EventBus.getDefault().post(Constants.COMMAND_STOP);
                EventBus.getDefault().post(new SelectedDeviceType(Profile.EARBUDS));
            }
            else {
                AUtils.showAlertWarn(getActivity(), R.string.dialog_message_warning_need_headset);
            }

            // Logged on every tap, even when no headset is connected and the test does not start.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getAppContext());
            firebaseAnalytics.logEvent(Const.FA.HEARING_TEST_SHOW, null);
        });

        return root;
    }
}
