/*
 * A game server from the platform server's list: its id, its name and its address. Whether it is
 * closed for maintenance is the platform server's answer when a user enters it.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoServerInfo {

	private String serverid;
	private String name;
	private String address;

	public static VelritoServerInfo fromJson(JSONObject json) throws JSONException {
		VelritoServerInfo info = new VelritoServerInfo();
		info.serverid = json.getString("serverid");
		info.name = json.getString("name");
		info.address = json.getString("address");
		return info;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("serverid", serverid).put("name", name).put("address", address);
	}

	public String getServerid() {
		return serverid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
