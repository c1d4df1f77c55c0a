/*
 * Turns fractions into pixels using the screen size given once at construction; each setter
 * rewrites the view's current layout params and sets them back, so the view is laid out again.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.view.View;
import android.view.ViewGroup;

/** Sizes views as fractions of the screen: widths of its width, heights of its height. */
public class VelritoScreenUtil {

	private final int screenWidth;
	private final int screenHeight;

	public VelritoScreenUtil(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setViewLayoutParams(View view, float width, float height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The cast truncates toward zero: 0.5 of a 1081-pixel width gives 540.
		params.width = (int) (width * screenWidth);
		params.height = (int) (height * screenHeight);
		view.setLayoutParams(params);
	}

	public void setViewLayoutMargin(View view, float left, float top, float right, float bottom) {
		// The cast needs margin params from the view's parent; 0.1 on a 1080×1920 screen gives 108
		// for left and right, 192 for top and bottom.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins((int) (left * screenWidth), (int) (top * screenHeight),
				(int) (right * screenWidth), (int) (bottom * screenHeight));
		view.setLayoutParams(params);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
