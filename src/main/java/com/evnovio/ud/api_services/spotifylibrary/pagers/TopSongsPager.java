/*
 * Fetches the user's top tracks in pages, with ResultPager keeping the offset and page size
 * between calls. Each request puts offset and limit into the options map; the track items of the
 * returned page go straight to the listener, and a failure passes on the Spotify error.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.Track;

import retrofit.client.Response;

public class TopSongsPager extends ResultPager<List<Track>> {

    public TopSongsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(int offset, int pageSize, final CompleteListener<List<Track>> listener) {
        // A fresh map per call, so no options carry over between pages.
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.getTopTracks(map, new SpotifyCallback<Pager<Track>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<Track> trackPager, Response response) {
                listener.onComplete(trackPager.items);
            }
        });
    }
}
