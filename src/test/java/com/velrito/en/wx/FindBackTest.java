/*
 * Drives the account-recovery page against PlatformServer: mailing a password, binding a device
 * guest to a mail account through the try-play form, resetting a password and switching the title
 * tabs. GameTestSupport starts the server before openPage builds a fresh page, and the helpers
 * find views by resource name, fill them, tap a button and run the main looper until a new toast
 * or answer dialog shows. The try-play path needs two confirmed dialogs. After them a picture is
 * saved in the card folder, the binding is written to preferences and to two files, and the login
 * page is started with the account as its extra.
 */
package com.velrito.en.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.ui.VelritoFindBackAccountActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformbasesdk.util.FileUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FindBackTest extends GameTestSupport {

	/**
	 * Built again before each test; the bound-guest test reassigns it to open the page a second
	 * time.
	 */
	private VelritoFindBackAccountActivity page;

	@Before
	public void openPage() {
		// Later checks read VelritoBasePlatform.getInstance(), so the platform is set up on the
		// application before the page is built.
		VelritoBasePlatform.initPlatform(RuntimeEnvironment.getApplication());
		page = Robolectric.buildActivity(VelritoFindBackAccountActivity.class).setup().get();
	}

	private View view(String id) {
		return page.findViewById(id(id));
	}

	/**
	 * Takes id and text in pairs, so fill("a", "x", "b", "y") sets a to x and b to y; an odd count
	 * throws on the last id.
	 */
	private void fill(String... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) view(idsAndTexts[i])).setText(idsAndTexts[i + 1]);
		}
	}

	/** Fills the try-play page for the guest of machine code ENWX42, with the recovery code given. */
	private void fillGuest(String recovery) {
		// The recovery code is compared with the guest's machine code: "ENWX42" is accepted,
		// "ENWX43" gets code 10009 and "" gets the empty-field message.
		fill("eff_et_uid", PlatformServer.guestUid("ENWX42"), "eff_et_recovery", recovery, "eff_et_account",
				"kai@mail.com", "eff_et_password", "pw1", "eff_et_surepass", "pw1");
	}

	/** Taps the button and returns the toast that follows, once its request is answered. */
	private String tap(String button) throws InterruptedException {
		// The count is taken before the click, so the wait ends only on a new toast, even if its
		// text matches an earlier one.
		int shown = ShadowToast.shownToastCount();
		view(button).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * ProgressDialog is an AlertDialog too, so it is skipped; otherwise the wait would return the
	 * progress shown while the request runs.
	 */
	private AlertDialog tapForDialog(String button) throws InterruptedException {
		view(button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posts, such as the next dialog or started page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent loginPage() {
		// Robolectric returns null when nothing was started, so a missing page fails here with a
		// NullPointerException rather than an assertion.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(VelritoLoginActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void mailSendsThePasswordAndHoldsTheSubmitButton() throws Exception {
		PlatformServer.addAccount("kai", "pw1", "kai@mail.com");
		fill("eff_find_back_mail", "kai@mail.com");
		assertEquals(page.getResString("velrito_email_suc"), tap("eff_bt_commit"));
		assertEquals(Arrays.asList("kai@mail.com"), PlatformServer.SENT_MAILS);
		// Sending holds the button; idleFor moves the looper clock one minute, after which it is
		// enabled again.
		assertFalse(view("eff_bt_commit").isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(view("eff_bt_commit").isEnabled());
	}

	@Test
	public void anEmptyOrUnknownAddressSendsNoMail() throws Exception {
		// Nothing is typed yet, so the empty address is refused before any request.
		assertEquals(page.getResString("velrito_email_not_null"), tap("eff_bt_commit"));
		fill("eff_find_back_mail", "nobody@mail.com");
		assertEquals(page.getResString("velrito_email_err"), tap("eff_bt_commit"));
		assertTrue(PlatformServer.SENT_MAILS.isEmpty());
	}

	@Test
	public void tryPlayBindsTheGuestOnceAndItsAccountLogsIn() throws Exception {
		// The game is running and its login UI shown so that the later login can reach the game's
		// TTMX log.
		startGame();
		GameActivityEN.ShowLoginUI();
		fillGuest("ENWX42");
		confirm(tapForDialog("eff_bt_commit_try_play"));
		String folder = FileUtil.getSdCardPath() + "/velrito/ENWX";
		assertTrue(new File(folder, "velrito_kai@mail.com.png").isFile());
		// A second dialog follows once the picture is saved; confirming it writes the binding and
		// opens the login page.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("kai@mail.com", VelritoBasePlatform.getInstance().getBindAccount(page));
		assertTrue(page.getSharedPreferences("velrito", 0).getBoolean("isBindState", false));
		assertEquals("true", FileUtil.readFile(folder, "isBindState_file.db"));
		assertEquals("kai@mail.com", FileUtil.readFile(folder, "bindAccount_file.db"));
		assertEquals("kai@mail.com", loginPage().getStringExtra("findback_name"));
		assertTrue(page.isFinishing());

		// The guest is bound already: the login page gets the account stored on this device.
		page = Robolectric.buildActivity(VelritoFindBackAccountActivity.class).setup().get();
		fillGuest("ENWX42");
		AlertDialog dialog = tapForDialog("eff_bt_commit_try_play");
		assertEquals(page.getResString("eff_find_back_dialog_title_10007"),
				shadowOf(dialog).getTitle().toString());
		confirm(dialog);
		Intent intent = loginPage();
		assertEquals("kai@mail.com", intent.getStringExtra("findback_name"));

		// The found-back account logs in on that page, and the game is told.
		VelritoLoginActivity login = Robolectric.buildActivity(VelritoLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(id("velrito_login_input_password"))).setText("pw1");
		login.findViewById(id("velrito_login_submit")).performClick();
		pick(0);
		// The bound mail account logs in as the guest's uid on server 1, Dawn, picked as item 0.
		assertTrue(ttmxLog().contains("nativeGameLogin\t" + PlatformServer.guestUid("ENWX42") + "\tLogin\t1\tDawn\t1"));
	}

	@Test
	public void aPictureThatCanNotBeSavedStillKeepsTheBindingAndOpensTheLoginPage() throws Exception {
		// A folder in the picture's place makes its save fail.
		assertTrue(new File(FileUtil.getSdCardPath() + "/velrito/ENWX/velrito_kai@mail.com.png").mkdirs());
		fillGuest("ENWX42");
		// Only the first dialog is confirmed here, yet the binding and the login page still
		// follow.
		confirm(tapForDialog("eff_bt_commit_try_play"));
		assertEquals("kai@mail.com", VelritoBasePlatform.getInstance().getBindAccount(page));
		assertEquals("kai@mail.com", loginPage().getStringExtra("findback_name"));
	}

	@Test
	public void tryPlayRefusesAnEmptyFieldAndAWrongRecoveryCode() throws Exception {
		fillGuest("");
		assertEquals(page.getResString("eff_find_back_params_not_null_2"), tap("eff_bt_commit_try_play"));
		fillGuest("ENWX43");
		assertEquals(page.getResString("eff_find_back_code_10009"), tap("eff_bt_commit_try_play"));
		// Neither refusal starts the login page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void resetPasswordShowsTheServersAnswer() throws Exception {
		PlatformServer.addAccount("kai", "pw1", "kai@mail.com");
		view("eff_reset_password").performClick();
		// The tab click only swaps the form; idle lets it show before its fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		fill("eff_reset_account_et", "kai", "eff_reset_origina_password_ed", "pw1", "eff_reset_new_password_ed",
				"pw2", "eff_reset_new_password_again_ed", "pw2");
		// These toasts carry the server's own text, not a resource string. The second tap sends
		// pw1 again, which no longer matches after the first change.
		assertEquals("The password was changed", tap("eff_bt_commit_reset_pw"));
		assertEquals("The old password is wrong", tap("eff_bt_commit_reset_pw"));
	}

	@Test
	public void titlesMoveTheUnderlineAndBackClosesThePage() {
		view("eff_tv_try_play_find_back").performClick();
		assertEquals(View.VISIBLE, view("eff_tv_page_line_2").getVisibility());
		assertEquals(View.GONE, view("eff_tv_page_line_1").getVisibility());
		// The chosen title takes this color, and the other titles go back to black once another
		// tab is picked.
		assertEquals(Color.parseColor("#E20647"), ((TextView) view("eff_tv_try_play_find_back")).getCurrentTextColor());
		view("eff_reset_password").performClick();
		assertEquals(View.VISIBLE, view("eff_tv_page_line_3").getVisibility());
		assertEquals(Color.BLACK, ((TextView) view("eff_tv_try_play_find_back")).getCurrentTextColor());
		view("velrito_header_back").performClick();
		assertTrue(page.isFinishing());
	}
}
