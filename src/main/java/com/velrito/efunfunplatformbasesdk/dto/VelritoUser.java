/*
 * A platform account as the platform server describes it: its id, its name and its state, which
 * tells a guest account (one per machine code) from a bound one.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoUser {

	public static final String STATE_GUEST = "0";
	public static final String STATE_BOUND = "1";

	private String loginId;
	private String userName;
	private String state;

	public static VelritoUser fromJson(JSONObject json) throws JSONException {
		VelritoUser user = new VelritoUser();
		user.loginId = json.getString("loginId");
		user.userName = json.optString("userName");
		user.state = json.getString("state");
		return user;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUserName() {
		return userName;
	}

	public String getState() {
		return state;
	}

	public boolean isGuest() {
		return STATE_GUEST.equals(state);
	}
}
