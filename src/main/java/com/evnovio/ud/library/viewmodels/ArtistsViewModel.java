/*
 * Backs the artist list: creating it starts a content update in the ArtistsRepo singleton, and
 * getArtists returns that repository's LiveData, so observers see whatever the update publishes
 * there.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.ArtistsRepo;
import com.evnovio.ud.models.Artist;

import java.util.List;

public class ArtistsViewModel extends ViewModel
{
    public ArtistsViewModel()
    {
        ArtistsRepo.getInstance().updateContentAsync();
    }

    /**
     * Returns LiveData with a list of available artists
     */
    public LiveData<List<Artist>> getArtists()
    {
        return ArtistsRepo.getInstance().getArtists();
    }
}
