/*
 * A user's choice of game server, kept as JSON by VelritoUserServiceHelp.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoUserService {

	private final String userId;
	private final VelritoServerInfo serverInfo;

	public VelritoUserService(String userId, VelritoServerInfo serverInfo) {
		this.userId = userId;
		this.serverInfo = serverInfo;
	}

	/**
	 * Reads the text that toJsonString writes; throws JSONException if it is not JSON, or if
	 * "userId" or any field of the "server" object is missing.
	 */
	public static VelritoUserService getServerByString(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		return new VelritoUserService(json.getString("userId"),
				VelritoServerInfo.fromJson(json.getJSONObject("server")));
	}

	/**
	 * The JSONException is rethrown unchecked, so callers need no try block; the string reads back
	 * through getServerByString.
	 */
	public String toJsonString() {
		try {
			return new JSONObject().put("userId", userId).put("server", serverInfo.toJson()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getUserId() {
		return userId;
	}

	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}
}
