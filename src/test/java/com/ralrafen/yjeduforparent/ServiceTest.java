/*
 * Walks from the home fragment through the profile to the service period screen and into payment.
 * The period must stay unpaid when payment does not complete, and show as paid when PayStandIn
 * reports success. The tests also reach the same screen from the licence gate's dialog and open
 * both record screens from the star-coin popup. unpaidPeriod is the shared check that the period
 * screen offers renewal, and leaveApp runs after every test.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerio.myedutohome.fragment.InteractionFragment;
import com.prinerio.pay.PayStandIn;

import standin.CardApi;
import standin.SchoolServer;

/** The service period and paying for it (unpaid), reached from the profile and from the licence gate;
 * the star-coin account and its two record screens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@After
	public void leaveApp() {
		Host.leave();
	}

	@Test
	public void theServicePeriodStaysUnpaidThroughThePaymentScreen() throws Exception {
		SchoolServer server = Host.server();
		InteractionFragment home = Host.home(Host.login("13800000001", "123456"));
		home.getView().findViewById(R.id.frame_my).performClick();
		Activity profile = Host.next();
		profile.findViewById(R.id.rl_use_time).performClick();
		Activity period = unpaidPeriod(Host.next());

		period.findViewById(R.id.button_pay).performClick();
		Activity pay = Host.awaitNext();
		assertEquals(PayActivity.class, pay.getClass());
		// The pay screen must load the period end and the child's name before paying is tried.
		assertTrue(Host.waitFor(() -> Host.texts(pay).contains("2026-08-31")));
		assertTrue(Host.waitFor(() -> Host.texts(pay).contains("李明\n")));
		pay.findViewById(R.id.btn_pay).performClick();
		Host.idle();
		// The order names the service payment and card c1; without a reported payment a toast says
		// it did not complete and no screen opens.
		assertEquals("缴费:c1", PayStandIn.lastOrder);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertNull(Host.next());
		pay.findViewById(R.id.line_back).performClick();
		assertTrue(pay.isFinishing());

		// Back on the period screen the button still offers renewal, the server's servicePaid
		// stays 0, and reopening the screen still shows the unpaid period.
		assertEquals("续费", ((Button) period.findViewById(R.id.button_pay)).getText().toString());
		assertEquals("0", server.data.getAsJsonObject("cards").getAsJsonObject("c1").get("servicePaid").getAsString());
		profile.findViewById(R.id.rl_use_time).performClick();
		unpaidPeriod(Host.next());
	}

	@Test
	public void onlyAPaymentTheTestSaysIsPaidReopensTheServiceScreenShowingItPaid() throws Exception {
		SchoolServer server = Host.server();
		InteractionFragment home = Host.home(Host.login("13800000001", "123456"));
		home.getView().findViewById(R.id.frame_my).performClick();
		Host.next().findViewById(R.id.rl_use_time).performClick();
		unpaidPeriod(Host.next()).findViewById(R.id.button_pay).performClick();
		Activity pay = Host.awaitNext();
		// Payment is reported as paid, and CardApi.openService changes card c1 on the server
		// before the pay button is tapped, so the reopened screen reads a paid period.
		PayStandIn.setPaidForTest(true);
		CardApi.openService(server, "c1");
		try {
			pay.findViewById(R.id.btn_pay).performClick();
			// After paying, the pay screen finishes and the period screen opens again with the
			// paid label, a later end date and a button that can no longer be clicked.
			Activity period = Host.next();
			assertEquals(UsingTimeActivity.class, period.getClass());
			assertTrue(pay.isFinishing());
			Button button = period.findViewById(R.id.button_pay);
			assertTrue(Host.waitFor(() -> button.getText().toString().equals("已缴费")));
			assertTrue(Host.waitFor(() -> Host.texts(period).contains("2027-08-31\n")));
			assertFalse(button.isClickable());
		} finally {
			// The finally block puts back the payment flag, the card's servicePaid and service
			// date and every child's isOpenYjx, so later tests find unpaid data even when an
			// assertion failed.
			PayStandIn.setPaidForTest(false);
			JsonObject card = server.data.getAsJsonObject("cards").getAsJsonObject("c1");
			card.addProperty("servicePaid", "0");
			card.addProperty("serviceDate", "2026-08-31");
			for (JsonElement child : server.data.getAsJsonArray("parents").get(0).getAsJsonObject().getAsJsonArray("children")) {
				child.getAsJsonObject().addProperty("isOpenYjx", "0");
			}
		}
	}

	@Test
	public void theLicenceGatesDialogOpensTheServiceScreen() throws Exception {
		InteractionFragment home = Host.home(Host.login("13800000001", "123456"));
		GridView grid = home.getView().findViewById(R.id.gv_menuItem);
		// The tile at position 1 of the menu grid raises the licence dialog, and its no_dredge
		// button leads to the unpaid period screen.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.no_dredge).performClick();
		unpaidPeriod(Host.next());
	}

	@Test
	public void theStarCoinPopupOpensItsTwoRecordScreens() throws Exception {
		// No screen the app reaches opens the star-coin account (only NewMyInfoActivity, which nothing opens).
		Activity account = Host.start(StarCurrencyAccountActivity.class, new Intent());
		account.findViewById(R.id.show_view).performClick();
		// The popup is found through Robolectric's record of the latest popup window shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		opens(popup, R.id.czjl, "充值记录", "充值记录");
		opens(popup, R.id.czxf, "充值消费", "消费记录");
		// A second tap on show_view closes the same popup.
		account.findViewById(R.id.show_view).performClick();
		assertFalse(popup.isShowing());
	}

	/** Taps the popup's item with the label and checks the record screen it opens shows the title. */
	private static void opens(PopupWindow popup, int id, String label, String title) throws Exception {
		View item = popup.getContentView().findViewById(id);
		// The item's first child holds its label.
		assertEquals(label, ((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString());
		item.performClick();
		Activity records = Host.next();
		// The screen's text must start with the back label, the title and the no-data text, so no
		// records are listed; the full text is the failure message.
		assertTrue(Host.texts(records), Host.texts(records).startsWith("返回\n" + title + "\n暂无数据\n"));
	}

	/** Waits until the service screen shows the first child's period, and checks it offers to pay. */
	private static Activity unpaidPeriod(Activity period) throws Exception {
		assertEquals(UsingTimeActivity.class, period.getClass());
		// The first wait covers loading from the server; the second check ties the child's name,
		// the school, the end date and the renew button together in this order.
		assertTrue(Host.waitFor(() -> Host.texts(period).contains("2026-08-31")));
		assertTrue(Host.texts(period), Host.texts(period).contains("李明\n学校\n实验小学\n有效期至\n2026-08-31\n续费\n"));
		return period;
	}
}
