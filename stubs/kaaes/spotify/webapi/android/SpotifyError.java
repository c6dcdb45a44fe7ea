/*
 * Replacement for the Spotify Web API client (see SpotifyApi): a failed request, with retrofit's
 * error (network failure or HTTP status) as its cause.
 */
package kaaes.spotify.webapi.android;

import retrofit.RetrofitError;

public class SpotifyError extends Exception {

    public SpotifyError(RetrofitError error) {
        super(error.getMessage(), error);
    }
}
