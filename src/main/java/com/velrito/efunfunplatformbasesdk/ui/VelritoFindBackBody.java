/*
 * The find-back activity's three pages, inflated from their layouts by name: the official page
 * (the password mail), the try-play page (a guest's find-back by uid and recovery code) and the
 * password reset. Each checks its fields before it sends them through its action; the official
 * and try-play pages are sized as fractions of the screen through the activity's su.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

public class VelritoFindBackBody implements View.OnClickListener {

	/** How long the mail's submit button stays off after a mail was sent. */
	private static final long HOLD_MILLIS = 60000L;

	private final VelritoFindBackAccountActivity activity;
	private final View official;
	private final View tryPlay;
	private final View resetPassword;
	private final EditText mail;
	private final Button commit;
	private final EditText uid;
	private final EditText recovery;
	private final EditText account;
	private final EditText password;
	private final EditText surePass;
	private final Button commitTryPlay;
	private final EditText resetAccount;
	private final EditText oldPass;
	private final EditText newPass;
	private final EditText newPassAgain;
	private final Button commitReset;
	private VelritoForgetPassAction officialAction;
	private VelritoTryPlayFindbackAction tryPlayAction;

	public VelritoFindBackBody(VelritoFindBackAccountActivity activity) {
		this.activity = activity;
		official = inflate("velrito_findback_official_layout");
		mail = (EditText) find(official, "eff_find_back_mail");
		commit = (Button) find(official, "eff_bt_commit");
		tryPlay = inflate("velrito_findback_try_play_layout");
		uid = (EditText) find(tryPlay, "eff_et_uid");
		recovery = (EditText) find(tryPlay, "eff_et_recovery");
		account = (EditText) find(tryPlay, "eff_et_account");
		password = (EditText) find(tryPlay, "eff_et_password");
		surePass = (EditText) find(tryPlay, "eff_et_surepass");
		commitTryPlay = (Button) find(tryPlay, "eff_bt_commit_try_play");
		resetPassword = inflate("velrito_reset_password_layout");
		resetAccount = (EditText) find(resetPassword, "eff_reset_account_et");
		oldPass = (EditText) find(resetPassword, "eff_reset_origina_password_ed");
		newPass = (EditText) find(resetPassword, "eff_reset_new_password_ed");
		newPassAgain = (EditText) find(resetPassword, "eff_reset_new_password_again_ed");
		commitReset = (Button) find(resetPassword, "eff_bt_commit_reset_pw");
		commit.setOnClickListener(this);
		commitTryPlay.setOnClickListener(this);
		commitReset.setOnClickListener(this);
	}

	private View inflate(String layout) {
		return LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layout, "layout",
				activity.getPackageName()), null);
	}

	private View find(View page, String id) {
		return page.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	public void setOfficialAction(VelritoForgetPassAction action) {
		this.officialAction = action;
	}

	public void setTryPlayAction(VelritoTryPlayFindbackAction action) {
		this.tryPlayAction = action;
	}

	public View getOfficial() {
		return official;
	}

	public View getTryPlay() {
		return tryPlay;
	}

	public View getResetPassword() {
		return resetPassword;
	}

	/** Checks the page's fields: a message names the first that is wrong, else they are sent. */
	@Override
	public void onClick(View v) {
		String error = null;
		if (v == commit) {
			if (text(mail).isEmpty()) {
				error = "velrito_email_not_null";
			} else if (!VelritoSDKUtil.validateEmail(text(mail))) {
				error = "velrito_email_format";
			}
		} else if (v == commitTryPlay) {
			EditText[] fields = { uid, recovery, account, password, surePass };
			for (int i = 0; i < fields.length && error == null; i++) {
				if (text(fields[i]).isEmpty()) {
					error = "eff_find_back_params_not_null_" + (i + 1);
				}
			}
			if (error == null && !VelritoSDKUtil.validateEmail(text(account))) {
				error = "eff_find_back_must_email_name";
			}
		} else if (text(resetAccount).isEmpty()) {
			error = "eff_find_back_params_not_null_3";
		} else if (text(oldPass).isEmpty() || text(newPass).isEmpty() || text(newPassAgain).isEmpty()) {
			error = "eff_find_back_params_not_null_4";
		}
		if (error != null) {
			activity.showToast(activity.getResString(error));
			return;
		}
		activity.showLoading();
		if (v == commit) {
			officialAction.sendMail(text(mail));
		} else if (v == commitTryPlay) {
			tryPlayAction.findBack(text(uid), text(recovery), text(account), text(password), text(surePass));
		} else {
			officialAction.resetPassword(text(resetAccount), text(oldPass), text(newPass), text(newPassAgain));
		}
	}

	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	/** Keeps the mail's submit button from sending again for a while. */
	public void holdSubmit() {
		commit.setEnabled(false);
		commit.postDelayed(new Runnable() {
			@Override
			public void run() {
				commit.setEnabled(true);
			}
		}, HOLD_MILLIS);
	}

	public void setVertical(boolean official) {
		size(official, 0.8f, 0.07f, 0.04f);
	}

	public void setLandScape(boolean official) {
		size(official, 0.5f, 0.12f, 0.025f);
	}

	/** Sizes the official page's views, or else the try-play page's, as fractions of the screen. */
	private void size(boolean official, float width, float height, float text) {
		View[] views = official ? new View[] { mail, commit }
				: new View[] { uid, recovery, account, password, surePass, commitTryPlay };
		for (View view : views) {
			activity.su.setViewLayoutParams(view, width, height);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, text * activity.su.getScreenWidth());
		}
	}
}
