/*
 * Logs in, starts MyService by hand, then feeds pushes through Host.push and checks what each one
 * leaves behind. That includes the badges on the main page's tiles, the notification and the
 * screen a tap on it opens, the rows stored per table and the per-type unread counters. A version
 * push raises an update prompt. Every test calls startService after login and before its first
 * push. The JSON constants show the push shape: a message_type, the child's id and data versions.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;

/** The school's pushes (chat text from "xzx") are stored, raise their tile's badge and notify. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// The pushes name no earlier data version. The app holds none yet either, so a card push also catches up the
	// child's records of its type from the server (the seeded top-up).
	private static final String NOTICE = "{\"message_type\":\"3\",\"objectid\":\"c1\",\"messageId\":\"n9\",\"posterName\":\"张老师\","
			+ "\"title\":\"秋游\",\"content\":\"下周三秋游，请带午餐。\",\"postTime\":\"2026-12-08 09:00:00\",\"dataVersion\":\"9\",\"oldDataVersion\":\"\"}";
	/**
	 * A type 13 spending push for child c1; the second test turns it into a type 12 top-up by
	 * swapping the type and the place text.
	 */
	private static final String SPENDING = "{\"message_type\":\"13\",\"student_user_id\":\"c1\",\"U_name\":\"李明\",\"Cons_Fare\":\"6.00\","
			+ "\"Cons_Time\":\"2026-12-09 12:00:00\",\"X_Money\":\"70.50\",\"adr\":\"二楼食堂\",\"dataVersion\":\"6\",\"oldDataVersion\":\"\"}";

	@Test
	public void pushesRaiseTheirTileBadgeNotifyAndShowOnTheirScreen() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		startService();

		Host.push(NOTICE);
		// The notice raises the school-notice tile on the chat tab to 1.
		assertEquals("1", badge(main, "chat", "学校通知"));
		Notification note = notification();
		assertEquals("遥见星-家长", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("收到新的通知", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("通知:下周三秋游，请带午餐。", note.tickerText);
		// The notification's content intent opens the main page.
		assertEquals(New_tab_mainPage.class.getName(), tap(note).getComponent().getClassName());

		Host.push(SPENDING);
		assertEquals("1", badge(main, "myCenter", "智能消费卡"));
		// The spending push raises the card tile on the myCenter tab and leaves the notice badge
		// at 1.
		assertEquals("1", badge(main, "chat", "学校通知"));
		note = notification();
		assertEquals("李明 于2026-12-09 累计消费 6.00元。", note.tickerText);
		// The intent from the tapped notification is started as the card screen, which must show
		// that day's spending with its time and amount.
		Activity card = Host.start(ElectronStudentCardActivity.class, tap(note));
		assertTrue(Host.waitFor(() -> Host.texts(card).contains("2026-12-09\n截止于： 12:00:00\n￥6.00")));

		Host.push("{\"message_type\":\"4\",\"objectid\":\"c1\",\"messageId\":\"h9\",\"subjectName\":\"英语\",\"posterName\":\"陈老师\","
				+ "\"content\":\"背单词\",\"postTime\":\"2026-12-08 10:00:00\",\"dataVersion\":\"10\",\"oldDataVersion\":\"\"}");
		assertEquals("1", badge(main, "chat", "家庭作业"));

		// Tapping the tile through its grid, at its own position, opens the notice list, which
		// must show the pushed notice.
		View tile = tile(main, "chat", "学校通知");
		GridView grid = (GridView) tile.getParent();
		grid.performItemClick(tile, grid.getPositionForView(tile), 0);
		Activity notices = Host.next();
		assertEquals(InteractionNotificationActivity.class, notices.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(notices).contains("下周三秋游，请带午餐。")));
	}

	/** Remarks, top-ups and attendance each land once in their own table and counter. */
	@Test
	public void eachPushTypeLandsInItsTableAndCounterOnce() throws Exception {
		Host.login("13800000001", "123456");
		startService();
		Host.push("{\"message_type\":\"6\",\"objectid\":\"c1\",\"messageId\":\"r9\",\"posterName\":\"张老师\",\"content\":\"表现好\","
				+ "\"postTime\":\"2026-12-08 11:00:00\",\"dataVersion\":\"11\",\"oldDataVersion\":\"\"}");
		// Swapping the quoted 13 changes only message_type, since no other value in SPENDING is
		// exactly 13.
		Host.push(SPENDING.replace("\"13\"", "\"12\"").replace("二楼食堂", "家长充值"));
		Host.push("{\"message_type\":\"16\",\"stuUserId\":\"c1\",\"nowDate\":\"2026-12-09 07:50:00\",\"attendanceMsg\":\"1\"}");

		String counts = "";
		// One string holds all counters so a mismatch shows every count at once: only the types
		// pushed here (6, 12 and 16) reach 1, while 3, 4 and 13 stay at 0.
		for (String type : new String[] { "3", "4", "6", "12", "13", "16" }) {
			counts += type + "=" + UnreadMessagesUtil.getNoticationNumber(type) + " ";
		}
		assertEquals("3=0 4=0 6=1 12=1 13=0 16=1 ", counts);
		DataBaseTool db = new DataBaseTool(RuntimeEnvironment.getApplication());
		// The top-up table also gets the top-up caught up from the server, so the test waits until
		// it holds 2 rows: the pushed one and the seeded one.
		Host.waitFor(() -> db.selectDataCount("xxy_prepaid_phone_records", null, null) == 2);
		String rows = "";
		for (String table : new String[] { "xxy_messages", "xxy_remarks", "xxy_prepaid_phone_records", "xxy_expense_calendar", "xxy_check_work" }) {
			rows += table + "=" + db.selectDataCount(table, null, null) + " ";
		}
		assertEquals("xxy_messages=0 xxy_remarks=1 xxy_prepaid_phone_records=2 xxy_expense_calendar=0 xxy_check_work=1 ", rows);
		String[] type = { "messageType" };
		// The last-receiver table keeps one row each for the remark type and the attendance type.
		assertEquals("remarks 6, attendance 16", "1 1", db.selectDataCount("xxy_last_receiver_time", type, new String[] { "6" }) + " "
				+ db.selectDataCount("xxy_last_receiver_time", type, new String[] { "16" }));
	}

	@Test
	public void versionPushPromptsForUpdateOnlyWhenNewerThanTheApp() throws Exception {
		Host.login("13800000001", "123456");
		startService();
		// The same version push is sent twice with only the version changed: 1 raises no dialog,
		// so it is not newer than the app, while 2 raises the download prompt.
		String version = "{\"message_type\":\"0\",\"version\":\"%s\",\"describe\":\"修复问题\",\"apkUrl\":\"http://127.0.0.1/app.apk\",\"apkType\":\"MyEdutoHome\"}";
		Host.push(String.format(version, "1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Host.push(String.format(version, "2"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("检测到新版本，是否马上下载安装?", shadowOf(prompt).getMessage().toString());
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes entry 0 of the manager's notifications; the assertions after the spending push
		// show entry 0 then carries that push.
		return shadowOf(manager).getAllNotifications().get(0);
	}

	/** The screen that tapping the notification opens. */
	private static Intent tap(Notification note) {
		// Robolectric keeps the intent the pending intent was made from, which is what Android
		// would start on a tap.
		return shadowOf(note.contentIntent).getSavedIntent();
	}

	/** Opens the main page's tab, as a user taps it, and gives the tile of that name in its menu grid. */
	private static View tile(New_tab_mainPage main, String tab, String name) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		// Idling lets the tab's fragment create its view before its grid is looked up by the tab's
		// tag.
		Host.idle();
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.gv_menuItem);
		// Only laid-out children are searched, matched by the text of tv_name; an unknown name
		// fails the test.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** The badge on the tile ("" when none shows). */
	private static String badge(New_tab_mainPage main, String tab, String name) {
		View tile = tile(main, tab, name);
		// A hidden line_showPushCount gives an empty string, whatever tv_pushCount holds.
		return tile.findViewById(R.id.line_showPushCount).getVisibility() == View.VISIBLE
				? ((TextView) tile.findViewById(R.id.tv_pushCount)).getText().toString() : "";
	}

	/** Creates the service that the app asked Android to start (LoginActivity starts MyService), as Android would. */
	private static void startService() {
		// Robolectric records started services instead of running them, so the next one is taken
		// and checked to be MyService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
		// The service is created and given one start command (flags 0, start id 1) with the
		// recorded intent, then the looper is idled so its setup runs.
		Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
		Host.idle();
	}
}
