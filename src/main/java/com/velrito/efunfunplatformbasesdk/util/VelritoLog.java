/*
 * Passes the SDK's error and info messages straight to Android's Log, unchanged.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.util.Log;

/** The SDK's log. */
public class VelritoLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
