/*
 * Runs playback for a player service, choosing a Spotify-backed player or an ExoPlayer by the type
 * of the track data source it is given. It attaches a state listener that moves through that
 * source when a track ends and binds the active player to a media notification that keeps the
 * service in the foreground. Construction builds the notification manager, and
 * prepareOnNewDataSource must run before play, next or previous, because the player and data
 * source are null until then. The current track is kept in mTrack for the notification title and
 * is also published to the CurrentTrack singleton on every change.
 */
package com.evnovio.ud.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evnovio.ud.Constants;
import com.evnovio.ud.CurrentTrack;
import com.evnovio.ud.MainActivity;
import com.evnovio.ud.api_services.spotifylibrary.PlayerSpotify;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.ebmodels.PlayerStateMessage;
import com.evnovio.ud.models.Effect;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.CustomRendersFactory;
import com.evnovio.ud.player.PlayerService;
import com.evnovio.ud.player.SpotifyDataSource;
import com.evnovio.ud.player.UdProcessor;
import com.evnovio.ud.utils.AudioSettings;
import com.evnovio.ud.utils.Logger;
import com.evnovio.ud.wa.JWorldAround;
import com.evnovio.urbandenoiser.R;

import org.greenrobot.eventbus.EventBus;

public class PlayerController {
    private static final String TAG = "PlayerController";
    /**
     * Passed to the notification manager; onNotificationPosted receives the same id and hands it
     * to startForeground.
     */
    private static final int NOTIFICATION_ID = 123;
    private PlayerService mService;
    /**
     * Whichever of the two players the last data source selected; null before the first prepare
     * and after release.
     */
    private Player mCurPlayer;
    /**
     * The track the controller last moved to; the notification title reads it.
     */
    private ITrack mTrack;
    /**
     * Made once and passed into CustomRendersFactory, so in this class only the ExoPlayer's audio
     * goes through it.
     */
    private UdProcessor mUdProcessor;
    /**
     * Both players are created lazily and reused across data sources; release nulls them so the
     * next prepare builds new ones.
     */
    private PlayerSpotify mSpotifyPlayer;
    private SimpleExoPlayer mSimplePlayer;
    private TrackDataSource<ITrack> mDataSource;
    private PlayerNotificationManager mPlayerNotificationManager;
    /**
     * Kept so the listener can be removed from the old player when a new data source arrives.
     */
    private Player.EventListener mEventListener;

    public PlayerController(PlayerService service) {
        mService = service;
        mUdProcessor = new UdProcessor();
        // Created here so the manager exists before prepareOnNewDataSource calls setPlayer on it.
        createNotificationManager();
    }

    public Player getPlayer() {
        return mCurPlayer;
    }


    /**
     * Releases the Spotify player and the ExoPlayer. After this the controller holds no usable
     * player until prepareOnNewDataSource runs again, which creates them anew.
     */
    public void release() {
        if (mSpotifyPlayer != null) {
            mSpotifyPlayer.release();
            mSpotifyPlayer = null;
        }
        if (mSimplePlayer != null) {
            mSimplePlayer.release();
            mSimplePlayer = null;
        }
        mCurPlayer = null;
        // Also releases the world-around effect that the state listeners start and stop.
        JWorldAround.INSTANCE.release();
    }

    /**
     * Requires a prepared player; the EventBus message tells subscribers that playback is now on.
     */
    public void play() {
        mCurPlayer.setPlayWhenReady(true);
        EventBus.getDefault().post(new PlayerStateMessage(true));
    }

    public UdProcessor getUdProcessor() {
        return mUdProcessor;
    }

    /**
     * Swaps in a new track source: pauses and detaches the old player, then builds or reuses the
     * matching player. On the Spotify path the callback fires only after the player is prepared on
     * the current track; on the ExoPlayer path it fires right after preparation is requested.
     * onError is never called.
     */
    public void prepareOnNewDataSource(TrackDataSource<ITrack> dataSource,
                                       ResultCallback callback) {
        mDataSource = dataSource;
        if (mCurPlayer != null) {
            mCurPlayer.setPlayWhenReady(false);
            mCurPlayer.removeListener(mEventListener);
            // Leaves the ended state, which the new listener would take for its own track's end.
            mCurPlayer.stop();
        }
        if (dataSource instanceof SpotifyDataSource) {
            createSpotifyPlayer(dataSource, player -> {
                mCurPlayer = player;
                // mSpotifyPlayer was assigned by createSpotifyPlayer before this completion runs.
                mEventListener = new SpotifyPlayerCallback(dataSource, mSpotifyPlayer);
                mCurPlayer.addListener(mEventListener);
                mPlayerNotificationManager.setPlayer(mCurPlayer);
                callback.onSuccess();
            });
        } else {
            mCurPlayer = createSimplePlayer(dataSource);
            // On every state change it switches the world-around effect, and at STATE_ENDED it
            // picks the next track: a random one with shuffle on, otherwise the following one, or
            // a pause at the last track.
            mEventListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Effect effect = AudioSettings.getInstance().getWorldAround().getValue();
                    // The effect plays only while playback is wanted and the effect exists and is
                    // on; for example, playWhenReady true with no effect value gives play(false).
                    JWorldAround.INSTANCE.play(playWhenReady && effect != null && effect.isOn());
                    if (playbackState == Player.STATE_ENDED) {
                        if (mCurPlayer.getShuffleModeEnabled()) {
                            // mSimplePlayer is the same instance as mCurPlayer on this path.
                            dataSource.nextRand(track -> prepareSimplePlayer(mSimplePlayer, track));
                        } else {
                            if (!dataSource.isCurrentLast()) {
                                dataSource.next(track -> prepareSimplePlayer(mSimplePlayer, track));
                            } else {
                                // At the end of the list playback stops instead of wrapping to the
                                // first track.
                                mCurPlayer.setPlayWhenReady(false);
                            }
                        }
                    }
                }
            };
            mCurPlayer.addListener(mEventListener);
            mPlayerNotificationManager.setPlayer(mCurPlayer);
            callback.onSuccess();
        }
    }

    /**
     * Does nothing at the first track. The cast relies on mCurPlayer matching the data source type
     * chosen in prepareOnNewDataSource. The Spotify branch sets mTrack and CurrentTrack itself,
     * while prepareSimplePlayer does this for ExoPlayer.
     */
    public void previous() {
        if (!mDataSource.isCurrentFirst()) {
            if (mDataSource instanceof SpotifyDataSource) {
                mDataSource.previous(track -> {
                    mTrack = track;
                    CurrentTrack.getInstance().setCurrentTrack(track);
                    ((PlayerSpotify) mCurPlayer).prepareOn(track.getStreamUrl(), null);
                });
            } else {
                mDataSource.previous(track -> prepareSimplePlayer((SimpleExoPlayer) mCurPlayer, track));
            }
        }
    }

    /**
     * Does nothing at the last track, and ignores shuffle mode; only the ended-state listeners use
     * nextRand.
     */
    public void next() {
        if (!mDataSource.isCurrentLast()) {
            if (mDataSource instanceof SpotifyDataSource) {
                mDataSource.next(track -> {
                    mTrack = track;
                    CurrentTrack.getInstance().setCurrentTrack(track);
                    ((PlayerSpotify) mCurPlayer).prepareOn(track.getStreamUrl(), null);
                });
            } else {
                mDataSource.next(track -> prepareSimplePlayer((SimpleExoPlayer) mCurPlayer, track));
            }
        }
    }

    /**
     * Only the first call sets the audio attributes; the true flag lets the player handle audio
     * focus.
     */
    private void createSpotifyPlayer(TrackDataSource<ITrack> dataSource, CompleteListener<PlayerSpotify> listener) {
        if (mSpotifyPlayer == null) {
            mSpotifyPlayer = PlayerSpotify.getInstance();
            AudioAttributes attributes = new AudioAttributes.Builder().
                    setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build();
            mSpotifyPlayer.setAudioAttributes(attributes, true);
        }
        prepareSpotifyPlayer(dataSource, listener);
    }

    /**
     * The listener runs only after prepareOn reports completion, so callers receive a player
     * already loaded with the current track.
     */
    private void prepareSpotifyPlayer(TrackDataSource<ITrack> dataSource, CompleteListener<PlayerSpotify> listener) {
        // The assignment stores the current track so the notification title can read it.
        dataSource.current(track -> {
            mTrack = track;
            CurrentTrack.getInstance().setCurrentTrack(track);
            mSpotifyPlayer.prepareOn(track.getStreamUrl(), () -> {
                listener.onComplete(mSpotifyPlayer);
            });
        });
    }

    /**
     * Returns the player at once; the media source is prepared whenever dataSource.current
     * delivers the track.
     */
    private Player createSimplePlayer(TrackDataSource<ITrack> dataSource) {
        if (mSimplePlayer == null) {
            mSimplePlayer = new SimpleExoPlayer.Builder(
                    App.getAppContext(),
                    new CustomRendersFactory(App.getAppContext(), mUdProcessor)).setTrackSelector(
                    new DefaultTrackSelector()).build();
            mSimplePlayer.setAudioAttributes(new AudioAttributes.Builder().
                            setUsage(C.USAGE_MEDIA).
                            setContentType(C.CONTENT_TYPE_MUSIC).build(),
                    true);
        }
        dataSource.current(track -> prepareSimplePlayer(mSimplePlayer, track));
        return mSimplePlayer;
    }

    private void createNotificationManager() {
        PlayerNotificationManager.NotificationListener listener = new PlayerNotificationManager.NotificationListener() {

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Called on every post, so the service re-enters the foreground with the latest
                // notification.
                mService.startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Dismissing the notification shuts playback down: it detaches and pauses the
                // player, stops the service, clears the current track for observers, and posts a
                // sticky shutdown event so subscribers registering later still receive it.
                mPlayerNotificationManager.setPlayer(null);
                mCurPlayer.setPlayWhenReady(false);
                mService.stopSelf();
                mTrack = null;
                CurrentTrack.getInstance().setCurrentTrack(mTrack);
                EventBus.getDefault().postSticky(Constants.SHUTDOWN_PLAYER);
            }
        };
        mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(mService,
                Constants.NOTIFICATION_MEDIA_CHANNEL_ID, R.string.service_name, NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // mTrack is set before the player reaches the notification, which lets go
                        // of the player again when it is cancelled.
                        return mTrack.getTitle();
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        Intent intent = new Intent(mService, MainActivity.class);
                        return PendingIntent.getActivity(mService, 0, intent, 0);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        // An empty string leaves the notification's second line blank.
                        return "";
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // Returning null without using the callback means the notification shows
                        // no large icon.
                        return null;
                    }
                }, listener);
        mPlayerNotificationManager.setColorized(true);
        mPlayerNotificationManager.setColor(mService.getResources().getColor(R.color.colorPrimary));
        mPlayerNotificationManager.setUseChronometer(false);
        mPlayerNotificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        // Private visibility hides the notification's content on a secure lock screen.
        mPlayerNotificationManager.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        mPlayerNotificationManager.setUsePlayPauseActions(true);
        // With navigation actions off, the notification offers play/pause only, not previous or
        // next.
        mPlayerNotificationManager.setUseNavigationActions(false);
        mPlayerNotificationManager.setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * Builds a progressive media source from the track's stream URL with a default data source
     * factory whose user agent is built from the package name. prepare leaves playWhenReady
     * unchanged, so after STATE_ENDED the next track starts on its own.
     */
    private void prepareSimplePlayer(SimpleExoPlayer player, ITrack track) {
        mTrack = track;
        Context context = App.getAppContext();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, App.getAppContext().getPackageName()));
        player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory).
                createMediaSource(Uri.parse(track.getStreamUrl())));
        CurrentTrack.getInstance().setCurrentTrack(track);
    }

    /**
     * Holds the Spotify player and data source it was given; the track it moves to becomes the
     * controller's mTrack, which the notification shows.
     */
    private class SpotifyPlayerCallback implements Player.EventListener {
        private final PlayerSpotify mPlayerSpotify;
        private final TrackDataSource<ITrack> mDataSource;

        SpotifyPlayerCallback(TrackDataSource<ITrack> dataSource,
                              PlayerSpotify playerSpotify) {
            this.mPlayerSpotify = playerSpotify;
            this.mDataSource = dataSource;
        }

        /**
         * The Spotify counterpart of the ExoPlayer listener; since prepareOn does not record the
         * track, each branch sets mTrack and CurrentTrack before loading it.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Effect effect = AudioSettings.getInstance().getWorldAround().getValue();
            JWorldAround.INSTANCE.play(playWhenReady && effect != null && effect.isOn());
            if (playbackState == Player.STATE_ENDED) {
                if (mPlayerSpotify.getShuffleModeEnabled()) {
                    mDataSource.nextRand(track -> {
                        mTrack = track;
                        CurrentTrack.getInstance().setCurrentTrack(track);
                        mPlayerSpotify.prepareOn(track.getStreamUrl(), null);
                    });
                } else {
                    if (!mDataSource.isCurrentLast()) {
                        mDataSource.next(track -> {
                            Logger.d(TAG, "onPlayerStateChange::next");
                            mTrack = track;
                            CurrentTrack.getInstance().setCurrentTrack(track);
                            mPlayerSpotify.prepareOn(track.getStreamUrl(), null);
                        });
                    } else {
                        // The last track ends with a pause; there is no wrap-around.
                        mPlayerSpotify.setPlayWhenReady(false);
                    }
                }
            }
        }
    }
}
