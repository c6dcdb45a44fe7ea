/*
 * Shows the Dropbox sign-in screen: a toolbar titled for Dropbox and a button that starts login
 * only when the device reports a connection, otherwise showing a short no-connection toast. On
 * each resume, if the device is online and a Dropbox session already exists, it posts the
 * logged-in command on the EventBus so subscribers learn of that session.
 */
package com.evnovio.ud.api_services.dropbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnovio.ud.Constants;
import com.evnovio.ud.IDrawer;
import com.evnovio.ud.api_services.dropbox.DropboxAuthManager;
import com.evnovio.ud.api_services.dropbox.DropboxRepo;
import com.evnovio.ud.base.BaseFragment;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class DropboxFragment extends BaseFragment {
    private static final String TAG = "DropboxFragment";

    public DropboxFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_dropbox_entry, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity aca = (AppCompatActivity) getActivity();
        if(aca != null) {
            // The cast of the host to IDrawer on the next line assumes the activity implements it;
            // any other host throws ClassCastException.
            aca.setSupportActionBar(toolbar);
            ((IDrawer) aca).onToolbarAvail(toolbar, false, false);
        }

        Button btnAuth = view.findViewById(R.id.btn_auth_dropbox);
        btnAuth.setOnClickListener(v -> {
            // Login and the analytics event both happen only when connected; the event is logged
            // without parameters.
            if(ConnectionState.getInstance().isConnected()) {
                DropboxAuthManager.getInstance().login(getActivity());

                FirebaseAnalytics.getInstance(view.getContext()).logEvent(Constants.FIREBASE_EVENT_DROPBOX_AUTH_CALL, null);
            } else {
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });

        toolbar.setTitle(R.string.title_dropbox);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the command is posted again each time this screen returns to
        // the foreground while logged in.
        if(ConnectionState.getInstance().isOnline() && DropboxAuthManager.getInstance().isLoggedIn()) {
        DropboxRepo.getInstance();
            EventBus.getDefault().post(Constants.COMMAND_DROPBOX_LOGGED_IN);
        }
    }
}
