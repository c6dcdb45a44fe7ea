/*
 * Tab listing the user's Spotify artists, backed by SpotifyArtistsViewModel. Pull-to-refresh asks
 * the view model to reload. Each emitted list is pushed into the adapter and filtered again with
 * the current search text. Tapping an artist while online posts a request on the EventBus to show
 * that artist's details.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowSpotifyArtistDetails;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyArtistItem;
import com.evnovio.ud.api_services.spotifylibrary.viewmodels.SpotifyArtistsViewModel;
import com.evnovio.ud.base.CollectionFragment;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class SpotifyArtistsFragment extends CollectionFragment {

    private SpotifyArtistsViewModel mViewModel;

    @Override
    protected void refresh() {
        mViewModel.update();
    }

    @Override
    protected void onLoadNext() {

    }

    @Override
    protected void initViewModels() {
        // The view model is scoped to the activity, so its data is shared with other fragments of
        // that activity and survives this fragment's recreation.
        mViewModel = ViewModelProviders.of(getActivity())
                .get(SpotifyArtistsViewModel.class);

        mViewModel.getArtists().observe(getViewLifecycleOwner(), items -> {
            if (items != null) {
                mAdapter.update(items);
                // Reapplying mSearchQuery keeps an active search in place after fresh data
                // arrives.
                mAdapter.getFilter().filter(mSearchQuery);
            }
            // The refresh spinner stops even when the emitted list is null.
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected OnItemClickListener<IItem> getItemClickListener() {
        return (items, position) -> {
            // Taps while offline do nothing.
            if (items != null && ConnectionState.getInstance().isOnline()) {
                EventBus.getDefault()
                        .post(new ShowSpotifyArtistDetails((SpotifyArtistItem) items.get(position)));
            }
        };
    }

    @Override
    protected int getPlaceHolder() {
        // Artist rows show this drawable while their images load.
        return R.drawable.artists_placeholder;
    }
}
