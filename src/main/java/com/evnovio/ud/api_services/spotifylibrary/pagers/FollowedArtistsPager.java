/*
 * Fetches the artists the user follows, page by page, using the offset and page-size bookkeeping
 * of ResultPager. Each request sends offset and limit; on success the artists are read from the
 * artists field of the cursor pager result and passed on, and on failure the Spotify error goes to
 * onError.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.ArtistsCursorPager;

import retrofit.client.Response;

public class FollowedArtistsPager extends ResultPager<List<Artist>> {
    public FollowedArtistsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(int offset, int pageSize, final CompleteListener<List<Artist>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.getFollowedArtists(map, new SpotifyCallback<ArtistsCursorPager>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(ArtistsCursorPager artistsCursorPager, Response response) {
                // The list sits one level down, inside the pager held by the artists field.
                listener.onComplete(artistsCursorPager.artists.items);
            }
        });
    }
}
