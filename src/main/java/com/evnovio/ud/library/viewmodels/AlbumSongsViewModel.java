/*
 * Hands an album's track list to the UI by asking the shared AlbumsRepo singleton; the view model
 * keeps no state of its own and only forwards the album it is given.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.AlbumsRepo;
import com.evnovio.ud.models.Album;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class AlbumSongsViewModel extends ViewModel
{
    /**
     * Returns LiveData with the songs of the given album
     */
    public LiveData<List<ITrack>> getAlbumSongs(Album album)
    {
        return AlbumsRepo.getInstance().getSongsFor(album);
    }
}
