/*
 * Holds the signed-in user's SoundCloud playlists as LiveData in one lazily created instance.
 * Creating the instance starts the first fetch, and updatePlaylist clears the list and fetches
 * again. A fetch is sent only when SoundCloudAuthManager reports a login; its Retrofit callback
 * converts each Playlist to a SoundCloudPlaylist and posts the list.
 */
package com.evnovio.ud.api_services.soundcloud.repos;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.soundcloud.SoundCloudAuthManager;
import com.evnovio.ud.api_services.soundcloud.models.SoundCloudPlaylist;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Playlist;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistsRepo {
    private MutableLiveData<List<IItem>> mPlaylists = new MutableLiveData<>();
    private static PlaylistsRepo sInstance;

    private PlaylistsRepo() {
        updatePlaylistsAsync();
    }

    /**
     * The first call builds the instance, and building it starts a playlist fetch.
     */
    public static PlaylistsRepo getInstance() {
        if (sInstance == null) {
            synchronized (PlaylistsRepo.class) {
                sInstance = new PlaylistsRepo();
            }
        }
        return sInstance;
    }

    public LiveData<List<IItem>> getPlaylists() {
        return mPlaylists;
    }

    /**
     * The empty list is posted first so observers drop the old playlists at once; when logged out,
     * no fetch follows and the list stays empty.
     */
    public void updatePlaylist() {
        mPlaylists.postValue(new ArrayList<>());
        updatePlaylistsAsync();
    }

    private void updatePlaylistsAsync() {
        SoundCloudAuthManager manager = SoundCloudAuthManager.getInstance();
        // When logged out nothing is sent and the LiveData keeps its value, which is null before
        // any post.
        if (manager.isLoggedIn()) {
            Call<List<Playlist>> myPlaylists = manager.getAPI().getService().getMyPlaylists();
            myPlaylists.enqueue(new Callback<List<Playlist>>() {
                @Override
                public void onResponse(@NonNull Call<List<Playlist>> call, @NonNull Response<List<Playlist>> response) {
                    List<Playlist> playlists = response.body();
                    if (playlists != null) {
                        // A null body leaves the previous value in place; postValue can be called
                        // from any thread.
                        mPlaylists.postValue(convert(playlists));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Playlist>> call, @NonNull Throwable t) {
                    Logger.e("SoundCloud::PlaylistsRepo::onFailure -> " + t.getMessage());
                }
            });
        }
    }

    private List<IItem> convert(List<Playlist> playlists) {
        List<IItem> converted = new ArrayList<>();
        for (Playlist playlist : playlists) {
            converted.add(new SoundCloudPlaylist(playlist));
        }
        return converted;
    }
}
