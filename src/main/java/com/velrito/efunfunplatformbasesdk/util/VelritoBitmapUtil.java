package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VelritoBitmapUtil {

	/**
	 * Writes the account name onto a copy of the picture and saves it as velrito_<name>.png in the
	 * SDK's folder on the SD card; returns the file's path, or "has_exception" when it fails.
	 */
	public static String saveVelritoCountBitmap(Context context, Bitmap src, String name) {
		try {
			Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			// Sized by the width, so that a mail address of about 20 characters fits.
			paint.setTextSize(bitmap.getWidth() / 18f);
			new Canvas(bitmap).drawText(name, bitmap.getWidth() / 10f, bitmap.getHeight() / 2f, paint);
			File folder = new File(FileUtil.getSdCardPath() + "/velrito/" + "ENWX");
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException("can not make " + folder);
			}
			File file = new File(folder, "velrito_" + name + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			VelritoLog.e("VelritoBitmapUtil", "save fail: " + e);
			return "has_exception";
		}
	}
}
