/*
 * The pay page: shows the role and the server (the extras) and lists the store's items through
 * ObvaNiaAdapter_new. Tapping an item buys its sku through Google Play billing; a paid purchase is
 * reported to the platform server. Closing the page hands its result code, RESULT_OK after a
 * reported purchase, to the close listener that VelritoBasePlatform set.
 */
package com.obvania.efunfunpaysdk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoPayAction;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPageCloseListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.stub.billing.GooglePlayBilling;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

@ContentViewInject(defType = "layout", name = "velrito_googlepaypage")
public class ObvaNiaGooglePayActivity extends VelritoBaseView implements AdapterView.OnItemClickListener {

	/** Gets the page's result code when it closes; set before the page opens. */
	public static VelritoPageCloseListener closeListener;

	@ViewInject(defType = "id", name = "velrito_header_back", onClick = "onClick")
	private Button closeButton;
	@ViewInject(defType = "id", name = "eff_google_role_text")
	private TextView roleText;
	@ViewInject(defType = "id", name = "eff_google_server_text")
	private TextView serverText;
	@ViewInject(defType = "id", name = "eff_googlepay_list")
	private ListView listView;

	@ActionInject
	private VelritoPayAction action;

	private String[] skus;
	private int resultCode = RESULT_CANCELED;

	@Override
	public void init() {
		roleText.setText(getResString("eff_pay_role_text") + getIntent().getStringExtra("roleName"));
		serverText.setText(getResString("eff_pay_server_text") + getIntent().getStringExtra("serverName"));
		skus = getArray("eff_sku_list");
		listView.setAdapter(new ObvaNiaAdapter_new(this, getArray("eff_game_coin_list"),
				getArray("eff_pay_money_item"), screenHeight, screenWidth));
		listView.setOnItemClickListener(this);
	}

	private String[] getArray(String name) {
		return getResources().getStringArray(getResources().getIdentifier(name, "array", getPackageName()));
	}

	public void onClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!GooglePlayBilling.purchase(skus[position])) {
			showToast(getResString("eff_purchase_fail"));
			return;
		}
		Intent intent = getIntent();
		showLoading();
		action.report(intent.getStringExtra("userId"), intent.getStringExtra("serverId"),
				intent.getStringExtra("roleName"), skus[position]);
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		if ((Integer) form.getData().get("code") == 1000) {
			resultCode = RESULT_OK;
			showToast(getResString("eff_pay_success"));
		} else {
			showToast(getResString("eff_pay_fail"));
		}
	}

	@Override
	public void finish() {
		super.finish();
		closeListener.onPageClosed(resultCode);
	}
}
