/*
 * Fetches the albums saved in the user's library, a page at a time, on top of ResultPager's offset
 * handling. The request carries offset and limit; the page's items go to the listener as
 * SavedAlbum entries without conversion, and failures are passed on as the Spotify error.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.SavedAlbum;

import retrofit.client.Response;

public class SavedAlbumsPager extends ResultPager<List<SavedAlbum>> {
    public SavedAlbumsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(int offset, int pageSize, final CompleteListener<List<SavedAlbum>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.getMySavedAlbums(map, new SpotifyCallback<Pager<SavedAlbum>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<SavedAlbum> pager, Response response) {
                listener.onComplete(pager.items);
            }
        });
    }
}
