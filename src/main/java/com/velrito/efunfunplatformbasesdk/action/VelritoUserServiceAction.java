/*
 * Asks the platform server whether a user may enter a game server; code 0 brings the server back
 * as a VelritoServerInfo under "server", another code a "msg" saying why not.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoUserServiceAction extends VelritoBaseAction {

	public VelritoUserServiceAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void check(String userId, String serverId) {
		request(new Form(1, "server/check.do").put("userId", userId).put("serverid", serverId));
	}

	@Override
	protected void parse(Form form, JSONObject json) throws JSONException {
		super.parse(form, json);
		if (json.has("server")) {
			form.getData().put("server", VelritoServerInfo.fromJson(json.getJSONObject("server")));
		}
	}
}
