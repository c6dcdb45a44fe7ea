/*
 * Shows a screen asking the user to grant SoundCloud access, or a spinner while the login state is
 * checked. The start button starts the SoundCloud auth flow through SoundCloudAuthManager when
 * online; when offline it shows a no-connection snackbar instead. The login result comes back in
 * onActivityResult, which hands the returned Intent to the manager along with checkAuth as the
 * callback. checkAuth posts COMMAND_SOUNDCLOUD_ACCESSED on the default EventBus once logged in,
 * and otherwise shows the block screen. The host activity is cast to both AppCompatActivity and
 * IDrawer, so it must be both.
 */
package com.evnovio.ud.api_services.soundcloud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Constants;
import com.evnovio.ud.IActivityResultListener;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.api_services.soundcloud.SoundCloudAuthManager;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.utils.AUtils;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class SoundcloudAccessFragment extends BaseFragment implements IActivityResultListener {

    private static final String TAG = SoundcloudAccessFragment.class.getSimpleName();
    private ProgressBar mProgressBar;
    private Toolbar mToolbar;
    private View mBlockContainer;
    /**
     * One snackbar per created view, shown both by the start button and by checkAuth when there is
     * no connection.
     */
    private Snackbar mSnackBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_control, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        // getActivity returns null while the fragment is detached, so the toolbar setup is skipped
        // then; when present, a host that is not an AppCompatActivity or IDrawer throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(mToolbar);
            ((IDrawer) activity).onToolbarAvail(mToolbar, false, false);
        }
        mProgressBar = view.findViewById(R.id.progress_view);
        mBlockContainer = view.findViewById(R.id.block_container);
        Button btnStart = view.findViewById(R.id.btn_start);
        // Connectivity is checked at click time, not when the view was built, so the same button
        // can open the auth flow or show the snackbar.
        btnStart.setOnClickListener(clickedView -> {
            if (ConnectionState.getInstance().isConnected()) {
                SoundCloudAuthManager.getInstance().beginSoundCloudAuth(getActivity());
                FirebaseAnalytics
                        .getInstance(App.getAppContext())
                        .logEvent(Constants.FIREBASE_EVENT_MENU_SOUNDCLOUD_AUTH_CALL, null);
            } else {
                mSnackBar.show();
            }

        });

        // Built before checkAuth runs below, since checkAuth's offline branch shows this snackbar;
        // the click handler reads the field only on a click, after it has been set.
        mSnackBar = Snackbar.make(view, R.string.no_connection, Snackbar.LENGTH_LONG);
        mToolbar.setTitle(getString(R.string.soundcloud_auth));

        TextView tv = view.findViewById(R.id.tv_require_permission);
        tv.setText(R.string.allow_soundcloud);


        // Sets the screen's first state; a user who is already logged in gets the accessed event
        // posted here without pressing anything.
        checkAuth();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the login's request code is handled here; any other code falls through with no action.
            case SoundCloudAuthManager.REQUEST_CODE_SOUNDCLOUD_LOG_IN: {
                // Only RESULT_OK passes the data on; a cancelled or failed login shows a toast and
                // leaves the current view as it is.
                if (resultCode == Activity.RESULT_OK) {
                    SoundCloudAuthManager
                            .getInstance()
                            .checkAuthResult(data, this::checkAuth);
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        AUtils.showToast(activity, getString(R.string.auth_error_toast));
                    }
                }
                break;
            }
        }
    }

    /**
     * true shows the block and hides the spinner, false does the reverse; INVISIBLE keeps the
     * hidden view's layout space.
     */
    private void showBlockScreenOrProgress(boolean show) {
        mBlockContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mProgressBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void checkAuth() {
        // The spinner is shown first; the logged-out and offline branches switch back to the block.
        showBlockScreenOrProgress(false);
        // Online and logged in, nothing switches the spinner back, so it stays shown while the
        // accessed command is posted.
        if (ConnectionState.getInstance().isConnected()) {
            if (SoundCloudAuthManager.getInstance().isLoggedIn()) {
                // Event code announcing that SoundCloud is authorized
                EventBus.getDefault().post(Constants.COMMAND_SOUNDCLOUD_ACCESSED);
            } else {
                showBlockScreenOrProgress(true);
            }
        } else {
            showBlockScreenOrProgress(true);
            mSnackBar.show();
        }
    }
}
