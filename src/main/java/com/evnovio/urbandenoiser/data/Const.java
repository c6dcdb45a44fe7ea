/*
 * Holds string constants shared across the app: JSON-RPC app name and key values, the profile file
 * name, preference keys and feedback keys.
 */
package com.evnovio.urbandenoiser.data;

public class Const {

    // key
    public static final String JSONRPC_APP_NAME = "YOUR_JSONRPC_APP_NAME";
    public static final String JSONRPC_SECRET = "YOUR_JSONRPC_SECRET";

    public static final String FILE_NAME_PROFILE = "profile";

    /**
     * The SP_ strings are the stored keys themselves, so editing their text makes values saved
     * under the old text unreachable.
     */
    public static final String SP_FIRST_RUN = "SharedPreference APP First Run";
    public static final String SP_FEEDBACK_NAME = "SharedPreference Feedback Name";
    public static final String SP_FEEDBACK_EMAIL = "SharedPreference Feedback Email";
    public static final String SP_CURRENT_TAB = "SharedPreference Current Tab";
    /**
     * Feedback keys separate from the SP_ feedback preference keys.
     */
    public static final String KEY_FEEDBACK_NAME = "Feedback Name";
    public static final String KEY_FEEDBACK_EMAIL = "Feedback Email";
    public static final String KEY_FEEDBACK_MESSAGE = "Feedback Message";
    /**
     * Despite the KEY_ prefix, this holds a web URL, not a lookup key.
     */
    public static final String KEY_REVIEW_SITE = "https://play.google.com/store/apps/details?id=com.evnovio.urbandenoiser";
}
