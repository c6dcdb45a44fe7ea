/*
 * Runs a track search for a query and returns one page of matching tracks per request. getData
 * overrides the ASearchPager hook: it puts offset and limit into the options, calls searchTracks,
 * and passes the tracks page's items to the listener, or the Spotify error on failure.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import com.evnovio.ud.base.ASearchPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TracksPager;

import retrofit.client.Response;

public class SpotifySearchPager extends ASearchPager<List<Track>> {
    private final SpotifyService mSpotifyService;

    public SpotifySearchPager(SpotifyService spotifyService) {
        this.mSpotifyService = spotifyService;
    }

    @Override
    protected void getData(String query, int offset, int pageSize, final CompleteListener<List<Track>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.searchTracks(query, map, new SpotifyCallback<TracksPager>() {
            @Override
            public void success(TracksPager tracksPager, Response response) {
                // The matches are nested under the tracks field of the search result.
                listener.onComplete(tracksPager.tracks.items);
            }

            @Override
            public void failure(SpotifyError spotifyError) {
              listener.onError(spotifyError);
            }
        });
    }
}
