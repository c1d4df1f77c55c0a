/*
 * Callback handed a game server's info when a change succeeds.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoChangeServiceListener {
	void changeSuccess(VelritoServerInfo serverInfo);
}
