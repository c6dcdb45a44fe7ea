/*
 * Collects numeric and string constants used across the app. These cover a notification channel
 * id, permission request codes, run-count and banner values, int command codes, analytics event
 * names, Spotify client data and a store URI template. Nothing here is computed; every value is a
 * literal.
 */
package com.evnovio.ud;

public class Constants {

    //Notification channel
    public static final String NOTIFICATION_MEDIA_CHANNEL_ID = "MEDIA_PLAYBACK";

    //Permission request code
    public static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 58;
    /**
     * Keep the two request codes distinct (58 and 85) so permission results can be told apart by
     * code.
     */
    public static final int REQUEST_CODE_PERMISSION_STORAGE = 85;

    //Volume Level
    public static final float SAFE_VOLUME_THRESHOLD = 0.7f;

    public static final String KEY_CLASS_NAME = "Key Class Name";

    public static final int AMOUNT_RUN = 50;
    /**
     * Value strings contain spaces. Changing one makes any value already stored under the old
     * string unreachable.
     */
    public static final String SP_AMOUNT_RUN = "SharedPreference Amount Run";
    public static final String SP_FIRST_RUN = "SharedPreference APP First Run";
    /**
     * These follow the command codes below in value, 20 and 21 against 1 to 19, so they do not
     * collide with any of them.
     */
    public static final int CLOSED_BANNER = 20;
    public static final int SHOW_BANNER = 21;

    //Service Commands
    public static final int COMMAND_DROPBOX_LOGGED_IN = 1;
    /**
     * Command codes run from 1 to 19, with 4 and 7 unassigned. A new code must not reuse any value
     * already taken here.
     */
    public static final int COMMAND_SHOW_BUSY_PROCESS = 2;
    public static final int COMMAND_DISMISS_BUSY = 3;
    public static final int SHUTDOWN_PLAYER = 5;
    public static final int COMMAND_NEW_TRACK_SELECTED = 6;
    public static final int COMMAND_HIDE_PLAYER = 8;
    public static final int COMMAND_COLLAPSE_PLAYER = 9;
    public static final int COMMAND_SPOTIFY_ACCESSED = 10;
    public static final int COMMAND_PLAY_PREV = 11;
    public static final int COMMAND_PLAY_NEXT = 12;
    public static final int COMMAND_LOAD_PROFILES = 13;
    public static final int COMMAND_SOUNDCLOUD_ACCESSED = 14;
    public static final int COMMAND_STOP = 15;
    public static final int COMMAND_START_HEARING_TEST = 16;
    public static final int COMMAND_SHOW_MY_PROFILE = 17;
    public static final int COMMAND_RETEST = 18;
    public static final int COMMAND_TEST_FINISH = 19;

    public static final String FIREBASE_EVENT_MENU_LOCAL = "MENU_LOCAL";
    public static final String FIREBASE_EVENT_MENU_FOLDERS = "MENU_FOLDERS";

    //Spotify Connection Data
    public static final String SPOTIFY_CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    public static final String SPOTIFY_CLIENT_SECRET = "YOUR_SPOTIFY_CLIENT_SECRET";


    //Firebase Analitics EVENT
    public static final String FIREBASE_EVENT_MENU_SPOTIFY = "MENU_SPOTIFY";
    /**
     * Event values do not always mirror constant names. This one is SPOTIFY_AUTH_CALL, without the
     * MENU_ prefix that the constant name carries.
     */
    public static final String FIREBASE_EVENT_MENU_SPOTIFY_AUTH_CALL = "SPOTIFY_AUTH_CALL";
    public static final String FIREBASE_EVENT_MENU_SPOTIFY_SUCCESS = "MENU_SPOTIFY_SUCCESS";
    public static final String FIREBASE_EVENT_MENU_SPOTIFY_NO_PREMIUM = "SPOTIFY_NO_PREMIUM";
    public static final String FIREBASE_EVENT_MENU_DROPBOX = "MENU_DROPBOX";
    public static final String FIREBASE_EVENT_MENU_DROPBOX_SUCCESS = "MENU_DROPBOX_SUCCESS";
    public static final String FIREBASE_EVENT_DROPBOX_AUTH_CALL = "DROPBOX_AUTH_CALL";

    public static final String FIREBASE_EVENT_MENU_SOUNDCLOUD = "MENU_SOUNDCLOUD";
    public static final String FIREBASE_EVENT_MENU_SOUNDCLOUD_AUTH_CALL = "SOUNDCLOUD_AUTH_CALL";
    public static final String FIREBASE_EVENT_MENU_SOUNDCLOUD_SUCCESS = "MENU_SOUNDCLOUD_SUCCESS";
    //play store link
    public static final String DEFAULT_TARGET_URI = "market://details?id=%1$s";
    /**
     * Unlike every other member here this field is not final, so any code can reassign it at
     * runtime.
     */
    public static int MIN_SDK_FOR_REFLECTION_ROUTE = 27;
}
