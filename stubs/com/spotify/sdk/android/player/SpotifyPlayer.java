/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk:spotify-player), which no registry
 * here serves. A streaming renderer is not rebuilt: nothing is fetched and no audio reaches the
 * AudioController, which is only started, paused, resumed and stopped. The player keeps the
 * playback state of one track: playUri makes it the current track and reports
 * kSpPlaybackNotifyPlay; pause reports kSpPlaybackNotifyPause and resume kSpPlaybackNotifyPlay;
 * while it plays the position runs with the clock (SystemClock.uptimeMillis), seekToPosition
 * moves it, and at the track's end kSpPlaybackNotifyAudioDeliveryDone is reported (with repeat
 * on, the track starts again and reports kSpPlaybackNotifyPlay). With a single track shuffle
 * changes nothing. Without a server no track has a length of its own: every track lasts the
 * stand-in's setting, DEFAULT_TRACK_DURATION_MS unless setTrackDurationMs changes it. All
 * callbacks run on the Builder's callback Handler (the main looper's by default); connection
 * callbacks hear onLoggedIn once added.
 */
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpotifyPlayer {

    public static final long DEFAULT_TRACK_DURATION_MS = 180000;

    private static volatile long sTrackDurationMs = DEFAULT_TRACK_DURATION_MS;

    private final Handler mHandler;
    private final AudioController mAudioController;
    private final Set<Player.NotificationCallback> mNotificationCallbacks =
            new CopyOnWriteArraySet<>();
    private final Runnable mTrackEnd = this::onTrackEnd;

    private Metadata.Track mCurrentTrack;
    private boolean mPlaying;
    private boolean mRepeat;
    /** The position when it was last set; while playing, the clock runs on from mStartedAtMs. */
    private long mPositionMs;
    private long mStartedAtMs;

    SpotifyPlayer(Builder builder) {
        mHandler = builder.mCallbackHandler;
        mAudioController = builder.mAudioController;
        mAudioController.start();
    }

    /**
     * Sets how long the tracks played from now on last.
     */
    public static void setTrackDurationMs(long durationMs) {
        sTrackDurationMs = durationMs;
    }

    public boolean addNotificationCallback(Player.NotificationCallback callback) {
        return mNotificationCallbacks.add(callback);
    }

    public boolean addConnectionStateCallback(ConnectionStateCallback callback) {
        mHandler.post(callback::onLoggedIn);
        return true;
    }

    public synchronized Metadata getMetadata() {
        return new Metadata(mCurrentTrack);
    }

    public synchronized PlaybackState getPlaybackState() {
        return new PlaybackState(mPlaying, positionMs());
    }

    /**
     * The index is ignored here; the SDK starts a playlist or album uri at that track.
     */
    public synchronized void playUri(Player.OperationCallback callback, String uri, int index,
            int positionMs) {
        if (uri == null || uri.isEmpty()) {
            report(callback, Error.kSpErrorFailed);
            return;
        }
        mCurrentTrack = new Metadata.Track(sTrackDurationMs);
        startAt(Math.max(0, Math.min(positionMs, mCurrentTrack.durationMs)));
        report(callback, null);
        notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
    }

    public synchronized void pause(Player.OperationCallback callback) {
        if (mPlaying) {
            mPositionMs = positionMs();
            mPlaying = false;
            mHandler.removeCallbacks(mTrackEnd);
            mAudioController.onAudioPaused();
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPause);
        }
        report(callback, null);
    }

    public synchronized void resume(Player.OperationCallback callback) {
        if (!mPlaying && mCurrentTrack != null && mPositionMs < mCurrentTrack.durationMs) {
            startAt(mPositionMs);
            mAudioController.onAudioResumed();
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
        }
        report(callback, null);
    }

    public synchronized void seekToPosition(Player.OperationCallback callback, int positionMs) {
        if (mCurrentTrack == null) {
            report(callback, Error.kSpErrorFailed);
            return;
        }
        long position = Math.max(0, Math.min(positionMs, mCurrentTrack.durationMs));
        if (mPlaying) {
            startAt(position);
        } else {
            mPositionMs = position;
        }
        report(callback, null);
    }

    public synchronized void setRepeat(Player.OperationCallback callback, boolean repeat) {
        mRepeat = repeat;
        report(callback, null);
    }

    public void setShuffle(Player.OperationCallback callback, boolean shuffle) {
        report(callback, null);
    }

    /**
     * Stops the clock and the audio controller; called by Spotify.awaitDestroyPlayer.
     */
    synchronized void destroy() {
        mHandler.removeCallbacks(mTrackEnd);
        mPlaying = false;
        mNotificationCallbacks.clear();
        mAudioController.stop();
    }

    private long positionMs() {
        if (!mPlaying) {
            return mPositionMs;
        }
        long position = mPositionMs + SystemClock.uptimeMillis() - mStartedAtMs;
        return Math.min(position, mCurrentTrack.durationMs);
    }

    /**
     * Plays the current track from positionMs and schedules its end.
     */
    private void startAt(long positionMs) {
        mPositionMs = positionMs;
        mStartedAtMs = SystemClock.uptimeMillis();
        mPlaying = true;
        mHandler.removeCallbacks(mTrackEnd);
        mHandler.postDelayed(mTrackEnd, mCurrentTrack.durationMs - positionMs);
    }

    private synchronized void onTrackEnd() {
        if (mRepeat) {
            startAt(0);
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
            return;
        }
        mPositionMs = mCurrentTrack.durationMs;
        mPlaying = false;
        notifyEvent(PlayerEvent.kSpPlaybackNotifyAudioDeliveryDone);
    }

    private void notifyEvent(PlayerEvent event) {
        mHandler.post(() -> {
            for (Player.NotificationCallback callback : mNotificationCallbacks) {
                callback.onPlaybackEvent(event);
            }
        });
    }

    /**
     * Tells the operation's callback, if any, of its success (error null) or error.
     */
    private void report(Player.OperationCallback callback, Error error) {
        if (callback != null) {
            mHandler.post(() -> {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            });
        }
    }

    public interface InitializationObserver {

        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    public static class Builder {

        AudioController mAudioController;
        Handler mCallbackHandler = new Handler(Looper.getMainLooper());

        /**
         * The config is ignored here, while the SDK logs in with its token and client id.
         */
        public Builder(Config config) {
        }

        public Builder setAudioController(AudioController audioController) {
            mAudioController = audioController;
            return this;
        }

        public Builder setCallbackHandler(Handler handler) {
            mCallbackHandler = handler;
            return this;
        }
    }
}
