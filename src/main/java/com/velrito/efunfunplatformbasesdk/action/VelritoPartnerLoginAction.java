/*
 * Logs in at the platform server with a partner's (Google's) identity.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoPartnerLoginAction extends VelritoLoginAction {

	public static final int PARTNER = 5;

	public VelritoPartnerLoginAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void partyLogin(String identity, String path, String method) {
		request(new Form(PARTNER, path).put("identity", identity).put("method", method));
	}
}
