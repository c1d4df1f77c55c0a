/*
 * The renderer's native side: pauses and resumes the game's drawing.
 */
package com.eazygame;

public class GameRender {

	public static native void nativeOnPause();

	public static native void nativeOnResume();
}
