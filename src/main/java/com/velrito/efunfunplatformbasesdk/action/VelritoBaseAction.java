/*
 * Sends a request's fields to the platform server, whose address is the string resource eff_url,
 * on a background thread and hands the answer back on the main thread: its JSON into the Form's
 * data, to requestSuccess; requestFail when the server can't be reached or answers no JSON.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrito.core.Form;
import com.velrito.core.FormListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class VelritoBaseAction {

	protected final Context context;
	private final FormListener listener;

	public VelritoBaseAction(Context context, FormListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void request(final Form form) {
		final String url = context.getString(context.getResources()
				.getIdentifier("eff_url", "string", context.getPackageName())) + form.getPath();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				boolean success;
				try {
					parse(form, new JSONObject(post(url, form.getParams())));
					success = true;
				} catch (IOException | JSONException e) {
					VelritoLog.e("VelritoBaseAction", form.getPath() + " failed: " + e);
					success = false;
				}
				final boolean answered = success;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (answered) {
							listener.requestSuccess(form);
						} else {
							listener.requestFail(form);
						}
					}
				});
			}
		}.start();
	}

	/** Puts the answer's values into the Form's data; a JSON number comes back as an Integer. */
	protected void parse(Form form, JSONObject json) throws JSONException {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			form.getData().put(key, json.get(key));
		}
	}

	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
