/*
 * Fetches the tracks saved in the user's library in pages, with ResultPager holding offset and
 * page size. Each page arrives as saved-track entries, which getListTracks reduces to their
 * tracks, so the listener gets a plain track list; a failure passes the Spotify error to onError.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.Track;

import retrofit.client.Response;

public class SavedSongsPager extends ResultPager<List<Track>> {

    public SavedSongsPager(SpotifyService spotifyService) {
        super(spotifyService);
    }

    @Override
    protected void getData(int offset, int pageSize, final CompleteListener<List<Track>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.getMySavedTracks(map, new SpotifyCallback<Pager<SavedTrack>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<SavedTrack> pager, Response response) {
                listener.onComplete(getListTracks(pager.items));
            }
        });
    }

    /**
     * Builds a new list in the same order with one track per entry.
     */
    private List<Track> getListTracks(List<SavedTrack> items) {
        List<Track> list = new ArrayList<>();

        for (SavedTrack savedTrack : items)
            list.add(savedTrack.track);

        return list;
    }
}
