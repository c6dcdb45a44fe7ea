/*
 * Adapts the Spotify SDK player to ExoPlayer's Player and AudioComponent interfaces, so the app's
 * playback code can drive Spotify tracks the way it drives an ExoPlayer. A single instance, built
 * on the first getInstance call, asks Spotify to create its player with an audio controller that
 * runs the app's audio processors. It then learns through callbacks whether it got that player or
 * an initialization error, and prepareOn waits on a worker thread for one of the two before
 * starting a track. Transport calls go straight to Spotify, and resuming is gated by an
 * AudioFocusManager whose commands return through ComponentListener. Spotify's notification events
 * rebuild a one-period PlaybackInfo and pass it to updatePlaybackInfo, which queues
 * PlaybackInfoUpdate snapshots and drains them in order.
 */
package com.evnovio.ud.api_services.spotifylibrary;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioFocusManager;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AuxEffectInfo;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.evnovio.ud.base.App;
import com.evnovio.ud.base.ResultCallback;
import com.evnovio.ud.player.EqualizerProcessor;
import com.evnovio.ud.player.UdProcessor;
import com.evnovio.ud.player.VolumeBoosterProcessor;
import com.evnovio.ud.utils.Logger;
import com.evnovio.ud.utils.WorkerThreadPool;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.PlaybackState;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Implements four roles at once: the ExoPlayer-facing player, the observer that receives the
 * created SpotifyPlayer, the login-state callback and the receiver of playback notifications.
 * Spotify.getPlayer registers this object for the second role, and onInitialized registers it for
 * the last two.
 */
public class PlayerSpotify extends BasePlayer implements
        ExoPlayer.AudioComponent,
        SpotifyPlayer.InitializationObserver,
        ConnectionStateCallback,
        com.spotify.sdk.android.player.Player.NotificationCallback {

    private static final String TAG = "PlayerSpotify";
    /**
     * Shuffle and repeat are mirrored here and only change when the setters see a new value, so
     * listeners hear about each real change once.
     */
    private boolean mShuffleModeEnabled;
    private int repeatMode;
    /**
     * The requested play state as last set through setPlayWhenReady or updatePlayWhenReady; it can
     * differ from whether Spotify is actually playing.
     */
    private boolean playWhenReady;
    /**
     * Stored and returned only; nothing in this class passes the speed or pitch on to Spotify.
     */
    private PlaybackParameters mPlaybackParameters = PlaybackParameters.DEFAULT;


    /**
     * Stays null until onInitialized runs, so most methods that reach Spotify depend on
     * initialization having finished.
     */
    private SpotifyPlayer mPlayer;
    /**
     * Why the Spotify player could not be created; prepareOn stops waiting then.
     */
    private volatile Throwable mInitError;
    /**
     * The track from Spotify's metadata when the latest Play event arrived, or null once audio
     * delivery is done.
     */
    private Metadata.Track mTrack;
    private static PlayerSpotify sInstance;


    private final ComponentListener componentListener;
    private final CopyOnWriteArraySet<AudioListener> audioListeners;
    private final CopyOnWriteArraySet<Player.EventListener> mPlayerEventListeners;
    private final Handler eventHandler ;


    private  Format audioFormat;
    private DecoderCounters audioDecoderCounters;
    /**
     * Reported to audio listeners only; this class does not forward the volume to Spotify or to
     * the audio controller.
     */
    private float audioVolume = 0.7f;
    private int audioSessionId = C.AUDIO_SESSION_ID_UNSET;
    private AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
    /**
     * Assigned in initPlayer before Spotify.getPlayer is called, so prepareOn and setPlayWhenReady
     * can flush it once mPlayer exists.
     */
    private SpotifyAudioController mAudioController;

    private final TrackSelector trackSelector;
    /**
     * Holds PlaybackInfoUpdate entries waiting to be announced; a non-empty queue means a
     * notification pass is already running.
     */
    private final ArrayDeque<PlaybackInfoUpdate> pendingPlaybackInfoUpdates;

    /**
     * The single source of playback state for the update machinery; onPlaybackEvent replaces it,
     * and getCurrentPosition writes into it.
     */
    private  PlaybackInfo mPlaybackInfo;
    private final AudioFocusManager audioFocusManager;
    private final Timeline.Period period;
    final TrackSelectorResult emptyTrackSelectorResult;

    /**
     * Creates the instance on the first call. That call blocks for at least a second, because the
     * constructor's initPlayer sleeps after asking Spotify for a player.
     */
    public static PlayerSpotify getInstance(){
        if(sInstance == null){
            synchronized (PlayerSpotify.class){
                sInstance = new PlayerSpotify();
            }
        }
        return sInstance;
    }

    /**
     * Starts playing songLink once a Spotify player exists. The waiting happens on a worker
     * thread, so the caller returns at once, and cb hears the outcome asynchronously.
     */
    public void prepareOn(String songLink, ResultCallback cb){
        WorkerThreadPool.getInstance().submit(() -> {
            // wait until the Spotify player has been initialized, or has failed to
            while (mPlayer == null && mInitError == null) {
                // Polls every 50 ms; the loop has no time limit, so it ends only when
                // onInitialized or onError has run.
                tryWait(50);
            }
            // Reaching this line with mPlayer still null means the loop ended because of
            // mInitError. The error is posted to the main looper so cb receives it on the same
            // thread as other events.
            if (mPlayer == null) {
                if (cb != null) eventHandler.post(() -> cb.onError(mInitError));
                return;
            }
            // Flushes audio the controller still holds from an earlier track before the new one
            // begins.
            mAudioController.onAudioFlush();
            // Success or failure of the play request arrives through PlayUriOperationCallback,
            // which calls cb directly on whatever thread Spotify uses for the result.
            mPlayer.playUri(new PlayUriOperationCallback(cb), songLink, 0, 0);
        });
    }

    /**
     * The order matters: the listener is built before the AudioFocusManager that reports to it,
     * and the handler exists before initPlayer hands it to Spotify.
     */
    private PlayerSpotify() {
        componentListener = new ComponentListener();
        trackSelector = new DefaultTrackSelector();
        audioFocusManager = new AudioFocusManager(App.getAppContext(), componentListener);
        audioListeners = new CopyOnWriteArraySet<>();
        mPlayerEventListeners = new CopyOnWriteArraySet<>();
        pendingPlaybackInfoUpdates =  new ArrayDeque<>();
        eventHandler = new Handler(Looper.getMainLooper());
        // Starts from an empty placeholder, so getCurrentTimeline and isLoading have a value
        // before any track plays.
        mPlaybackInfo = PlaybackInfo.createDummy(0, null);
        period = new Timeline.Period();
        emptyTrackSelectorResult = new TrackSelectorResult(
                new RendererConfiguration[0],
                new ExoTrackSelection[0],
                null);
        initPlayer();
    }

    /**
     * Requests a Spotify player using the access token and client id held by SpotifyAuthManager,
     * so authentication has to have produced them first. The result arrives later in onInitialized
     * or onError.
     */
    private void initPlayer(){
        Config playerConfig = new Config(App.getAppContext(), SpotifyAuthManager.getInstance().getAccessToken(), SpotifyAuthManager.getInstance().getClientId());
        SpotifyPlayer.Builder builder = new SpotifyPlayer.Builder(playerConfig);
        // Audio that Spotify decodes goes through this controller and its three processors, so any
        // equalizer or volume boost works on the Spotify stream.
        builder.setAudioController(mAudioController = new SpotifyAudioController(new UdProcessor(), new EqualizerProcessor(), new VolumeBoosterProcessor()));
        // Spotify delivers its callbacks through the main-looper handler, the same handler this
        // class posts its listener updates to.
        builder.setCallbackHandler( eventHandler);
        // The first this is the owner key that release later passes to awaitDestroyPlayer; the
        // second this receives onInitialized or onError.
        Spotify.getPlayer(builder, this, this);
        // Gives initialization a second to finish. It does not guarantee completion, which is why
        // prepareOn still waits for mPlayer.
        tryWait(1000);
    }
    // -------------------------- Components --------------------------

    public ExoPlayer.AudioComponent getAudioComponent() {
        Logger.d(TAG, "PlayerService::getAudioComponent");
        return this;
    }

    /**
     * Spotify supplies audio only, so there is no video or text component.
     */
    public ExoPlayer.VideoComponent getVideoComponent() {
        Logger.d(TAG, "PlayerService::getVideoComponent");
        return null;
    }

    public ExoPlayer.TextComponent getTextComponent() {
        Logger.d(TAG, "PlayerService::getTextComponent");
        return null;
    }

    // -------------------------- Audio component --------------------------

    /**
     * Registers an {@link AudioListener} to receive updates to the player's audio component.
     *
     * @param listener The listener to register.
     */
    public void addAudioListener(AudioListener listener) {
        Logger.d(TAG, "PlayerService::addAudioListener");
        audioListeners.add(listener);
    }

    /**
     * Unregisters an {@link AudioListener} so that it no longer receives updates to the player's audio component.
     *
     * @param listener The listener to unregister.
     */
    public void removeAudioListener(AudioListener listener) {
        Logger.d(TAG, "PlayerService::removeAudioListener");
        audioListeners.remove(listener);
    }

    /**
     * Sets the {@link AudioAttributes} and notifies the audio listeners if they changed.
     *
     * @param attributes The {@link AudioAttributes}.
     */
    public void setAudioAttributes(AudioAttributes attributes) {
        Logger.d(TAG, "PlayerService::setAudioAttributes");
        setAudioAttributes(attributes, /* handleAudioFocus= */ true);
    }

    /**
     * Sets the {@link AudioAttributes} and notifies the audio listeners if they changed.
     *
     * @param audioAttributes           The {@link AudioAttributes}.
     * @param handleAudioFocus Ignored.
     */
    public void setAudioAttributes(
            AudioAttributes audioAttributes,
            boolean handleAudioFocus) {
        Logger.d(TAG, "PlayerService::setAudioAttributes 2");
        // Listeners are told only when the attributes differ by equals. The attributes are not
        // passed to the AudioFocusManager or to Spotify.
        if (!Util.areEqual(this.audioAttributes, audioAttributes)) {
            this.audioAttributes = audioAttributes;
            for (AudioListener audioListener : audioListeners) {
                audioListener.onAudioAttributesChanged(audioAttributes);
            }
        }
    }

    /** Returns the attributes for audio playback. */
    public AudioAttributes getAudioAttributes() {
        Logger.d(TAG, "PlayerService::getAudioAttributes");
        return audioAttributes;
    }

    /** Always returns {@code C.AUDIO_SESSION_ID_UNSET}. */
    public int getAudioSessionId() {
        Logger.d(TAG, "PlayerService::getAudioSessionId");
        return C.AUDIO_SESSION_ID_UNSET;
    }

    public void setAuxEffectInfo(AuxEffectInfo auxEffectInfo) {
        Logger.d(TAG, "PlayerService::setAuxEffectInfo");
    }

    public void clearAuxEffectInfo() {
        Logger.d(TAG, "PlayerService::clearAuxEffectInfo");
    }



    /** Sets the audio volume, with 0 being silence and 1 being unity gain. */
    public void setVolume(float volume) {
        Logger.d(TAG, "PlayerService::setVolume");
        // Clamps the volume to [0, 1], so 1.5 becomes 1.0 and -0.2 becomes 0.0. Setting the value
        // already stored sends no callback.
        volume = Util.constrainValue(volume, 0.0F, 1.0F);
        if (audioVolume == volume) {
            return;
        }
        audioVolume = volume;
        for (AudioListener audioListener : audioListeners) {
            audioListener.onVolumeChanged(volume);
        }
    }

    /** Returns the audio volume, with 0 being silence and 1 being unity gain. */
    public float getVolume() {
        Logger.d(TAG, "PlayerService::getVolume");
        return audioVolume;
    }

    /**
     * @deprecated Use {@link AudioAttributes#usage} and {@code getAudioAttributes().usage} instead.
     */
    @Deprecated
    public int getAudioStreamType() {
        Logger.d(TAG, "PlayerService::getAudioStreamType");
        // Derived from the usage of the current attributes; with the default media usage this
        // gives the music stream type.
        return Util.getStreamTypeForAudioUsage(audioAttributes.usage);
    }

    /** Returns the format of the audio media currently being played. */
    public Format getAudioFormat() {
        Logger.d(TAG, "PlayerService::getAudioFormat");
        return audioFormat;
    }

    /** Returns the audio decoder counters. */
    public DecoderCounters getAudioDecoderCounters() {
        Logger.d(TAG, "PlayerService::getAudioDecoderCounters");
        return audioDecoderCounters;
    }


    // -------------------------- Player --------------------------

    @Override
    public Looper getApplicationLooper() {
        Logger.d(TAG, "PlayerService::getApplicationLooper");
        // The main looper, because all listener updates are posted through eventHandler.
        return eventHandler.getLooper();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        Logger.d(TAG, "PlayerService::addListener");
        mPlayerEventListeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        Logger.d(TAG, "PlayerService::removeListener");
        mPlayerEventListeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        // Only two states are reported: READY while Spotify is playing, BUFFERING otherwise (also
        // before the player is initialized). IDLE and ENDED never come from here, even when
        // mPlaybackInfo holds STATE_ENDED.
        PlaybackState state = mPlayer != null ? mPlayer.getPlaybackState() : null;
        if(state!= null && state.isPlaying){
            return Player.STATE_READY;
        }
        return Player.STATE_BUFFERING;
    }

    @Override
    public ExoPlaybackException getPlayerError() {
        Logger.d(TAG, "PlayerService::getPlayerError");
        return null;
    }


    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        Logger.d(TAG, "PlayerService::setPlayWhenReady");
        this.playWhenReady = playWhenReady;
        // The focus manager decides whether playback may start; its answer is asked for even
        // before initialization so that focus is requested or abandoned either way.
        int playerCommand = audioFocusManager.handleSetPlayWhenReady(playWhenReady, getPlaybackState());
        // Before the player is initialized there is nothing to resume or pause.
        if (mPlayer == null) return;
        // Resumes only when the caller wants playback and focus allows it. Otherwise, including
        // when focus answers do-not-play to a play request, Spotify is paused.
        if(playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY) {
            // Flushes buffered audio before resuming, so sound left in the controller from before
            // the pause is not played.
            mAudioController.onAudioFlush();
            mPlayer.resume(null);
        } else {
            mPlayer.pause(null);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        Logger.d(TAG, "PlayerService::getPlayWhenReady");
        return this.playWhenReady;
    }

    @Override
    public int getRepeatMode() {
        Logger.d(TAG, "PlayerService::getRepeatMode");
        return repeatMode;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        Logger.d(TAG, "PlayerService::setRepeatMode");
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            // Spotify only has repeat on or off, so both REPEAT_MODE_ONE and REPEAT_MODE_ALL
            // switch it on. mPlayer must already be set when this runs.
            mPlayer.setRepeat(null, repeatMode!= Player.REPEAT_MODE_OFF);
            for (Player.EventListener listener : mPlayerEventListeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        Logger.d(TAG, "PlayerService::setShuffleModeEnabled");
        if (mShuffleModeEnabled != shuffleModeEnabled) {
            mShuffleModeEnabled = shuffleModeEnabled;
            // Like setRepeatMode, this needs mPlayer to be set, and the value is stored before
            // Spotify is told.
            mPlayer.setShuffle(null, shuffleModeEnabled);
            for (Player.EventListener listener : mPlayerEventListeners) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        Logger.d(TAG, "PlayerService::getShuffleModeEnabled");
        return  mShuffleModeEnabled;
    }

    @Override
    public boolean isLoading() {
        Logger.d(TAG, "PlayerService::isLoading");
        return  mPlaybackInfo.isLoading;
    }


    @Override
    public void seekTo(int windowIndex, long positionMs) {
        Logger.d(TAG, "PlayerService::seekTo");
        // There is one window, so windowIndex is ignored and only the position matters.
        if(mPlayer == null) return;

        // Spotify takes an int number of milliseconds, so 90000 ms is passed as 90000. Values
        // beyond the int range do not survive the cast.
        mPlayer.seekToPosition(null, (int) positionMs);
        // Listeners hear of the seek at once, without waiting for Spotify to confirm it.
        for (Player.EventListener listener : mPlayerEventListeners) {
            listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // A null argument resets the parameters to the defaults instead of storing null.
        Logger.d(TAG, "PlayerService::setPlaybackParameters");
        if (playbackParameters == null) {
            mPlaybackParameters = PlaybackParameters.DEFAULT;
        } else {
            mPlaybackParameters = playbackParameters;
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        Logger.d(TAG, "PlayerService::getPlaybackParameters");
        return mPlaybackParameters;
    }

    @Override
    public void stop(boolean reset) {
        Logger.d(TAG, "PlayerService::stop");
        // The reset flag is ignored: this pauses Spotify and lets audio focus go, and it leaves
        // mPlaybackInfo and the loaded track unchanged.
        mPlayer.pause(null);
        audioFocusManager.handleStop();
    }

    @Override
    public void release() {
        Logger.d(TAG, "PlayerService::release");
        // Audio focus is let go and both listener sets are emptied before Spotify's player is
        // destroyed, so no callback reaches the old listeners during teardown.
        audioFocusManager.handleStop();
        mPlayerEventListeners.clear();
        audioListeners.clear();
        if (mPlayer != null) {
            try {
                // Blocks for up to one second while Spotify destroys the player registered under
                // this owner; an interrupt is only printed.
                Spotify.awaitDestroyPlayer(this, 1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports one renderer of unknown type, because Spotify does its own decoding and no ExoPlayer
     * renderer exists.
     */
    public int getRendererCount() {
        Logger.d(TAG, "PlayerService::getRendererCount");
        return 1;
    }

    public int getRendererType(int index) {
        Logger.d(TAG, "PlayerService::getRendererType");
        return C.TRACK_TYPE_UNKNOWN;
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        Logger.d(TAG, "PlayerService::getCurrentTrackGroups");
        return null;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        Logger.d(TAG, "PlayerService::getCurrentTrackSelections");
        return null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        Logger.d(TAG, "PlayerService::getCurrentTimeline");
        return mPlaybackInfo.timeline;
    }

    @Override
    public int getCurrentPeriodIndex() {
        Logger.d(TAG, "PlayerService::getCurrentPeriodIndex");
        return 0;
    }

    @Override
    public int getCurrentWindowIndex() {
        Logger.d(TAG, "PlayerService::getCurrentWindowIndex");
        return 0;
    }

    @Override
    public long getDuration() {
        // Returns milliseconds, as ExoPlayer's getDuration expects. The timeline built in
        // onPlaybackEvent holds the same length in microseconds.
        Metadata.Track track = mPlayer.getMetadata().currentTrack;
        return track != null ? track.durationMs : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        Logger.d( "PlayerService::getCurrentPosition");
        // Spotify's position is in milliseconds and is stored unchanged in positionUs, so this
        // method returns milliseconds.
        mPlaybackInfo.positionUs = mPlayer.getPlaybackState().positionMs;
        return mPlaybackInfo.positionUs;
    }

    @Override
    public long getBufferedPosition() {
        Logger.d(TAG, "PlayerService::getBufferedPosition");
        // Spotify does not expose how much is buffered, so the whole track counts as buffered and
        // both buffered values equal the duration.
        return getDuration();
    }

    @Override
    public long getTotalBufferedDuration() {
        Logger.d(TAG, "PlayerService::getTotalBufferedDuration");
        return getDuration();
    }


    @Override
    public boolean isPlayingAd() {
        Logger.d(TAG, "PlayerService::isPlayingAd");
        return false;
    }

    @Override
    public int getCurrentAdGroupIndex() {
        Logger.d(TAG, "PlayerService::getCurrentAdGroupIndex");
        return C.INDEX_UNSET;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        Logger.d(TAG, "PlayerService::getCurrentAdIndexInAdGroup");
        return C.INDEX_UNSET;
    }

    @Override
    public long getContentPosition() {
        Logger.d(TAG, "PlayerService::getContentPosition");
        return getCurrentPosition();
    }

    @Override
    public long getContentBufferedPosition() {
        Logger.d(TAG, "PlayerService::getContentBufferedPosition");
        return getBufferedPosition();
    }
    // ----------- Members ExoPlayer 2.14 adds: Spotify plays what prepareOn gives it -----------

    @Override
    public void addListener(Player.Listener listener) {
        addListener((Player.EventListener) listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        removeListener((Player.EventListener) listener);
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems, boolean resetPosition) {
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {
    }

    @Override
    public void addMediaItems(int index, List<MediaItem> mediaItems) {
    }

    @Override
    public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
    }

    @Override
    public void removeMediaItems(int fromIndex, int toIndex) {
    }

    @Override
    public Commands getAvailableCommands() {
        // BasePlayer works out the commands from the current state, and no commands are added as
        // always available.
        return getAvailableCommands(Commands.EMPTY);
    }

    @Override
    public void prepare() {
    }

    @Override
    public int getPlaybackSuppressionReason() {
        return Player.PLAYBACK_SUPPRESSION_REASON_NONE;
    }

    @Override
    public List<com.google.android.exoplayer2.metadata.Metadata> getCurrentStaticMetadata() {
        return Collections.emptyList();
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return MediaMetadata.EMPTY;
    }

    @Override
    public void setAudioSessionId(int audioSessionId) {
    }

    @Override
    public void setSkipSilenceEnabled(boolean skipSilenceEnabled) {
    }

    @Override
    public boolean getSkipSilenceEnabled() {
        return false;
    }

    @Override
    public void clearVideoSurface() {
    }

    @Override
    public void clearVideoSurface(Surface surface) {
    }

    @Override
    public void setVideoSurface(Surface surface) {
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
    }

    @Override
    public VideoSize getVideoSize() {
        return VideoSize.UNKNOWN;
    }

    @Override
    public List<Cue> getCurrentCues() {
        return Collections.emptyList();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return DeviceInfo.UNKNOWN;
    }

    @Override
    public int getDeviceVolume() {
        return 0;
    }

    @Override
    public boolean isDeviceMuted() {
        return false;
    }

    @Override
    public void setDeviceVolume(int volume) {
    }

    @Override
    public void increaseDeviceVolume() {
    }

    @Override
    public void decreaseDeviceVolume() {
    }

    @Override
    public void setDeviceMuted(boolean muted) {
    }

    // -------------------------- Notification callbacks --------------------------

    @Override
    public void onPlaybackEvent(PlayerEvent event) {
        Logger.d(TAG + ":onPlaybackEvent", event.name());
        if(event.equals(PlayerEvent.kSpPlaybackNotifyPlay)){
            // Only Play, AudioDeliveryDone and Pause change state here; the other events are just
            // logged.
            mTrack = mPlayer.getMetadata().currentTrack;
            // This polls every 10 ms on the thread that delivered the event, for at most a second,
            // until Spotify exposes the current track's metadata.
            for (int i = 0; mTrack == null && i < 100; i++) {
                tryWait(10);
                mTrack = mPlayer.getMetadata().currentTrack;
            }
            // The timeline needs microseconds while Spotify reports milliseconds, so 180000 ms
            // becomes 180000000 µs. The 1000L keeps the product in long arithmetic. Without the
            // track's metadata yet the duration is unknown, as getDuration reports it.
            mPlaybackInfo = PlaybackInfo.createOnSinglePeriod(mTrack != null ? mTrack.durationMs*1000L : C.TIME_UNSET, 0L, null);
            eventHandler.post(() ->
                    updatePlaybackInfo(mPlaybackInfo, true, Player.DISCONTINUITY_REASON_INTERNAL, Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED, false, true)
            );
        } else if(event.equals(PlayerEvent.kSpPlaybackNotifyAudioDeliveryDone) && mPlaybackInfo.playbackState != Player.STATE_ENDED
        ) {
            // Marks the end once. The state guard above drops a repeated AudioDeliveryDone, and
            // Pause is ignored until a later Play event replaces mPlaybackInfo.
            mPlaybackInfo = mPlaybackInfo.copyWithPlaybackState(Player.STATE_ENDED);
            Logger.d(TAG + ":onPlaybackEvent", "END");
            // Cleared so that a finished track is not taken for the current one.
            mTrack = null;
            eventHandler.post(() ->
                    updatePlaybackInfo(mPlaybackInfo, false, Player.DISCONTINUITY_REASON_INTERNAL, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE, false, true)
            );
        } else if(event.equals(PlayerEvent.kSpPlaybackNotifyPause) && mPlaybackInfo.playbackState != Player.STATE_ENDED){
            // A pause reports STATE_READY, as ExoPlayer does when it is paused with media loaded.
            mPlaybackInfo = mPlaybackInfo.copyWithPlaybackState(Player.STATE_READY);
            // Unlike the other two branches, this one notifies synchronously on the thread that
            // delivered the event, without posting.
            updatePlaybackInfo(mPlaybackInfo, false, Player.DISCONTINUITY_REASON_INTERNAL, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE, false, true);
        }
    }

    @Override
    public void onPlaybackError(com.spotify.sdk.android.player.Error error) {
    }

    // -------------------------- Initialization callbacks --------------------------

    @Override
    public void onInitialized(SpotifyPlayer player) {
        Logger.d(TAG, "onInitialized");
        // Setting mPlayer ends prepareOn's wait loop. The callbacks are registered after it, so
        // events from before this point are not seen.
        mPlayer = player;
        mPlayer.addConnectionStateCallback(this);
        mPlayer.addNotificationCallback(this);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.d("getPlayer::onError " + throwable.getMessage());
        // Setting the error ends prepareOn's wait loop, and every pending or later prepareOn then
        // reports this error, because mPlayer stays null.
        mInitError = throwable;
    }


    // -------------------------- ConnectionState callbacks --------------------------

    @Override
    public void onLoggedIn() {
        Logger.d("ConnectionStateCallback", "onLoggedIn");
    }

    @Override
    public void onLoggedOut() {
        Logger.d("ConnectionStateCallback", "onLoggedOut");
        // Being logged out throws out of the callback, so the exception surfaces on the thread
        // Spotify uses for callbacks.
        throw new RuntimeException("onLoggedIn()");
    }

    @Override
    public void onLoginFailed(com.spotify.sdk.android.player.Error error) {
        Logger.d("ConnectionStateCallback", "onLoginFailed");
        // A failed login throws in the same way, carrying the error's name in the message.
        throw new RuntimeException("onLoggedFailed " + error.name());
    }

    @Override
    public void onTemporaryError() {
        Logger.d("ConnectionStateCallback", "onTemporaryError");

    }

    @Override
    public void onConnectionMessage(String message) {
        Logger.d("ConnectionStateCallback", "onConnectionMessage: " + message);

    }

    /**
     * Receives the AudioFocusManager's commands and ExoPlayer-style audio renderer events and
     * writes the audio format, counters and session id that the audio component reports.
     */
    private final class ComponentListener
            implements AudioRendererEventListener,
            MetadataOutput,
            AudioFocusManager.PlayerControl {

        @Override
        public void onAudioEnabled(DecoderCounters decoderCounters) {
            Logger.d("ComponentListener", "PlayerService::onAudioEnabled");
            audioDecoderCounters = decoderCounters;
        }

        public void onAudioSessionId(int sessionId) {
            Logger.d("ComponentListener", "PlayerService::onAudioSessionId");
            // Listeners are told only about a new session id; a repeat of the same id is ignored.
            if (audioSessionId == sessionId) {
                return;
            }
            audioSessionId = sessionId;
            for (AudioListener audioListener : audioListeners) {
                audioListener.onAudioSessionIdChanged(sessionId);
            }
        }

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            Logger.d("ComponentListener", "PlayerService::onAudioDecoderInitialized");
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
            Logger.d("ComponentListener", "PlayerService::onAudioInputFormatChanged");
            audioFormat = format;
        }

        @Override
        public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            Logger.d("ComponentListener", "PlayerService::onAudioSinkUnderrun");
        }

        @Override
        public void onAudioDisabled(DecoderCounters counters) {
            Logger.d("ComponentListener", "PlayerService::onAudioDisabled");
            // Clears the format, counters and session id without notifying audio listeners.
            audioFormat = null;
            audioDecoderCounters = null;
            audioSessionId = C.AUDIO_SESSION_ID_UNSET;
        }

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            Logger.d("ComponentListener", "PlayerService::onMetadata");
        }

        @Override
        public void setVolumeMultiplier(float volumeMultiplier) {
            // Only logs, so a ducking request from the focus manager does not change the volume.
            Logger.d("ComponentListener", "PlayerService::setVolumeMultiplier");
        }

        @Override
        public void executePlayerCommand(int playerCommand) {
            Logger.d("ComponentListener", "PlayerService::executePlayerCommand " + playerCommand);
            // Reapplies the current play request with focus's command. Traced for a focus loss
            // while playing: setPlayWhenReady(false) pauses Spotify and stores false. Then the
            // comparison with the original true restores playWhenReady to true and posts an update
            // that reports it as true.
            updatePlayWhenReady(getPlayWhenReady(), playerCommand);
        }
    }


    /**
     * An immutable record of one state change: which listeners to call and which kinds of change
     * happened. notifyListeners then replays it.
     */
    private static final class PlaybackInfoUpdate {

        private final PlaybackInfo playbackInfo;
        /**
         * Holds the player's own copy-on-write set, so listeners added or removed before this
         * update is drained are taken into account.
         */
        private final Set<Player.EventListener> listeners;
        private final TrackSelector trackSelector;

        private final boolean positionDiscontinuity;
        private final @Player.DiscontinuityReason
        int positionDiscontinuityReason;
        private final @Player.TimelineChangeReason
        int timelineChangeReason;
        private final boolean seekProcessed;
        private final boolean playWhenReady;

        private final boolean playbackStateOrPlayWhenReadyChanged;
        private final boolean timelineOrManifestChanged;
        private final boolean isLoadingChanged;
        private final boolean trackSelectorResultChanged;



        /**
         * Works out what changed by comparing with previousPlaybackInfo; the timeline, manifest
         * and track selection result are compared by identity, not by equals.
         */
        public PlaybackInfoUpdate(
                PlaybackInfo playbackInfo,
                PlaybackInfo previousPlaybackInfo,
                Set<Player.EventListener> listeners,
                TrackSelector trackSelector,
                boolean positionDiscontinuity,
                @Player.DiscontinuityReason int positionDiscontinuityReason,
                @Player.TimelineChangeReason int timelineChangeReason,
                boolean seekProcessed,
                boolean playWhenReady,
                boolean forcePlayWhenReadyChange) {
            this.playbackInfo = playbackInfo;
            this.listeners = listeners;
            this.trackSelector = trackSelector;
            this.positionDiscontinuity = positionDiscontinuity;
            this.positionDiscontinuityReason = positionDiscontinuityReason;
            this.timelineChangeReason = timelineChangeReason;
            this.seekProcessed = seekProcessed;
            this.playWhenReady = playWhenReady;
            // forcePlayWhenReadyChange makes onPlayerStateChanged fire even when the state is
            // unchanged; every caller in this class passes true.
            playbackStateOrPlayWhenReadyChanged =
                    forcePlayWhenReadyChange
                            || previousPlaybackInfo.playbackState != playbackInfo.playbackState;
            timelineOrManifestChanged =
                    previousPlaybackInfo.timeline != playbackInfo.timeline
                            || previousPlaybackInfo.manifest != playbackInfo.manifest;
            isLoadingChanged = previousPlaybackInfo.isLoading != playbackInfo.isLoading;
            trackSelectorResultChanged =
                    previousPlaybackInfo.trackSelectorResult != playbackInfo.trackSelectorResult;
        }

        /**
         * Calls listeners in a fixed order: timeline, position discontinuity, tracks, loading,
         * player state, then seek processed. Each group runs only when its flag is set.
         */
        public void notifyListeners() {
            Logger.d("PlaybackInfo", "notifyListeners");

            // PLAYLIST_CHANGED (2.9's PREPARED; SOURCE_UPDATE stands for 2.9's RESET) forces onTimelineChanged even when the timeline object is unchanged,
            // because the callers pass the same PlaybackInfo as old and new.
            if (timelineOrManifestChanged || timelineChangeReason == TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                for (Player.EventListener listener : listeners) {
                    listener.onTimelineChanged(playbackInfo.timeline, playbackInfo.manifest , timelineChangeReason);
                }
            }
            if (positionDiscontinuity) {
                Logger.d("PlaybackInfo", "notifyListeners::positionDiscontinuity");
                for (Player.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(positionDiscontinuityReason);
                }
            }
            if (trackSelectorResultChanged) {
                Logger.d("PlaybackInfo", "notifyListeners::trackSelectorResultChanged");
                // The track selector is told about the new selection before listeners hear
                // onTracksChanged.
                trackSelector.onSelectionActivated(playbackInfo.trackSelectorResult.info);
                for (Player.EventListener listener : listeners) {
                    listener.onTracksChanged(
                            playbackInfo.trackGroups, new TrackSelectionArray(playbackInfo.trackSelectorResult.selections));
                }
            }
            if (isLoadingChanged) {
                Logger.d("PlaybackInfo", "notifyListeners::isLoadingChanged");
                for (Player.EventListener listener : listeners) {
                    listener.onLoadingChanged(playbackInfo.isLoading);
                }
            }
            // The playWhenReady sent here is the value captured when the update was queued, not
            // the one current when it is delivered.
            if (playbackStateOrPlayWhenReadyChanged) {
                Logger.d("PlaybackInfo", "notifyListeners::playbackStateOrPlayWhenReadyChanged");
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackInfo.playbackState);
                }
            }
            if (seekProcessed) {
                Logger.d("PlaybackInfo", "notifyListeners::seekProcessed");
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        }
    }


    /**
     * Passes the result of a playUri request to the app's ResultCallback, turning a Spotify error
     * into a Throwable that carries the error's name. A null callback is allowed.
     */
    private class PlayUriOperationCallback implements com.spotify.sdk.android.player.Player.OperationCallback {
        private final ResultCallback mCallback;


        PlayUriOperationCallback(ResultCallback cb) {
            mCallback = cb;
        }

        @Override
        public void onSuccess() {
            if(mCallback != null) mCallback.onSuccess();
        }

        @Override
        public void onError(com.spotify.sdk.android.player.Error error) {
            if(mCallback != null) mCallback.onError(new Throwable(error.name()));
        }



    }


    /**
     * Combines the requested play state with a focus command, then makes sure listeners hear of it
     * if the stored flag ended up differing from the request.
     */
    private void updatePlayWhenReady(boolean playWhenReady, int playerCommand) {
        // A do-not-play command turns a play request into a pause; any other command lets the
        // request through.
        setPlayWhenReady(playWhenReady && playerCommand != AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY);
        // setPlayWhenReady has just stored the combined value, so this differs from the request
        // only when focus blocked a play request.
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            eventHandler.post(() ->
                updatePlaybackInfo(mPlaybackInfo, false, Player.DISCONTINUITY_REASON_INTERNAL, Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED, true, true)
            );
        }
    }

    /**
     * Every caller passes mPlaybackInfo itself, so the comparison against mPlaybackInfo finds no
     * timeline, loading or track change. Only the forced flags and the timeline reason decide what
     * listeners hear.
     */
    private void updatePlaybackInfo(  PlaybackInfo playbackInfo,
                                      boolean positionDiscontinuity,
                                      @BasePlayer.DiscontinuityReason int positionDiscontinuityReason,
                                      @BasePlayer.TimelineChangeReason int timelineChangeReason,
                                      boolean seekProcessed,
                                      boolean playbackStateChanged ) {

            Logger.d(TAG, "updatePlaybackInfo");
          // Checked before adding: a non-empty queue means this call comes from a listener that is
          // reacting to an earlier update.
          boolean isRunningRecursiveListenerNotification = !pendingPlaybackInfoUpdates.isEmpty();
          pendingPlaybackInfoUpdates.addLast(
              new PlaybackInfoUpdate(
                      playbackInfo,
                  mPlaybackInfo,
                  mPlayerEventListeners,
                  trackSelector,
                      positionDiscontinuity,
                      positionDiscontinuityReason,
                      timelineChangeReason,
                      seekProcessed,
                  playWhenReady,
                  playbackStateChanged));


          // A nested call only queues its update; the outer loop delivers it after the current
          // one, so listeners see the changes in the order they happened.
          if (isRunningRecursiveListenerNotification) {
              Logger.d(TAG, "updatePlaybackInfo 1");
              return;
          }

          while (!pendingPlaybackInfoUpdates.isEmpty()) {
              Logger.d(TAG, "updatePlaybackInfo 2");
              // The entry stays in the queue while its listeners run, which keeps the queue
              // non-empty so nested calls are detected. It is removed only after every listener
              // has been called.
              pendingPlaybackInfoUpdates.peekFirst().notifyListeners();
              pendingPlaybackInfoUpdates.removeFirst();

          }
      }

    /**
     * Sleeps the current thread. An interrupt is printed and the remaining wait is skipped, so
     * loops that call this keep polling.
     */
    private void tryWait(long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
