/*
 * Calls VelritoSDKUtil's static helpers on the test application and checks them against
 * Robolectric shadows of connectivity, telephony, external storage and toasts. network sets or
 * clears the active network, and phone sets the phone-state permission and device id that the IMEI
 * and SMS helpers read. The machine-code test checks that the code is kept in preferences and in a
 * file, and that either one restores the other.
 */
package com.velrito.en.wx;

import static com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VelritoSDKUtilTest extends GameTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private void network(int type, int subtype) {
		// A negative type clears the active network, so no network is connected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
						true, NetworkInfo.State.CONNECTED));
	}

	private void phone(boolean permitted, String id) {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setReadPhoneStatePermission(permitted);
		tm.setDeviceId(id);
	}

	@Test
	public void networkStateAndType() {
		network(-1, 0);
		assertFalse(checkNetworkState(app));
		assertEquals(-1, checkNetworkType(app));
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertTrue(checkNetworkState(app));
		// The returned numbers are compared as they stand; for example, a cleared network gives -1
		// and Wi-Fi gives 50.
		assertEquals(50, checkNetworkType(app));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(70, checkNetworkType(app));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
		assertEquals(99, checkNetworkType(app));
		network(ConnectivityManager.TYPE_BLUETOOTH, 0);
		// Mobile NR and a type that is neither Wi-Fi nor mobile both give 99.
		assertEquals(99, checkNetworkType(app));
	}

	@Test
	public void imeiOnlyWithPermissionAndDeviceId() {
		phone(false, "356938035643809");
		assertEquals("", getIMEI(app));
		phone(true, null);
		// Without the permission, or with no device id, the IMEI is the empty string.
		assertEquals("", getIMEI(app));
		phone(true, "356938035643809");
		assertEquals("356938035643809", getIMEI(app));
	}

	@Test
	public void sendMsgToastsOnANonPhoneAndOpensTheComposerOnAPhone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sendMsg(activity, "join me");
		// With no device id set, sendMsg shows a toast instead of starting a page.
		assertEquals("this machine is not a phone!", ShadowToast.getTextOfLatestToast());
		phone(true, "356938035643809");
		sendMsg(activity, "join me");
		// With a device id, the same call starts an SMSTO intent whose body is the message.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("join me", sms.getStringExtra("sms_body"));
	}

	@Test
	public void machineCodeIsKeptInBothStoresAndRestoredFromEither() throws Exception {
		SharedPreferences sp = app.getSharedPreferences("velrito", Context.MODE_PRIVATE);
		File file = new File(Environment.getExternalStorageDirectory(), "velrito/ENWX/machine_code.file");
		String code = getMachineCode(app);
		assertTrue(code.startsWith("ENWX"));
		assertEquals(code, sp.getString("machineCode", null));
		assertEquals(code, Files.readString(file.toPath()));
		sp.edit().clear().commit();
		// With the preferences cleared, the code comes back from the file and is written to the
		// preferences again.
		assertEquals(code, getMachineCode(app));
		assertEquals(code, sp.getString("machineCode", null));
		assertTrue(file.delete());
		// With the file deleted, the code comes back from the preferences and the file is written
		// again.
		assertEquals(code, getMachineCode(app));
		assertEquals(code, Files.readString(file.toPath()));
		// Without a card, the file is kept in the app's own files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		sp.edit().clear().commit();
		code = getMachineCode(app);
		// The preferences are cleared so the code is not read from them, leaving only the app's
		// own files to hold it.
		assertEquals(code, Files.readString(new File(app.getFilesDir(), "velrito/ENWX/machine_code.file").toPath()));
	}

	@Test
	public void shareLineAndOpenNewUrlOpenTheirPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shareLine(activity, "hello%20hero");
		Intent line = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		// The text is appended to the LINE URL as given, with no further encoding.
		assertEquals("http://line.me/R/msg/text/?hello%20hero", line.getDataString());
		openNewUrl(activity, "https://news.example/today");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://news.example/today", page.getDataString());
	}

	@Test
	public void validators() {
		assertTrue(validateEmail("hero.one@mail.example.com"));
		assertFalse(validateEmail("hero@mail"));
		assertTrue(validatePassword("pass_1.2"));
		assertFalse(validatePassword("pass word"));
		assertTrue(validateAccount("Hero42"));
		// A space is refused in a password, an underscore in an account, and a domain with no dot
		// in an email.
		assertFalse(validateAccount("hero_42"));
	}

	@Test
	public void showToastReusesOneToast() {
		showToast(app, "first");
		showToast(app, "second");
		// Both calls use one Toast: the first shown toast is the latest one, and it holds the
		// second text.
		assertSame(ShadowToast.getLatestToast(), shadowOf(app).getShownToasts().get(0));
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readBitMapAndBitmapToBytes() {
		Bitmap icon = readBitMap(app, app.getResources().getIdentifier("ic_launcher", "drawable", app.getPackageName()));
		assertEquals(48, icon.getWidth());
		byte[] png = bitmapToBytes(icon);
		// The bytes start with the PNG signature; a null bitmap gives null.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(png, 4));
		assertNull(bitmapToBytes(null));
	}
}
