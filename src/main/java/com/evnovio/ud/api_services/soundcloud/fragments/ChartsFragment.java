/*
 * Shows a genre spinner above a child list of chart tracks; the two are linked only through the
 * TracksRepo singleton. Picking a genre asks the repo for that genre's songs. The nested
 * GenreSongsFragment observes the repo's genre tracks and refills its adapter. The spinner's
 * entries come from the soundcloud_genres array resource, and the child list sits in
 * R.id.fragment_container of this fragment's layout.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.soundcloud.repos.TracksRepo;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.base.CloudSongClickListener;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;
import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.databinding.FragmentSoundCloudChartsBinding;

/**
 * Genre charts: the genre picked in the spinner fills the track list below it.
 */
public class ChartsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentSoundCloudChartsBinding binding = FragmentSoundCloudChartsBinding.inflate(inflater, container, false);
        ArrayAdapter<CharSequence> genres = ArrayAdapter.createFromResource(inflater.getContext(),
                R.array.soundcloud_genres, android.R.layout.simple_spinner_item);
        genres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(genres);
        binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection once laid out, so the first genre
                // loads without a tap.
                TracksRepo.getInstance().songsFor(genres.getItem(position).toString(), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs only on first creation. After a restore, the child fragment manager has already
        // re-created the list, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new GenreSongsFragment()).commit();
        }
        return binding.getRoot();
    }

    /**
     * The tracks of the genre picked last.
     */
    public static class GenreSongsFragment extends SongFragment {

        @Override
        protected OnItemClickListener<ITrack> getItemClickListener() {
            return new CloudSongClickListener();
        }

        @Override
        protected void initViewModels() {
            // Pull-to-refresh is off; the list changes only when another genre is picked.
            mRefreshLayout.setEnabled(false);
            TracksRepo.getInstance().getGenreTracks().observe(getViewLifecycleOwner(), tracks -> {
                if (tracks != null) {
                    mTracksAdapter.update(tracks);
                    // The new list is filtered again with the current search text, so an active
                    // filter stays applied.
                    mTracksAdapter.getFilter().filter(mSearchQuery);
                }
            });
        }
    }
}
