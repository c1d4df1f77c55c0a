/*
 * Runs work on the main thread, where the SDK's pages and dialogs must be opened.
 */
package com.eazygame;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	public static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
