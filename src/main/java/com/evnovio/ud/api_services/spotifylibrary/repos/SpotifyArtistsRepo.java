/*
 * Keeps two LiveData lists: the followed artists, filled page by page by a FollowedArtistsPager,
 * and the top tracks of one chosen artist, fetched on a worker thread. The constructor asks for
 * the first artist page. Every artist page goes through the one mPagerListener, which appends it
 * to the current list, while updateArtists clears the list and starts over. getTopTracksFor starts
 * a fetch only when the artist id changes.
 */
package com.evnovio.ud.api_services.spotifylibrary.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyArtistItem;
import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyTrack;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.pagers.FollowedArtistsPager;
import com.evnovio.ud.models.IItem;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.WorkerThreadPool;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.Tracks;

import retrofit.client.Response;

public class SpotifyArtistsRepo {
    private static final int LIMIT = 50;
    private MutableLiveData<List<IItem>> mArtists;
    private CompleteListener<List<Artist>> mPagerListener;
    private FollowedArtistsPager mPager;
    private static SpotifyArtistsRepo sInstance;

    /**
     * The artist whose top tracks mTopTracks holds or is loading. It is null before the first
     * request and after a failed one.
     */
    private SpotifyArtistItem mCurArtist;
    /**
     * One LiveData serves every artist, so a holder of an earlier result also sees the tracks of a
     * later artist.
     */
    MutableLiveData<List<ITrack>> mTopTracks;
    private SpotifyApi mSpotifyApi;
    private final SpotifyService mSpotifyService;

    private SpotifyArtistsRepo() {
        mArtists = new MutableLiveData<>();
        mTopTracks  = new MutableLiveData<>();

        mSpotifyApi = SpotifyAuthManager.getInstance().getSpotifyApi();

        mSpotifyApi.setAccessToken(SpotifyAuthManager.getInstance().getAccessToken());
        mSpotifyService = mSpotifyApi.getService();

        // Sets a new list of the current artists and this page. The client calls back on the main
        // thread, after the empty list that updateArtists posts before its request, and setValue
        // makes the list current at once for the next page.
        mPagerListener = (artists) -> {
            // The held list is copied, not changed in place, so observers get a new instance.
            // Holding 50 artists and receiving a page of 50 gives a new list of 100.
            List<IItem> value = mArtists.getValue();

            // The value is null until the first list is set.
            if (value != null) {
                value = new ArrayList<>(value);
                value.addAll(convert(artists));
            }
            else {
                value = new ArrayList<>(convert(artists));
            }

            mArtists.setValue(value);

        };

        mPager = new FollowedArtistsPager(mSpotifyService);
        // Sent during construction, so the first getInstance call starts the request.
        mPager.getFirstPage(LIMIT, mPagerListener);
    }

    public static SpotifyArtistsRepo getInstance() {
        if (sInstance == null) {
            synchronized (SpotifyArtistsRepo.class) {
                sInstance = new SpotifyArtistsRepo();
            }
        }

        return sInstance;
    }



    public MutableLiveData<List<IItem>> getArtists() {
        return mArtists;
    }
    public void updateArtists() {
        mArtists.postValue(new ArrayList<>());
        mPager.getFirstPage(LIMIT, mPagerListener);
    }
    /**
     * Asking twice for artist A starts one request; asking for B next replaces mCurArtist and
     * fetches again. The same LiveData is returned in every case, even before the new tracks
     * arrive.
     */
    public LiveData<List<ITrack>> getTopTracksFor(SpotifyArtistItem artist) {
        if (mCurArtist == null || !mCurArtist.getId().equals(artist.getId())) {
            this.mCurArtist = artist;
            updateTopTracksAsync();
        }
        return mTopTracks;
    }


    /**
     * Uses the same listener, so the next page is appended to the current list.
     */
    public void loadNextPage() {
        mPager.getNextPage(mPagerListener);
    }

    /**
     * Wraps each artist in a SpotifyArtistItem, keeping the order; an empty page gives an empty
     * list.
     */
    private List<IItem> convert(List<Artist> artists) {
        List<IItem> items = new ArrayList<>();
        for (Artist artist : artists) {
            items.add(new SpotifyArtistItem(artist));
        }
        return items;
    }


    /**
     * The request runs on a worker thread and uses mCurArtist when it executes, not when it was
     * submitted. A failure posts an empty list and forgets the artist, so asking again refetches.
     */
    private void updateTopTracksAsync() {
        WorkerThreadPool.getInstance().submit(()-> {
            // The market is always "US".
            mSpotifyService.getArtistTopTrack(mCurArtist.getId(), "US", new SpotifyCallback<Tracks>() {

                        @Override
                        public void failure(SpotifyError spotifyError) {
                            mCurArtist = null;
                            mTopTracks.postValue(new ArrayList<>());
                        }

                        @Override
                        public void success(Tracks tracks, Response response) {
                            // postValue can be called from any thread and hands the value to the
                            // main thread.
                            mTopTracks.postValue(convertToBaseItems(tracks.tracks));
                        }

                    }
            );
        });
    }




    /**
     * Wraps each Track in a SpotifyTrack in the same order.
     */
    final List<ITrack> convertToBaseItems(List<Track> tracks) {
        List<ITrack> items = new ArrayList<>();
        for(Track t: tracks) {
            items.add(new SpotifyTrack(t));
        }

        return items;
    }

}
