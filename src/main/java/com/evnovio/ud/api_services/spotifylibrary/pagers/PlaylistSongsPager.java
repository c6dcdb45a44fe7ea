/*
 * Pages through the tracks of one playlist, keeping its own state rather than extending
 * ResultPager. getFirstPage stores the user id, playlist id and page size and resets the offset;
 * getNextPage reuses them, so it must follow a getFirstPage call. Each page of playlist entries is
 * turned into a plain list of tracks before it reaches the listener.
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
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.Track;

import retrofit.client.Response;

public class PlaylistSongsPager {
    private final SpotifyService mSpotifyService;
    private int mPageSize;
    private int mCurrentOffset;
    /**
     * Set by getFirstPage and read by every getData call to pick the playlist.
     */
    private String mUserId;
    private String mPlaylistId;


    public PlaylistSongsPager(SpotifyService spotifyService) {
        this.mSpotifyService = spotifyService;
    }

    public void getFirstPage(String userId, String playlistId, int pageSize, CompleteListener<List<Track>> listener) {
        this.mCurrentOffset = 0;
        this.mPageSize = pageSize;

        this.mUserId = userId;
        this.mPlaylistId = playlistId;
        getData(mCurrentOffset, mPageSize, listener);
    }

    public void getNextPage(CompleteListener<List<Track>> listener) {
        // The check runs before the step, so with page size 50 an offset of 950 passes and becomes
        // 1000; the next call then gets the error instead of a request.
        if (mCurrentOffset < 1000) {
            mCurrentOffset += mPageSize;
            getData(mCurrentOffset, mPageSize, listener);
        } else
            listener.onError(new Exception("Limit for requested music units is exceeded"));
    }

    /**
     * Callers pass the field values explicitly.
     */
    private void getData(int offset, int pageSize, final CompleteListener<List<Track>> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("limit", pageSize);

        mSpotifyService.getPlaylistTracks(mUserId, mPlaylistId, map, new SpotifyCallback<Pager<PlaylistTrack>>() {
            @Override
            public void failure(SpotifyError spotifyError) {
                listener.onError(spotifyError);
            }

            @Override
            public void success(Pager<PlaylistTrack> playlistTrackPager, Response response) {
                listener.onComplete(convertToListTracks(playlistTrackPager));
            }
        });
    }

    /**
     * Keeps the order of the entries and adds each entry's track as it is, one for one.
     */
    private List<Track> convertToListTracks(Pager<PlaylistTrack> playlistTrackPager) {
        List<Track> tracks = new ArrayList<>();
        for (PlaylistTrack playlistTrack : playlistTrackPager.items) {
            tracks.add(playlistTrack.track);
        }
        return tracks;
    }
}
