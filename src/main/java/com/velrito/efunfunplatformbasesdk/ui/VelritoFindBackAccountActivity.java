/*
 * Runs a three-page account recovery screen: a ViewPager shows the official, try-play and
 * reset-password views built by VelritoFindBackBody, and the tab titles and underline bars follow
 * the selected page. Server replies arrive in requestSuccess and are split by request type. A
 * successful try-play reply leads through dialogs to saveUnameBitmap and then saveBindInfo, which
 * records the bound account in the platform and on external storage, opens the login screen with
 * that name and closes this one. dismissDialog's timer thread and the handler share the dialog and
 * uname fields, so the save dialog closes itself after two seconds if left unanswered.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoBitmapUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.FileUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentViewInject(defType = "layout", name = "velrito_findback_acount")
public class VelritoFindBackAccountActivity extends VelritoBaseView {

	@ViewInject(defType = "id", name = "velrito_login_header_root")
	private RelativeLayout top;
	@ViewInject(defType = "id", name = "velrito_header_back", onClick = "onClick")
	private Button back;
	@ViewInject(defType = "id", name = "velrito_header_logo")
	private ImageView logo;
	@ViewInject(defType = "id", name = "eff_view_separator")
	private View separator;
	@ViewInject(defType = "id", name = "eff_tv_official_findback", onClick = "onClick")
	private TextView officialTitle;
	@ViewInject(defType = "id", name = "eff_tv_try_play_find_back", onClick = "onClick")
	private TextView tryPlayTitle;
	@ViewInject(defType = "id", name = "eff_reset_password", onClick = "onClick")
	private TextView resetPassword;
	@ViewInject(defType = "id", name = "eff_ly_underline")
	private LinearLayout underline;
	@ViewInject(defType = "id", name = "eff_ly_findback_title")
	private LinearLayout titleLayout;
	@ViewInject(defType = "id", name = "eff_tv_page_line_1")
	private TextView line1;
	@ViewInject(defType = "id", name = "eff_tv_page_line_2")
	private TextView line2;
	@ViewInject(defType = "id", name = "eff_tv_page_line_3")
	private TextView line3;

	@ViewInject(defType = "id", name = "eff_vp_vPager")
	private ViewPager viewPage;

	@ActionInject
	private VelritoForgetPassAction officialAction;

	@ActionInject
	private VelritoTryPlayFindbackAction tryPlayAction;

	private List<View> views;
	/**
	 * Index of the selected page, 0 to 2, set both by tab clicks and by page-change callbacks; no
	 * shown code reads it.
	 */
	private int currentPage = 0;
	private VelritoFindBackBody body;
	/**
	 * Built on the thread that creates the activity, so message 0 sent from dismissDialog's worker
	 * thread is handled on the thread that may touch the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only while the dialog shows: its button may have saved the bind info already.
				if (dialog.isShowing()) {
					dialog.dismiss();
					saveBindInfo(uname);
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * The save-confirmation dialog from saveUnameBitmap; it stays null until a try-play success,
	 * and dismissDialog checks for null before reading it.
	 */
	private AlertDialog dialog;
	/**
	 * Account name from the latest type-23 reply with code 10000, read later by the dialog
	 * listeners and by the handler.
	 */
	private String uname;


	/**
	 * Hides loading first so every branch ends with the spinner gone, then branches on request
	 * type: type 8 maps the reply code through getErrorMsg, type 23 handles the try-play codes,
	 * and type 40 shows the server message as given.
	 */
	@Override
	public void requestSuccess(Form form) {
		disLoading();
		if (form.getRequestType() == 8) {
			String code = form.getData().get("code").toString();
			String msg = getErrorMsg(code);
			if (msg != null) {
				showToast(msg);
				// 9905 is the one mapped code that also calls body.holdSubmit(); other mapped
				// codes only show their text, and an unmapped code such as "1234" gets null from
				// the map and falls to the generic failure toast.
				if ("9905".equals(code)) {
					body.holdSubmit();
				}
			} else {
				showToast(getResString("velrito_request_faile"));
			}
		}
		else if (form.getRequestType() == 23) {
			String code = form.getData().get("code").toString();
			String msg = form.getData().get("msg").toString();
			// Both the button and cancelling the dialog lead to saveUnameBitmap, so backing out of
			// this dialog still saves the picture.
			if ("10000".equals(code)) {
				uname = form.getData().get("uname").toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResString("eff_find_back_dialog_title_10000")).setMessage(getResString("eff_find_back_dialog_message_10000")).setPositiveButton(getResString("velrito_retry"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveUnameBitmap(uname);

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						saveUnameBitmap(uname);

					}
				}).show();
			} else if ("10008".equals(code) || "10007".equals(code)) {
				String title;
				if ("10008".equals(code)) {
					title = getResString("eff_find_back_code_10008");
				} else {
					title = getResString("eff_find_back_dialog_title_10007");

				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title).setMessage(getResString("eff_find_back_dialog_message_10007")).setPositiveButton(getResString("velrito_retry"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoLoginPage(getBindAccount());
						dialog.dismiss();
						finish();
					}
				}).show();
			} else {
				// Other codes show the server msg, replaced outright for 10004 and 10009 and
				// suffixed for 10006 and 11111; for example, code 10006 with msg "X" shows "X,"
				// then the error-code label, then "10006".
				if ("10004".equals(code)) {
					msg = getResString("eff_find_back_bind_fail") + "," + getResString("velrito_error_code") + code;
				} else if ("10009".equals(code)) {
					msg = getResString("eff_find_back_code_10009");
				} else if ("10006".equals(code) || "11111".equals(code)) {
					msg += "," + getResString("velrito_error_code") + code;
				}
				showToast(msg);
			}
		}
		else if (form.getRequestType() == 40) {
			// The message is cast straight from the reply map, so whatever string, or null, the
			// server put there reaches showToast.
			String msg = (String) form.getData().get("msg");
			showToast(msg);
		}

	}

	/**
	 * Draws uname onto the bundled drawable through VelritoBitmapUtil. Any result other than
	 * "has_exception" shows a dialog whose button or cancel leads to saveBindInfo; on
	 * "has_exception" it saves at once. dismissDialog is started either way, and its timer sends
	 * nothing unless the dialog is showing.
	 */
	private void saveUnameBitmap(final String uname) {
		// The drawable id is looked up by name at run time, so it depends on the resource existing
		// under that name in this package.
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("eff_guest_tryplay_findback_account_save", "drawable", getPackageName()));
		String bindFile = VelritoBitmapUtil.saveVelritoCountBitmap(VelritoFindBackAccountActivity.this, srcBitmap, uname);
		String tipButton = getResString("velrito_retry");
		String tipMessage = getResString("eff_find_back_picture_have_save");
		if (!bindFile.equals("has_exception")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(tipMessage);
			this.dialog = builder.setPositiveButton(tipButton, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					saveBindInfo(uname);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					saveBindInfo(uname);

				}
			}).show();
		} else {
			saveBindInfo(uname);
		}

		dismissDialog();
	}

	/**
	 * Marks the bound state and account in the platform singleton, then mirrors both as files in
	 * the folder filePath points to, which lets getBindAccount recover them later. A write error
	 * is only logged; login still opens and this screen finishes.
	 */
	private void saveBindInfo(String uname) {
		VelritoBasePlatform.getInstance().setIsBindState(this, true);
		VelritoBasePlatform.getInstance().setBindAccount(this, uname);
		if (FileUtil.isSdCardAvailable()) {
			try {
				FileUtil.writeFile(FileUtil.getSdCardPath() + "/velrito/" + "ENWX", "isBindState_file.db", "true");
				FileUtil.writeFile(FileUtil.getSdCardPath() + "/velrito/" + "ENWX", "bindAccount_file.db", uname);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gotoLoginPage(uname);
		finish();

	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	/**
	 * Returns null for any code missing from the map.
	 */
	private String getErrorMsg(String errorCode) {
		return getVelritoMsgMap().get(errorCode);
	}

	/**
	 * Builds a new map on each call, so the texts come from the current resources; it holds seven
	 * codes, and 1001 and 1021 share one text.
	 */
	private Map<String, String> getVelritoMsgMap() {
		Map<String, String> velritoForgetMap = new HashMap<String, String>();
		velritoForgetMap.put("1006", getResString("velrito_verify_fail"));
		velritoForgetMap.put("1001", getResString("velrito_email_err"));
		velritoForgetMap.put("1005", getResString("velrito_email_format"));
		velritoForgetMap.put("1022", getResString("velrito_email_notequals"));
		velritoForgetMap.put("1020", getResString("velrito_email_sendfail"));
		velritoForgetMap.put("1021", getResString("velrito_email_err"));
		velritoForgetMap.put("9905", getResString("velrito_email_suc"));

		return velritoForgetMap;
	}

	/**
	 * Adds the pages in a fixed order (official, try-play, reset); positions 0 to 2 in
	 * onPageSelected and onClick rely on that order. Only line1 starts visible, which matches page
	 * 0.
	 */
	@Override
	public void init() {
		super.init();

		this.views = new ArrayList<>();
		body = new VelritoFindBackBody(this);
		body.setOfficialAction(officialAction);
		body.setTryPlayAction(tryPlayAction);
		views.add(body.getOfficial());
		views.add(body.getTryPlay());
		views.add(body.getResetPassword());
		viewPage.setAdapter(new MyAdapter());

		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);

		// Each selection shows the matching underline bar and colors its title, and turns the
		// other two titles black; a position outside 0 to 2 changes nothing.
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				VelritoLog.i("FindBackAccount", "onPageSelected:" + position);
				if (position == 0) {
					currentPage = 0;
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
					officialTitle.setTextColor(Color.parseColor("#E20647"));
					tryPlayTitle.setTextColor(Color.BLACK);
					resetPassword.setTextColor(Color.BLACK);
				} else if (position == 1) {
					currentPage = 1;
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
					officialTitle.setTextColor(Color.BLACK);
					tryPlayTitle.setTextColor(Color.parseColor("#E20647"));
					resetPassword.setTextColor(Color.BLACK);
				} else if (position == 2) {
					currentPage = 2;
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.VISIBLE);
					officialTitle.setTextColor(Color.BLACK);
					tryPlayTitle.setTextColor(Color.BLACK);
					resetPassword.setTextColor(Color.parseColor("#E20647"));
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * A title click moves the pager. When the item changes, the pager's onPageSelected callback
	 * updates the bars and colors, so this method only keeps currentPage in step.
	 */
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == officialTitle) {
			viewPage.setCurrentItem(0);
			currentPage = 0;
		} else if (v == tryPlayTitle) {
			viewPage.setCurrentItem(1);
			currentPage = 1;
		} else if (v == resetPassword) {
			viewPage.setCurrentItem(2);
			currentPage = 2;
		}

	}

	/**
	 * Serves the prebuilt views list. Each page's view is its own key object, which makes
	 * isViewFromObject a plain identity check. Views are added to and removed from viewPage, which
	 * is the container the pager passes in.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			VelritoFindBackAccountActivity.this.viewPage.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			VelritoFindBackAccountActivity.this.viewPage.removeView(views.get(position));
		}

	}

	/**
	 * Sizes views as fractions of the screen through su. Each of the three bars is a third of the
	 * width, with left margins of 0, 1/3 and 2/3, so each bar sits under its own title.
	 */
	@Override
	public void setVertical() {
		su.setViewLayoutParams(top, 1f, 0.08281250f);
		su.setViewLayoutParams(back, 0.20833333f, 0.03906250f);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f * su.getScreenWidth());
		su.setViewLayoutParams(logo, 0.21111111f, 0.06093750f);
		su.setViewLayoutParams(titleLayout, 1f, 0.08593750f);
		officialTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth() * 0.034722224f);
		tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth() * 0.034722224f);
		resetPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth() * 0.034722224f);
		su.setViewLayoutParams(underline, 1.0f, 0.00234375f);
		su.setViewLayoutParams(line1, 0.33333334f, 0.00234375f);
		su.setViewLayoutMargin(line1, 0.0f, 0, 0, 0);
		su.setViewLayoutParams(line2, 0.33333334f, 0.00234375f);
		su.setViewLayoutMargin(line2, 0.33333334f, 0, 0, 0);
		su.setViewLayoutParams(line3, 0.33333334f, 0.00234375f);
		su.setViewLayoutMargin(line3, 0.6666667f, 0, 0, 0);


		this.body.setVertical(true);
		this.body.setVertical(false);

	}

	/**
	 * Applies landscape fractions. Here the back text scales with screen height, while in portrait
	 * it scales with width.
	 */
	@Override
	public void setLandScape() {
		su.setViewLayoutParams(top, 1f, 0.14583333f);
		su.setViewLayoutParams(back, 0.11718750f, 0.06944445f);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f * su.getScreenHeight());
		su.setViewLayoutParams(logo, 0.11718750f, 0.10694444f);
		su.setViewLayoutParams(titleLayout, 1f, 0.11805555f);
		officialTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.03125f * su.getScreenWidth());
		tryPlayTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.03125f * su.getScreenWidth());
		resetPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.03125f * su.getScreenWidth());
		su.setViewLayoutParams(underline, 1.0f, 0.00234375f);
		su.setViewLayoutParams(line1, 0.28906250f, 0.004166667f);
		su.setViewLayoutMargin(line1, 0.105468750f, 0, 0, 0);
		su.setViewLayoutParams(line2, 0.28906250f, 0.004166667f);
		su.setViewLayoutMargin(line2, 0.61718750f, 0, 0, 0);
		su.setViewLayoutParams(line3, 0.28906250f, 0.004166667f);
		su.setViewLayoutMargin(line3, 0.61718750f, 0, 0, 0);


		this.body.setLandScape(true);
		this.body.setLandScape(false);

	}

	/**
	 * Passes the account as the findback_name extra. It does not finish this activity; each caller
	 * does that itself.
	 */
	private void gotoLoginPage(String account) {
		Intent intent = new Intent(this, VelritoLoginActivity.class);
		intent.putExtra("findback_name", account);
		startActivity(intent);

	}

	/**
	 * Prefers the platform value. If that is empty and the file exists, the file's value is read
	 * and stored back into the platform; if the file is missing, the current value, possibly "",
	 * is written to it. An IOException makes the result "". For a non-empty name with no
	 * velrito_<name>.png, the picture is drawn again. Example: platform "" and file "abc" gives
	 * "abc".
	 */
	private String getBindAccount() {
		String bindAccount = VelritoBasePlatform.getInstance().getBindAccount(this);
		boolean isFileExist = FileUtil.isFileExist(filePath, "bindAccount_file.db");
		try {
			if ("".equals(bindAccount) && isFileExist) {
				bindAccount = FileUtil.readFile(filePath, "bindAccount_file.db");
				if (bindAccount == null) {
					bindAccount = "";
				}
				if (!"".equals(bindAccount)) {
					VelritoBasePlatform.getInstance().setBindAccount(this, bindAccount);
				}
			} else if (!isFileExist) {
				FileUtil.writeFile(filePath, "bindAccount_file.db", bindAccount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			bindAccount = "";
		}
		if (!"".equals(bindAccount) && !FileUtil.isFileExist(filePath, "velrito_" + bindAccount + ".png")) {
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), getVelritoResIdForDrawable("eff_guest_tryplay_findback_account_save"));
			VelritoBitmapUtil.saveVelritoCountBitmap(VelritoFindBackAccountActivity.this, srcBitmap, bindAccount);
		}
		disLoading();
		return bindAccount;
	}

	/**
	 * Worked out once when the activity is built; it is the same folder that saveBindInfo writes
	 * into.
	 */
	public final String filePath = FileUtil.getSdCardPath() + "/velrito/" + "ENWX";


	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	/**
	 * A worker thread sleeps 2000 ms and then, if the dialog is still showing, sends message 0.
	 * The handler checks isShowing again because the user may answer the dialog between the check
	 * and the message.
	 */
	public void dismissDialog() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000L);
					if (dialog != null && dialog.isShowing()) {
						handler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
