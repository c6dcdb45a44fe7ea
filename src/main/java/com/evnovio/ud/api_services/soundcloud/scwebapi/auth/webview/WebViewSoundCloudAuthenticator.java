package com.evnovio.ud.api_services.soundcloud.scwebapi.auth.webview;

import android.app.Activity;
import android.content.Intent;

import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.AuthenticationCallback;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.SoundCloudAuthenticator;

/**
 * Shows the SoundCloud login page in the app's own WebView screen, whose result (the redirect)
 * comes back to the activity under the given request code.
 */
public class WebViewSoundCloudAuthenticator extends SoundCloudAuthenticator {
    private final Activity mActivity;
    private final int mRequestCode;

    public WebViewSoundCloudAuthenticator(String clientId, String callbackUri, Activity activity, int requestCode) {
        super(clientId, callbackUri);
        mActivity = activity;
        mRequestCode = requestCode;
    }

    /**
     * This flow needs nothing from the device, so it calls back at once and never returns false.
     */
    @Override
    public boolean prepareAuthenticationFlow(AuthenticationCallback authCallback) {
        authCallback.onReadyToAuthenticate(this);
        return true;
    }

    @Override
    public void launchAuthenticationFlow() {
        Intent intent = new Intent(mActivity, WebViewAuthActivity.class)
                .putExtra(WebViewAuthActivity.EXTRA_LOGIN_URL, loginUrl())
                .putExtra(WebViewAuthActivity.EXTRA_CALLBACK_URI, mCallbackUri);
        // The result arrives in mActivity's onActivityResult under mRequestCode.
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
