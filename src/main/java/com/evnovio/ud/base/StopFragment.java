/*
 * Shows a toolbar and an Allow button that asks for storage write permission; the result goes to
 * the hosting activity with Constants.REQUEST_CODE_PERMISSION_STORAGE as the request code.
 */
package com.evnovio.ud.base;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.evnovio.ud.Constants;
import com.evnovio.ud.IDrawer;
import com.evnovio.urbandenoiser.R;

public class StopFragment extends BaseFragment {
    public StopFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_stop, container, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        // The activity is null when the fragment is not attached, in which case toolbar setup is
        // skipped.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ((IDrawer)activity).onToolbarAvail(toolbar, false, false);
        }
        Button allow = v.findViewById(R.id.btn_allow);
        allow.setOnClickListener(v1 ->
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_CODE_PERMISSION_STORAGE));
        return v;
    }
}
