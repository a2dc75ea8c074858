/*
 * Tests the smart-card hub that the apps tab's tile opens, and each screen behind its grid cells:
 * the spending and top-up records, the catch-up after a push, loss reporting, top-up orders, card
 * applications with a photo, and daily limits. Tests reach the hub through hub(), open a cell
 * through cell(), which by grid position gives 0 apply, 1 top up, 2 limit, 3 records and 6 loss,
 * and hand a closed screen's result back with back(). Many tests change card c1, the application
 * list or the server's card version, which stays in place between tests, so leaveApp and the
 * finally blocks put the seeded values back.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinerio.myedutohome.myview.CameraView;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.pay.PayStandIn;

import standin.SchoolServer;

/** The smart card from the apps tab's 智能消费卡 tile. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	/** Leaves the app, and the stand-in's card (loss, application, limit) as seeded, for the tests after this one. */
	@After
	public void leaveApp() throws Exception {
		// Leaves the app first so no screen is still polling the server while its data is reset.
		Host.leave();
		SchoolServer server = Host.server();
		// Emptying the applications list is what makes the apply cell's badge start off again in
		// the next test.
		server.data.add("cardApplications", new JsonArray());
		JsonObject card = server.data.getAsJsonObject("cards").getAsJsonObject("c1");
		// Each pair gives a card field and its seeded value: not lost, no application, no limit
		// type and no limit amount.
		for (String[] seeded : new String[][] { { "cardStuats", "1" }, { "applyCard", "0" }, { "controllerType", "" }, { "controllerAmount", "" } }) {
			card.addProperty(seeded[0], seeded[1]);
		}
	}

	@Test
	public void theHubShowsTheBalanceAndItsCellsTheUnavailableOnesADialog() throws Exception {
		Activity hub = hub();
		// Passing the texts as the message shows the whole screen when the start doesn't match;
		// the balance line and the eight cell labels come in grid order.
		assertTrue(Host.texts(hub), Host.waitFor(() -> Host.texts(hub).startsWith("返回\n李明\n余额（元）\n76.50\n截止于2026-12-08 12:05:00\n"
				+ "申请制卡\n充值缴费\n消费管控\n消费提示\n爱心资助\n融资理财\n挂失补卡\n更多功能\n")));
		// Cells 4, 5 and 7 open no screen, so cell gives null, and each shows a not-available
		// dialog that no_dredge must close.
		for (int cell : new int[] { 4, 5, 7 }) {
			assertNull(cell(hub, cell));
			Dialog unavailable = ShadowDialog.getLatestDialog();
			assertTrue(unavailable.isShowing());
			unavailable.findViewById(R.id.no_dredge).performClick();
			assertFalse(unavailable.isShowing());
		}
	}

	/** Screens no code opens, started as Android would start a declared activity. */
	@Test
	public void theScreensNothingOpensShowTheirContent() throws Exception {
		Host.login("13800000001", "123456");
		// These screens are started directly with an empty intent, so each must load its content
		// without extras from a caller.
		Activity older = Host.start(ConsumeControlActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(older).startsWith("返回\n李明\n申请制卡\n充值缴费\n消费管控\n消费提示\n")));
		older.findViewById(R.id.control_laytou).performClick();
		assertEquals(CommandlActivity.class, Host.next().getClass());
		assertTrue(Host.texts(Host.start(ConsumeActivity.class, new Intent())).contains("孩子每次刷卡消费后，您会收到消费提示。"));
		assertTrue(Host.texts(Host.start(getGoodsActivity.class, new Intent())).contains("暂无可领取的商品"));
		Activity two = Host.start(FilingForMakeCardActivityTwo.class, new Intent());
		// The second filing screen fills the stored health and contact details from the server
		// without any input.
		assertTrue(Host.waitFor(() -> Host.texts(two).contains("血型\nA型\n紧急联系人\n爸爸\n")));
		two.findViewById(R.id.btn_next).performClick();
		Activity three = Host.next();
		assertEquals(FilingForMakeCardActivityThree.class, three.getClass());
		three.findViewById(R.id.rl_pick).performClick();
		// The pick row on the third screen must open a dialog rather than a new activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theRecordsScreenGroupsSpendingByDayAndListsTheTopUp() throws Exception {
		Activity card = cell(hub(), 3);
		assertEquals(ElectronStudentCardActivity.class, card.getClass());
		// The days are listed newest first, each with its last time and the day's total spending.
		String days = "2026-12-08\n截止于： 12:05:00\n￥8.00\n2026-12-07\n截止于： 11:50:00\n￥15.50\n";
		assertTrue(Host.texts(card), Host.waitFor(() -> Host.texts(card).startsWith("返回\n李明\n76.50\n截止2026-12-08 12:05:00\n消费记录\n充值记录\n" + days)));
		card.findViewById(R.id.student_recharge).performClick();
		Host.idle();
		// The top-up tab switches the pager to page 1; the check for the top-up entry uses
		// endsWith because both pages' texts are collected.
		assertEquals(1, ((ViewPager) card.findViewById(R.id.studentcard_pager)).getCurrentItem());
		assertTrue(Host.waitFor(() -> Host.texts(card).endsWith(days + "2026-12-06 18:00:00\n李明智能消费卡充值：\n100.00元\n")));
	}

	/** A spending push that names a version newer than the app holds catches up the record it missed. */
	@Test
	public void aPushAfterAMissedOneCatchesUpTheMissedSpending() throws Exception {
		SchoolServer server = Host.server();
		Activity card = cell(hub(), 3);
		assertTrue(Host.waitFor(() -> Host.texts(card).contains("￥15.50")));
		// Opening the records screen started the app's service; the test builds that service from
		// the same intent so it is running when the push comes.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
		JsonArray records = server.data.getAsJsonArray("cardRecords");
		// The missed record gets version 6 and spends 4.00, which leaves a balance of 72.50.
		String missed = "{\"version\":6,\"student_user_id\":\"c1\",\"message_type\":\"13\",\"U_name\":\"李明\",\"Cons_Fare\":\"4.00\","
				+ "\"Cons_Time\":\"2026-12-09 07:30:00\",\"X_Money\":\"72.50\",\"adr\":\"一楼食堂\"}";
		records.add(JsonParser.parseString(missed));
		// The server now claims version 6 while the app holds 5, which is the value the finally
		// block puts back.
		server.data.addProperty("cardVersion", 6);
		try {
			// The push is version 7 and names 6 as its predecessor; since the app never saw 6, it
			// must fetch it. The pushed record spends 6.00, so the balance goes from 72.50 to
			// 66.50.
			Host.push(missed.replace("\"version\":6", "\"dataVersion\":\"7\",\"oldDataVersion\":\"6\"")
					.replace("4.00", "6.00").replace("72.50", "66.50").replace("07:30", "12:00"));
			// The list redraws on the next frame, so the clock moves on while waiting.
			assertTrue(Host.texts(card), Host.waitFor(() -> {
				Host.pass(20);
				// The new day shows the later time 12:00:00 and a total of 10.00, the 4.00 caught
				// up plus the 6.00 pushed, above the older day.
				return Host.texts(card).contains("2026-12-09\n截止于： 12:00:00\n￥10.00\n2026-12-08\n");
			}));
		} finally {
			// The missed record was added last, so removing the last element takes away exactly
			// that one.
			records.remove(records.size() - 1);
			server.data.addProperty("cardVersion", 5);
		}
	}

	@Test
	public void reportingTheCardLostShowsSuccessAndTheBadgeCancellingClearsIt() throws Exception {
		SchoolServer server = Host.server();
		Activity hub = hub();
		// Each step gives the button text expected, the result text expected and the card status
		// the server should then hold: 2 once reported lost, 1 once cancelled.
		for (String[] step : new String[][] { { "确认挂失", "挂失成功", "2" }, { "解除挂失", "解除挂失成功", "1" } }) {
			Activity loss = cell(hub, 6);
			assertEquals(ReportLossActivity.class, loss.getClass());
			Button button = loss.findViewById(R.id.btn_ensure_report_loss);
			assertEquals(step[0], button.getText().toString());
			button.performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The same btn_ensure first confirms the request, then, once the result is showing,
			// closes the dialog and finishes the screen.
			dialog.findViewById(R.id.btn_ensure).performClick();
			TextView result = dialog.findViewById(R.id.tx_ts_1);
			assertTrue(Host.waitFor(() -> result.isShown()));
			assertEquals(step[1], result.getText().toString());
			assertFalse(loss.isFinishing());
			dialog.findViewById(R.id.btn_ensure).performClick();
			assertTrue(loss.isFinishing());
			back(hub, loss);
			GridView grid = hub.findViewById(R.id.gv_paycost);
			// The badge on cell 6 shows only while the card is lost, which is checked after the
			// result reaches the hub.
			assertEquals(step[2].equals("2"), grid.getChildAt(6).findViewById(R.id.iv_mark).isShown());
			assertEquals(step[2], server.data.getAsJsonObject("cards").getAsJsonObject("c1").get("cardStuats").getAsString());
		}
	}

	@Test
	public void aTopUpOutsideItsBoundsIsRefusedATypedOneGetsAnOrderNumberAndComesBackUnpaid() throws Exception {
		SchoolServer server = Host.server();
		Activity hub = hub();
		Activity topUp = cell(hub, 1);
		assertEquals(RechargeActivity.class, topUp.getClass());
		// 0 and 10000 fall outside the 1 to 9999 range and must stay on the screen; 66.6 is the
		// one that goes through.
		for (String amount : new String[] { "0", "10000", "66.6" }) {
			((TextView) topUp.findViewById(R.id.et_rechargeMoney)).setText(amount);
			topUp.findViewById(R.id.btn_next).performClick();
			Host.idle();
			if (!amount.equals("66.6")) {
				assertEquals("充值金额最小1，最大9999", ShadowToast.getTextOfLatestToast());
				assertNull(Host.next());
			}
		}
		// Only the accepted amount opened a screen, and the order screen shows it with two
		// decimals as 66.60.
		Activity order = Host.next();
		assertEquals(RechargeConformActivity.class, order.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(order).endsWith("李明\n充值内容\n智能消费卡充值\n充值金额\n￥66.60\n确认支付\n")));
		// Clears the last recorded order so that the failed attempt can be shown to have started
		// no payment.
		PayStandIn.lastOrder = null;
		String orderUrl = HttpUrl.GETYKTRECHARGEORDER;
		// Points the order request at a path the server doesn't serve, so fetching the order
		// fails.
		HttpUrl.GETYKTRECHARGEORDER = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/none";
		order.findViewById(R.id.btn_pay).performClick();
		assertTrue(Host.waitFor(() -> "获取订单失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(PayStandIn.lastOrder);
		HttpUrl.GETYKTRECHARGEORDER = orderUrl;
		order.findViewById(R.id.btn_pay).performClick();
		// The second attempt gets an order and starts a payment, which comes back unpaid.
		assertTrue(Host.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
		JsonArray orders = server.data.getAsJsonArray("rechargeOrders");
		assertEquals(1, orders.size());
		JsonObject made = orders.get(0).getAsJsonObject();
		assertEquals("c1 66.60 0", made.get("studentUserId").getAsString() + " " + made.get("rechargeMoney").getAsString()
				+ " " + made.get("payStatus").getAsString());
		// The payment was handed the server's order number, the content and the amount, joined by
		// colons.
		assertEquals(made.get("orderNumber").getAsString() + ":智能消费卡充值:66.60", PayStandIn.lastOrder);
		// The balance stays 76.50, because an unpaid order must not change it.
		assertEquals("76.50", server.data.getAsJsonObject("cards").getAsJsonObject("c1").get("x_money").getAsString());
		order.findViewById(R.id.line_back).performClick();
		assertTrue(order.isFinishing());
		back(topUp, order);
		assertFalse(topUp.isFinishing());
	}

	@Test
	public void aCardApplicationWithAWrongIdIsRefusedAValidOneWithAPhotoUploads() throws Exception {
		SchoolServer server = Host.server();
		Activity hub = hub();
		Activity apply = cell(hub, 0);
		assertEquals(FilingForMakeCardActivity.class, apply.getClass());
		apply.findViewById(R.id.sex_man).performClick();
		apply.findViewById(R.id.iv_takephoto).performClick();
		Activity camera = Host.next();
		assertEquals(ScreenActivity.class, camera.getClass());
		// The photo must be taken before the form moves on, and the camera screen's result carries
		// it back to the form.
		takePhoto(camera);
		back(apply, camera);

		TextView id = apply.findViewById(R.id.edt_card_num);
		// Both numbers differ only in their final character; the form checks the number and
		// refuses this one with a toast, opening nothing.
		id.setText("110105201503101230");
		apply.findViewById(R.id.btn_nexts).performClick();
		assertEquals("身份证无效，不是合法的身份证号码。", ShadowToast.getTextOfLatestToast());
		assertNull(Host.next());
		id.setText("110105201503101238");
		apply.findViewById(R.id.btn_nexts).performClick();
		Activity last = Host.next();
		assertEquals(FilingForMakeCardActivityLast.class, last.getClass());
		last.findViewById(R.id.btn_next).performClick();
		// Confirming the upload dialog sends the application with the photo.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
		assertTrue(Host.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast())));
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("马上绑定家庭成员给孩子更多关爱!", ((TextView) bind.findViewById(R.id.tx_ts)).getText().toString());
		bind.findViewById(R.id.btn_back).performClick();
		back(apply, last);
		back(hub, apply);
		// After the result reaches the hub, cell 0 shows the badge for a pending application.
		assertTrue(((GridView) hub.findViewById(R.id.gv_paycost)).getChildAt(0).findViewById(R.id.iv_mark).isShown());
		JsonObject kept = server.data.getAsJsonArray("cardApplications").get(0).getAsJsonObject();
		// The server stored the card's user id, sex 1 from sex_man, and the accepted number.
		assertEquals("c1 1 110105201503101238", kept.get("userId").getAsString() + " " + kept.get("sex").getAsString() + " " + kept.get("idCard").getAsString());
	}

	@Test
	public void aLimitOf30PerDayIsSavedAndShownAgainOnReopeningSwitchingOffClearsIt() throws Exception {
		SchoolServer server = Host.server();
		JsonObject card = server.data.getAsJsonObject("cards").getAsJsonObject("c1");
		Activity hub = hub();
		Activity limit = cell(hub, 2);
		assertEquals(CommandlActivity.class, limit.getClass());
		// The limit starts switched off, so the switch is turned on first, then the type is chosen
		// from the dialog.
		limit.findViewById(R.id.switch_button).performClick();
		limit.findViewById(R.id.astrict_laytou).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.by_day_number).performClick();
		((TextView) limit.findViewById(R.id.astrict_money_edit)).setText("99999999999");
		limit.findViewById(R.id.submit_date).performClick();
		Host.idle();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		((TextView) limit.findViewById(R.id.astrict_money_edit)).setText("30");
		limit.findViewById(R.id.submit_date).performClick();
		assertTrue(Host.waitFor(() -> limit.isFinishing()));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The daily type is stored as "2" together with the amount.
		assertEquals("2 30", card.get("controllerType").getAsString() + " " + card.get("controllerAmount").getAsString());

		Activity again = cell(hub, 2);
		// Reopening the screen reads the saved limit back: the switch is on and both the type and
		// the amount are filled in.
		assertTrue(((CompoundButton) again.findViewById(R.id.switch_button)).isChecked());
		assertEquals("按日限制 30", ((TextView) again.findViewById(R.id.astrict_textview)).getText() + " "
				+ ((TextView) again.findViewById(R.id.astrict_money_edit)).getText());
		again.findViewById(R.id.switch_button).performClick();
		// Turning the switch off saves at once and finishes the screen, with the type cleared to
		// "".
		assertTrue(Host.waitFor(() -> again.isFinishing()));
		assertEquals("", card.get("controllerType").getAsString());
	}

	/** Does the host's part of a photo on the camera screen: the surface comes up, the user taps 拍照, the camera focuses. */
	private static void takePhoto(Activity screen) throws Exception {
		SurfaceView surface = screen.findViewById(R.id.root_surface);
		// Robolectric never creates a surface, so every registered callback is told by hand that
		// it now exists, which lets the camera view open its camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		screen.findViewById(R.id.take_photo).performClick();
		// CameraView keeps its camera in the private field mCamera, which is read by reflection to
		// reach the camera's Robolectric shadow.
		Field opened = CameraView.class.getDeclaredField("mCamera");
		opened.setAccessible(true);
		Camera camera = (Camera) opened.get(screen.findViewById(R.id.camera_surface));
		// Photos are taken only after focus succeeds, so a successful focus result is faked; the
		// screen must then be finishing.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(screen.isFinishing());
	}

	/** Hands the screen's result back to the one that opened it, as Android does when the screen closes. */
	private static void back(Activity opener, Activity screen) {
		// Delivers the screen's own intent, result code and result data to the opener, then runs
		// what the opener posts in response.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Host.idle();
	}

	/** Taps the hub's cell and gives the screen it opens. */
	private static Activity cell(Activity hub, int position) throws Exception {
		GridView grid = hub.findViewById(R.id.gv_paycost);
		// Clicks through the grid's item listener with the child at that position; the id is 0
		// because the hub doesn't use it.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Host.idle();
		// Gives null when the cell started no activity, as for the unavailable cells.
		return Host.next();
	}

	/** Logs in, opens the apps tab and taps 智能消费卡, as a user would; gives the hub it opens. */
	private static Activity hub() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myCenter");
		Host.idle();
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag("myCenter").getView().findViewById(R.id.gv_menuItem);
		// Tiles are found by their label, not by position, so their order on the apps tab can
		// change without breaking this.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (((TextView) tile.findViewById(R.id.tv_name)).getText().toString().equals("智能消费卡")) {
				grid.performItemClick(tile, i, 0);
				Activity hub = Host.next();
				assertEquals(PayCostControlActivity.class, hub.getClass());
				return hub;
			}
		}
		// Fails when no tile carries that label.
		throw new AssertionError("no tile 智能消费卡");
	}
}
