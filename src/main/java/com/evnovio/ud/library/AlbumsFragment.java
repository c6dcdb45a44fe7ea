/*
 * Supplies the album pieces to the shared CollectionListFragment: the adapter, the album list
 * LiveData, the handling of a tap and a refresh. A tap becomes a ShowAlbumDetails object for the
 * album, and a refresh asks AlbumsRepo to reload its content.
 */
package com.evnovio.ud.library;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.evnovio.petralexmusic.ebmodels.ShowAlbumDetails;
import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.adapters.AlbumsAdapter;
import com.evnovio.ud.library.repos.AlbumsRepo;
import com.evnovio.ud.library.viewmodels.AlbumsViewModel;
import com.evnovio.ud.models.Album;

import java.util.List;

/**
 * The library's albums; a tap opens the album's songs.
 */
public class AlbumsFragment extends CollectionListFragment<Album, AlbumsAdapter> {

    @Override
    protected AlbumsAdapter createAdapter(OnItemClickListener<Album> listener) {
        // The base class's listener is attached so that taps reach detailsOf.
        AlbumsAdapter adapter = new AlbumsAdapter();
        adapter.setItemClickListener(listener);
        return adapter;
    }

    @Override
    protected LiveData<List<Album>> getItems() {
        // Scoped to this fragment, so its list lives as long as the fragment does.
        return ViewModelProviders.of(this).get(AlbumsViewModel.class).getAlbums();
    }

    @Override
    protected void update(List<Album> items) {
        // The base class's adapter field receives the new albums.
        mAdapter.update(items);
    }

    @Override
    protected Object detailsOf(Album item) {
        // Wraps the tapped album and returns it to the base class.
        return new ShowAlbumDetails(item);
    }

    @Override
    protected void refresh() {
        // Starts the reload without waiting for it.
        AlbumsRepo.getInstance().updateContentAsync();
    }
}
