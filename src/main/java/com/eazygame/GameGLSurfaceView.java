/*
 * The GL view that the game draws into; the layout main inflates it. Text that the player types
 * into the text field reaches the native game.
 */
package com.eazygame;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class GameGLSurfaceView extends GLSurfaceView {

	public static GameGLSurfaceView mainView;

	private static native void nativeInsertText(String text);

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = this;
	}

	public void setTextField(EditText textField) {
		textField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0) {
					nativeInsertText(s.subSequence(start, start + count).toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
