/*
 * Shows the user's top Spotify tracks from an activity-scoped view model. refresh reloads the data
 * and onLoadNext asks for more. Each emitted list updates the adapter, is re-filtered by the
 * search text and ends the refresh spinner.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifySongClickListener;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifyTopSongsViewModel;
import com.evnovio.ud.base.SongFragment;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class SpotifyTopSongsFragment extends SongFragment {

    private SpotifyTopSongsViewModel mViewModel;

    @Override
    protected OnItemClickListener<ITrack> getItemClickListener() {
        return new SpotifySongClickListener();
    }

    @Override
    protected void initViewModels() {
        mViewModel = ViewModelProviders.of(getActivity()).get(SpotifyTopSongsViewModel.class);

        // An anonymous Observer does the same job as the lambdas in sibling fragments; it is tied
        // to the view lifecycle, so it is removed when the view is destroyed.
        mViewModel.getTopTracks().observe(getViewLifecycleOwner(), new Observer<List<ITrack>>() {
            @Override
            public void onChanged(List<ITrack> iTracks) {
                if (iTracks != null) {
                    mTracksAdapter.update(iTracks);
                    mTracksAdapter.getFilter().filter(mSearchQuery);
                }
                // Reached for null lists too, so the spinner always stops after an emission.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadMoreTopTracks();
    }

    @Override
    protected void refresh() {
        // This view model reloads through refresh, not update as in the other list fragments.
        mViewModel.refresh();
    }
}
