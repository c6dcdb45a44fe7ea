/*
 * Bound service that owns a PlayerController for its whole lifetime and exposes playback to
 * clients in the same process. Clients bind, cast the returned PlayerBinder and call getService to
 * reach the delegating methods play, next, previous and prepareOnNewDataSource. The controller is
 * created in onCreate and released in onDestroy.
 */
package com.evnovio.ud.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.exoplayer2.Player;
import com.evnovio.ud.base.PlayerController;
import com.evnovio.ud.base.ResultCallback;
import com.evnovio.ud.base.TrackDataSource;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.utils.Logger;

/**
 * service for playing audio
 */

public class PlayerService extends Service {

    private static final String TAG = "PlayerService";
    private PlayerBinder mBinder;
    private PlayerController mPlayerController;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new PlayerBinder();
        mPlayerController = new PlayerController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated to redeliver this start request.
        return Service.START_NOT_STICKY;
    }

    public Player getPlayer() {
        return mPlayerController.getPlayer();
    }

    public UdProcessor getUdProcessor() {
        // Returns null once onDestroy has cleared the controller.
        return mPlayerController != null ? mPlayerController.getUdProcessor() : null;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "PlayerService::onDestroy");
        // Removes any foreground notification before the controller is released.
        stopForeground(true);
        mPlayerController.release();
        mPlayerController = null;
        super.onDestroy();
    }

    public void play() {
        mPlayerController.play();
    }

    public void prepareOnNewDataSource(TrackDataSource<ITrack> dataSource, ResultCallback callback) {
        mPlayerController.prepareOnNewDataSource(dataSource, callback);
    }

    public void previous() {
        mPlayerController.previous();
    }

    public void next() {
        mPlayerController.next();
    }

    public class PlayerBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
