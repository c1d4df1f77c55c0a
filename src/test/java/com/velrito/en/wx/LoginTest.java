/*
 * Logging in: ShowLoginUI, the login page, guest and Google login, the server choice and
 * SwitchAccount, each ending in what the game is told (the TTMX stand-in's log).
 */
package com.velrito.en.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.ui.VelritoGoogleLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts the game first, because ShowLoginUI and SwitchAccount start their pages from
 * the game activity, and each login ends as a nativeGameLogin line in the TTMX log.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTestSupport {

	/** The stand-in numbers its accounts from 100001. */
	private static final String FIRST_ID = "100001";
	/**
	 * The running game, whose started intents give the pages these tests open.
	 */
	private ActivityController<GameActivityEN> game;

	@Before
	public void startTheGame() throws Exception {
		game = startGame();
	}

	/** Calls ShowLoginUI as the native game does; returns the page it opens. */
	private VelritoLoginActivity showLoginUI() {
		// Robolectric records a started page without creating it, so the page is built from the
		// recorded intent.
		return Robolectric.buildActivity(VelritoLoginActivity.class, startedByShowLoginUI()).setup().get();
	}

	private Intent startedByShowLoginUI() {
		GameActivityEN.ShowLoginUI();
		// Runs any work ShowLoginUI posts to the main thread before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(VelritoLoginActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Each started intent is read once, so open must follow the action that started that page.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Resources are reached by name, as the SDK reaches them. */
	private static View view(Activity page, String id) {
		return page.findViewById(id(id));
	}

	/**
	 * Submits without waiting; callers wait on a toast, the server chooser or the page finishing.
	 */
	private static void logIn(VelritoLoginActivity page, String name, String password) {
		((EditText) view(page, "velrito_login_auto_complete_text")).setText(name);
		((EditText) view(page, "velrito_login_input_password")).setText(password);
		view(page, "velrito_login_submit").performClick();
	}

	private static void waitForToast(String text) throws Exception {
		// Waits for this exact text; if the latest toast already holds it, the wait ends at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showLoginUIOpensTheLoginPage() throws Exception {
		VelritoLoginActivity page = showLoginUI();
		assertTrue(VelritoBasePlatform.LOGIN_TYPE_FLAG);
		// By default the login page shows its own form and starts no Google page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void anAccountLogsInOnThePickedServer() throws Exception {
		PlatformServer.addAccount("hero", "secret1", "hero@mail.test");
		VelritoLoginActivity page = showLoginUI();
		logIn(page, "hero", "secret1");
		// Item 1 is server 2, Dusk; it is also saved in the account's per-user file, read back
		// below.
		pick(1);
		assertTrue(ttmxLog().contains("nativeGameLogin\t" + FIRST_ID + "\tLogin\t2\tDusk\t1"));
		assertTrue(page.isFinishing());
		assertEquals("2", new VelritoUserServiceHelp(game.get()).getUserServerByFile(FIRST_ID).getServerInfo().getServerid());
	}

	@Test
	public void badInputAndAWrongPasswordShowTheirMessages() throws Exception {
		PlatformServer.addAccount("hero", "secret1", "hero@mail.test");
		VelritoLoginActivity page = showLoginUI();
		logIn(page, "he ro", "secret1");
		// The space is refused on the page before any request, so the toast is read without
		// waiting.
		assertEquals(page.getResString("velrito_account_limit"), ShadowToast.getTextOfLatestToast());
		logIn(page, "hero", "wrong");
		// Wrong password and unknown account get separate server codes, 1005 and 1004.
		waitForToast(page.getResString("velrito_login_1005"));
		logIn(page, "nobody", "secret1");
		waitForToast(page.getResString("velrito_login_1004"));
		assertFalse(page.isFinishing());
		assertTrue(ttmxLog().stream().noneMatch(line -> line.startsWith("nativeGameLogin")));
	}

	@Test
	public void theGuestButtonLogsInThisDevicesGuest() throws Exception {
		VelritoLoginActivity page = showLoginUI();
		view(page, "velrito_login_guest_button").performClick();
		// The device guest gets the first account id and logs in on server 1, Dawn.
		pick(0);
		assertTrue(ttmxLog().contains("nativeGameLogin\t" + FIRST_ID + "\tLogin\t1\tDawn\t0"));
		assertTrue(page.isFinishing());
	}

	/**
	 * Starts a page in the Google page's WebView, telling its client as Android's WebView does;
	 * Robolectric's loads none. Null starts the page that it loaded.
	 */
	private static void pageStarted(VelritoGoogleLoginActivity google, String url) {
		WebView web = google.findViewById(id("velrito_google_login_webview"));
		// A null url reports the page the activity loaded, the origin the bridge accepts.
		shadowOf(web).getWebViewClient().onPageStarted(web, url != null ? url : shadowOf(web).getLastLoadedUrl(), null);
	}

	@Test
	public void aGoogleIdentityLogsInAndClosesBothPages() throws Exception {
		VelritoLoginActivity page = showLoginUI();
		// This button opens the Google page.
		view(page, "velrito_login_regist").performClick();
		VelritoGoogleLoginActivity google = open(page, VelritoGoogleLoginActivity.class);
		pageStarted(google, null);
		// The page answers through getIdentity; identity "g-7" becomes the first account, logged
		// in on server 3, Night.
		google.getIdentity("g-7");
		pick(2);
		assertTrue(ttmxLog().contains("nativeGameLogin\t" + FIRST_ID + "\tLogin\t3\tNight\t1"));
		assertTrue(google.isFinishing());
		// The login page started Google for a result; an OK result finishes it as well.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void afterAGoogleLoginTheLoginPageGoesToGoogleUntilItReturns() throws Exception {
		// A stored "google" login type makes the login page go straight to the Google page.
		game.get().getSharedPreferences("velrito", 0).edit().putString("loginType", "google").commit();
		ActivityController<VelritoLoginActivity> page = Robolectric.buildActivity(VelritoLoginActivity.class,
				startedByShowLoginUI()).setup();
		VelritoGoogleLoginActivity google = open(page.get(), VelritoGoogleLoginActivity.class);
		// The bridge takes no answer from a page of another origin.
		pageStarted(google, "https://pages.example/login");
		// A blank identity is ignored while a page of another origin is shown.
		google.getIdentity(" ");
		assertFalse(google.isFinishing());
		// An empty identity returns to the login page, which then shows its form.
		pageStarted(google, null);
		google.getIdentity(" ");
		assertFalse(VelritoBasePlatform.LOGIN_TYPE_FLAG);
		assertTrue(google.isFinishing());
		page.newIntent(shadowOf(google).getNextStartedActivity());
		// Back from Google, the login page starts nothing further and keeps its form.
		assertNull(shadowOf(page.get()).getNextStartedActivity());
	}

	@Test
	public void aStoredServerIsUsedInsteadOfTheChooser() throws Exception {
		PlatformServer.addAccount("hero", "secret1", "hero@mail.test");
		VelritoUserServiceHelp help = new VelritoUserServiceHelp(game.get());
		// Server 3, Night, is stored in the per-user file, so the first login skips the chooser.
		help.saveUserServer(new VelritoUserService(FIRST_ID, server("3", "Night")));
		VelritoLoginActivity page = showLoginUI();
		logIn(page, "hero", "secret1");
		waitFor(page::isFinishing);
		// The preferences come before the per-user file.
		help.saveUserServer(page, new VelritoUserService(FIRST_ID, server("1", "Dawn")));
		logIn(showLoginUI(), "hero", "secret1");
		waitFor(() -> ttmxLog().contains("nativeGameLogin\t" + FIRST_ID + "\tLogin\t1\tDawn\t1"));
		// Both logins reach the game: first on Night, read from the file, then on Dawn, read from
		// the preferences.
		assertTrue(ttmxLog().contains("nativeGameLogin\t" + FIRST_ID + "\tLogin\t3\tNight\t1"));
		// The chooser never showed.
		assertFalse(chooserShown());
	}

	@Test
	public void switchAccountLogsInAnotherAccount() throws Exception {
		PlatformServer.addAccount("hero", "secret1", "hero@mail.test");
		PlatformServer.addAccount("mage", "secret2", "mage@mail.test");
		logIn(showLoginUI(), "hero", "secret1");
		pick(0);
		GameActivityEN.SwitchAccount();
		// SwitchAccount starts a new login page from the game activity.
		logIn(open(game.get(), VelritoLoginActivity.class), "mage", "secret2");
		pick(1);
		// The second account gets the next id, 100002, and its login on server 2, Dusk, is the
		// last line in the log.
		assertEquals("nativeGameLogin\t100002\tLogin\t2\tDusk\t1", ttmxLog().get(ttmxLog().size() - 1));
	}
}
