/*
 * Runs a Google sign-in page in a WebView. The page calls getIdentity through the "javatojs"
 * JavaScript bridge, and a non-empty identity goes to VelritoPartnerLoginAction, whose reply
 * arrives in requestSuccess or requestFail. The WebViewClient records whether the page that is
 * loading has the start URL's scheme and host, and getIdentity ignores calls when it does not.
 * Back, the header button and an empty identity all return to VelritoLoginActivity with the
 * original login type.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoPartnerLoginAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.util.Map;

@ContentViewInject(defType = "layout", name = "velrito_google_login")
public class VelritoGoogleLoginActivity extends VelritoBaseView {

	private final String tag = "VelritoGoogleLoginActivity";

	@ViewInject(defType = "id", name = "velrito_header_back", onClick = "onClick")
	private Button backButton;
	@ViewInject(defType = "id", name = "velrito_login_header_root")
	private RelativeLayout headerLayout;
	@ViewInject(defType = "id", name = "velrito_header_logo")
	private ImageView logoView;

	@ViewInject(defType = "id", name = "velrito_google_login_webview")
	private WebView webView;

	@ActionInject
	private VelritoPartnerLoginAction action;
	protected VelritoBasePlatform mVelritoPlatform = VelritoBasePlatform.getInstance();

	private final String LOAD_URL = "https://mport.sdkportal.example/GameAccess/mobileGoogleAuth.jsp?efunfunauth=true";
	private String identity;
	/**
	 * Read from the "logintype" extra in onCreate and passed on both to the login screen and to
	 * saveLoginInfo.
	 */
	private String loginType;
	/** Whether the page shown is the portal's, the only one whose identity the bridge takes. */
	private volatile boolean portalPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginType = getIntent().getStringExtra("logintype");
		setWebView();
	}

	@Override
	public void setVertical() {
		super.setLandScape();
		su.setViewLayoutParams(backButton, 0.16666667f, 0.03906250f);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f * su.getScreenWidth());
		su.setViewLayoutParams(logoView, 0.20833333f, 0.06250000f);
		su.setViewLayoutParams(headerLayout, 1f, 0.08203125f);
		su.setViewLayoutParams(webView, 1f, 0.91796875f);
	}

	@Override
	public void setLandScape() {
		su.setViewLayoutParams(backButton, 0.09375f, 0.06944445f);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f * su.getScreenHeight());
		su.setViewLayoutParams(logoView, 0.11718750f, 0.11111111f);
		su.setViewLayoutParams(headerLayout, 1f, 0.14583333f);
		su.setViewLayoutParams(webView, 1f, 0.8541667f);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	private void setWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Compares only scheme and authority, so any path on the portal host counts. A
				// redirect to another host sets portalPage false until a portal page starts again,
				// and a URL with no scheme compares unequal.
				Uri page = Uri.parse(url), portal = Uri.parse(LOAD_URL);
				portalPage = portal.getScheme().equals(page.getScheme()) && portal.getAuthority().equals(page.getAuthority());
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The spinner shown before loadUrl is hidden each time a page finishes, redirects
				// included.
				disLoading();
				super.onPageFinished(view, url);
			}
		});
		// Exposes this activity to page script as "javatojs"; from API 17 on, only methods marked
		// @JavascriptInterface, here getIdentity, can be called.
		webView.addJavascriptInterface(this, "javatojs");
		showLoading();
		webView.loadUrl(LOAD_URL);
	}

	@JavascriptInterface
	public void getIdentity(String info) {
		if (!portalPage) {
			return;
		}
		this.identity = info;
		if (isEmptyString(identity)) {
			toLoginPage();
		} else {
			partnerLogin();
		}
	}

	/**
	 * Clears the shared LOGIN_TYPE_FLAG, reopens login with the same login type, and finishes so
	 * this page leaves the back stack.
	 */
	private void toLoginPage() {
		VelritoBasePlatform.LOGIN_TYPE_FLAG = false;
		Intent intent = new Intent();
		intent.setClass(this, VelritoLoginActivity.class);
		intent.putExtra("logintype", loginType);
		startActivity(intent);
		finish();
	}

	protected boolean isEmptyString(String str) {
		if (str == null) {
			return true;
		}
		if ("".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	private void partnerLogin() {
		showLoading();
		action.partyLogin(identity, "GET/allGame/go.do", "go");
	}

	public void onClick(View view) {
		if (view == backButton) {
			toLoginPage();
		}
	}

	/**
	 * The back key never steps back through WebView history; it always leaves for the login
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toLoginPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void requestSuccess(Form form) {
		Map<String, Object> backData = form.getData();
		int resultCode = (Integer) backData.get("code");
		if (resultCode == 1000) {
			VelritoBasePlatform.getInstance().saveLoginInfo(this, (VelritoUser) backData.get("userinfo"), false, loginType);
		} else {
			disLoading();
			if (resultCode == 1004) {
				showToast(getResString("velrito_partner_1004"));
			} else if (resultCode == 1005) {
				showToast(getResString("velrito_partner_1005"));
			} else if (resultCode == 1006) {
				showToast(getResString("velrito_partner_1006"));
			} else {
				showToast(getResString("velrito_fail_login"));
			}
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

}
