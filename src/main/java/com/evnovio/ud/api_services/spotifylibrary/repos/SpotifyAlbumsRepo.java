/*
 * Keeps a LiveData list of album items and fills it page by page, 50 at a time, through a
 * SavedAlbumsPager built on the service from the shared SpotifyAuthManager. The constructor asks
 * for the first page at once, loadNextPage continues the same pager, and updateAlbums posts an
 * empty list before asking for the first page again. Each request gets a new
 * AlbumsCompleteListener around the same mAlbums, so every result lands in the one LiveData that
 * getSavedAlbums returns.
 */
package com.evnovio.ud.api_services.spotifylibrary.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.api_services.spotifylibrary.AlbumsCompleteListener;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.api_services.spotifylibrary.pagers.SavedAlbumsPager;
import com.evnovio.ud.models.IItem;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;

public class SpotifyAlbumsRepo {
    private MutableLiveData<List<IItem>> mAlbums;
    private static SpotifyAlbumsRepo sInstance;
    private SpotifyApi mSpotifyApi;
    private SavedAlbumsPager mPager;
    private static final int LIMIT = 50;
    private final SpotifyService mSpotifyService;

    private SpotifyAlbumsRepo() {
        mAlbums = new MutableLiveData<>();
        mSpotifyApi = SpotifyAuthManager.getInstance().getSpotifyApi();
        // The access token is set only here, once for the life of the instance.
        mSpotifyApi.setAccessToken(SpotifyAuthManager.getInstance().getAccessToken());
        mSpotifyService = mSpotifyApi.getService();

        mPager = new SavedAlbumsPager(mSpotifyService);
        mPager.getFirstPage(LIMIT, new AlbumsCompleteListener(mAlbums));
    }

    /**
     * The first call builds the instance, and with it sends the first page request.
     */
    public static SpotifyAlbumsRepo getInstance() {
        if (sInstance == null) {
            synchronized(SpotifyAlbumsRepo.class) {
                sInstance = new SpotifyAlbumsRepo();
            }
        }

        return sInstance;
    }

    public LiveData<List<IItem>> getSavedAlbums() {
        return mAlbums;
    }

    public void loadNextPage() {

        mPager.getNextPage(new AlbumsCompleteListener(mAlbums));
    }
    public void updateAlbums() {
        // Observers see an empty list before the new first page arrives.
        mAlbums.postValue(new ArrayList<>());
        mPager.getFirstPage(LIMIT, new AlbumsCompleteListener(mAlbums));

    }
}
