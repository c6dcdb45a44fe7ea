/*
 * Reports connectivity two ways: isOnline queries ConnectivityManager on every call, while the
 * connection LiveData holds only what callers pass to setConnected.
 */
package com.evnovio.ud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.base.App;

public class ConnectionState {

    private static final String TAG = "ConnectionState";
    private static volatile ConnectionState INSTANCE;

    private MutableLiveData<Boolean> mConnected = new MutableLiveData<>();

    private ConnectionState() {
    }

    /**
     * Lazy singleton using double-checked locking on a volatile field.
     */
    public static ConnectionState getInstance() {
        if(INSTANCE == null) {
            synchronized (ConnectionState.class) {
                if(INSTANCE == null) INSTANCE = new ConnectionState();
            }
        }
        return INSTANCE;
    }

    public  boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Having no active network gives false, and a network that is still connecting counts as
        // online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public LiveData<Boolean> connection() {
        return mConnected;
    }

    public boolean isConnected() {
        Boolean value = mConnected.getValue();
        // Returns false until the first posted value has been delivered.
        return value != null ? value : false;
    }

    public void setConnected(boolean connected) {
        // postValue can be called from any thread but is applied later on the main thread, so
        // isConnected right after may still return the old value.
        mConnected.postValue(connected);
    }
}
