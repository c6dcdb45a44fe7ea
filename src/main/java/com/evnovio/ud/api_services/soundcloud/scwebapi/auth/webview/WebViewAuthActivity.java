/*
 * Hosts a WebView on the URL from EXTRA_LOGIN_URL and checks each navigation for one that begins
 * with EXTRA_CALLBACK_URI. That navigation ends the screen with its URL as the result data. The
 * caller must set both extras, because a null callback URI makes the startsWith check throw.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.auth.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovio.urbandenoiser.databinding.ActivityWebviewAuthBinding;

/**
 * Loads the login page and finishes with RESULT_OK and the redirect URI as data as soon as the
 * page redirects to the callback URI; backing out leaves RESULT_CANCELED.
 */
public class WebViewAuthActivity extends AppCompatActivity {

    public static final String EXTRA_LOGIN_URL = "login_url";
    public static final String EXTRA_CALLBACK_URI = "callback_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebviewAuthBinding binding = ActivityWebviewAuthBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String callbackUri = getIntent().getStringExtra(EXTRA_CALLBACK_URI);
        // JavaScript is enabled for the login page's scripts.
        binding.wvAuth.getSettings().setJavaScriptEnabled(true);
        binding.wvAuth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so a redirect that carries a query string such as
                // ?code=... is still caught.
                if (!url.startsWith(callbackUri)) {
                    return false;
                }
                // The full redirect URL is returned, leaving the caller to read the code from it.
                setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
                finish();
                // Returning true keeps the WebView from loading the callback URI itself.
                return true;
            }
        });
        binding.wvAuth.loadUrl(getIntent().getStringExtra(EXTRA_LOGIN_URL));
    }
}
