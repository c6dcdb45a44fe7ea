/*
 * Opens the login URL from the superclass in an external browser app. The constructor looks up a
 * browser package once and builds a view intent for that URL. prepareAuthenticationFlow checks
 * that some activity can handle the intent and only then passes this object to the callback.
 * launchAuthenticationFlow pins the intent to the found browser, adds a referrer and starts it.
 */
package com.evnovio.ud.api_services.soundcloud.scwebapi.auth.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.AuthenticationCallback;
import com.evnovio.ud.api_services.soundcloud.scwebapi.auth.SoundCloudAuthenticator;

import java.util.List;

public class BrowserSoundCloudAuthenticator extends SoundCloudAuthenticator {
    private final Activity context;
    private final String browserPackageName;
    private final Intent launchIntent;

    public BrowserSoundCloudAuthenticator(String clientId, String callbackUri, Activity context) {
        super(clientId, callbackUri);
        this.context = context;

        // Must run after context is assigned, since the lookup uses its package manager; it runs
        // once, so the result is fixed for this instance.
        browserPackageName = getBrowserPackageName();
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl()));
    }

    @Override
    public boolean prepareAuthenticationFlow(AuthenticationCallback authCallback) {
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 apply no default-only filter, so any handler counts; with none, the callback
        // is never called and false is returned.
        boolean isBrowserInstalled = packageManager.queryIntentActivities(launchIntent, 0).size() > 0;
        if (isBrowserInstalled) authCallback.onReadyToAuthenticate(this);
        return isBrowserInstalled;
    }

    @Override
    public void launchAuthenticationFlow() {
        // With no browser package found, the intent stays unpinned and the system picks the
        // handler; setPackage changes the shared launchIntent for later launches too.
        if (browserPackageName != null)
            launchIntent.setPackage(browserPackageName);
        addReferrerToIntent(launchIntent, context.getPackageName());
        context.startActivity(launchIntent);
    }

    // Returns the package of the first activity that can open a plain http URL, or null if none.
    private String getBrowserPackageName() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo systemBrowserActivityInfo : activities) {
                // Entries without activity info or a package name are skipped rather than ending
                // the search.
                if (systemBrowserActivityInfo.activityInfo != null && systemBrowserActivityInfo.activityInfo.packageName != null) {
                    return systemBrowserActivityInfo.activityInfo.packageName;
                }
            }
        }
        return null;
    }
}
