/*
 * Robolectric tests that drive the game activity through the platform's bind, server-switch and
 * server-check calls. Each test logs a PlatformServer guest in on a server, calls a static
 * GameActivityEN entry, then either opens the page that call started or waits on ttmxLog or the
 * latest toast. Results are checked on every side: the game's log, the SDK's stored bind account
 * and server choice, and the server's account state. open must come after the call that starts a
 * page, since it takes the next activity from the application's queue.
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
import android.widget.EditText;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindServerTest extends GameTestSupport {

	/** Hands a stand-in account in as logged in on a server, as the login page does. */
	static VelritoUser logIn(GameActivityEN game, PlatformServer.Account account, String serverId, String name)
			throws Exception {
		VelritoUser user = VelritoUser.fromJson(account.toUserInfo());
		game.onLoginResult(user, server(serverId, name));
		return user;
	}

	/** Opens the page that was started last. */
	static <T extends Activity> T open(Class<T> page) {
		// Runs the main thread's posted work first, so a page started from it is already in the
		// queue.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checking the class name makes a wrong page fail here instead of in setup.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	static void submit(VelritoBindActivity page, String name, String password, String again) {
		((EditText) page.findViewById(id("eff_bind_input_name"))).setText(name);
		((EditText) page.findViewById(id("eff_bind_input_pw"))).setText(password);
		((EditText) page.findViewById(id("eff_bind_input_conpw"))).setText(again);
		page.findViewById(id("eff_bind_submit")).performClick();
	}

	@Test
	public void bindingAGuestStoresTheBoundUserAndTellsTheGame() throws Exception {
		// Binding is checked on every side: the page closes, the server marks the account with
		// state "1" and the platform stores "hero" as the bind account.
		PlatformServer.Account guest = PlatformServer.guest("m1");
		logIn(startGame().get(), guest, "1", "Dawn");
		GameActivityEN.ShowBindGuestUI();
		VelritoBindActivity page = open(VelritoBindActivity.class);
		submit(page, "hero", "secret", "secret");
		waitFor(() -> ttmxLog().contains("nativeUserBindSuccess"));
		assertTrue(page.isFinishing());
		assertEquals("1", guest.toUserInfo().getString("state"));
		assertEquals("hero", VelritoBasePlatform.getInstance().getBindAccount(page));

		// A second bind is refused with a toast and starts nothing, which shows the game now holds
		// a user that is no longer a guest.
		GameActivityEN.ShowBindGuestUI();
		assertEquals(string("eff_bind_player_no_guest"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aTakenNameOrDifferingPasswordsAreRefused() throws Exception {
		PlatformServer.addAccount("hero", "pw", "h@x.io");
		logIn(startGame().get(), PlatformServer.guest("m1"), "1", "Dawn");
		GameActivityEN.ShowBindGuestUI();
		VelritoBindActivity page = open(VelritoBindActivity.class);
		// Differing passwords are refused on the page with a toast; the matching retry reaches the
		// server, which refuses the name taken just above with eff_bind_fail_10003, and the page
		// stays open.
		submit(page, "hero", "secret", "other");
		assertEquals(string("eff_reg_conpw_error"), ShadowToast.getTextOfLatestToast());
		submit(page, "hero", "secret", "secret");
		waitFor(() -> string("eff_bind_fail_10003").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
	}

	@Test
	public void switchServerStoresThePickedServerAndTellsTheGame() throws Exception {
		ActivityController<GameActivityEN> game = startGame();
		VelritoUser user = logIn(game.get(), PlatformServer.guest("m1"), "1", "Dawn");
		GameActivityEN.SwitchServer();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 is the second server listed; the tab-separated log line and the choice stored for
		// this user both name server "2", Dusk.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(ttmxLog().contains("onChangeServerSuccess\t2\tDusk\ts2.game.local:7002"));
		assertEquals("2", new VelritoUserServiceHelp(game.get()).getUserServer(game.get(), user.getLoginId())
				.getServerInfo().getServerid());
	}

	@Test
	public void detectServerLogsTheUserInOnTheCheckedServer() throws Exception {
		VelritoUser user = logIn(startGame().get(), PlatformServer.guest("m1"), "1", "Dawn");
		GameActivityEN.DetectServer();
		// The game's login line carries this user's login id and the server it was logged in on.
		waitFor(() -> ttmxLog().contains("nativeGameLogin\t" + user.getLoginId() + "\tDetectUserInfo\t1\tDawn\t0"));
	}

	@Test
	public void aClosedServerShowsWhyInAToast() throws Exception {
		logIn(startGame().get(), PlatformServer.guest("m1"), "3", "Night");
		GameActivityEN.DetectServer();
		// The server's reason shows as a toast, and no DetectUserInfo line proves the game was not
		// logged in on server "3".
		waitFor(() -> "Night is closed for maintenance".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ttmxLog().stream().anyMatch(line -> line.contains("DetectUserInfo")));
	}
}
