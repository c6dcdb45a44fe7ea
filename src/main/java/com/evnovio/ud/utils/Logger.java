/*
 * Wraps android.util.Log with verbose, debug and error overloads that write only when the static
 * SHOULD_LOG flag is true. Overloads without a tag use DEFAULT_TAG. Overloads with a shouldLog
 * argument also need that argument to be true.
 */
package com.evnovio.ud.utils;

import android.util.Log;

public class Logger {
	private static final String DEFAULT_TAG = "PetralexMusicLog";
    /**
     * Private and not assigned in this class, so it holds Java's default false and every check
     * below skips logging.
     */
    private static boolean SHOULD_LOG;

    public static void v (String msg) {
 	   if (SHOULD_LOG) Log.v(DEFAULT_TAG, msg);
    }
    
    public static void v (String msg, boolean shouldLog) {
  	   if (SHOULD_LOG && shouldLog) Log.v(DEFAULT_TAG, msg);
     }
    
    public static void v (String tag, String msg) {
    	if (SHOULD_LOG) Log.v(tag, msg);
    }
    
    public static void v (String tag, String msg, boolean shouldLog) {
     	if (SHOULD_LOG && shouldLog) Log.v(tag, msg);
    }
    
    public static void d (String msg) {
      	if (SHOULD_LOG) Log.d(DEFAULT_TAG, msg);
    }
    
    public static void d (String msg, boolean shouldLog) {
    	if (SHOULD_LOG && shouldLog) Log.d(DEFAULT_TAG, msg);
    }
    
    public static void d (String tag, String msg) {
    	if (SHOULD_LOG) Log.d(tag, msg);
    }
    
    public static void d (String tag, String msg, boolean shouldLog) {
       	if (SHOULD_LOG && shouldLog) Log.d(tag, msg);
    }
    
    public static void e (String msg) {
      	if (SHOULD_LOG) Log.e(DEFAULT_TAG, msg);
    }
    
    public static void e (String msg, boolean shouldLog) {
    	if (SHOULD_LOG && shouldLog) Log.e(DEFAULT_TAG, msg);
    }
    
    public static void e (String tag, String msg) {
    	if (SHOULD_LOG) Log.e(tag, msg);
    }
    
    public static void e (String tag, String msg, boolean shouldLog) {
       	if (SHOULD_LOG && shouldLog) Log.e(tag, msg);
    }
}
