/*
 * The guest ("try play") find-back (type 23): binds the guest account, known by its uid and its
 * recovery code, to a new account and password.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoTryPlayFindbackAction extends VelritoBaseAction {

	public VelritoTryPlayFindbackAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void findBack(String uid, String recovery, String account, String password, String again) {
		request(new Form(23, "user/tryPlayFindBack.do").put("uid", uid).put("recovery", recovery)
				.put("account", account).put("password", password).put("passwordAgain", again));
	}
}
