/*
 * Holds the parsed token reply; getType classifies it, with a present access_token winning over
 * error.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.auth.models;

public class AuthenticationResponse {
    public String access_token;
    public String scope;
    /**
     * Starts at 3600 unless the reply sets it; toString leaves it out.
     */
    public long expires_in = 3600;
    public String error;

    public ResponseType getType() {
        if (access_token != null)
            return ResponseType.TOKEN;
        else if (error != null) {
            return ResponseType.ERROR;
        } else {
            return ResponseType.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return "AuthenticationResponse{" +
                "access_token='" + access_token + '\'' +
                ", scope='" + scope + '\'' +
                ", error='" + error + '\'' +
                '}';
    }

    public enum ResponseType {
        TOKEN,
        ERROR,
        UNKNOWN
    }
}
