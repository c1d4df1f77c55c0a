package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.FormListener;

public class VelritoTryPlayFindbackAction extends VelritoBaseAction {

	public VelritoTryPlayFindbackAction(Context context, FormListener listener) {
		super(context, listener);
	}
}
