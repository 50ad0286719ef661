/*
 * Logs under one tag: plain messages at debug level, throwables at error level.
 */
package com.nordanix.android;

import android.util.Log;

public class Debug {
	private static final String TAG = "GameLet";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
