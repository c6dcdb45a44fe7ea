/*
 * Stand-in for the Spotify sign-in library (com.nocola.spotify_auth), which no registry here
 * serves; a sign-in service is not rebuilt (see AuthenticationClient). The response that
 * AuthenticationClient.getResponse reads from a sign-in's result intent.
 */
package com.nocola.spotify_auth;

public class AuthenticationResponse {

    public enum Type {
        TOKEN,
        ERROR,
        EMPTY
    }

    private final Type mType;
    private final String mAccessToken;
    private final int mExpiresIn;

    AuthenticationResponse(Type type, String accessToken, int expiresIn) {
        mType = type;
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
    }

    public Type getType() {
        return mType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Seconds the access token stays valid.
     */
    public int getExpiresIn() {
        return mExpiresIn;
    }
}
