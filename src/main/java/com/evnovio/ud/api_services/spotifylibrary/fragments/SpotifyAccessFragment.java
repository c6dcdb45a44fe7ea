/*
 * Gate screen that gets the user signed in to Spotify and checks the account before the library
 * opens. When the view is created it checks connectivity and login state. For a logged-in user it
 * fetches the profile while showing a progress bar, and posts COMMAND_SPOTIFY_ACCESSED on the
 * EventBus if the account is premium. Any other account has its stored auth cleared and sees a
 * warning that leads back to the block screen. The start button launches the login flow; its
 * result returns through onActivityResult and reruns the same check.
 */
package com.evnovio.ud.api_services.spotifylibrary.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Constants;
import com.evnovio.ud.IActivityResultListener;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.api_services.spotifylibrary.SpotifyAuthManager;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.ud.utils.Logger;
import com.evnovio.urbandenoiser.R;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.models.UserPrivate;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Response;

public class SpotifyAccessFragment extends BaseFragment implements IActivityResultListener {
    private static final String TAG = "SpotifyAccessFragment";

    private Toolbar          mToolbar;
    private ProgressBar      mProgressBar;
    /**
     * Holds the sign-in prompt and start button, and is shown in place of the progress bar.
     */
    private View             mBlockContainer;
    /**
     * Created once per view and shown whenever a check finds no connection.
     */
    private Snackbar         mSnackBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(
                R.layout.fragment_access_control,
                container,
                false);
        mToolbar = v.findViewById(R.id.toolbar);

        // The host must be an AppCompatActivity that also implements IDrawer, or these casts throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(mToolbar);
            ((IDrawer)activity).onToolbarAvail(mToolbar, false, false);
        }

        mProgressBar = v.findViewById(R.id.progress_view);
        mBlockContainer = v.findViewById(R.id.block_container);

        Button     btnStart  = v.findViewById(R.id.btn_start);
        // The listener reads mSnackBar only when tapped, and by then the assignment below has
        // already run.
        btnStart.setOnClickListener(view -> {
            if (ConnectionState.getInstance().isConnected()) {
                // Login is launched through the activity, so its result arrives on the activity
                // side and reaches this fragment through onActivityResult.
                SpotifyAuthManager.getInstance().login(getActivity());
                FirebaseAnalytics.getInstance(v.getContext())
                        .logEvent(Constants.FIREBASE_EVENT_MENU_SPOTIFY_AUTH_CALL, null);
            } else {
                mSnackBar.show();
            }
        });
        mSnackBar = Snackbar.make(v, R.string.no_connection, Snackbar.LENGTH_LONG);

        mToolbar.setTitle(getString(R.string.spotify_auth));

        TextView tvRequirePermission = v.findViewById(R.id.tv_require_permission);
        tvRequirePermission.setText(R.string.allow_spotify);

        // Runs the check immediately, so a user who is already logged in skips the prompt.
        checkAuth();
        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "SpotifyAccessFragment::onActivityResult 0");
        // Other request codes belong to other flows and are ignored here.
        if (requestCode != SpotifyAuthManager.REQUEST_CODE_SPOTIFY_LOG_IN) {
            return;
        }
        SpotifyAuthManager spotifyAuthManager = SpotifyAuthManager.getInstance();
        // The result is acted on only when the manager accepts it. On RESULT_OK, checkAuth() runs
        // again and now finds the user logged in.
        boolean result = spotifyAuthManager.checkAuthResult(resultCode, data);
        if (result) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.d(TAG, "SpotifyAccessFragment::onActivityResult");
                checkAuth();
            } else {
                // getActivity() can be null if the fragment was detached while the login screen
                // was open.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AUtils.showToast(activity, getString(R.string.auth_error_toast));
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which swaps the progress bar back
     * for the block screen.
     */
    private void showWarningNeedPremium(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.warning_title_spotify_need_premium)
                .setMessage(R.string.warning_spotify_need_premium)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> showBlockScreenOrProgress(true));
        builder.show();
    }

    /**
     * Exactly one of the two views is visible: true shows the block screen, false shows the
     * progress bar.
     */
    private void showBlockScreenOrProgress(boolean showBlockScreen) {
        mBlockContainer.setVisibility( showBlockScreen ? View.VISIBLE : View.INVISIBLE );
        mProgressBar.setVisibility( showBlockScreen ? View.INVISIBLE : View.VISIBLE );
    }

    /**
     * Three outcomes: offline shows the snackbar and changes no view; online but not logged in
     * shows the block screen; logged in shows progress and fetches the profile.
     */
    private void checkAuth() {
        if (ConnectionState.getInstance().isConnected()) {
            if (SpotifyAuthManager.getInstance().isLoggedIn()) {
                showBlockScreenOrProgress(false);

                SpotifyAuthManager.getInstance().getUserPrivate(new SpotifyCallback<UserPrivate>() {
                    @Override
                    public void failure(SpotifyError spotifyError) {
                        Logger.e(spotifyError.getMessage());
                        // The user may have left the screen before the answer came.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, getString(R.string.spotify_auth_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(UserPrivate userPrivate, Response response) {
                        // The account type is compared ignoring case, so "Premium" and "premium"
                        // both pass.
                        if (userPrivate.product.equalsIgnoreCase("premium")) {
                            // Receivers elsewhere react to this event; this fragment changes none
                            // of its own views here.
                            EventBus.getDefault().post(Constants.COMMAND_SPOTIFY_ACCESSED);
                        } else {
                            // Clearing the stored auth makes the next checkAuth() treat the user
                            // as logged out.
                            SpotifyAuthManager.getInstance().clearAuthInfo(getActivity());
                            // The warning only while the screen is still shown.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                showWarningNeedPremium(activity);
                            }
                            // Uses the application context, so the event is logged even if the
                            // fragment has been detached.
                            FirebaseAnalytics.getInstance(App.getAppContext())
                                    .logEvent(Constants.FIREBASE_EVENT_MENU_SPOTIFY_NO_PREMIUM, null);
                        }
                    }
                });

            } else {
                showBlockScreenOrProgress(true);
            }
        } else {
            mSnackBar.show();
        }
    }
}
