/*
 * Robolectric tests of the notices, homework and remarks screens opened from the home tab's tiles.
 * Each test logs in and taps a tile by its menu code through tile(), waits for the list with
 * rows(), and reads rows through the adapter with row() and text(). Data is changed or checked
 * directly in SchoolServer through InteractionApi, CardApi and kept(). The server's data outlives
 * each test, so restoreSeed puts back the snapshot Host took on its first server() call.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.utils.Constants;

import standin.CardApi;
import standin.InteractionApi;
import standin.SchoolServer;

/** The school's notices, homework and remarks, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

	private SchoolServer server;

	@Before
	public void keepSeed() throws Exception {
		// Run before each test so the seed is taken and server.data can be changed before logging
		// in.
		server = Host.server();
	}

	/** The stand-in lives as long as the JVM: what these tests publish, delete or open is put back. */
	@After
	public void restoreSeed() throws Exception {
		Host.restoreSeed();
	}

	@Test
	public void noticesListNewestFirstWithDotsAndOpeningOneShowsItAndClearsItsDot() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity list = tile(main, "interaction_notification");
		// For the first child the seed shows two notices, newest first.
		ListView rows = rows(list, 2);
		assertEquals("家长会", text(row(rows, 0), R.id.tv_title));
		assertEquals("冬季运动会通知", text(row(rows, 1), R.id.tv_title));
		// img_circle is the dot drawn on a row; both seeded notices start with it shown.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.img_circle).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.img_circle).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.pic_icon).getVisibility());

		// Position 0 is the header, so position 2 opens the second row, the notice with a picture.
		rows.performItemClick(null, 2, 2);
		Activity detail = Host.next();
		String shown = Host.texts(detail);
		assertTrue(shown, shown.contains("冬季运动会通知") && shown.contains("本周五上午举行冬季运动会") && shown.contains("张老师"));
		((GridView) detail.findViewById(R.id.gv_moreImage)).performItemClick(null, 0, 0);
		assertEquals(BrowseMoreImageActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		detail.finish();
		// row() draws the row afresh, so this shows the adapter's current state: opening the
		// notice cleared its dot.
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.img_circle).getVisibility());

		// The copy and the older screens show the same rows.
		for (Class<? extends Activity> older : List.of(InteractionNotificationsActivity.class, NotificationActivity.class)) {
			// The list's own intent is reused, so the older screens get the same extras and child.
			Activity screen = Host.start(older, list.getIntent());
			assertTrue(older.getSimpleName(), Host.waitFor(() -> Host.texts(screen).contains("家长会") && Host.texts(screen).contains("冬季运动会通知")));
		}

		// Back later, a newer notice has come in: it leads, unread, and the one read stays read.
		list.onBackPressed();
		// Its postTime is later than both seeded notices, so it must sort first and come back
		// unread.
		publish(1, "n93", "校服征订", "2026-12-10 08:00:00");
		ListView again = rows(tile(main, "interaction_notification"), 3);
		assertEquals("校服征订", text(row(again, 0), R.id.tv_title));
		assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.img_circle).getVisibility());
		// Row 2 is now the notice opened earlier; its dot stays gone across the reload.
		assertEquals(View.GONE, row(again, 2).findViewById(R.id.img_circle).getVisibility());
	}

	@Test
	public void deletingTwoNoticesInEditModeRemovesThemForGood() throws Exception {
		// Published before login, so the first load already holds four notices with these two, the
		// newest, on top.
		publish(1, "n91", "运动会改期", "2026-12-09 08:00:00");
		publish(1, "n92", "校服征订", "2026-12-10 08:00:00");
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity list = tile(main, "interaction_notification");
		ListView rows = rows(list, 4);
		list.findViewById(R.id.line_edit).performClick();
		// line_edit turns on edit mode; ticking rows 0 and 1 selects the two notices just
		// published.
		row(rows, 0).findViewById(R.id.checkbox_notif).performClick();
		row(rows, 1).findViewById(R.id.checkbox_notif).performClick();
		list.findViewById(R.id.btm_delect_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// Two rows remain after the deletion, plus header and footer, which makes an adapter count
		// of 4.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 4));
		assertFalse(kept("notices", "n91"));
		assertFalse(kept("notices", "n92"));

		list.onBackPressed();
		Activity again = tile(main, "interaction_notification");
		// A fresh screen loads from the server again, so seeing only two rows shows the deletion
		// was stored there.
		rows(again, 2);
		assertFalse(Host.texts(again).contains("运动会改期"));
		assertFalse(Host.texts(again).contains("校服征订"));
	}

	@Test
	public void deletingWithNothingSelectedDeletesNothing() throws Exception {
		Activity list = tile(Host.login("13800000001", "123456"), "interaction_notification");
		ListView rows = rows(list, 2);
		list.findViewById(R.id.line_edit).performClick();
		list.findViewById(R.id.btm_delect_info).performClick();
		Host.idle();
		assertEquals(list.getString(R.string.no_item_selected), ShadowToast.getTextOfLatestToast());
		// With nothing selected the app only shows a toast, and the latest dialog is not a delete
		// confirmation.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

		// All chosen, the delete asked, then all cleared before confirming.
		list.findViewById(R.id.btn_notif_all_info_layout).performClick();
		list.findViewById(R.id.btm_delect_info).performClick();
		list.findViewById(R.id.btn_notif_all_info_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// Lets a second of main-thread time pass, so delayed work after the confirm runs.
		Host.pass(1000);
		assertEquals(list.getString(R.string.null_data), ShadowToast.getTextOfLatestToast());
		// The adapter still holds the two seeded rows plus header and footer, and both stay on the
		// server.
		assertEquals(4, rows.getAdapter().getCount());
		assertTrue(kept("notices", "n1") && kept("notices", "n2"));
	}

	@Test
	public void homeworkShowsItsPictureAndItsVoicePlays() throws Exception {
		// Homework sits behind the child's service, so it is opened first; restoreSeed closes it
		// again after the test.
		CardApi.openService(server, "c1");
		Activity list = tile(Host.login("13800000001", "123456"), "interaction_operation");
		ListView rows = rows(list, 2);
		assertEquals("数学", text(row(rows, 0), R.id.tv_subject));
		assertEquals("语文", text(row(rows, 1), R.id.tv_subject));
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.pic_icon).getVisibility());

		rows.performItemClick(null, 2, 2);
		Activity detail = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("朗读课文第五课并录音")));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_moreImage)).getAdapter().getCount());
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Gives the media shadow a 3000 ms length and no preparation delay for the file the voice
		// is expected to be cached at, so playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.FILEPATH_CACHE + "/voice.wav"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		GridView voices = (GridView) detail.findViewById(R.id.gv_moreVoice);
		voices.performItemClick(null, 0, 0);
		// The create listener collects every player the app builds; the first one must reach
		// playing once the voice item is tapped.
		assertTrue(Host.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying()));

		Activity older = Host.start(HomeWordActivity.class, list.getIntent());
		assertTrue(Host.waitFor(() -> Host.texts(older).contains("口算练习一页")));
	}

	@Test
	public void remarksListOpenAndDeleteFromTheDetail() throws Exception {
		CardApi.openService(server, "c1");
		Activity list = tile(Host.login("13800000001", "123456"), "interaction_remark");
		// The seed has one remark for the first child.
		ListView rows = rows(list, 1);
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("李明本周上课认真")));
		Activity older = Host.start(TeacherCommentsActivity.class, list.getIntent());
		assertTrue(Host.waitFor(() -> Host.texts(older).contains("李明本周上课认真")));

		// Position 1 is the first row, since 0 is the header.
		rows.performItemClick(null, 1, 1);
		Activity detail = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("李明本周上课认真") && Host.texts(detail).contains("张老师")));
		detail.findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// After the confirm, the delete goes to the server and the detail screen then finishes
		// itself; the remark is gone from the server data.
		assertTrue(Host.waitFor(detail::isFinishing));
		assertFalse(kept("remarks", "r1"));
	}

	@Test
	public void switchingChildShowsThatChildsRows() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity first = tile(main, "interaction_notification");
		rows(first, 2);
		first.onBackPressed();
		Spinner children = (Spinner) Host.home(main).getView().findViewById(R.id.spinner);
		// The second child has one notice of its own and none of the first child's.
		choose(children, 1);
		Activity list = tile(main, "interaction_notification");
		rows(list, 1);
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("放假安排")));
		assertFalse(Host.texts(list).contains("家长会"));

		// The list screen's own spinner switches back, and the first child's two rows return in
		// the same order.
		choose((Spinner) list.findViewById(R.id.spinner), 0);
		ListView rows = rows(list, 2);
		assertEquals("家长会", text(row(rows, 0), R.id.tv_title));
	}

	/**
	 * Builds one item for child c1 with an empty image list and adds it through InteractionApi
	 * under the type the notice tests use.
	 */
	private void publish(int type, String id, String title, String postTime) {
		JsonObject item = new JsonObject();
		item.addProperty("objectid", "c1");
		item.addProperty("messageId", id);
		item.addProperty("posterName", "张老师");
		item.addProperty("postTime", postTime);
		item.addProperty("title", title);
		item.addProperty("content", title);
		item.add("imageList", new com.google.gson.JsonArray());
		InteractionApi.publish(server, type, item);
	}

	/** Whether the stand-in still holds the row. */
	private boolean kept(String list, String messageId) {
		// Searches the serialized array; the closing quote keeps the match exact, so looking for
		// "n1" does not match "n12".
		return server.data.getAsJsonArray(list).toString().contains("\"messageId\":\"" + messageId + "\"");
	}

	/** Picks the spinner's item as a user's tap does: the spinner reports it after its next layout. */
	private static void choose(Spinner spinner, int position) {
		// Time passes before and after the selection, so the spinner's layout runs and it reports
		// the change to its listener.
		Host.pass(100);
		spinner.setSelection(position, false);
		Host.pass(100);
	}

	/** Shows the home tab and taps the tile with the menu code (once the children have come); returns its screen. */
	private static Activity tile(New_tab_mainPage main, String menuCode) throws Exception {
		GridView grid = (GridView) Host.home(main).getView().findViewById(R.id.gv_menuItem);
		// The tiles arrive with the children, so every poll clicks each tile whose menu code
		// matches until the app has started an activity.
		assertTrue(Host.waitFor(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((MenuItemInfo) grid.getAdapter().getItem(i)).getMenuitem().equals(menuCode)) {
					grid.performItemClick(null, i, i);
				}
			}
			// peekNextStartedActivity does not remove the intent, so the next() call below still
			// starts that screen.
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}));
		return Host.next();
	}

	/** The screen's list once it shows the number of rows (besides the pull header and footer). */
	private static ListView rows(Activity screen, int count) throws Exception {
		ListView rows = (ListView) screen.findViewById(R.id.xlv_content);
		// The adapter counts the pull header and the footer, so 2 rows means a count of 4.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == count + 2));
		return rows;
	}

	/** Row i of the list as its adapter draws it. */
	private static View row(ListView rows, int i) {
		// i + 1 skips the header; a null convertView makes the adapter build a new view from its
		// current data.
		return rows.getAdapter().getView(i + 1, null, rows);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
