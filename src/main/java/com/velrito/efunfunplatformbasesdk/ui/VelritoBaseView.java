/*
 * The Activity that the SDK's pages extend. onCreate shows the page's @ContentViewInject layout,
 * fills each @ViewInject field from its id and wires its onClick to the named method, creates each
 * @ActionInject action bound to this page, then calls init() and setVertical() or setLandScape()
 * by the screen's shape. Resources are reached by name.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoScreenUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * As a FormListener, the page receives the answers of the actions that onCreate creates for it, on
 * the main thread.
 */
public class VelritoBaseView extends Activity implements FormListener {

	protected VelritoScreenUtil su;
	protected int screenWidth;
	protected int screenHeight;
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass without @ContentViewInject gets null here, and the next line then throws.
		ContentViewInject content = getClass().getAnnotation(ContentViewInject.class);
		setContentView(getResources().getIdentifier(content.name(), content.defType(), getPackageName()));
		try {
			// getDeclaredFields sees only the concrete page's own fields, so annotated fields in a
			// superclass are never filled.
			for (Field field : getClass().getDeclaredFields()) {
				ViewInject view = field.getAnnotation(ViewInject.class);
				if (view != null) {
					field.setAccessible(true);
					View found = findViewById(getResources().getIdentifier(view.name(), view.defType(),
							getPackageName()));
					field.set(this, found);
					// getMethod finds only public methods, so the named handler must be public and
					// take one View.
					if (!"".equals(view.onClick())) {
						final Method onClick = getClass().getMethod(view.onClick(), View.class);
						found.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									onClick.invoke(VelritoBaseView.this, v);
								} catch (ReflectiveOperationException e) {
									throw new IllegalStateException(e);
								}
							}
						});
					}
				} else if (field.isAnnotationPresent(ActionInject.class)) {
					field.setAccessible(true);
					// The action class needs a public constructor taking (Context, FormListener);
					// the page is passed as both, so answers come back to requestSuccess or
					// requestFail.
					field.set(this, field.getType().getConstructor(Context.class, FormListener.class)
							.newInstance(this, this));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		su = new VelritoScreenUtil(screenWidth, screenHeight);
		// init runs after every view, action and screen size is set, so subclasses may use them
		// there.
		init();
		// A square screen counts as landscape.
		if (screenWidth < screenHeight) {
			setVertical();
		} else {
			setLandScape();
		}
	}

	public void init() {
	}

	public void setVertical() {
	}

	public void setLandScape() {
	}

	@Override
	public void requestSuccess(Form form) {
	}

	/** The server could not be reached, or answered no JSON. */
	@Override
	public void requestFail(Form form) {
		// Hides the loading dialog before the toast, so a failed request never leaves the page
		// blocked.
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	public void showLoading() {
		// One dialog is kept per page and reused; it can't be cancelled, so it stays until
		// disLoading.
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setCancelable(false);
		}
		loading.show();
	}

	public void disLoading() {
		// Does nothing when no dialog was created or shown.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	public void showToast(String msg) {
		VelritoSDKUtil.showToast(this, msg);
	}

	public String getResString(String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}

	/**
	 * Returns 0 when no drawable has that name.
	 */
	public int getVelritoResIdForDrawable(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
}
