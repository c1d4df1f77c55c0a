/*
 * Binds a guest account to a name and password through the platform server; a success brings the
 * bound account back as a VelritoUser under "userinfo".
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoBindAction extends VelritoBaseAction {

	public VelritoBindAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void bind(String loginId, String name, String password) {
		request(new Form(1, "user/bind.do").put("loginId", loginId).put("name", name).put("password", password));
	}

	@Override
	protected void parse(Form form, JSONObject json) throws JSONException {
		super.parse(form, json);
		if (json.has("userinfo")) {
			form.getData().put("userinfo", VelritoUser.fromJson(json.getJSONObject("userinfo")));
		}
	}
}
