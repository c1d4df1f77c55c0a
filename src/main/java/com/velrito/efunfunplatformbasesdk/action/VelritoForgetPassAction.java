/*
 * The forgotten-password requests: the password mail to an account's address (type 8), and a
 * password reset by account and old password (type 40).
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.core.Form;
import com.velrito.core.FormListener;

public class VelritoForgetPassAction extends VelritoBaseAction {

	public VelritoForgetPassAction(Context context, FormListener listener) {
		super(context, listener);
	}

	public void sendMail(String email) {
		request(new Form(8, "user/forgetPassword.do").put("email", email));
	}

	public void resetPassword(String account, String oldPassword, String newPassword, String again) {
		request(new Form(40, "user/resetPassword.do").put("account", account).put("oldPassword", oldPassword)
				.put("newPassword", newPassword).put("newPasswordAgain", again));
	}
}
