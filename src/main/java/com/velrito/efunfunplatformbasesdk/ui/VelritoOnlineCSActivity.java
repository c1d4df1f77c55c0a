/*
 * The customer-service page: a question's title, its type from eff_question_type_arry and its
 * message go with the user, server and role (the extras) to the platform server, and the answer's
 * eff_send_question_* message shows. An empty title or message is not sent.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoQuestionAction;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

/**
 * The layout and the annotated views below are looked up by name when the page is created;
 * submit's clicks go to onClick, and the injected action's replies come back to requestSuccess or
 * requestFail.
 */
@ContentViewInject(defType = "layout", name = "velrito_onlinecs_layout")
public class VelritoOnlineCSActivity extends VelritoBaseView {

	@ViewInject(defType = "id", name = "eff_question_input_title")
	private EditText titleEdit;
	@ViewInject(defType = "id", name = "eff_question_type_select")
	private Spinner typeSpinner;
	@ViewInject(defType = "id", name = "eff_question_input_msg")
	private EditText msgEdit;
	@ViewInject(defType = "id", name = "eff_submit", onClick = "onClick")
	private Button submitButton;

	@ActionInject
	private VelritoQuestionAction action;

	@Override
	public void init() {
		// The type list is found by its resource name at run time, and the chosen entry's text,
		// not its position, is what send receives as the question's type.
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this, getResources().getIdentifier(
				"eff_question_type_arry", "array", getPackageName()), android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(types);
	}

	public void onClick(View view) {
		// Both fields are trimmed, so a title or message of spaces only counts as empty and is
		// refused; the title is checked first, so when both are empty only its toast shows.
		String title = titleEdit.getText().toString().trim();
		String msg = msgEdit.getText().toString().trim();
		if (title.length() == 0) {
			showToast(getResString("eff_question_title_not_null"));
		} else if (msg.length() == 0) {
			showToast(getResString("eff_question_msg_not_null"));
		} else {
			// userId, serverId and roleName are the extras the platform put on this page's intent
			// when it opened it; a missing one reaches send as null.
			Intent intent = getIntent();
			showLoading();
			action.send(intent.getStringExtra("userId"), intent.getStringExtra("serverId"),
					intent.getStringExtra("roleName"), typeSpinner.getSelectedItem().toString(), title, msg);
		}
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		// On success the page stays open with its fields still filled, so another question can be
		// sent.
		int code = (Integer) form.getData().get("code");
		if (code == 1000) {
			showToast(getResString("eff_send_question_success"));
		} else if (code == 1002) {
			showToast(getResString("eff_send_question_parameter_error"));
		} else if (code == 1003) {
			showToast(getResString("eff_send_question_user_error"));
		} else {
			showToast(getResString("eff_send_question_fail"));
		}
	}

	@Override
	public void requestFail(Form form) {
		// A request that failed without a reply gets its own message, apart from the codes the
		// server answers with.
		disLoading();
		showToast(getResString("eff_send_question_error"));
	}
}
