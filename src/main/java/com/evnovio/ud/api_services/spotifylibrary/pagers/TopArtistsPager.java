/*
 * Fetches the user's top artists page by page, leaving offset and page size to ResultPager.
 * getData sends offset and limit as request options, then hands the page's artist items to the
 * listener on success or the Spotify error to onError on failure, with no further conversion.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.Pager;

import retrofit.client.Response;

public class TopArtistsPager extends ResultPager<List<Artist>> {
    public TopArtistsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(int offset, int pageSize, final CompleteListener<List<Artist>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        // The listener is invoked from inside this callback rather than by getData itself.
        mSpotifyService.getTopArtists(map, new SpotifyCallback<Pager<Artist>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<Artist> artistPager, Response response) {
                listener.onComplete(artistPager.items);
            }
        });
    }
}
