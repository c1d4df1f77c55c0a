/*
 * A game activity that connects the native game, loaded from the TTMX library, to the velrito
 * platform SDK. Native code calls the static entry points, such as ShowLoginUI, SwitchServer or
 * startPay, and these post the SDK call onto the main thread. SDK listeners then store the result
 * in the static user and server fields and report it back through the native methods. These
 * statics are shared by every call, so onCreate must run first to set mPlatform, mHandler and
 * mContext. Lifecycle callbacks keep the running flag, the renderer and the sound in step.
 */
package com.velrito.en.wx;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.eazygame.GameActivity;
import com.eazygame.GameGLSurfaceView;
import com.eazygame.GameRender;
import com.eazygame.SoundManager;
import com.eazygame.ThreadUtil;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPageCloseListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

public class GameActivityEN extends GameActivity implements Runnable,
		VelritoLoginListener {

	/**
	 * Set by the login, bind, pay and server-change callbacks and read by later calls; null until
	 * the first login succeeds.
	 */
	private static VelritoUser currentUser;
	private static VelritoServerInfo currentServerInfo;
	private static VelritoBasePlatform mPlatform;
	public static GameActivityEN mContext;

	private static String currentRoleName;
	public static Handler mHandler;
	GameGLSurfaceView mGLView;

	/**
	 * Returns true when the screen is locked, that is when the keyguard restricts input.
	 */
	public static final boolean isScreenLocked(Context c) {
		KeyguardManager km = (KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	public static native void nativeGameLogin(String UID, String userName,
			String serverStr, String serverName, String userState);

	public static native void nativeGameLogout();

	public static native void nativeUserBindSuccess();

	public static native void onChangeServerSuccess(String strSerID,
			String ServerName, String strIntroForServer);

	public static native void onPaymentResult(String result, String const_int,
			String result_message);

	/**
	 * Uses mHandler, created in onCreate on the main thread, so the SDK login UI opens there; this
	 * activity is both the Context and the VelritoLoginListener that receives onLoginResult.
	 */
	public static void ShowLoginUI() {
		System.out.println("============ShowLoginUI=============");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				System.out.println("============efunfunLogin======1=======");
				mPlatform.velritoLogin(mContext, mContext);
				System.out.println("============efunfunLogin======2=======");
			}
		});
	}


	public static void ShowBindGuestUI() {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.velritoBindGuestUser(mContext,
						new VelritoBindListener() {

							@Override
							public void onBindResult(VelritoUser user) {
								// The bound user replaces the stored user first, then the native
								// side is told, so native code calling back finds it.
								currentUser = user;
								nativeUserBindSuccess();
							}
						}, currentUser);
			}
		});
	}

	public static void ShowCustomerServiceUI(String strRoleName){
		// Stored in a static so the Runnable, which runs later on the main thread, can read it; a
		// second call before it runs overwrites the name.
		currentRoleName = strRoleName;		
		ThreadUtil.runOnMainThread(new Runnable(){	
			@Override
			public void run(){
				mPlatform.velritoCSCenter(mContext, currentUser, currentServerInfo, currentRoleName,
						new VelritoBindListener() {
					@Override
					public void onBindResult(VelritoUser user) {
					}
				});	
			}		
		});	
	}

	
	public static void IsVisitorForPlayer(){
		
	}
	
	public static void SwitchAccount() {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.velritoSwitchAccount(mContext);
			}
		});
	}

	public static void SwitchServer() {
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.velritoChangeService(mContext, currentUser, new VelritoChangeServiceListener() {

					@Override
					public void changeSuccess(VelritoServerInfo serverInfo) {
						// The new server's address is passed as the third native argument.
						currentServerInfo = serverInfo;
						onChangeServerSuccess(currentServerInfo.getServerid(), currentServerInfo.getName(),currentServerInfo.getAddress());
					}
				});
			}
		});
	}

	public static void DetectServer() {
		System.out
				.println("==============[GameActivity][DetectServer]===========1");
		// Without a logged-in user and server there is nothing to check, so it returns without
		// calling back into native code.
		if (currentUser == null || currentServerInfo == null) {
			System.out
					.println("==============[GameActivity][DetectServer]===========null");
			return;
		}
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.velritoUserServiceLogin(mContext, currentUser,
						currentServerInfo, new VelritoUserServiceListener() {

							@Override
							public void onUserServiceResult(int resultCode,
									String msg, VelritoServerInfo serverInfo) {
								// Result code 0 replaces the stored server and logs in natively
								// with the label "DetectUserInfo"; any other code only shows msg
								// in a toast.
								if (resultCode == 0) {
									currentServerInfo = serverInfo;
									System.out
											.println("==============[GameActivity][DetectServer]===========");
									nativeGameLogin(currentUser.getLoginId(),"DetectUserInfo",
											currentServerInfo.getServerid(),
											currentServerInfo.getName(),
											currentUser.getState());
								} else {
									System.out
											.println("==============[GameActivity][DetectServer error xxx]===========");
									Toast.makeText(GameActivity.app, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
	}

	public static void startPay(String strRoleName) {
		currentRoleName = strRoleName;
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mPlatform.obvaNiaPay(mContext, currentUser, currentServerInfo, currentRoleName,
						new VelritoBindListener() {
							@Override
							public void onBindResult(VelritoUser user) {
								// The pay flow may bind the user, so the returned user replaces
								// the stored one.
								currentUser = user;
							}
						}, new VelritoPageCloseListener() {
							@Override
							public void onPageClosed(int resultCode) {
								//系统支付界面返回后的回调
							}
						}
						);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any activity result, such as a return from a platform page, closes the wait indicator.
		closeWait();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out
				.println("==============[GameActivity][onConfigurationChanged]===========");
		super.onConfigurationChanged(newConfig);

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
		} else {
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		System.out.println("=======onContentChanged==================");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initPlatform must run before getInstance so the instance exists.
        VelritoBasePlatform.initPlatform(this);
        mPlatform = VelritoBasePlatform.getInstance();
        mPlatform.velritoAdAndVersion(this, new VelritoCheckVersionListener(){
			@Override
			public void onCheckVersionResult(int resultCode, boolean force) {
				VelritoLog.e("john", "result code = " + resultCode);
				// Codes 400 and 300 show a wait message and close the activity; 200 lets startup
				// continue.
				if(resultCode == 200){
					
				}else if(resultCode == 400 || resultCode == 300){
					showWait("版本更新异常");
					GameActivityEN.this.finish();
				}
			}
       	 });
		channelId = 0;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Check whether OpenGL ES 2.0 is supported
		ActivityManager am = (ActivityManager) app.getSystemService(ACTIVITY_SERVICE);										
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 or higher means
		// OpenGL ES 2.0.
		isSupportEs2 = info.reqGlEsVersion >= 0x20000;									
		// The library must be loaded before any native method of this class or of the renderer is
		// called.
		System.loadLibrary("TTMX");										
		initPackageInfo();															
		// Created here on the main thread, so Runnables posted to it from other threads run there;
		// ShowLoginUI depends on it.
		mHandler = new Handler();													
		// Starts this activity's Runnable on a new thread.
		new Thread(this).start();
		
		initPaths(getPath()); 
		System.out.println("==============[GameActivity][onCreate]===========");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);					
		
		setContentView(R.layout.main);												 	
		mGLView = findViewById(R.id.glView);						
		// Runs after setContentView so the text field exists in the inflated layout.
		GameGLSurfaceView.mainView.setTextField(findViewById(R.id.textField));
		
		mGLView.setVisibility(View.VISIBLE);
		// Assigned last, so the static entry points pass this activity to the SDK only after
		// onCreate has finished.
		mContext = this;
		System.out.println("==============[GameActivity][onCreate]==========1=");
	
	}

	@Override
	protected void onDestroy() {
		System.out
				.println("==============[GameActivity][onDestroy]===========");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key opens the dialog, and the key is consumed so the
		// activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
					.setTitle("Logout").setMessage(" Sure to logout?")

					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})

					.setPositiveButton("confirm",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The SDK exit runs first, then the whole process is ended.
									mPlatform.velritoExit();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									GameActivityEN.this.finish();
								}
							}).show();
			Log.i("test", "返回键按下");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo) {
		VelritoLog.e("VelritoLog", "login success");
		// User and server are stored before the native login, so native code that calls back into
		// the static entry points finds them.
		currentUser = user;
		currentServerInfo = serverInfo;
		System.out
				.println("==============[GameActivity][onLoginResult]==========="
						+ currentServerInfo.getServerid());
		nativeGameLogin(currentUser.getLoginId(), "Login",
				currentServerInfo.getServerid(), currentServerInfo.getName(),
				user.getState());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("=======LowMemory==================");
	}

	@Override
	protected void onPause() {
		// Cleared before the native pause, so onWindowFocusChanged does not resume sound while the
		// game is paused.
		isGameRunning = false;
		System.out
				.println("==============[GameActivity][OnPause]===========");
		super.onPause();
		GameRender.nativeOnPause();
		SoundManager.OnPause();
		System.out
				.println("==============[GameActivity][OnPause Over]===========");
	}

	@Override
	protected void onResume() {
		// Set before the renderer resumes; sound is resumed not here but in onWindowFocusChanged.
		isGameRunning = true;
		System.out
				.println("==============[GameActivity][OnResume]===========");
		super.onResume();
		GameRender.nativeOnResume();

		System.out
				.println("==============[GameActivity][OnResumeOVER]=========");
	}

	@Override
	protected void onStop() {
		isGameRunning = false;
		System.out
				.println("==============[GameActivity][onStop]===========");
		super.onStop();
		
		System.out.println("==============[GameActivity][onStopOver]===========");
	}

	@Override
	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		System.out.println("=======onWindowAttributesChanged==================");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		System.out.println("=======onWindowFocusChanged==================");
		// Sound resumes only when focus returns while the game is running, for example after
		// onResume or after a dialog closes during play.
		if (hasFocus && this.isGameRunning)
			SoundManager.OnResume();
	}
}
