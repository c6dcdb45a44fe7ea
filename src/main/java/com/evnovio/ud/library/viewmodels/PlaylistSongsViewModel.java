/*
 * Hands a playlist's track list to the UI by asking the shared PlaylistsRepo singleton; the view
 * model keeps no state and forwards the given playlist unchanged.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.PlaylistsRepo;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.models.Playlist;

import java.util.List;

public class PlaylistSongsViewModel extends ViewModel
{
    /**
     * Returns LiveData with the songs of the given playlist
     */
    public LiveData<List<ITrack>> getSongsFor(Playlist playlist)
    {
        return PlaylistsRepo.getInstance().getSongsFor(playlist);
    }
}
