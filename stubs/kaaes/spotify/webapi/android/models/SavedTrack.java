/*
 * Replacement for the Spotify Web API client (see kaaes.spotify.webapi.android.SpotifyApi): a
 * track saved in the user's library.
 */
package kaaes.spotify.webapi.android.models;

public class SavedTrack {
    public Track track;
}
