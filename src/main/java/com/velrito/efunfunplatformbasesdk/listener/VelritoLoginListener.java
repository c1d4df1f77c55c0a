/*
 * Callback taking the platform user and game server info that a login produced.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public interface VelritoLoginListener {
	void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo);
}
