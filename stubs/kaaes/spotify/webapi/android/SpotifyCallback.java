/*
 * Replacement for the Spotify Web API client (see SpotifyApi): a retrofit callback whose failures
 * arrive as SpotifyError.
 */
package kaaes.spotify.webapi.android;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class SpotifyCallback<T> implements Callback<T> {

    @Override
    public void failure(RetrofitError error) {
        failure(new SpotifyError(error));
    }

    public abstract void failure(SpotifyError error);
}
