/*
 * Fetches an artist's albums one page at a time through the search-style pager base, where the
 * string given to getFirstPage is used as the artist id. Each request sends offset and limit, and
 * the album list of the returned page goes to the listener, or the Spotify error on failure.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Pager;

import retrofit.client.Response;

public class ArtistAlbumsPager extends SearchResultPager<List<Album>> {

    public ArtistAlbumsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(String artistId, int offset, int pageSize, final CompleteListener<List<Album>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        // The listener is called from this callback, not by getData itself.
        mSpotifyService.getArtistAlbums(artistId, map, new SpotifyCallback<Pager<Album>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<Album> pager, Response response) {
                listener.onComplete(pager.items);
            }
        });
    }
}
