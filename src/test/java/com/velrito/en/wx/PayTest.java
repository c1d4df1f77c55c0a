/*
 * Covers buying items and sending customer-service questions, calling the game's static entry
 * points and checking what PlatformServer records in PAYMENTS and QUESTIONS. logIn, open and
 * submit come from BindServerTest by static import. GooglePlayBilling keeps one answer for every
 * test; with none set, a purchase fails, and unpaid resets it after each test. A guest who starts
 * a payment is first sent through the bind page, and only once that page finishes does the pay
 * page open.
 */
package com.velrito.en.wx;

import static com.velrito.en.wx.BindServerTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvania.efunfunpaysdk.ObvaNiaGooglePayActivity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoOnlineCSActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.stub.PlatformServer;
import com.velrito.stub.billing.GooglePlayBilling;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestSupport {

	@After
	public void unpaid() {
		// The answer is static, so a paying answer would otherwise carry into later tests.
		GooglePlayBilling.setAnswer(null);
	}

	private static String text(View view, String name) {
		return ((TextView) view.findViewById(id(name))).getText().toString();
	}

	/**
	 * Joins the named values, each followed by '/', giving for example "id/1/Ayla/monthly_card/";
	 * a missing name throws JSONException.
	 */
	private static String fields(JSONObject kept, String... names) throws Exception {
		StringBuilder all = new StringBuilder();
		for (String name : names) {
			all.append(kept.getString(name)).append('/');
		}
		return all.toString();
	}

	private static VelritoOnlineCSActivity csPage() throws Exception {
		// Logs in an account on server 1, Dawn, then opens customer service for role Ayla.
		logIn(startGame().get(), PlatformServer.addAccount("hero", "secret", "h@x.io"), "1", "Dawn");
		GameActivityEN.ShowCustomerServiceUI("Ayla");
		return open(VelritoOnlineCSActivity.class);
	}

	@Test
	public void startPayBindsAGuestFirstAndAnUnpaidPurchaseFails() throws Exception {
		logIn(startGame().get(), PlatformServer.guest("m1"), "1", "Dawn");
		GameActivityEN.startPay("Ayla");
		// A guest is sent to binding before paying; the pay page opens only after the bind page
		// finishes.
		VelritoBindActivity bind = open(VelritoBindActivity.class);
		submit(bind, "hero", "secret", "secret");
		waitFor(() -> bind.isFinishing());
		ObvaNiaGooglePayActivity page = open(ObvaNiaGooglePayActivity.class);
		View screen = page.getWindow().getDecorView();
		assertEquals("Role: Ayla, Server: Dawn", text(screen, "eff_google_role_text") + ", "
				+ text(screen, "eff_google_server_text"));
		((ListView) page.findViewById(id("eff_googlepay_list"))).performItemClick(null, 0, 0);
		// No billing answer is set, so buying item 0 fails and no payment reaches the server.
		assertEquals(string("eff_purchase_fail"), ShadowToast.getTextOfLatestToast());
		assertTrue(PlatformServer.PAYMENTS.isEmpty());
	}

	@Test
	public void aPaidPurchaseIsReportedAndClosingTellsItsResult() throws Exception {
		GameActivityEN game = startGame().get();
		VelritoUser user = VelritoUser.fromJson(PlatformServer.addAccount("hero", "secret", "h@x.io").toUserInfo());
		int[] closed = { 0 };
		// Opens the pay page directly; the callback keeps the result code given when the page
		// closes.
		VelritoBasePlatform.getInstance().obvaNiaPay(game, user, server("1", "Dawn"), "Ayla", null,
				code -> closed[0] = code);
		// Every SKU is now reported paid.
		GooglePlayBilling.setAnswer(sku -> true);
		ObvaNiaGooglePayActivity page = open(ObvaNiaGooglePayActivity.class);
		((ListView) page.findViewById(id("eff_googlepay_list"))).performItemClick(null, 2, 2);
		waitFor(() -> string("eff_pay_success").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user.getLoginId() + "/1/Ayla/monthly_card/",
				fields(PlatformServer.PAYMENTS.get(0), "userId", "serverid", "roleName", "sku"));
		page.findViewById(id("velrito_header_back")).performClick();
		assertEquals(Activity.RESULT_OK, closed[0]);
	}

	@Test
	public void theMonthlyCardRowIsOneStyledTextAcrossTheRow() throws Exception {
		logIn(startGame().get(), PlatformServer.addAccount("hero", "secret", "h@x.io"), "1", "Dawn");
		GameActivityEN.startPay("Ayla");
		ObvaNiaGooglePayActivity page = open(ObvaNiaGooglePayActivity.class);
		ListView list = page.findViewById(id("eff_googlepay_list"));
		View card = list.getAdapter().getView(2, null, list);
		TextView equal = card.findViewById(id("eff_google_item_equal"));
		// The text spans 96% of the screen width, in integer pixels: a 1080 px screen gives 103680
		// / 100 = 1036.
		assertEquals(page.getResources().getDisplayMetrics().widthPixels * 96 / 100, equal.getLayoutParams().width);
		// The price view gets zero width, as the price is part of the styled text.
		assertEquals(0, card.findViewById(id("eff_google_item_money")).getLayoutParams().width);
		Spanned spanned = (Spanned) equal.getText();
		assertEquals("USD 8.99=Monthly card\n300 diamonds a day for 30 days", spanned.toString());
		AbsoluteSizeSpan[] spans = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
		// The second size span runs to the end of the text and so covers the description line.
		assertEquals(spanned.length(), spanned.getSpanEnd(spans[1]));

		View row = list.getAdapter().getView(0, null, list);
		// Other rows keep price, "=" and amount in three views.
		assertEquals("USD 0.99 = 60 diamonds", text(row, "eff_google_item_money") + " "
				+ text(row, "eff_google_item_equal") + " " + text(row, "eff_google_item_coin"));
	}

	@Test
	public void customerServiceSendsTheQuestion() throws Exception {
		VelritoOnlineCSActivity page = csPage();
		((EditText) page.findViewById(id("eff_question_input_title"))).setText("Lost sword");
		((Spinner) page.findViewById(id("eff_question_type_select"))).setSelection(2);
		((EditText) page.findViewById(id("eff_question_input_msg"))).setText("It went after the update");
		page.findViewById(id("eff_submit")).performClick();
		waitFor(() -> string("eff_send_question_success").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1/Ayla/Game/Lost sword/It went after the update/",
				fields(PlatformServer.QUESTIONS.get(0), "serverid", "roleName", "type", "title", "msg"));
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		VelritoOnlineCSActivity page = csPage();
		page.findViewById(id("eff_submit")).performClick();
		// The title is checked before the message, each refusal showing its own toast with no
		// request sent.
		assertEquals(string("eff_question_title_not_null"), ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(id("eff_question_input_title"))).setText("Lost sword");
		page.findViewById(id("eff_submit")).performClick();
		assertEquals(string("eff_question_msg_not_null"), ShadowToast.getTextOfLatestToast());
		assertTrue(PlatformServer.QUESTIONS.isEmpty());
	}
}
