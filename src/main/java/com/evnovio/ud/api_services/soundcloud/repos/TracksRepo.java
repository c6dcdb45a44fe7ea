/*
 * Holds three SoundCloud track lists as LiveData in one lazily created instance: the user's liked
 * tracks, the user's own tracks and tracks for a genre. Creating the instance fetches the own and
 * liked lists, while the genre list fills only when songsFor is called. Each fetch needs a login
 * reported by SoundCloudAuthManager and runs as an async Retrofit call. The response is converted
 * to SoundCloudTrack items and posted to the matching LiveData, and a failure is only logged.
 */
package com.evnovio.ud.api_services.soundcloud.repos;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.soundcloud.SoundCloudAuthManager;
import com.evnovio.ud.api_services.soundcloud.models.SoundCloudTrack;
import com.evnovio.ud.api_services.soundcloud.scwebapi.SoundCloudService;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TracksRepo {
    private MutableLiveData<List<ITrack>> mLikedTracks = new MutableLiveData<>();
    private MutableLiveData<List<ITrack>> mMyTracks = new MutableLiveData<>();
    private MutableLiveData<List<ITrack>> mGenreTracks = new MutableLiveData<>();

    private static TracksRepo sInstance;

    private TracksRepo() {
        updateMyTracksAsync();
        updateLikedTracksAsync();
    }

    /**
     * The first call builds the instance, and building it starts both the own-track and
     * liked-track fetches.
     */
    public static TracksRepo getInstance() {
        if (sInstance == null) {
            synchronized (TracksRepo.class) {
                sInstance = new TracksRepo();
            }
        }
        return sInstance;
    }

    public LiveData<List<ITrack>> getLikedTracks() {
        return mLikedTracks;
    }

    public LiveData<List<ITrack>> getGenreTracks() {
        return mGenreTracks;
    }


    /**
     * purge posts an empty list first so observers drop the previous genre at once; without it,
     * the old list shows until the response arrives. The response replaces the list either way,
     * e.g. songsFor("rock", false) swaps the old tracks for up to 200 rock tracks.
     */
    public void songsFor(String genre, boolean purge) {
        if (purge) {
            mGenreTracks.postValue(new ArrayList<>());
        }
        // The purge above runs even when logged out, so a logged-out purge leaves the genre list
        // empty.
        if (SoundCloudAuthManager.getInstance().isLoggedIn()) {
            // The query is sent as string parameters, so the limit is the text "200".
            HashMap<String, String> args = new HashMap<>();
            args.put("genres", genre);
            args.put("limit", "200");
            SoundCloudService service = SoundCloudAuthManager.getInstance().getAPI().getService();
            service.searchTracks(args)
                    .enqueue(new Callback<List<Track>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<Track>> call, @NonNull Response<List<Track>> response) {
                            List<Track> tracks = response.body();
                            // A null body leaves whatever list was there, which after a purge is
                            // the empty one.
                            if (tracks != null) {
                                mGenreTracks.postValue(convert(tracks));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<List<Track>> call, @NonNull Throwable t) {
                            Logger.e("SoundCloudApi::songsFor -> Failure: " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Clears the liked list for observers, then fetches it again; when logged out the list stays
     * empty.
     */
    public void updateLikedSongs() {
        mLikedTracks.postValue(new ArrayList<>());
        updateLikedTracksAsync();
    }


    private void updateLikedTracksAsync() {
        SoundCloudAuthManager manager = SoundCloudAuthManager.getInstance();
        if (manager.isLoggedIn()) {
            manager.getAPI().getService()
                    .getMyFavorites()
                    .enqueue(new Callback<List<Track>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<Track>> call, @NonNull Response<List<Track>> response) {
                            List<Track> tracks = response.body();
                            // A null body leaves the previous liked list in place.
                            if (tracks != null) {
                                mLikedTracks.postValue(convert(tracks));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<List<Track>> call, @NonNull Throwable t) {
                            Logger.e("SoundCloudApi::getMyFavorites -> Failure: " + t.getMessage());
                        }
                    });

        }
    }

    /**
     * Fills mMyTracks, the same way updateLikedTracksAsync fills the liked list.
     */
    private void updateMyTracksAsync() {
        SoundCloudAuthManager manager = SoundCloudAuthManager.getInstance();
        if (manager.isLoggedIn()) {
            manager.getAPI().getService()
                    .getMyTracks()
                    .enqueue(new Callback<List<Track>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<Track>> call, @NonNull Response<List<Track>> response) {
                            List<Track> tracks = response.body();
                            if (tracks != null) {
                                mMyTracks.postValue(convert(tracks));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<List<Track>> call, @NonNull Throwable t) {
                            Logger.e("SoundCloudApi::getMyTracks -> Failure: " + t.getMessage());
                        }
                    });

        }
    }

    /**
     * Builds a new list in the same order as the response, one SoundCloudTrack per Track.
     */
    private List<ITrack> convert(List<Track> tracks) {
        List<ITrack> converted = new ArrayList<>();
        for (Track track : tracks) {
            converted.add(new SoundCloudTrack(track));
        }
        return converted;
    }
}
