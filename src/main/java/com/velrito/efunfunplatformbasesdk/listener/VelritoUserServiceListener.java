/*
 * Gets a server check's code and msg and, for code 0, its server.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoUserServiceListener {
	void onUserServiceResult(int resultCode, String msg, VelritoServerInfo serverInfo);
}
