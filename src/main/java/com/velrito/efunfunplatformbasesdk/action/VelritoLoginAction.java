/*
 * Logs in at the platform server, with an account and its password or as this device's guest;
 * the answer's "userinfo" comes back as a VelritoUser.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoLoginAction extends VelritoBaseAction {

	public static final int LOGIN = 3;
	public static final int GUEST = 4;

	public VelritoLoginAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void login(String name, String password) {
		request(new Form(LOGIN, "user/login.do").put("name", name).put("password", password));
	}

	public void guestLogin(String machineCode) {
		request(new Form(GUEST, "user/guest.do").put("machineCode", machineCode));
	}

	@Override
	protected void parse(Form form, JSONObject json) throws JSONException {
		super.parse(form, json);
		if (json.has("userinfo")) {
			form.getData().put("userinfo", VelritoUser.fromJson(json.getJSONObject("userinfo")));
		}
	}
}
