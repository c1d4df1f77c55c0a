/*
 * Sends a player's question, with its user, server and role, to the platform's customer service.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoQuestionAction extends VelritoBaseAction {

	public VelritoQuestionAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void send(String userId, String serverId, String roleName, String type, String title, String msg) {
		request(new Form(1, "question/send.do").put("userId", userId).put("serverid", serverId)
				.put("roleName", roleName).put("type", type).put("title", title).put("msg", msg));
	}
}
