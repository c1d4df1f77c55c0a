package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;

import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;

public class VelritoFindBackBody {

	private final VelritoFindBackAccountActivity activity;

	public VelritoFindBackBody(VelritoFindBackAccountActivity activity) {
		this.activity = activity;
	}

	public void setOfficialAction(VelritoForgetPassAction action) {
	}

	public void setTryPlayAction(VelritoTryPlayFindbackAction action) {
	}

	public View getOfficial() {
		return new View(activity);
	}

	public View getTryPlay() {
		return new View(activity);
	}

	public View getResetPassword() {
		return new View(activity);
	}

	public void holdSubmit() {
	}

	public void setVertical(boolean official) {
	}

	public void setLandScape(boolean official) {
	}
}
