/*
 * Instruction screen for the hearing test, whose begin button checks conditions before starting.
 * It proceeds only when the player service is connected, a headset is plugged in and music volume
 * is at least half the maximum. Then it stops playback and sends KEY_PRESS_START set to true under
 * ID 21; otherwise it shows a low-volume or need-headset alert. Clicks are ignored while the
 * service is not connected.
 */
package com.evnovio.urbandenoiser.gui.fragments.hearing_test;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;

public class InstructionFragment extends Fragment {

    private IServiceUDPlayer mIServiceUDPlayer;
    private IFragmentCallbacks mCallbacks;
    private AudioManager mAudioManager;

    private static final int ID_SELF = 21;
    public static final String KEY_PRESS_START = "Key Press Start";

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

        // Used only to read the music stream's current and maximum volume for the start check.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        Button beginBtn = (Button) view.findViewById(R.id.beginBtn);
        beginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no service connection the click does nothing, with no alert.
                if (mIServiceUDPlayer.isConnection()) {
                    Bundle bundle = new Bundle();
                    if (mIServiceUDPlayer.getUDPlayerService().isHeadSetPlugIn()) {
                        // Integer division sets the threshold: with a maximum of 15 the limit is
                        // 7, so volume 6 shows the alert and 7 passes.
                        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) {
                            API.showAlertLowVolume(getActivity());
                        } else {
                            // Playback is stopped before the host is told to start, so music does
                            // not play over the test.
                            mIServiceUDPlayer.getUDPlayerService().stop();

                            bundle.putBoolean(KEY_PRESS_START, true);
                            mCallbacks.onSendData(ID_SELF, bundle);
                        }
                    } else {
                        API.showAlertNeedHeadset(getActivity());
                    }
                }
            }
        });
        return view;
    }
}
