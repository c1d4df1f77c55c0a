package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.FormListener;

public class VelritoForgetPassAction extends VelritoBaseAction {

	public VelritoForgetPassAction(Context context, FormListener listener) {
		super(context, listener);
	}
}
