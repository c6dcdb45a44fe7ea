/*
 * Drives SpotifyAccessFragment through the outcomes of a Spotify sign-in against a local HTTP
 * server that answers the Web API paths. Each test hands the fragment a sign-in result the way the
 * host activity forwards activity results. It then waits for the account check and inspects the
 * Integer events posted on the default EventBus, the login state of SpotifyAuthManager, and any
 * dialog or toast. startSpotify, stopSpotify and signedIn are package-private so that
 * SpotifyBrowseTest can reuse the same server, network state and sign-in data.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evnovio.standin.SpotifyApiStandIn;
import com.evnovio.standin.StandInServer;
import com.evnovio.ud.IActivityResultListener;
import com.evnovio.ud.TestAudio;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.TestHostActivity;
import com.evnovio.urbandenoiser.R;
import com.nocola.spotify_auth.AuthenticationClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpotifyAccessFragmentTest {

    private StandInServer mServer;
    private TestHostActivity mActivity;
    /**
     * The subscriber appends from whichever thread posts the event, while the test thread reads
     * the list inside idleUntil's conditions, so a copy-on-write list keeps those reads and
     * appends apart.
     */
    private final List<Integer> mEvents = new CopyOnWriteArrayList<>();

    /** The Spotify Web API stand-in, the app pointed at it, and the device online. */
    static StandInServer startSpotify() throws Exception {
        // The server serves the Web API under /spotify/v1 from the "spotify" folder of its default
        // data directory.
        StandInServer server = new StandInServer(StandInServer.defaultDataDir());
        server.addApi("/spotify/v1", new SpotifyApiStandIn(server.dataDir("spotify")));
        server.start();
        // The base URL travels in a system property; stopSpotify clears it, so a later test cannot
        // pick up the address of a stopped server.
        System.setProperty("spotify.api.url", server.baseUrl("/spotify/v1"));
        // A connected, available Wi-Fi network is broadcast as a connectivity change, and the main
        // looper is idled so that every receiver has handled it before the method returns.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    static void stopSpotify(StandInServer server) {
        System.clearProperty("spotify.api.url");
        server.stop();
    }

    /** What a Spotify sign-in returns for the user with this token. */
    static Intent signedIn(String token) {
        // An expiry of 3600 keeps the token valid for the whole test.
        return new Intent().putExtra(AuthenticationClient.EXTRA_ACCESS_TOKEN, token)
                .putExtra(AuthenticationClient.EXTRA_EXPIRES_IN, 3600);
    }

    @Before
    public void setUp() throws Exception {
        // The order matters: the server and the online state come first, and the test registers
        // for events before the fragment exists, so an event posted while the fragment starts is
        // not missed.
        mServer = startSpotify();
        EventBus.getDefault().register(this);
        mActivity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        mActivity.showFragment(new SpotifyAccessFragment(), false, false);
        // Idling lets the fragment transaction commit and the fragment create its views before any
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The EventBus registration is left in place; TestApp drops the default EventBus when the
        // next test's application starts.
        stopSpotify(mServer);
    }

    @Subscribe
    public void onMessageEvent(Integer event) {
        mEvents.add(event);
    }

    /** The sign-in's result, forwarded as MainActivity forwards activity results. */
    private void signInResult(Intent data) {
        // Only fragments that implement IActivityResultListener receive the result, with the
        // Spotify log-in request code and RESULT_OK.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IActivityResultListener) {
                fragment.onActivityResult(SpotifyAuthManager.REQUEST_CODE_SPOTIFY_LOG_IN,
                        Activity.RESULT_OK, data);
            }
        }
    }

    @Test
    public void premiumUserGoesOnToTheSpotifyScreens() throws Exception {
        // Before any sign-in, the fragment shows its block container.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.block_container).getVisibility());

        signInResult(signedIn("anna-token"));

        // Straight after the result arrives, the progress view stays up while the account is being
        // checked.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.progress_view).getVisibility());
        TestAudio.idleUntil(() -> mEvents.contains(10));
        // Exactly one event, 10, is expected, not just some event containing it.
        assertEquals(Collections.singletonList(10), mEvents);
        assertTrue(SpotifyAuthManager.getInstance().isLoggedIn());
    }

    @Test
    public void freeUserIsToldPremiumIsNeededAndSignedOut() throws Exception {
        // This token is the one the tests treat as a free account.
        signInResult(signedIn("ben-token"));
        TestAudio.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.warning_spotify_need_premium),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The account is signed out again and the stored access token is reset to an empty string.
        assertFalse(SpotifyAuthManager.getInstance().isLoggedIn());
        assertEquals("", SpotifyAuthManager.getInstance().getAccessToken());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.block_container).getVisibility());
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void freeUserWhoLeftBeforeTheAnswerIsSignedOutWithoutAWarning() throws Exception {
        signInResult(signedIn("ben-token"));
        // The access screen is replaced before the server answers, and executePendingTransactions
        // makes it detached at once rather than on the next loop.
        mActivity.showFragment(new Fragment(), false, false);
        mActivity.getSupportFragmentManager().executePendingTransactions();

        TestAudio.idleUntil(() -> !SpotifyAuthManager.getInstance().isLoggedIn());
        assertFalse(SpotifyAuthManager.getInstance().isLoggedIn());
        // The sign-out still happens, but no dialog is shown for a screen that is gone.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedTokenShowsTheAccountError() throws Exception {
        // The server refuses this token, so the account check ends in a toast with the
        // authorization error and posts no event.
        signInResult(signedIn("expired-token"));
        TestAudio.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(mActivity.getString(R.string.spotify_auth_error), ShadowToast.getTextOfLatestToast());
        assertTrue(mEvents.isEmpty());
    }
}
