/*
 * Keeps three LiveData track lists, saved tracks, top tracks and search results, each with its own
 * pager and a page size of 50. The constructor asks for the first page of saved and top tracks,
 * while search results wait for a query through search. Each next-page method continues its own
 * pager into the same LiveData, and the two update methods post an empty list before asking for
 * the first page again.
 */
package com.evnovio.ud.api_services.spotifylibrary.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.SearchTrackCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.TrackCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.pagers.SavedSongsPager;
import com.evnovio.ud.api_services.spotifylibrary.pagers.SpotifySearchPager;
import com.evnovio.ud.api_services.spotifylibrary.pagers.TopSongsPager;
import com.evnovio.ud.models.ITrack;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;

public class SpotifySongsRepo {


    private MutableLiveData<List<ITrack>> mSavedTracks;
    private MutableLiveData<List<ITrack>> mTopTracks;
    private MutableLiveData<List<ITrack>> mSearched;
    private SavedSongsPager mSongsPager;

    private SpotifyApi mSpotifyApi;
    private final SpotifyService mSpotifyService;
    private static SpotifySongsRepo sInstance;
    /**
     * Page size shared by all three pagers.
     */
    private static final int SONGS_LIMIT = 50;
    private TopSongsPager mTopSongsPager;
    private SpotifySearchPager mSearchPager;


    private SpotifySongsRepo() {
        mSavedTracks = new MutableLiveData<>();
        mTopTracks = new MutableLiveData<>();
        mSearched = new MutableLiveData<>();
        mSpotifyApi = SpotifyAuthManager.getInstance().getSpotifyApi();
        mSpotifyApi.setAccessToken(SpotifyAuthManager.getInstance().getAccessToken());
        mSpotifyService = mSpotifyApi.getService();
        mSongsPager = new SavedSongsPager(mSpotifyService);
        mSongsPager.getFirstPage(SONGS_LIMIT, new TrackCompleteListener(mSavedTracks));
        mTopSongsPager = new TopSongsPager(mSpotifyService);
        mTopSongsPager.getFirstPage(SONGS_LIMIT, new TrackCompleteListener(mTopTracks));

        // Stays idle until search gives it a query.
        mSearchPager = new SpotifySearchPager(mSpotifyService);






    }


    public static SpotifySongsRepo getInstance() {
        if (sInstance == null) {
            synchronized(SpotifySongsRepo.class) {
                sInstance = new SpotifySongsRepo();
            }
        }

        return sInstance;
    }

    public LiveData<List<ITrack>> getSavedTracks() {
        return mSavedTracks;
    }

    /**
     * Returns nothing despite its name; it only requests the next page of saved tracks, which
     * arrives through mSavedTracks.
     */
    public void getNextPage() {

        mSongsPager.getNextPage(new TrackCompleteListener(mSavedTracks));
    }

    public LiveData<List<ITrack>> getTopTracks() {
        return mTopTracks;
    }

    public void loadNextTopTracks() {
        mTopSongsPager.getNextPage(new TrackCompleteListener(mTopTracks));
    }

    public LiveData<List<ITrack>> getSearched() {
        return mSearched;
    }

    /**
     * Unlike the update methods, this posts no empty list first. The first page goes through a
     * SearchTrackCompleteListener, while later pages go through a TrackCompleteListener, both
     * writing to mSearched.
     */
    public void search(String query) {

        mSearchPager.getFirstPage(query, SONGS_LIMIT, new SearchTrackCompleteListener(mSearched));
    }

    public void loadSearchMore() {
        // Continues whichever query the last search call started.
        mSearchPager.getNextPage(new TrackCompleteListener(mSearched));
    }

    /**
     * Top tracks are cleared before the first page is asked for again.
     */
    public void updateTopSongs() {
        mTopTracks.postValue(new ArrayList<>());
        mTopSongsPager.getFirstPage(SONGS_LIMIT, new TrackCompleteListener(mTopTracks));
    }

    /**
     * Saved tracks are cleared the same way before the first page is requested anew.
     */
    public void updateSavedSongs() {
        mSavedTracks.postValue(new ArrayList<>());
        mSongsPager.getFirstPage(SONGS_LIMIT, new TrackCompleteListener(mSavedTracks));
    }



}
