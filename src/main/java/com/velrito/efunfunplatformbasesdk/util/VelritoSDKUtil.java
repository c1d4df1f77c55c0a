/*
 * Static helpers for the SDK: network checks, device and install identity, SMS and share intents,
 * input validation, a single reusable toast, and bitmap loading and encoding. Most methods are
 * independent and take a Context on each call. The shared state is the cached Toast and the
 * compiled regex patterns. getMachineCode keeps one identifier in two places, the "velrito" shared
 * preferences and a file under getGuestFilePath. When it finds the code in one place, it copies it
 * back into the other if that copy is missing, so the code survives either store being cleared.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VelritoSDKUtil{

    private static final String ACCOUNT_REGEX = "^[a-zA-Z0-9]+$";
	private static final String TAG = VelritoSDKUtil.class.getSimpleName();
	/**
	 * Accepts a local part of letters, digits, underscore, hyphen or dot. After the @ it takes
	 * either a bracketed three-group numeric prefix or one or more dotted labels, then ends in 2
	 * to 4 letters or 1 to 3 digits, with an optional closing bracket.
	 */
	private static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	private static final String PASSWORD_REGEX = "^[a-zA-Z0-9._]+$";
	/**
	 * Compiled once when the class loads, so each validate call only builds a Matcher.
	 */
	private static Pattern emailPattern = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);
	private static Pattern passwordPattern = Pattern.compile(PASSWORD_REGEX, Pattern.CASE_INSENSITIVE);	
	private static Pattern accountPattern = Pattern.compile(ACCOUNT_REGEX, Pattern.CASE_INSENSITIVE);	
	/**
	 * One Toast is reused by showToast, so quick repeated messages replace its text instead of
	 * queuing new toasts; it keeps the application Context of the first call, not an Activity.
	 */
	private static Toast toast = null;
	
	/**
	 * Returns true only when a ConnectivityManager exists and reports an active network that is
	 * available; it returns false when the service is missing or there is no active network.
	 */
	public static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			if (manager.getActiveNetworkInfo() != null) {
				flag = manager.getActiveNetworkInfo().isAvailable();
			}
		}
		return flag;
	}
	

	

	
	/**
     * 得到机器的IMEI码
     * @return  IMEI码如果为空，则返回空字符串
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {  
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
            // getDeviceId may return null; the caller always gets a non-null string, with "" for
            // null or for any exception such as a missing permission or no telephony service.
            imei = tm.getDeviceId();
            if (null != imei) { 
            	VelritoLog.i(TAG, " imei = " + imei);
                return imei;
            }
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
        return "";
    }
    

    public static void sendMsg(Context context, String msgContent){
    	// An empty IMEI is taken to mean there is no telephony, so a toast is shown instead;
    	// otherwise a SENDTO intent with an empty smsto: address opens the composer prefilled with
    	// msgContent.
    	String imei = getIMEI(context);
		if(imei==null||"".equals(imei.trim())){
			Toast.makeText(context, "this machine is not a phone!", Toast.LENGTH_SHORT).show();
		}else{
			Uri smsToUri = Uri.parse("smsto:");   
		    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);   
		    mIntent.putExtra("sms_body", msgContent);   
		    context.startActivity(mIntent);
		}
    }
    
    public static String getMachineCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);
		// 是否已保存机器码
		boolean hasGuestMId = sp.getBoolean("hasMachineCode", false);
		// Lookup order is preferences first, then the file, then a new code; each path that finds
		// a code restores the other copy.
		String filePath = getGuestFilePath(context);
		String fileName = "machine_code.file";
		String guestMId;
		if (hasGuestMId) {
			// 从sharedpreference中获取临时码
			guestMId = sp.getString("machineCode", "");
			// A set flag with an empty stored string falls through to the file check rather than
			// returning "".
			if (!guestMId.equals("")) {
				// 检查机器码文件是否存在，如果不存在写入本机
				if (!FileUtil.isFileExist(filePath, fileName)) {
					try {
						// A write failure here is only logged; the preference value is still
						// returned.
						FileUtil.writeFile(filePath, fileName, guestMId);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return guestMId;
			}
		}

		// 如果在文件中有存储机器码，读取并存入sharedpreference,否则是新的机器码
		if (FileUtil.isFileExist(filePath, fileName)) {
			try {
				guestMId = FileUtil.readFile(filePath, fileName);
				if (guestMId != null && !guestMId.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("hasMachineCode", true);// 标识已有机器码
					editor.putString("machineCode", guestMId);// 设置机器码为临时码
					editor.commit();// 更新数据
					return guestMId;
				}
			} catch (IOException e) {
				VelritoLog.e(TAG, "read file fail");
				e.printStackTrace();
			}
		}

		// 生成一个新的机器唯一标识
		
		guestMId = "ENWX"+ System.currentTimeMillis() + (int) (Math.random()*1000);
		try {
			FileUtil.writeFile(filePath, fileName, guestMId);// 创建文件存储机器码
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("hasMachineCode", true);// 标识已有机器码
			editor.putString("machineCode", guestMId);// 写入新的的机器码
			editor.commit();// 更新数据
		} catch (IOException e) {
			VelritoLog.e(TAG, "write file is fail!");
			e.printStackTrace();
			// If the file cannot be written, preferences are not updated and "" is returned, so
			// the next call tries again.
			guestMId = "";
		}
		return guestMId;
	}


	
	/**
	 * Uses the external storage path when the SD card is available, otherwise the same folders in
	 * the app's own files directory; VelritoUserServiceHelp builds the same layout.
	 */
	private static String getGuestFilePath(Context context) {
		String filePath;
		if (FileUtil.isSdCardAvailable()) {
			filePath = FileUtil.getSdCardPath() + File.separator + "velrito" + File.separator + "ENWX";
		} else {
			filePath = context.getFilesDir().getAbsolutePath() + File.separator + "velrito" + File.separator + "ENWX";
		}
		return filePath;
	}

    // 第三方应用分享（Line）
    public static void shareLine (Context context, String body) {
        // body is concatenated straight into the URI, so callers must pass it already URL-encoded.
        String shareUri = "http://line.me/R/msg/text/?" + body;
        Uri uri = Uri.parse(shareUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private static void shareLineByApp(Context context, Uri intentUri, String message) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        // Throws NameNotFoundException when the package has no launch intent; otherwise that
        // launch intent is reused as a VIEW action on the given URI.
        Intent intent = manager.getLaunchIntentForPackage("jp.naver.line.android");
        if (intent == null) {
            throw new PackageManager.NameNotFoundException();
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(intentUri);
        context.startActivity(intent);
    }
    // 打开其他应用
    public static void openNewUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The page is opened through a plain VIEW intent on the parsed URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
    
    public static boolean validateEmail(String email) {  
    	Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }
    public static boolean validatePassword(String passwd) {
    	Matcher matcher = passwordPattern.matcher(passwd);
        return matcher.matches();
    }
    public static boolean validateAccount(String account) {
    	Matcher matcher = accountPattern.matcher(account);
        return matcher.matches();
    }
    
    public static void showToast(Context context, CharSequence str){
        if(toast==null){
            toast = Toast.makeText(context.getApplicationContext(),str,Toast.LENGTH_SHORT);
        }else{
            toast.setText(str);
        }
        toast.show();
    }
	public static int checkNetworkType(Context context) {
		// -1 means no active or available network. WiFi, Ethernet and WiMAX all give 50, each
		// known mobile subtype has its own code, and unknown subtypes or other connection types
		// give 99; for example, an LTE mobile connection returns 70.
		int iType = -1;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		if(ni != null && ni.isAvailable()){ 
			if(ni.getType() == ConnectivityManager.TYPE_MOBILE){
				switch (ni.getSubtype()){
				case TelephonyManager.NETWORK_TYPE_GPRS:
					iType = 52;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					iType = 53;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					iType = 60;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					iType = 54;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					iType = 61;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					iType = 62;
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					iType = 59;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					iType = 64;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					iType = 65;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					iType = 66;
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					iType = 55;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					iType = 63;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					iType = 70;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					iType = 71;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					iType = 67;
					break;
				default:
					iType = 99;
					break;
				}
				
			}else if(ni.getType() == ConnectivityManager.TYPE_WIFI){
				iType = 50;
				
			}else if(ni.getType() == ConnectivityManager.TYPE_DUMMY){
				iType = 99;
				
			}else if(ni.getType() == ConnectivityManager.TYPE_ETHERNET){
				iType = 50;
				
			}else if(ni.getType() == ConnectivityManager.TYPE_WIMAX){
				iType = 50;
				
			}else{
				iType = 99;
			}
		}
		
		return iType;
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片 
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true; // 如内存不足可自动释放内存
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt); 
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] imageBytes = null;
		if(bitmap!=null){		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored; a null bitmap yields null.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);		
			imageBytes = baos.toByteArray();
		}
		return imageBytes;
	}
}
