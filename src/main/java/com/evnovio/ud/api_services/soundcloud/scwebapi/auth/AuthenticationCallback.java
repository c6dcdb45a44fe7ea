package com.evnovio.ud.api_services.soundcloud.scwebapi.auth;

/**
 * Told by an authenticator once its login flow can be launched.
 */
public interface AuthenticationCallback {
    /**
     * Receives the authenticator itself so that the receiver can launch its flow.
     */
    void onReadyToAuthenticate(SoundCloudAuthenticator authenticator);
}
