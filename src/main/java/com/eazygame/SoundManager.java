/*
 * Pauses and resumes the game's sound, which the native engine plays.
 */
package com.eazygame;

public class SoundManager {

	private static native void nativePauseSound();

	private static native void nativeResumeSound();

	public static void OnPause() {
		nativePauseSound();
	}

	public static void OnResume() {
		nativeResumeSound();
	}
}
