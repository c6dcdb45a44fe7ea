/*
 * Stand-in for the Spotify sign-in library (com.nocola.spotify_auth), which no registry here
 * serves; a sign-in service is not rebuilt (see AuthenticationClient). The request for a sign-in.
 */
package com.nocola.spotify_auth;

public class AuthenticationRequest {

    private final String mClientId;

    private AuthenticationRequest(String clientId) {
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public static class Builder {

        private final String mClientId;

        public Builder(String clientId, AuthenticationResponse.Type responseType,
                String redirectUri) {
            mClientId = clientId;
        }

        public Builder setScopes(String[] scopes) {
            return this;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(mClientId);
        }
    }
}
