/*
 * Small text files in the SDK's folder, on the SD card or, without one, in the app's files, where
 * the SDK keeps copies of what it also keeps in its preferences.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Writes text as the whole file, making its folder when it is missing. */
	public static void writeFile(String dir, String name, String text) throws IOException {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("can not make " + dir);
		}
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readFile(String dir, String name) throws IOException {
		InputStream in = new FileInputStream(new File(dir, name));
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			return text.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static boolean isFileExist(String dir, String name) {
		return new File(dir, name).isFile();
	}
}
