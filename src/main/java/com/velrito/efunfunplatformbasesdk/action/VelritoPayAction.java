/*
 * Reports a paid purchase, its user, server, role and sku, to the platform server.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoPayAction extends VelritoBaseAction {

	public VelritoPayAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void report(String userId, String serverId, String roleName, String sku) {
		request(new Form(1, "pay/report.do").put("userId", userId).put("serverid", serverId)
				.put("roleName", roleName).put("sku", sku));
	}
}
