/*
 * Runs music playback as an Android service around a UDPlayer, which gets a listening profile read
 * from a private file at creation. Bound clients drive it through play, pause, stop, next and
 * previous. These calls request audio focus, update the shared mTrackInfo, move the service into
 * or out of the foreground with a notification, and announce changes by broadcasting track info,
 * player info and current time. Moving to another track, from next/previous or from the player's
 * end-of-track callback, queries the media store for the list the track came from and picks a
 * position by the shuffle, repeat and wrap rules. A headset receiver keeps the plug state, which
 * gates mode changes, and pauses playback on unplug.
 */
package com.evnovio.urbandenoiser.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.CursorLoader;
import android.widget.RemoteViews;

import com.evnovio.urbandenoiser.R;
import com.evnovio.urbandenoiser.data.API;
import com.evnovio.urbandenoiser.data.Const;
import com.evnovio.urbandenoiser.data.MyLog;
import com.evnovio.urbandenoiser.data.info.PlayerInfo;
import com.evnovio.urbandenoiser.data.info.Profile;
import com.evnovio.urbandenoiser.data.info.TrackInfo;
import com.evnovio.urbandenoiser.gui.activities.MainActivity;
import com.evnovio.urbandenoiser.player.UDPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Registered as the UDPlayer callback target in onCreate and as the focus listener in each
 * requestAudioFocus call.
 */
public class UDPlayerService extends Service
		implements UDPlayer.IUDPlayerCallbacks, AudioManager.OnAudioFocusChangeListener {
	/**
	 * Intent actions read by onStartCommand: START has no effect of its own, and STOP ends the
	 * service only when nothing is playing.
	 */
	public static final String COMMAND_SERVICE_START = "Command Start Service";
	public static final String COMMAND_SERVICE_STOP = "Command Stop Service";
	private static final String INTENT_FROM_NOTIFICATION =
			"com.evnovio.urbandenoiser.services.UDPlayerService From Notification";
	/**
	 * Sent from onChangeCurrentTime with the long time under KEY_CURRENT_TIME.
	 */
	public static final String INTENT_CURRENT_TIME =
			"com.evnovio.urbandenoiser.services.UDPlayerService Change Current Time";
	public static final String KEY_CURRENT_TIME = "Key Current Time UDPlayerService";
	public static final String INTENT_TRACK_INFO =
			"com.evnovio.urbandenoiser.services.UDPlayerService Change Track Info";
	public static final String KEY_TRACK_INFO = "Key Track Info UDPlayerService";
	/**
	 * Sent with a PlayerInfo under KEY_PLAYER_INFO and, under KEY_EVENT, one of the VALUE_EVENT
	 * constants telling receivers why it was sent.
	 */
	public static final String INTENT_PLAYER_INFO =
			"com.evnovio.urbandenoiser.services.UDPlayerService Change Player Info";
	public static final String KEY_PLAYER_INFO = "Key Player Info";
	public static final String KEY_EVENT = "Key Event Change Player Info";
	public static final int VALUE_EVENT_HEADSET_OUT = 1;
	public static final int VALUE_EVENT_CHANGE_TRACK = 2;
	public static final int VALUE_EVENT_PLAY_PAUSE = 3;
	private UDPlayer mUDPlayer = null;
	/**
	 * The current track; changeTrack treats an ID of -1 as no track and then skips the foreground
	 * notification.
	 */
	private TrackInfo mTrackInfo = new TrackInfo();
	private boolean mRepeat = false;
	private boolean mShuffle = false;
	/**
	 * getPlayerInfo refills and returns this same instance on every call, so an earlier returned
	 * reference sees later values.
	 */
	private PlayerInfo mPlayerInfo = new PlayerInfo();
	//--- Intent for broadcast message
	private Intent mCurrentTimeIntent;
	private Intent mNotificationIntent;
	private Intent mTrackInfoIntent;
	private Intent mPlayerInfoIntent;
	private BroadcastReceiver mBroadcastFromNotification;
	private BroadcastReceiver mBroadcastHeadPhone;
	/**
	 * Used only for picking shuffle positions.
	 */
	private Random mRandom = new Random(System.currentTimeMillis());
	/**
	 * Set from ACTION_HEADSET_PLUG; because that broadcast is sticky, registering the receiver in
	 * onCreate delivers the last known state at once.
	 */
	private boolean mHeadSetPlugIn = false;
	/**
	 * Caches whether focus is held, so play and nextInside request it only when not held;
	 * freeAudioFocus clears it.
	 */
	private boolean mResultAudioFocus = false;

	@Override
	public void onCreate() {
		MyLog.d("=======================");
		MyLog.d("= Service onCreate    =");
		MyLog.d("=======================");
		super.onCreate();

		//--- Загрузим профиль ---
		Profile profile;
		try {
			DataInputStream dataIS = new DataInputStream(openFileInput(Const.FILE_NAME_PROFILE));
			try {
				profile = new Profile();
				// The profile file holds 9 pairs of doubles, left ear then right ear per band, 144
				// bytes in all. Any read failure, including a missing or short file, leaves the
				// player without a profile; the file is closed either way.
				for (int i = 0; i < Profile.FREQUENCY_NUMBER; i++) {
					profile.leftEar[i] = dataIS.readDouble();
					profile.rightEar[i] = dataIS.readDouble();
				}
			} finally {
				dataIS.close();
			}
		} catch (IOException e) {
			profile = null;
		}

		// The profile may be null here, in which case getPlayerInfo reports profile as false.
		mUDPlayer = new UDPlayer(profile);
		// Callbacks are set before any track can play, so onTrackEnd and time ticks reach this
		// service from the first track on.
		mUDPlayer.setCallbacks(this);

		//--- Setup broadcast intents
		mCurrentTimeIntent = new Intent(INTENT_CURRENT_TIME);
		mTrackInfoIntent = new Intent(INTENT_TRACK_INFO);
		mNotificationIntent = new Intent(INTENT_FROM_NOTIFICATION);
		mPlayerInfoIntent = new Intent(INTENT_PLAYER_INFO);

		//--- Setup Receiver from notification events
		mBroadcastFromNotification = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

		mBroadcastHeadPhone = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
					// Cleared first and set again only for a nonzero state, so any state other
					// than 0 counts as plugged in.
					mHeadSetPlugIn = false;

					// A missing "state" extra defaults to 0 and is handled as an unplug.
					int state = intent.getIntExtra("state", 0);
					if (state == 0) {
						MyLog.d("SERVICE unplugged");

						mUDPlayer.resetMode();
						// STATUS_PLAY is what getPlayerInfo reports as playing. Only a playing track
						// is paused and taken out of the foreground; the mode is reset in any
						// state.
						if (mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY) {
							stopForeground(true);
							mUDPlayer.pause();
						}

						// Sent after the pause, so the PlayerInfo carries play as false when a
						// track was paused.
						mPlayerInfoIntent.putExtra(KEY_PLAYER_INFO, getPlayerInfo());
						mPlayerInfoIntent.putExtra(KEY_EVENT, VALUE_EVENT_HEADSET_OUT);
						sendBroadcast(mPlayerInfoIntent);
					} else {
						mHeadSetPlugIn = true;
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter(INTENT_FROM_NOTIFICATION);
		registerReceiver(mBroadcastFromNotification, intentFilter);

		// Both receivers registered here are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(mBroadcastHeadPhone, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.d("=== Service onStartCommand");
		if (intent.getAction() != null) {
			String command = intent.getAction();
			if (command.equals(COMMAND_SERVICE_START)) {
				;
			} else if (command.equals(COMMAND_SERVICE_STOP)) {
				// A playing service keeps running after a STOP command; bound clients also keep it
				// alive after stopSelf.
				if (mUDPlayer.getStatus() != UDPlayer.STATUS_PLAY)
					stopSelf();
			}
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		MyLog.d("Service onDestroy");
		unregisterReceiver(mBroadcastFromNotification);
		unregisterReceiver(mBroadcastHeadPhone);
		// The player is released after the receivers are gone, so an unplug event can no longer
		// reach the released player.
		mUDPlayer.release();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.d("Service onBind - BROADCAST");
		// Each bind gets a new binder, but every binder hands back this same service instance.
		return new UDPlayerServiceBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		MyLog.d("Service onRebind - BROADCAST");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MyLog.d("Service onUnBind");
		// Returning true makes the system call onRebind, not onBind, when clients bind again.
		return true;
	}

	//-------------------------------------------------------------------
	// Other methods
	//-------------------------------------------------------------------

	private Notification getNotification() {
		Intent notificationIntent;
		PendingIntent pendingIntent;

		//--- Create intent for click on notification
		notificationIntent = new Intent(this, MainActivity.class);
		// FLAG_CANCEL_CURRENT cancels an earlier pending intent with request code 0 before making
		// this one, so a tap always opens MainActivity.
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		//--- Intent for notification buttons
		PendingIntent.getBroadcast(this, 0, mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_player);
		remoteViews.setTextViewText(R.id.notification_track_title_text, mTrackInfo.title);
		remoteViews.setTextViewText(R.id.notification_artist_title_text, mTrackInfo.artist);

		//--- Create notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		// The cast requires ic_app to be a bitmap drawable; its bitmap becomes the large icon.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_app);
		assert drawable != null;
		Bitmap bitmap = drawable.getBitmap();
		builder
				.setContentIntent(pendingIntent)
				.setContentTitle(mTrackInfo.title)
				.setContentText(mTrackInfo.artist)
				.setLargeIcon(bitmap)
				.setSmallIcon(R.drawable.logo_white)
				.setShowWhen(false)
				.setAutoCancel(true);

		return builder.build();
	}

	/**
	 * Calling startForeground again with the same id 1234 replaces the shown notification with the
	 * new track's title and artist.
	 */
	private void changeTrack() {
		// ---Команда на изменение нотификации
		if (mTrackInfo.ID != -1L) {
			startForeground(1234, getNotification());
		}

		//--- Broadcast message to subscribes that changing track
		mTrackInfoIntent.putExtra(KEY_TRACK_INFO, mTrackInfo);
		sendBroadcast(mTrackInfoIntent);

		mPlayerInfoIntent.putExtra(KEY_PLAYER_INFO, getPlayerInfo());
		mPlayerInfoIntent.putExtra(KEY_EVENT, VALUE_EVENT_CHANGE_TRACK);
		sendBroadcast(mPlayerInfoIntent);
	}

	/**
	 * plusOne selects the direction: true moves forward through the list, false backward. Example
	 * with 10 tracks and no shuffle or repeat: forward from position 9 stops and resets; with
	 * repeat, 9 wraps to 0; from 4 it goes to 5; backward from 0 with repeat goes to 9. Shuffle
	 * picks any of 0..9, possibly the current track.
	 */
	private void nextInside(boolean plusOne) {
		// Without focus, already held or newly granted, the method does nothing and sends no
		// broadcast.
		if (mResultAudioFocus || getAudioFocus()) {
			CursorLoader cursorLoader;
			switch (mTrackInfo.location) {
				case TrackInfo.LOCATION_ARTISTS:
					cursorLoader = API.getCursorLoaderArtistOpen(this, mTrackInfo.artistKey);
					break;
				case TrackInfo.LOCATION_ALBUMS:
					cursorLoader = API.getCursorLoaderAlbumOpen(this, mTrackInfo.albumKey, null);
					break;
				case TrackInfo.LOCATION_TRACKS:
					cursorLoader = API.getCursorLoaderTracks(this);
					break;
				case TrackInfo.LOCATION_PLAY_LIST:
					cursorLoader = API.getCursorLoaderPlayListsOpen(this, mTrackInfo.playListID);
					break;
				default:
					// A track with no known source list is cleared and announced rather than
					// advanced.
					mTrackInfo.reset();
					changeTrack();
					return;
			}
			// loadInBackground runs the query synchronously on the calling thread.
			Cursor cursor = cursorLoader.loadInBackground();

			//--- Последняя позиция в направлении перехода
			int position;
			// position first holds the last index in the direction of travel, used to detect
			// reaching the end of the list.
			if (plusOne)
				position = cursor.getCount() - 1;
			else
				position = 0;
			// Playback stops at the end of the list only when neither shuffle nor repeat is on.
			if (mTrackInfo.position == position && !mShuffle && !mRepeat) {
				//--- Проиграли все треки и остановили
				cursor.close();
				mUDPlayer.stop();
				mTrackInfo.reset();
				changeTrack();
				stopForeground(true);
				return;
			}

			//--- Получить новый трек
			if (mShuffle) {
				position = mRandom.nextInt(cursor.getCount());
			} else if (mTrackInfo.position == position) {
				//--- Мы на границе списка
				if (plusOne)
					position = 0;
				else
					position = cursor.getCount() - 1;
			} else if (plusOne)
				position = mTrackInfo.position + 1;
			else
				position = mTrackInfo.position - 1;

			cursor.moveToPosition(position);
			// The DATA column holds the file path handed to the player.
			mTrackInfo.data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

			// Metadata is copied only when the player opened the file; otherwise the track is
			// reset and the service leaves the foreground.
			if (mUDPlayer.play(mTrackInfo.data)) {
				//--- Файл открыт
				mTrackInfo.ID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				mTrackInfo.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				mTrackInfo.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				mTrackInfo.artistKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY));
				mTrackInfo.albumKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
				mTrackInfo.position = position;
				mTrackInfo.maxTime = mUDPlayer.getMaxTimeTrack();
			} else {
				//--- Не открыт трек
				mTrackInfo.reset();
				stopForeground(true);
			}
			cursor.close();

			// For play lists, the _ID read from the list cursor is kept as IDinPL, and ID is
			// replaced by the _ID of the media-store track row whose DATA path matches, so ID
			// refers to the same kind of row as for the other locations.
			if (mTrackInfo.location == TrackInfo.LOCATION_PLAY_LIST) {
				//--- Будем придерживаться одной базы.
				//--- Получим запись для этого файла

				mTrackInfo.IDinPL = mTrackInfo.ID;
				String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + "=?";
				String[] selectionArgs = {mTrackInfo.data};
				CursorLoader cl = new CursorLoader(this, API.tracksSrc, API.modelTracks, selection, selectionArgs, null);
				cursor = cl.loadInBackground();
				// moveToNext moves to the first matching row.
				cursor.moveToNext();
				mTrackInfo.ID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				cursor.close();
			}

			changeTrack();
		}
	}

	private boolean getAudioFocus() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Asks for permanent focus on the music stream with this service as listener.
		int result = audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		mResultAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		MyLog.d("GET AUDIO FOCUS" + result);
		return mResultAudioFocus;
	}

	private void freeAudioFocus() {
		mResultAudioFocus = false;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(this);
	}
	/******************************************************************************
	 * Public methods for Manage and get information from player
	 ******************************************************************************/
	public void play(TrackInfo track) {
		// If focus is denied, the current track stays and nothing is broadcast.
		if (mResultAudioFocus || getAudioFocus()) {
			boolean result = mUDPlayer.play(track.data);

			if (result) {
				// On success the current track is replaced by one built from the argument, with
				// its length taken from the player.
				mTrackInfo = new TrackInfo(track);
				mTrackInfo.maxTime = mUDPlayer.getMaxTimeTrack();
			} else
				mTrackInfo.reset();
			changeTrack();
		}
	}

	/**
	 * Toggles between playing and paused. When playing, it leaves the foreground and gives up
	 * audio focus before pausing. In STATUS_PAUSE it resumes only if focus is granted.
	 * STATUS_STOP, or a denied focus request, returns true without acting.
	 */
	public boolean pause() {
		if (mUDPlayer.getStatus() != UDPlayer.STATUS_STOP) {
			if (mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY) {
				// Foreground and focus are given up before pausing, so the paused service can be
				// stopped by the system.
				stopForeground(true);
				freeAudioFocus();
				return mUDPlayer.pause();
			} else if (mUDPlayer.getStatus() == UDPlayer.STATUS_PAUSE)
				if (getAudioFocus()) {
					startForeground(1234, getNotification());
					return mUDPlayer.pause();
				}
		}
		return true;
	}

	public void stop() {
		// Only a playing track is taken out of the foreground here; a paused one already left it
		// in pause().
		if (mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY)
			stopForeground(true);
		mUDPlayer.stop();
		mTrackInfo.reset();
		freeAudioFocus();

		// Broadcasts the reset track so clients clear their display.
		changeTrack();
	}

	public void next() {
		// Ignored while paused or stopped; onTrackEnd calls nextInside directly without this
		// check.
		if (mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY)
			nextInside(true);
	}

	public void previous() {
		if (mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY)
			nextInside(false);
	}

	/**
	 * Toggles and returns the new value; nothing is broadcast, but the next getPlayerInfo reports
	 * it.
	 */
	public boolean changeShuffle() {
		mShuffle = !mShuffle;
		return mShuffle;
	}

	public boolean changeRepeat() {
		mRepeat = !mRepeat;
		return mRepeat;
	}

	public PlayerInfo changeModeDenoiser() {
		// Without a headset the mode stays as it is, and the returned info shows the unchanged
		// state.
		if (mHeadSetPlugIn)
			mUDPlayer.changeModeDenoiser();
		return getPlayerInfo();
	}

	public PlayerInfo changeModeNoiseAround() {
		if (mHeadSetPlugIn)
			mUDPlayer.changeModeNoiseAround();
		return getPlayerInfo();
	}

	public PlayerInfo changeModeNatural() {
		if (mHeadSetPlugIn)
			mUDPlayer.changeModeNatural();
		return getPlayerInfo();
	}

	/**
	 * Passes the level through and returns whatever the player reports back.
	 */
	public int changeDenoiserLevel(int level) {
		return mUDPlayer.changeDenoiserLevel(level);
	}

	public int changeNoiseAroundLevel(int level) {
		return mUDPlayer.changeNoiseAroundLevel(level);
	}

	public void setCurrentTime(long time) {
		mUDPlayer.setCurrentTimeTrack(time);
	}

	public TrackInfo getTrackInfo() {
		return mTrackInfo;
	}

	public PlayerInfo getPlayerInfo() {
		mPlayerInfo.trackTitle = mTrackInfo.title;
		mPlayerInfo.artistTitle = mTrackInfo.artist;

		mPlayerInfo.modeNoiseAround = mUDPlayer.isModeNoiseAround();
		mPlayerInfo.modeDenoiser = mUDPlayer.isModeDenoiser();
		mPlayerInfo.modeNatural = mUDPlayer.isModeNatural();
		mPlayerInfo.denoiserLevel = mUDPlayer.getDenoiserLevel();
		mPlayerInfo.noiseAroundLevel = mUDPlayer.getNoiseAroundLevel();
		mPlayerInfo.currentTime = mUDPlayer.getCurrentTimeTrack();
		mPlayerInfo.maxTime = mUDPlayer.getMaxTimeTrack();
		mPlayerInfo.repeat = mRepeat;
		mPlayerInfo.shuffle = mShuffle;
		mPlayerInfo.play = mUDPlayer.getStatus() == UDPlayer.STATUS_PLAY;
		mPlayerInfo.headSetPlugIn = mHeadSetPlugIn;

		// True whenever the player holds a non-null profile, including one set later through
		// setProfile.
		mPlayerInfo.profile = !(mUDPlayer.getProfile() == null);

		return mPlayerInfo;
	}

	public void setProfile(Profile profile) {
		mUDPlayer.setProfile(profile);
	}

	public Profile getProfile() {
		return mUDPlayer.getProfile();
	}

	public boolean isHeadSetPlugIn() {
		return mHeadSetPlugIn;
	}

	public int getStatusPlayer() {
		return mUDPlayer.getStatus();
	}

	public boolean setMicrophone(int source) {
		return mUDPlayer.setMicrophone(source);
	}

	public int getMicrophone() {
		return mUDPlayer.getMicrophone();
	}

	/******************************************************************************
	 * Class and other methods for communication with other objects
	 ******************************************************************************/
	public class UDPlayerServiceBinder extends Binder {
		/**
		 * Returns the outer service, so clients call its public methods directly.
		 */
		public UDPlayerService getService() {
			return UDPlayerService.this;
		}
	}

	/******************************************************************************
	 * Event methods for UDPlayer
	 ******************************************************************************/
	@Override
	public void onTrackEnd() {
		// Advances forward by the same end-of-list, shuffle and repeat rules as next().
		nextInside(true);
	}

	@Override
	public void onPlayComplete(int status) {

	}

	@Override
	public void onStopComplete(int status) {
	}

	@Override
	public void onPauseComplete(int status) {
	}

	@Override
	public void onChangeCurrentTime(long currentTime) {
		// Time ticks are not broadcast in STATUS_STOP.
		if (mUDPlayer.getStatus() != UDPlayer.STATUS_STOP) {
			mCurrentTimeIntent.putExtra(KEY_CURRENT_TIME, currentTime);
			sendBroadcast(mCurrentTimeIntent);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		MyLog.d("FOCUS CHANGE" + focusChange);
		// Only permanent loss stops playback; transient loss values are logged and ignored, so
		// playback continues.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
			stop();
	}
}
