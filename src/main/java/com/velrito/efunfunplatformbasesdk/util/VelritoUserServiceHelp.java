/*
 * Stores a user's server choice, as VelritoUserService JSON keyed by user id, either in the
 * "velrito" shared preferences or in a per-user file in the same directory the machine code uses.
 * The two stores are independent: each save and read method touches only one of them, so callers
 * choose which copy to write and which to read.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class VelritoUserServiceHelp{
	private static final String VELRITO = "velrito";
	private static final String HASSERVER = "hasServer";
	private static final String SERVERINFO = "serverInfo";
	/**
	 * Suffix for per-user files; user id 42 gives "42_ServerInfo.db".
	 */
	private String serverFileSuffix = "_ServerInfo.db";
	/** Its files directory holds the per-user files when there is no SD card. */
	private final Context context;

	public VelritoUserServiceHelp(Context context) {
		this.context = context;
	}
	
	private String getFilePath() {
 		String filePath;
 		if (FileUtil.isSdCardAvailable()) {
 			filePath = FileUtil.getSdCardPath() + File.separator + "velrito" + File.separator + "ENWX";
 		} else {
 			filePath = context.getFilesDir().getAbsolutePath() + File.separator + "velrito" + File.separator + "ENWX";
 		}
 		return filePath;
 	}
	
	public boolean saveUserServer(Context context, VelritoUserService userServer){
		
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Keys are the user id followed by a fixed suffix, such as "42hasServer" and
		// "42serverInfo", so several users share one preferences file without clashing.
		editor.putBoolean(userServer.getUserId() + HASSERVER, true);
		editor.putString(userServer.getUserId() + SERVERINFO, userServer.toJsonString());
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
	
	public void saveUserServer(VelritoUserService userServer) throws IOException{
		String filePath = getFilePath();
		String fileName = userServer.getUserId() + serverFileSuffix;
		FileUtil.writeFile(filePath, fileName, userServer.toJsonString());
	}
	
	public boolean hasUserServer(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
 		// Only reads the flag; it does not check that the JSON entry exists or parses.
 		return sp.getBoolean(userId + HASSERVER, false);
	}
	
	public VelritoUserService getUserServer(Context context, String userId) throws JSONException{
		VelritoUserService userServer;
		SharedPreferences sp = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		String jsonString = sp.getString(userId + SERVERINFO, "");
		// A missing key yields "", and so null, instead of a parse attempt; malformed JSON throws
		// JSONException to the caller.
		if(jsonString==null||"".equals(jsonString)){
			userServer=null;
		}else{
			userServer = VelritoUserService.getServerByString(jsonString);
		}
		return userServer;
	}
	
	public VelritoUserService getUserServerByFile(String userId) throws IOException, JSONException{
		VelritoUserService userServer = null;
		String filePath = getFilePath();
		String fileName = userId + serverFileSuffix;
		// Returns null when the file is absent or empty; read failures propagate as IOException.
		if(FileUtil.isFileExist(filePath, fileName)){
			String jsonString = FileUtil.readFile(filePath, fileName);
			if(jsonString==null||"".equals(jsonString)){
				userServer=null;
			}else{
				userServer = VelritoUserService.getServerByString(jsonString);
			}
		}
		return userServer;
	}
	
	public boolean fileIsExist(String userId){
		String filePath = getFilePath();
		String fileName = userId + serverFileSuffix;
		return FileUtil.isFileExist(filePath, fileName);
	}
}
