package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.FormListener;

public class VelritoPartnerLoginAction extends VelritoBaseAction {

	public VelritoPartnerLoginAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void partyLogin(String identity, String path, String method) {
	}
}
