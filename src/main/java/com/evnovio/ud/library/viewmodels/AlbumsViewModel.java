/*
 * Backs the album list: creating it starts a content update in the AlbumsRepo singleton, and
 * getAlbums then hands out that repository's LiveData for the UI to observe.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.AlbumsRepo;
import com.evnovio.ud.models.Album;

import java.util.List;

public class AlbumsViewModel extends ViewModel
{
    public AlbumsViewModel()
    {
        // This runs once per view model instance, and the framework keeps one instance for each
        // owner scope, so screen rotations do not start a fresh update.
        AlbumsRepo.getInstance().updateContentAsync();
    }

    /**
     * Returns LiveData with a list of available albums
     */
    public LiveData<List<Album>> getAlbums()
    {
        return AlbumsRepo.getInstance().getAlbums();
    }
}
