/*
 * Offers the default and camcorder audio sources as radio buttons and reports the chosen one to
 * the hosting activity. onAttach takes the activity both as a callback target and as a link to the
 * player service. onCreateView wires the rows and the buttons to one shared listener and fills
 * mRadioButtonList, keyed by MediaRecorder.AudioSource constants. onResume then checks the button
 * that matches the service's current microphone.
 */
package com.evnovio.urbandenoiser.gui.fragments.settings;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.gui.fragments.IFragmentCallbacks;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Простой фрагмент. Задаёт параметр в микрофонах.
 *
 */
public class MicrophonesListFragment extends Fragment{

    /**
     * Bundle key under which the chosen MediaRecorder.AudioSource constant is sent to onSendData.
     */
    public static final String KEY_MICROPHONE = "MicrophonesListFragment Microphone";

    private IFragmentCallbacks mCallbacks;
    private IServiceUDPlayer mIServiceUDPlayer;
    private static final int ID_SELF = MainActivity.ID_SETTINGS_MICROPHONES_LIST_FRAGMENT; // Это ид себя. Передаётся в onSendData.


    // Используется для определения, какой параметр должен быть выбран. Т.е. при старте мы проверяем
    // и ставим галочку где нужно. Ключ - это константа MediaRecorder.AudioSource.
    private HashMap<Integer, RadioButton> mRadioButtonList = new HashMap<>();


    /**
     * Throws ClassCastException unless the activity implements both interfaces, since the other
     * callbacks use these fields without checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallbacks = (IFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IFragmentCallbacks");
        }

        try {
            mIServiceUDPlayer = (IServiceUDPlayer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_microphones_list, container, false);
        CompoundButton.OnCheckedChangeListener activeMicrophone = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked events send nothing, including those caused by the loop below clearing
                // the other button, so each new selection produces exactly one onSendData call.
                if(isChecked){
                    Bundle bundle = new Bundle();
                    // Keeps a single button checked. For example, checking the camcorder button
                    // clears the default button and puts CAMCORDER into the bundle.
                    for(Map.Entry<Integer, RadioButton> pair : mRadioButtonList.entrySet()){
                        if(pair.getValue() != buttonView){
                            pair.getValue().setChecked(false);
                            continue;
                        }
                        pair.getValue().setChecked(true);
                        bundle.putInt(KEY_MICROPHONE, pair.getKey());
                    }
                    mCallbacks.onSendData(ID_SELF, bundle);
                }
            }
        };

        // Если мы кликаем на текст, то переключаем radioButton

        // MicrophoneDefault
        View layoutMicDefault = view.findViewById(R.id.mic_default_layout);
        layoutMicDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioButton.toggle only checks an unchecked button, so tapping the row of the
                // source that is already selected changes nothing.
                mRadioButtonList.get(MediaRecorder.AudioSource.DEFAULT).toggle();
            }
        });
        // MicrophoneCamera
        View layoutMicCamera = view.findViewById(R.id.mic_camera_layout);
        layoutMicCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButtonList.get(MediaRecorder.AudioSource.CAMCORDER).toggle();
            }
        });

        // Events
        RadioButton microphoneDefault = (RadioButton) view.findViewById(R.id.mic_default_checkBox);
        microphoneDefault.setOnCheckedChangeListener(activeMicrophone);
        RadioButton microphoneCamera = (RadioButton) view.findViewById(R.id.mic_camera_checkBox);
        microphoneCamera.setOnCheckedChangeListener(activeMicrophone);

        // Put Radio Button
        mRadioButtonList.put(MediaRecorder.AudioSource.DEFAULT, microphoneDefault);
        mRadioButtonList.put(MediaRecorder.AudioSource.CAMCORDER, microphoneCamera);
        return view;
    }

    @Override
    public void onResume() {
        // Checking the matching button fires the listener, which clears the other button and sends
        // the same source back through onSendData. Nothing is sent if that button was already
        // checked, if the service's value matches neither key, or if the service is not connected.
        if(mIServiceUDPlayer.isConnection()){
            int currentMicrophone = mIServiceUDPlayer.getUDPlayerService().getMicrophone();
            for(Map.Entry<Integer, RadioButton> pair : mRadioButtonList.entrySet()){
                if(pair.getKey() == currentMicrophone){
                    pair.getValue().setChecked(true);
                }
            }
        }
        super.onResume();
    }
}
