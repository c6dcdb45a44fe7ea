package com.evnovio.ud.api_services.soundcloud.scwebapi.auth;

import android.content.Intent;
import android.net.Uri;

/**
 * A way to show the SoundCloud login page; the page ends by redirecting to the callback URI with
 * a code for the access token.
 */
public abstract class SoundCloudAuthenticator {

    private static final String CONNECT_URL = "https://soundcloud.com/connect";

    private final String mClientId;
    protected final String mCallbackUri;

    public SoundCloudAuthenticator(String clientId, String callbackUri) {
        mClientId = clientId;
        mCallbackUri = callbackUri;
    }

    /**
     * Returns false, without calling back, when this flow can't run on the device.
     */
    public abstract boolean prepareAuthenticationFlow(AuthenticationCallback authCallback);

    public abstract void launchAuthenticationFlow();

    /**
     * response_type=code makes the page redirect with a code. The redirect URI sent here has to be
     * the one the token request later sends. appendQueryParameter encodes each value.
     */
    protected String loginUrl() {
        return Uri.parse(CONNECT_URL).buildUpon()
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("redirect_uri", mCallbackUri)
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }

    /**
     * The referrer names the package as an android-app URI.
     */
    protected void addReferrerToIntent(Intent intent, String packageName) {
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + packageName));
    }
}
