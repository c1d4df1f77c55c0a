/*
 * The login page: an account and its password, the guest button (this device's machine code), the
 * Google button and the forgotten-password link. While VelritoBasePlatform.LOGIN_TYPE_FLAG is set
 * and the last login (the extra "logintype") was a Google one, it goes straight to the Google page.
 * The platform closes it when a login succeeds; a Google page that logged in closes it through its
 * result.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoLoginAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

@ContentViewInject(defType = "layout", name = "velrito_login_layout")
public class VelritoLoginActivity extends VelritoBaseView {

	/** The login type of a Google login. */
	public static final String GOOGLE = "google";
	/** The login type of an account or guest login. */
	public static final String VELRITO = "velrito";

	@ViewInject(defType = "id", name = "velrito_login_auto_complete_text")
	private EditText accountEdit;
	@ViewInject(defType = "id", name = "velrito_login_input_password")
	private EditText passwordEdit;
	@ViewInject(defType = "id", name = "velrito_login_submit", onClick = "onClick")
	private Button submitButton;
	@ViewInject(defType = "id", name = "velrito_login_guest_button", onClick = "onClick")
	private Button guestButton;
	/** The Google button, in the place of the registration button that R names. */
	@ViewInject(defType = "id", name = "velrito_login_regist", onClick = "onClick")
	private Button googleButton;
	@ViewInject(defType = "id", name = "velrito_login_forget_password", onClick = "onClick")
	private TextView forgetText;

	@ActionInject
	private VelritoLoginAction action;

	@Override
	public void init() {
		readExtras(getIntent());
		if (VelritoBasePlatform.LOGIN_TYPE_FLAG && GOOGLE.equals(getIntent().getStringExtra("logintype"))) {
			toGooglePage();
		}
	}

	/** The Google and find-back pages open this page anew; their extras are read again. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readExtras(intent);
	}

	private void readExtras(Intent intent) {
		String name = intent.getStringExtra("findback_name");
		if (name != null) {
			accountEdit.setText(name);
		}
	}

	private void toGooglePage() {
		startActivityForResult(new Intent(this, VelritoGoogleLoginActivity.class).putExtra("logintype", GOOGLE), 1);
	}

	/** A Google login that succeeded closes this page too. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	public void onClick(View view) {
		if (view == submitButton) {
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			if (!VelritoSDKUtil.validateAccount(account) && !VelritoSDKUtil.validateEmail(account)) {
				showToast(getResString("velrito_account_limit"));
			} else if (!VelritoSDKUtil.validatePassword(password)) {
				showToast(getResString("velrito_password_limit"));
			} else {
				showLoading();
				action.login(account, password);
			}
		} else if (view == guestButton) {
			showLoading();
			action.guestLogin(VelritoSDKUtil.getMachineCode(this));
		} else if (view == googleButton) {
			toGooglePage();
		} else if (view == forgetText) {
			startActivity(new Intent(this, VelritoFindBackAccountActivity.class));
		}
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		int code = (Integer) form.getData().get("code");
		if (code == 1000) {
			VelritoBasePlatform.getInstance().saveLoginInfo(this, (VelritoUser) form.getData().get("userinfo"),
					form.getRequestType() == VelritoLoginAction.GUEST, VELRITO);
		} else if (code == 1001) {
			showToast(getResString("velrito_login_params_error"));
		} else if (code == 1004 || code == 1005) {
			showToast(getResString("velrito_login_" + code));
		} else {
			showToast(getResString("velrito_fail_login"));
		}
	}
}
