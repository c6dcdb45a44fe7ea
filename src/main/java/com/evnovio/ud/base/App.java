/*
 * Sets up application-wide state when the process starts. It keeps a static reference to itself
 * for global context access and updates ConnectionState from connectivity broadcasts. It turns the
 * denoiser and world-around effects off when no device is reported, and it starts a Firebase
 * Remote Config fetch. Everything here runs once, in onCreate.
 */
package com.evnovio.ud.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evnovio.ud.models.Effect;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.ConnectionState;
import com.evnovio.ud.utils.DeviceManager;
import com.evnovio.ud.utils.WorkerThreadPool;

public class App extends Application {

    private static final String TAG = "AppLogTag";

    private static App INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so that getInstance and getAppContext return a value for any code that
        // the following setup steps trigger.
        INSTANCE = this;
        WorkerThreadPool.getInstance();
        registerNetworkStateReceiver();
        DeviceManager.getInstance().setDevicesObserver(null, status -> {
            // A null status is ignored. Only DEVICE_NONE forces both effects off, and any other
            // status leaves the audio settings as they are.
            if(status != null && status == DeviceManager.DEVICE_NONE){
                AudioSettings.getInstance().setDenoiser(Effect.OFF);
                AudioSettings.getInstance().setWorldAround(Effect.OFF);
            }
        });
        firebaseRemoteInit();
    }

    public static App getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        // INSTANCE is null until onCreate has run, so calling this earlier throws a
        // NullPointerException.
        return INSTANCE.getBaseContext();
    }

    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast without extras leaves the connection state unchanged. When extras exist
            // but carry no NetworkInfo, state stays null and the app is marked disconnected.
            if(extras != null) {
                NetworkInfo info = extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = null;
                if(info != null){
                    state = info.getState();
                }
                // Only the CONNECTED state counts as online. CONNECTING, DISCONNECTED and the
                // other states all set the flag to false.
                ConnectionState.getInstance().setConnected(state == NetworkInfo.State.CONNECTED);
            }
        }
    };

    private void registerNetworkStateReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, intentFilter);
    }

    private void firebaseRemoteInit(){
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Lets a fetch go to the server at most once every 3600 seconds, which is one hour. Within
        // that window, cached values are used.
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build());
        // fetchAndActivate applies fetched values as soon as they arrive. The completion callback
        // does nothing, so a failure is not surfaced anywhere.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
            }
        });
    }
}
