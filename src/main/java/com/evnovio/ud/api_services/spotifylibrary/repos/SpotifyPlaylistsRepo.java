/*
 * Keeps a LiveData list of playlists, paged 50 at a time by a MyPlaylistsPager, and a LiveData
 * list of the tracks of one chosen playlist, paged by a PlaylistSongsPager. The constructor asks
 * for the first playlist page, and updatePlaylists posts an empty list before starting over.
 * getSongsFor starts a track fetch on a worker thread only when the playlist id changes, and
 * loadNextPlaylistTracks continues that fetch.
 */
package com.evnovio.ud.api_services.spotifylibrary.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.PlaylistsCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.TrackCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyPlaylistItem;
import com.evnovio.ud.api_services.spotifylibrary.pagers.MyPlaylistsPager;
import com.evnovio.ud.api_services.spotifylibrary.pagers.PlaylistSongsPager;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;

public class SpotifyPlaylistsRepo {
    private static final int LIMIT = 50;
    private MutableLiveData<List<ITrack>> mPlaylistTracks;
    private MutableLiveData<List<IItem>> mPlaylists;
    private MyPlaylistsPager mPager;
    private static SpotifyPlaylistsRepo sInstance;
    private SpotifyApi mSpotifyApi;
    private final SpotifyService mSpotifyService;
    /**
     * The playlist whose tracks mPlaylistTracks holds or is loading; null until getSongsFor first
     * runs.
     */
    private SpotifyPlaylistItem mCurPlaylist;
    /**
     * One pager serves every playlist, so starting a new playlist replaces the one being paged.
     */
    private PlaylistSongsPager mPlaylistTracksPager;

    private SpotifyPlaylistsRepo() {
        mPlaylistTracks = new MutableLiveData<>();
        mPlaylists = new MutableLiveData<>();
        mSpotifyApi = SpotifyAuthManager.getInstance().getSpotifyApi();
        mSpotifyApi.setAccessToken(SpotifyAuthManager.getInstance().getAccessToken());
        mSpotifyService = mSpotifyApi.getService();

        mPager = new MyPlaylistsPager(mSpotifyService);

        mPager.getFirstPage(LIMIT, new PlaylistsCompleteListener(mPlaylists));

        // Created idle; nothing is requested until getSongsFor picks a playlist.
        mPlaylistTracksPager = new PlaylistSongsPager(mSpotifyService);




    }
    public static SpotifyPlaylistsRepo getInstance() {
        if (sInstance == null) {
            synchronized(SpotifyPlaylistsRepo.class) {
                sInstance = new SpotifyPlaylistsRepo();
            }
        }

        return sInstance;
    }


    public LiveData<List<IItem>> getPlaylists() {
        return mPlaylists;
    }

    public void updatePlaylists() {
        mPlaylists.postValue(new ArrayList<>());
        mPager.getFirstPage(LIMIT, new PlaylistsCompleteListener(mPlaylists));
    }

    public void loadNextPage() {
        mPager.getNextPage(new PlaylistsCompleteListener(mPlaylists));
    }
    /**
     * Asking twice for the same playlist id starts no new request; the returned LiveData is shared
     * by every playlist.
     */
    public LiveData<List<ITrack>> getSongsFor(SpotifyPlaylistItem playlist) {
        if (mCurPlaylist == null || !mCurPlaylist.getId().equals(playlist.getId())) {
            this.mCurPlaylist = playlist;
            updatePlaylistTracksAsync();
        }
        return mPlaylistTracks;
    }

    /**
     * Continues paging whichever playlist mPlaylistTracksPager last started; this is meaningful only
     * after getSongsFor has run at least once.
     */
    public void loadNextPlaylistTracks() {
        mPlaylistTracksPager.getNextPage(new TrackCompleteListener(mPlaylistTracks));
    }

    private void updatePlaylistTracksAsync() {
        // Null is posted, not an empty list, so observers see no tracks while the new playlist
        // loads.
        mPlaylistTracks.postValue(null);
        WorkerThreadPool.getInstance().submit(()-> {
            // mCurPlaylist is read when the task runs, so a later getSongsFor call made before
            // then decides which playlist is fetched. The owner id and the playlist id are both
            // passed.
            mPlaylistTracksPager.getFirstPage(mCurPlaylist.getOwnerId(), mCurPlaylist.getId(), LIMIT, new TrackCompleteListener(mPlaylistTracks));
        });
    }


}
