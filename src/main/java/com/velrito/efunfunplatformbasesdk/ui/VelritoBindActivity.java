/*
 * The bind page: binds a guest account, whose login id comes as the extra "loginId", to a new name
 * and password. On success it saves the bind state and account, hands the bound user to the
 * listener that VelritoBasePlatform set, and closes; the server's codes show eff_bind_fail_*.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoBindAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

@ContentViewInject(defType = "layout", name = "velrito_bind")
public class VelritoBindActivity extends VelritoBaseView {

	/** Gets the bound user; set before the page opens. */
	public static VelritoBindListener listener;

	@ViewInject(defType = "id", name = "eff_bind_back", onClick = "onClick")
	private Button backButton;
	@ViewInject(defType = "id", name = "eff_bind_input_name")
	private EditText nameEdit;
	@ViewInject(defType = "id", name = "eff_bind_input_pw")
	private EditText passwordEdit;
	@ViewInject(defType = "id", name = "eff_bind_input_conpw")
	private EditText confirmEdit;
	@ViewInject(defType = "id", name = "eff_bind_submit", onClick = "onClick")
	private Button submitButton;

	@ActionInject
	private VelritoBindAction action;

	public void onClick(View view) {
		if (view == backButton) {
			finish();
			return;
		}
		String name = nameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (!VelritoSDKUtil.validateAccount(name)) {
			showToast(getResString("eff_reg_account_format_error"));
		} else if (!VelritoSDKUtil.validatePassword(password)) {
			showToast(getResString("eff_reg_se_pw_limit"));
		} else if (!password.equals(confirmEdit.getText().toString())) {
			showToast(getResString("eff_reg_conpw_error"));
		} else {
			showLoading();
			action.bind(getIntent().getStringExtra("loginId"), name, password);
		}
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		int code = (Integer) form.getData().get("code");
		if (code == 1000) {
			VelritoUser user = (VelritoUser) form.getData().get("userinfo");
			VelritoBasePlatform.getInstance().setIsBindState(this, true);
			VelritoBasePlatform.getInstance().setBindAccount(this, user.getUserName());
			showToast(getResString("eff_bind_suc"));
			listener.onBindResult(user);
			finish();
		} else if (code >= 10003 && code <= 10005) {
			showToast(getResString("eff_bind_fail_" + code));
		} else {
			showToast(getResString("eff_bind_fail"));
		}
	}
}
