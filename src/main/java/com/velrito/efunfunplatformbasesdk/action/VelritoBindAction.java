/*
 * Binds a guest account to a name and password through the platform server; a success brings the
 * bound account back as a VelritoUser under "userinfo".
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoBindAction extends VelritoLoginAction {

	public VelritoBindAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void bind(String loginId, String name, String password) {
		request(new Form(1, "user/bind.do").put("loginId", loginId).put("name", name).put("password", password));
	}
}
