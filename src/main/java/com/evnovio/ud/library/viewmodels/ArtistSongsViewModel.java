/*
 * Forwards a request for one artist's tracks to the ArtistsRepo singleton and returns the LiveData
 * it gives back, holding no state itself.
 */
package com.evnovio.ud.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evnovio.ud.library.repos.ArtistsRepo;
import com.evnovio.ud.models.Artist;
import com.evnovio.ud.models.ITrack;

import java.util.List;

public class ArtistSongsViewModel extends ViewModel
{
    public LiveData<List<ITrack>> getArtistSongs(Artist artist)
    {
        return ArtistsRepo.getInstance().getArtistSongs(artist);
    }
}
