/*
 * The engine's Java side of the game activity. It hands the package info, the game's writable
 * folder and its start to the native engine (the TTMX library, which the subclass loads) and shows
 * a wait dialog for long platform calls. The subclass starts this activity on a new thread as a
 * Runnable, so run() is the engine's start on that thread.
 */
package com.eazygame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GameActivity extends Activity implements Runnable {

	/** The running game activity; set first in onCreate and used as the Context of the game. */
	public static GameActivity app;
	public static int channelId;
	public static boolean isSupportEs2;
	public static boolean isGameRunning;

	private ProgressDialog waitDialog;

	private static native void nativeInitPackageInfo(String packageName, String versionName);

	private static native void nativeInitPaths(String path);

	private static native void nativeRun();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = this;
		super.onCreate(savedInstanceState);
	}

	public void initPackageInfo() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			nativeInitPackageInfo(info.packageName, info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			nativeInitPackageInfo(getPackageName(), "");
		}
	}

	/** The game's writable folder. */
	public String getPath() {
		return getFilesDir().getAbsolutePath();
	}

	public void initPaths(String path) {
		nativeInitPaths(path);
	}

	public void showWait(String message) {
		closeWait();
		waitDialog = ProgressDialog.show(this, null, message, true, false);
	}

	public void closeWait() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void run() {
		nativeRun();
	}
}
