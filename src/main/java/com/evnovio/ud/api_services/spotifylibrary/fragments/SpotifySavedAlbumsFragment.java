/*
 * Lists the user's saved Spotify albums with paging and pull-to-refresh, driven by an
 * activity-scoped view model. Every emitted album list replaces the adapter contents, is
 * re-filtered by the current search text and ends the refresh animation. An online tap posts an
 * album-details event with the tapped album on the default EventBus.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowSpotifyAlbumDetails;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyAlbum;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifySavedAlbumsViewModel;
import com.evnovio.ud.base.CollectionFragment;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class SpotifySavedAlbumsFragment extends CollectionFragment {

    private SpotifySavedAlbumsViewModel mViewModel;

    @Override
    protected void refresh() {
        mViewModel.update();
    }

    @Override
    protected void initViewModels() {
        // The activity scope lets the loaded album pages outlive this fragment's view.
        mViewModel = ViewModelProviders.of(getActivity()).get(SpotifySavedAlbumsViewModel.class);

        mViewModel.getSavedAlbums().observe(getViewLifecycleOwner(), iItems -> {
            if (iItems != null) {
                mAdapter.update(iItems);
                mAdapter.getFilter().filter(mSearchQuery);
            }
            // Placed outside the null check so a null result still hides the spinner.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onLoadNext() {
        mViewModel.loadNext();
    }

    @Override
    protected OnItemClickListener<IItem> getItemClickListener() {
        return (list, position) -> {
            if (list != null) {
                // Taps while offline do nothing.
                if (ConnectionState.getInstance().isOnline()) {
                    // Assumes the list holds only SpotifyAlbum entries; any other IItem type here
                    // would throw a ClassCastException.
                    EventBus.getDefault().post(new ShowSpotifyAlbumDetails((SpotifyAlbum) list.get(position)));
                }
            }
        };
    }

    @Override
    protected int getPlaceHolder() {
        return R.drawable.albums_placeholder;
    }
}
