/*
 * The platform SDK's entry point, a singleton that initPlatform creates. It checks the app's
 * version, keeps the login listener and the logged-in user, lets the player choose a game server,
 * and opens the SDK's pages for login, binding, server change, pay and customer service. The bind
 * state and account are kept in the "velrito" preferences.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obvania.efunfunpaysdk.ObvaNiaGooglePayActivity;
import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.action.VelritoBaseAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoUserServiceAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPageCloseListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoOnlineCSActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

public class VelritoBasePlatform {

	private static final String VELRITO = "velrito";
	/** While set, the login page goes straight to the Google page when the last login was one. */
	public static boolean LOGIN_TYPE_FLAG = false;

	private static VelritoBasePlatform instance;

	private VelritoLoginListener loginListener;

	private VelritoBasePlatform() {
	}

	public static void initPlatform(Context context) {
		if (instance == null) {
			instance = new VelritoBasePlatform();
		}
	}

	public static VelritoBasePlatform getInstance() {
		return instance;
	}

	static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Sends the app's package and version code to the platform server; the listener gets its code:
	 * 200 current, 300 a newer version is required (force), 400 a request it can't read.
	 */
	public void velritoAdAndVersion(Context context, final VelritoCheckVersionListener listener) {
		int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
		Form form = new Form(1, "version/check.do").put("package", context.getPackageName())
				.put("versionCode", String.valueOf(versionCode));
		new VelritoBaseAction(context, new FormListener() {
			@Override
			public void requestSuccess(Form form) {
				listener.onCheckVersionResult((Integer) form.getData().get("code"),
						Boolean.TRUE.equals(form.getData().get("force")));
			}

			@Override
			public void requestFail(Form form) {
				VelritoLog.e("VelritoBasePlatform", "version check failed");
			}
		}).request(form);
	}

	/**
	 * Shows the platform server's game servers in a chooser; the picked one is stored as the user's
	 * server, in the preferences and in the per-user file, and handed to the listener.
	 */
	public void chooseServer(final Context context, final VelritoUser user,
			final VelritoChangeServiceListener listener) {
		Form form = new Form(2, "server/list.do").put("userId", user.getLoginId());
		new VelritoBaseAction(context, new FormListener() {
			@Override
			public void requestSuccess(Form form) {
				final VelritoServerInfo[] servers;
				try {
					JSONArray list = (JSONArray) form.getData().get("servers");
					servers = new VelritoServerInfo[list.length()];
					for (int i = 0; i < servers.length; i++) {
						servers[i] = VelritoServerInfo.fromJson(list.getJSONObject(i));
					}
				} catch (JSONException | ClassCastException | NullPointerException e) {
					VelritoSDKUtil.showToast(context, getString(context, "eff_get_service_fail"));
					return;
				}
				if (servers.length == 0) {
					VelritoSDKUtil.showToast(context, getString(context, "eff_service_list_null"));
					return;
				}
				String[] names = new String[servers.length];
				for (int i = 0; i < servers.length; i++) {
					names[i] = servers[i].getName();
				}
				new AlertDialog.Builder(context).setTitle(getString(context, "eff_services_title"))
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								VelritoServerInfo server = servers[which];
								VelritoUserService choice = new VelritoUserService(user.getLoginId(), server);
								VelritoUserServiceHelp help = new VelritoUserServiceHelp(context);
								help.saveUserServer(context, choice);
								try {
									help.saveUserServer(choice);
								} catch (IOException e) {
									VelritoLog.e("VelritoBasePlatform", "save server file fail");
								}
								listener.changeSuccess(server);
							}
						}).setCancelable(false).show();
			}

			@Override
			public void requestFail(Form form) {
				VelritoSDKUtil.showToast(context, getString(context, "velrito_network_fail"));
			}
		}).request(form);
	}

	/** Keeps the listener and opens the login page, which may go straight to the Google page. */
	public void velritoLogin(Context context, VelritoLoginListener listener) {
		loginListener = listener;
		LOGIN_TYPE_FLAG = true;
		openLoginPage(context);
	}

	private void openLoginPage(Context context) {
		context.startActivity(new Intent(context, VelritoLoginActivity.class).putExtra("logintype",
				context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).getString("loginType", "")));
	}

	/**
	 * Keeps the login type, finds the user's game server (the stored choice, else the
	 * player's pick in the chooser), tells the login listener and closes the page that logged in.
	 */
	public void saveLoginInfo(final Context context, final VelritoUser user, boolean isGuest, String loginType) {
		context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).edit().putString("loginType", loginType).commit();
		VelritoUserServiceHelp help = new VelritoUserServiceHelp(context);
		VelritoUserService stored = null;
		try {
			stored = help.getUserServer(context, user.getLoginId());
			if (stored == null) {
				stored = help.getUserServerByFile(user.getLoginId());
			}
		} catch (IOException | JSONException e) {
			VelritoLog.e("VelritoBasePlatform", "read server fail");
		}
		VelritoChangeServiceListener done = new VelritoChangeServiceListener() {
			@Override
			public void changeSuccess(VelritoServerInfo server) {
				loginListener.onLoginResult(user, server);
				// The login page, or the Google page, whose result closes the login page too.
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish();
			}
		};
		if (stored != null) {
			done.changeSuccess(stored.getServerInfo());
		} else {
			chooseServer(context, user, done);
		}
	}

	/** Opens the login page again, for another account. */
	public void velritoSwitchAccount(Context context) {
		LOGIN_TYPE_FLAG = false;
		openLoginPage(context);
	}

	/** Opens the bind page for a guest; the bound user goes to the listener. */
	public void velritoBindGuestUser(Context context, VelritoBindListener listener, VelritoUser user) {
		if (!user.isGuest()) {
			VelritoSDKUtil.showToast(context, getString(context, "eff_bind_player_no_guest"));
			return;
		}
		VelritoBindActivity.listener = listener;
		context.startActivity(new Intent(context, VelritoBindActivity.class).putExtra("loginId", user.getLoginId()));
	}

	public void velritoChangeService(Context context, VelritoUser user, VelritoChangeServiceListener listener) {
		chooseServer(context, user, listener);
	}

	/** Asks the platform server whether the user may enter the server; code 0 comes with the server. */
	public void velritoUserServiceLogin(final Context context, VelritoUser user, VelritoServerInfo serverInfo,
			final VelritoUserServiceListener listener) {
		new VelritoUserServiceAction(context, new FormListener() {
			@Override
			public void requestSuccess(Form form) {
				listener.onUserServiceResult((Integer) form.getData().get("code"), (String) form.getData().get("msg"),
						(VelritoServerInfo) form.getData().get("server"));
			}

			@Override
			public void requestFail(Form form) {
				listener.onUserServiceResult(-1, getString(context, "velrito_network_fail"), null);
			}
		}).check(user.getLoginId(), serverInfo.getServerid());
	}

	public void obvaNiaPay(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName,
			VelritoBindListener bindListener, VelritoPageCloseListener closeListener) {
		ObvaNiaGooglePayActivity.closeListener = closeListener;
		openAfterBind(context, user, bindListener, page(context, ObvaNiaGooglePayActivity.class, serverInfo, roleName));
	}

	public void velritoCSCenter(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName,
			VelritoBindListener bindListener) {
		openAfterBind(context, user, bindListener, page(context, VelritoOnlineCSActivity.class, serverInfo, roleName));
	}

	/** A page that works for the role on the server. */
	private static Intent page(Context context, Class<?> cls, VelritoServerInfo serverInfo, String roleName) {
		return new Intent(context, cls).putExtra("serverId", serverInfo.getServerid())
				.putExtra("serverName", serverInfo.getName()).putExtra("roleName", roleName);
	}

	/** Opens the page for the user; a guest binds first, and its bound user goes to bindListener. */
	private void openAfterBind(final Context context, VelritoUser user, final VelritoBindListener bindListener,
			final Intent page) {
		if (!user.isGuest()) {
			context.startActivity(page.putExtra("userId", user.getLoginId()));
			return;
		}
		velritoBindGuestUser(context, new VelritoBindListener() {
			@Override
			public void onBindResult(VelritoUser bound) {
				bindListener.onBindResult(bound);
				context.startActivity(page.putExtra("userId", bound.getLoginId()));
			}
		}, user);
	}

	/** Lets go of what the platform holds: the instance and its login listener. */
	public void velritoExit() {
		loginListener = null;
		LOGIN_TYPE_FLAG = false;
		instance = null;
	}

	public void setIsBindState(Context context, boolean isBind) {
		context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).edit().putBoolean("isBindState", isBind).commit();
	}

	public void setBindAccount(Context context, String account) {
		context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).edit().putString("bindAccount", account).commit();
	}

	public String getBindAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		return sp.getString("bindAccount", "");
	}
}
