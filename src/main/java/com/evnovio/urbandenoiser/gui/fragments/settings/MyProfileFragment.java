/*
 * Draws the left-ear and right-ear hearing profile from the player service as two graphs. Both
 * graphs are hidden when the service is not connected or holds no profile. The check runs only in
 * onCreateView, so a profile that appears later is shown only once the view is built again. The
 * values are taken from a new Profile built from the service's profile and are turned into
 * magnitudes before drawing.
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
import com.evnovio.urbandenoiser.data.info.Profile;
import com.evnovio.urbandenoiser.gui.custom_views.GraphView;
import com.evnovio.urbandenoiser.gui.fragments.IServiceUDPlayer;

/**
 * Фрагмент для показа пользователю его слышимости.
 *
 */
public class MyProfileFragment extends Fragment {

    private IServiceUDPlayer mIServiceUDPlayer;


    /**
     * Throws ClassCastException unless the activity implements IServiceUDPlayer, which
     * onCreateView uses without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mIServiceUDPlayer = (IServiceUDPlayer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IServiceUDPlayer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        // Получаем ссылки на графические элементы
        GraphView leftGraphView = (GraphView) rootView.findViewById(R.id.my_profile_left_graphView);
        GraphView rightGraphView = (GraphView) rootView.findViewById(R.id.my_profile_right_graphView);

        // getUDPlayerService is called only after isConnection reports true.
        if(mIServiceUDPlayer.isConnection()){
            Profile profile = mIServiceUDPlayer.getUDPlayerService().getProfile();
            if(profile != null){
                Profile absProfile = new Profile(profile);
                // Absolute values make negative dB entries plot upward, so -35 becomes 35. The
                // loop bound is leftEar's length and rightEar is read at the same index, so
                // rightEar must be at least that long.
                for(int i = 0; i<absProfile.leftEar.length; i++){
                    absProfile.leftEar[i] = Math.abs(absProfile.leftEar[i]);
                    absProfile.rightEar[i] = Math.abs(absProfile.rightEar[i]);
                }
                // setValuesY - сами значения. Это значения в дБ. Причём возможно принимаются и отрицательные значения
                // setBandValuesY - это упорядоченные пары значений, где указываются нижняя и верхняя границы полосы. Например (0, 100).
                //                  Данный пример устанавливает полосу от 0 до 100 дБ.
                leftGraphView.setValuesY(absProfile.leftEar);
                // Both graphs get the same fixed 0 to 90 dB band, so the two ears are drawn on one
                // scale.
                leftGraphView.setBandValuesY(0, 90);
                // The X labels come from Profile.LEGEND and the colours from resources, set
                // identically on both sides.
                leftGraphView.setLegendaX(Profile.LEGEND);
                leftGraphView.setBackgroundMain(getResources().getColor(R.color.graphView_canvas_background_main));
                leftGraphView.setBackgroundUnder(getResources().getColor(R.color.graphView_canvas_background_under));
                leftGraphView.setTextColor(getResources().getColor(R.color.graphView_text_color));

                rightGraphView.setValuesY(absProfile.rightEar);
                rightGraphView.setBandValuesY(0, 90);
                rightGraphView.setLegendaX(Profile.LEGEND);
                rightGraphView.setBackgroundMain(getResources().getColor(R.color.graphView_canvas_background_main));
                rightGraphView.setBackgroundUnder(getResources().getColor(R.color.graphView_canvas_background_under));
                rightGraphView.setTextColor(getResources().getColor(R.color.graphView_text_color));
            } else {
                // Это значит что профиль не задан.
                leftGraphView.setVisibility(View.GONE);
                rightGraphView.setVisibility(View.GONE);
            }
        } else {
            // Это значит что сервис не активен.
            leftGraphView.setVisibility(View.GONE);
            rightGraphView.setVisibility(View.GONE);
        }

        return rootView;
    }
}
