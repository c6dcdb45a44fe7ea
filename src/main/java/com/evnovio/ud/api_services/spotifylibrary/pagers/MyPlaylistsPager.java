/*
 * Fetches the current user's playlists in pages, with ResultPager tracking offset and page size
 * between calls. getData puts the offset and limit into the request options, then forwards the
 * page's playlist items to the listener on success or the Spotify error on failure.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;

import retrofit.client.Response;

public class MyPlaylistsPager extends ResultPager<List<PlaylistSimple>> {

    public MyPlaylistsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    void getData(int offset, int pageSize, final CompleteListener<List<PlaylistSimple>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        // Only the items of the returned page reach the listener; its other fields are dropped.
        mSpotifyService.getMyPlaylists(map, new SpotifyCallback<Pager<PlaylistSimple>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<PlaylistSimple> pager, Response response) {
                listener.onComplete(pager.items);
            }
        });
    }
}
