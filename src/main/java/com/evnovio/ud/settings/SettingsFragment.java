/*
 * Builds the audio settings screen: the profile and test rows post commands on the EventBus, the
 * headphones section starts hidden, and the microphones row expands or collapses a list of input
 * devices. The list is filled from an activity-scoped view model, so its contents and selection
 * are shared with the activity and any other fragment using it, and tapping an entry reports it
 * back to that model.
 */
package com.evnovio.ud.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.evnovio.ud.Constants;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.devices.AudioDeviceEntry;
import com.evnovio.ud.devices.AudioDeviceManager;
import com.evnovio.ud.devices.OwnMicsListViewModel;
import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends BaseFragment {

    private View mHeadphoneExtView;

    private ArrayAdapter<AudioDeviceEntry> mAdapter;

    private ListView mLvMics;

    private OwnMicsListViewModel mViewModel;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_audio_settings);

        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null) {
            act.setSupportActionBar(toolbar);
            ((IDrawer) act).onToolbarAvail(toolbar, false, false);
        }


        mHeadphoneExtView = view.findViewById(R.id.item_headphones_ext);

        // Hidden here and never shown by this fragment.
        mHeadphoneExtView.setVisibility(View.GONE);

        view.findViewById(R.id.item_profile).setOnClickListener(v -> EventBus.getDefault().post(Constants.COMMAND_SHOW_MY_PROFILE));


        view.findViewById(R.id.item_test).setOnClickListener(v -> EventBus.getDefault().post(Constants.COMMAND_START_HEARING_TEST));


        ListView micsListView = view.findViewById(R.id.item_microphones_ext);
        ImageView micsArrow = view.findViewById(R.id.item_microphones_image);
        // Toggles on GONE only: a GONE list is shown with the up arrow, and any other state hides
        // it with the down arrow.
        view.findViewById(R.id.item_microphones).setOnClickListener(v -> {
            if (micsListView.getVisibility() == View.GONE) {
                micsListView.setVisibility(View.VISIBLE);
                micsArrow.setImageResource(R.drawable.arrow_up);
            } else {
                micsListView.setVisibility(View.GONE);
                micsArrow.setImageResource(R.drawable.arrow_down);
            }
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // view model shared with the hosting activity
        mViewModel = new ViewModelProvider(this.requireActivity()).get(OwnMicsListViewModel.class);

        // Same ListView as micsListView above; the adapter starts empty and is filled by the
        // observer.
        mLvMics = view.findViewById(R.id.item_microphones_ext);
        mAdapter = new ArrayAdapter<>(getContext(), R.layout.own_mic_item, new ArrayList<>());

        // ArrayAdapter shows each entry's toString in an own_mic_item row.
        mLvMics.setAdapter(mAdapter);
        mLvMics.setOnItemClickListener((parent, itemView, position, id) -> {
            // Reports the tapped entry to the view model.
            mViewModel.selected((AudioDeviceEntry) mLvMics.getItemAtPosition(position));
        });


        // Each update rebuilds the list from the map's values and then re-checks the view model's
        // selected entry by its adapter position; a null map leaves the list empty.
        mViewModel.getInputDevices().observe(getViewLifecycleOwner(), map-> {
            Log.d("AudioDeviceManager", "-> " + map);

            mAdapter.clear();
            if (map != null) {
                mAdapter.addAll(map.values());
                AudioDeviceEntry selected = mViewModel.getSelectedInputDevice();
                if (selected != null) {
                    mLvMics.setItemChecked(mAdapter.getPosition(selected), true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } );

        // Runs once when the view is created and scrolls to the manager's selected input, looked
        // up in the adapter as it is at that moment.
        AudioDeviceEntry selected = AudioDeviceManager.INSTANCE.getSelectedInput();
        if (selected != null) {
            mLvMics.setSelection(mAdapter.getPosition(selected));
        }
    }
}
