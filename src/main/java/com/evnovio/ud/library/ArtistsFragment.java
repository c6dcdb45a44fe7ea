package com.evnovio.ud.library;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowArtistDetails;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.adapters.ArtistsAdapter;
import com.evnovio.ud.library.repos.ArtistsRepo;
import com.evnovio.ud.library.viewmodels.ArtistsViewModel;
import com.evnovio.ud.models.Artist;

import java.util.List;

/**
 * The library's artists; a tap opens the artist's songs.
 */
public class ArtistsFragment extends CollectionListFragment<Artist, ArtistsAdapter> {

    @Override
    protected ArtistsAdapter createAdapter(OnItemClickListener<Artist> listener) {
        ArtistsAdapter adapter = new ArtistsAdapter();
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    @Override
    protected LiveData<List<Artist>> getItems() {
        return ViewModelProviders.of(this).get(ArtistsViewModel.class).getArtists();
    }

    @Override
    protected void update(List<Artist> items) {
        mAdapter.update(items);
    }

    @Override
    protected Object detailsOf(Artist item) {
        return new ShowArtistDetails(item);
    }

    @Override
    protected void refresh() {
        ArtistsRepo.getInstance().updateContentAsync();
    }
}
