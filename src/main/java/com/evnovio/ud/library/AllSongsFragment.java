package com.evnovio.ud.library;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.base.LocalSongClickListener;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.library.repos.SongsRepo;
import com.evnovio.ud.library.viewmodels.AllSongsViewModel;
import com.evnovio.ud.models.ITrack;

/**
 * All the device's music: a tap plays the list from the song, a long press offers to add the song
 * to a playlist, pull-to-refresh reads the media store again.
 */
public class AllSongsFragment extends SongFragment {

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        // Uses the child fragment manager, so whatever the listener shows belongs to this
        // fragment.
        return new LocalSongClickListener(getChildFragmentManager());
    }

    @Override
    protected void initViewModels() {
        AllSongsViewModel viewModel = ViewModelProviders.of(this).get(AllSongsViewModel.class);
        viewModel.getAllSongs().observe(getViewLifecycleOwner(), songs -> {
            // The refresh spinner stops on every emission, even a null one.
            mRefreshLayout.setRefreshing(false);
            if (songs != null) {
                mTracksAdapter.update(songs);
                // Applies the current search again, so the refreshed list stays filtered and does
                // not show every song.
                mTracksAdapter.getFilter().filter(mSearchQuery);
            }
        });
    }

    @Override
    protected void refresh() {
        SongsRepo.getInstance().updateContentAsync();
    }
}
