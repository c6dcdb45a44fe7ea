/*
 * Gathers string keys shared across the app. These are profile file names, a store link, chart
 * legend labels and SharedPreferences keys. The nested FA class holds analytics event names and
 * values, and FA.Param holds parameter names. Only compile-time constants are declared, so they
 * are read through the class names, for example Const.FA.Param.NATURAL_DEVICE, and FA or Param are
 * never instantiated.
 */
package com.evnovio.ud;

public class Const {
  public final static String FILE_NAME_PROFILE_SPEAKER = "profileSpeaker";
  public final static String FILE_NAME_PROFILE_HEADPHONE = "profileHeadphone";
  /**
   * The stored value is profileHeadset, not a word matching the constant's name. Changing it
   * changes the file name used, while renaming the constant does not.
   */
  public final static String FILE_NAME_PROFILE_EARBUDS = "profileHeadset";
  public static final String FILE_NAME_PROFILE_EQUALIZER = "profile_equalizer";
  public static final String KEY_REVIEW_SITE =
    "https://play.google.com/store/apps/details?id=com.evnovio.urbandenoiser";
  /**
   * Nine labels in ascending numeric order, with K marking thousands, so 1K follows 500. Anything
   * drawn against this legend must supply nine entries in the same order.
   */
  public static final String[] PROFILE_LEGEND =
    {"125", "250", "500", "1K", "2K", "3K", "4K", "8K", "12K"};
  /**
   * These keys are plain strings containing spaces. Changing a value makes data saved under the
   * old key unreachable.
   */
  public static final String SP_INDEX_EQUALIZER_SET =
    "SharedPreference Index EQUALIZER SET";
  public static final String SP_SPEAKER_MODE = "SharedPreference Speaker is on";
  public static final String SP_VOLUME_PLAYER = "SharedPreference Volume Player";
  public static final String SP_NORMALIZER = "SharedPreference Normalizer";
  public static final String SP_CURRENT_TAB = "SharedPreference Current Tab";
  public static final String SP_FIRST_RUN_PLAYER = "SharedPreference Player First Run";

  //SP -SharedPreference
  public static final String SP_CHOOSE_MICROPHONE =
    "SharedPreference Choose Microphone";

  //FA - FireBase Analitics
  public class FA {
    //Main Screen Audio Player Settings
    public static final String MAIN_BASS_ON = "MAIN_BASS_BOOSTER";
    /**
     * Each feature has an ON and an OFF name, except MAIN_BASS_ON, whose value MAIN_BASS_BOOSTER
     * carries no ON suffix.
     */
    public static final String MAIN_BASS_OFF = "MAIN_BASS_BOOSTER_OFF";
    public static final String MAIN_VOLUME_BOOSTER_ON = "MAIN_VOLUME_BOOSTER_ON";
    public static final String MAIN_VOLUME_BOOSTER_OFF = "MAIN_VOLUME_BOOSTER_OFF";
    public static final String MAIN_NATURAL = "MAIN_NATURAL";
    public static final String MAIN_NOISE_ON = "MAIN_NOISE_ON";
    public static final String MAIN_NOISE_OFF = "MAIN_NOISE_OFF";
    public static final String MAIN_DENOISER_ON = "MAIN_DENOISER_ON";
    public static final String MAIN_DENOISER_OFF = "MAIN_DENOISER_OFF";

    /**
     * Event names are kept separate from the lowercase VALUE_ strings below, which are reported as
     * values rather than event names.
     */
    public static final String SETTINGS_TYPE_HEADSETS = "SETTINGS_TYPE_HEADSETS";
    public static final String SETTINGS_TYPE_SPEAKERS = "SETTINGS_TYPE_SPEAKERS";
    public static final String SETTINGS_TYPE_HEADPHONE = "SETTINGS_TYPE_HEADPHONE";
    public static final String SETTINGS_MIC_PHONE = "SETTINGS_MIC_PHONE";
    public static final String SETTINGS_MIC_HEADSETS = "SETTINGS_MIC_HEADSETS";


    //Settings Equalizer
    public static final String EQUALIZER_VIRTUAL_SPEAKER = "EQUALIZER_VIRTUAL_SPEAKER";

    public static final String EQUALIZER_SHOW = "EQUALIZER_SHOW";

    //Settings Microphone personal profile In Ear
    public static final String VALUE_HEADSET = "headset";
    /**
     * These lowercase values pair with the device settings above, for example headset with
     * SETTINGS_TYPE_HEADSETS.
     */
    public static final String VALUE_SPEAKER = "speaker";
    public static final String VALUE_HEADPHONE = "headphone";

    //Hearing Test
    public static final String HEARING_TEST_SHOW = "HEARING_TEST_SHOW";
    public static final String HEARING_TEST_START = "HEARING_TEST_START";
    public static final String HEARING_TEST_SAVE = "HEARING_TEST_SAVE";

    //Playlist Details
    public static final String MEDIA_LIBRARY_REMOVE_PLAYLIST = "MEDIA_LIBRARY_REMOVE_PLAYLIST";

    /**
     * Holds parameter names attached to events, as opposed to event names, for example the
     * duration sent along with a denoiser event.
     */
    public class Param {
      public static final String DENOISER_DURATION = "denoiser_duration";
      public static final String NOISE_AROUND_DURATION = "noise_around_duration";
      public static final String NATURAL_DEVICE = "device";
    }
  }
}
