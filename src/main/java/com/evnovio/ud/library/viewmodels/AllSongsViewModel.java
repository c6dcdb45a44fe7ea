/*
 * Backs the full song list: creating it starts a content update in the SongsRepo singleton, and
 * getAllSongs returns that repository's LiveData, which the update is expected to fill.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.SongsRepo;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class AllSongsViewModel extends ViewModel
{
    public AllSongsViewModel()
    {
        // This runs once per instance, so a new update starts only when the owning scope creates a
        // new view model, not on every observe.
        SongsRepo.getInstance().updateContentAsync();
    }

    /**
     * Returns LiveData with a list of available local audio files
     */
    public LiveData<List<ITrack>> getAllSongs()
    {
        return SongsRepo.getInstance().getAllSongs();
    }
}
