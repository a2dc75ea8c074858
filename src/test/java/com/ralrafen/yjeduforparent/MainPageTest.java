/*
 * Robolectric tests of the main page: its tabs, the home tab's child spinner and tiles, the gate
 * on paid tiles, the exit-on-second-back rule, the start screen's automatic re-login, and the
 * older grid and left menu. Host.leave runs after every test. Tests that change server data put it
 * back themselves in finally blocks, through closeService or an empty menus array. The re-login
 * tests share startAgainWhileChatIsConnected: log in, mark the app as started before, wait for
 * chat to connect, clear the session and start the start screen again.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.fragment.InteractionFragment;
import com.prinerio.myedutohome.fragment.LeftMenuFragment;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;

import standin.CardApi;
import standin.SchoolServer;

/** The main page, its tabs and the home tab's tiles; the restart while chat is connected. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@After
	public void leaveApp() {
		Host.leave();
	}

	@Test
	public void homeTabShowsTheFirstChildAndItsTilesAndTheSpinnerSwitchesChild() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		InteractionFragment home = Host.home(main);
		String texts = Host.texts(main);
		// Home tab text begins with the selected child's name, followed by the tile labels in menu
		// order.
		assertTrue(texts, texts.startsWith("李明\n学校通知\n家庭作业\n老师评语\n课程安排\n班级动态\n"));
		assertEquals("c1", MyApp.getInstance().currentChildId);

		((Spinner) home.getView().findViewById(R.id.spinner)).setSelection(1, false);
		Host.idle();
		assertTrue(Host.waitFor(() -> Host.texts(main).startsWith("李红\n")));
		assertEquals("c2", MyApp.getInstance().currentChildId);
		assertEquals("s1", Tool.getStringFromSharedPreferences(main, "currentChildSchoolId"));
	}

	@Test
	public void aGatedTileShowsTheLicenceDialogUntilTheServiceIsOpened() throws Exception {
		SchoolServer server = Host.server();
		tap(Host.home(Host.login("13800000001", "123456")), 1);
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		assertEquals("去开通", ((TextView) gate.findViewById(R.id.no_dredge)).getText().toString());
		// The gate dialog is showing and no screen was started, so Host.next gives null.
		assertNull(Host.next());

		CardApi.openService(server, "c1");
		try {
			InteractionFragment home = Host.home(Host.login("13800000001", "123456"));
			// Constants.PERMISSION is a static flag, so the test waits for it to turn true after
			// the fresh login before tapping.
			assertTrue(Host.waitFor(() -> Constants.PERMISSION));
			tap(home, 1);
			Activity homework = Host.next();
			assertEquals(InteractionHomewordActivity.class, homework.getClass());
			// The homework screen receives the full child list, both children, as a serializable
			// extra.
			assertEquals(2, ((List<?>) homework.getIntent().getSerializableExtra("childInfo")).size());
		} finally {
			// Runs even if an assertion fails, so tests after this one see the service closed
			// again.
			closeService(server, "c1");
		}
	}

	@Test
	public void theTabsComeFromTheServersMenuWhenItHasOne() throws Exception {
		SchoolServer server = Host.server();
		// The server menu has only exchange and home sections, with home holding the attendance
		// tile. The tabs must follow it, showing no application tab.
		server.data.add("menus", JsonParser.parseString(
				"[{\"menuCode\":\"exchange\",\"sons\":[]},{\"menuCode\":\"home\",\"sons\":[{\"menuCode\":\"attendance\"}]}]"));
		try {
			New_tab_mainPage main = Host.login("13800000001", "123456");
			String texts = Host.texts(main);
			// The match is the exchange tab label, an optional line of digits, then the news tab
			// label at the end. This allows for an unread count between them.
			assertTrue(texts, texts.matches("(?s).*\n交流通讯\n\\d*\n?校园资讯\n") && !texts.contains("应用"));
			Host.home(main);
			assertTrue(Host.waitFor(() -> Host.texts(main).startsWith("李明\n孩子考勤\n交流通讯")));
		} finally {
			// An empty menu array is put back so later tests get the built-in tabs again.
			server.data.add("menus", new JsonArray());
		}
	}

	@Test
	public void aSecondBackWithinThreeSecondsExits() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		// The first back press only toasts and leaves the page running. A second one at once, well
		// inside three seconds, finishes it.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startedAgainWhileChatIsConnectedTheAppGoesStraightToTheMainPage() throws Exception {
		startAgainWhileChatIsConnected();
		Activity main = Host.next();
		assertEquals(New_tab_mainPage.class, main.getClass());
		// The wait's own result is ignored. The assert after it repeats the check with the texts
		// as its failure message.
		Host.waitFor(() -> Host.texts(main).startsWith("李明\n王芳\n外语陪练\n智能消费卡\n"));
		assertTrue(Host.texts(main), Host.texts(main).startsWith("李明\n王芳\n外语陪练\n智能消费卡\n"));
		assertEquals("p1", MyApp.getInstance().currentUserId);
	}

	@Test
	public void leavingTheMainPageBeforeItsAutomaticReLoginAnswers() throws Exception {
		startAgainWhileChatIsConnected();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(New_tab_mainPage.class.getName(), main.getComponent().getClassName());
		// the server holds its answers to the tabs' log-in until the page is gone
		SchoolServer server = Host.server();
		String path = "/termial/parent/api/login";
		// A one-slot array lets the lambda call the handler that server.route hands back, which is
		// stored only after the lambda is built. The wrapper blocks on the latch and then answers
		// through that handler.
		SchoolServer.Api[] login = new SchoolServer.Api[1];
		CountDownLatch gone = new CountDownLatch(1);
		login[0] = server.route(path, request -> {
			gone.await();
			return login[0].answer(request);
		});
		// Built by hand from the started intent so the test can destroy the page while its log-in
		// requests are still held.
		ActivityController<New_tab_mainPage> page = Robolectric.buildActivity(New_tab_mainPage.class, main).setup();
		TabHost tabs = page.get().findViewById(android.R.id.tabhost);
		assertTrue(Host.waitFor(() -> page.get().getSupportFragmentManager().findFragmentByTag("myCenter") != null));
		// Showing the chat tab makes its fragment ask too, so two tabs have requests pending.
		tabs.setCurrentTabByTag("chat"); // this tab asks too
		Host.idle();
		// The page is destroyed before the latch opens, so every held answer arrives after the
		// page is gone. The original handler is then put back.
		page.pause().stop().destroy();
		gone.countDown();
		server.route(path, login[0]);
		Host.settle(); // the answers come to tabs that are gone: no crash
	}

	/** Logs in, then starts the app again, its session gone but chat still connected: the main page logs in itself. */
	private static void startAgainWhileChatIsConnected() throws Exception {
		Host.login("13800000001", "123456");
		// Marks the app as started before, so the start screen takes the path for an existing
		// user.
		Tool.boolenToSharedPreferences(RuntimeEnvironment.getApplication(), "frist", true);
		assertTrue(Host.waitFor(() -> EMChatManager.getInstance().isConnected()));
		// Clears the app's in-memory session while chat stays connected, so the main page must log
		// in by itself.
		MyApp.getInstance().reSetData();
		Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Passes 4000 ms so the start screen's delay runs out and it moves on.
		Host.pass(4000);
	}

	@Test
	public void aFailedAutomaticReLoginReturnsToTheLoginScreen() throws Exception {
		Host.login("13800000001", "123456");
		Tool.boolenToSharedPreferences(RuntimeEnvironment.getApplication(), "frist", true);
		// A wrong stored password makes the automatic log-in fail. The page must then open the
		// login screen, finish itself and disconnect chat.
		Tool.InsertStringToSharedPreferences(RuntimeEnvironment.getApplication(), "password", "000000");
		assertTrue(Host.waitFor(() -> EMChatManager.getInstance().isConnected()));
		Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		Host.pass(4000);
		Activity main = Host.next();
		assertEquals(New_tab_mainPage.class, main.getClass());
		Activity next = Host.awaitNext();
		assertNotNull(next);
		assertEquals(LoginActivity.class, next.getClass());
		assertTrue(main.isFinishing());
		assertFalse(EMChatManager.getInstance().isConnected());
	}

	@Test
	public void theLegacyGridAndTheLeftMenuOpenTheirScreens() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		MainFragmentActivity legacy = Host.start(MainFragmentActivity.class,
				new Intent(main, MainFragmentActivity.class).putExtras(main.getIntent()));
		assertTrue(Host.waitFor(() -> Host.texts(legacy).contains("\n学校通知\n家庭作业\n老师评语\n课程安排\n")));
		GridView grid = legacy.findViewById(R.id.gv_menuItem);
		// Position 1 in the older grid opens the homework screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(HomeWordActivity.class, Host.next().getClass());

		LeftMenuFragment menu = new LeftMenuFragment();
		// Added by hand into the legacy screen's content area. Its list should show three rows:
		// two children, then settings.
		legacy.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		assertTrue(Host.waitFor(() -> menu.getView() != null
				&& ((ListView) menu.getView().findViewById(R.id.lv_content)).getCount() == 3));
		assertTrue(Host.waitFor(() -> Host.texts(legacy).endsWith("王芳\n李明\n李红\n设置\n")));
		ListView list = menu.getView().findViewById(R.id.lv_content);
		// Row 1 selects the second child. Row 2's own view is clicked to open settings, which must
		// receive both child names.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("c2", MyApp.getInstance().currentChildId);
		list.getChildAt(2).performClick();
		Activity settings = Host.next();
		assertEquals(SettingActivity.class, settings.getClass());
		assertEquals("[李明, 李红]", Arrays.toString(settings.getIntent().getStringArrayExtra("childNameArray")));
	}

	private static void tap(InteractionFragment home, int position) {
		GridView grid = home.getView().findViewById(R.id.gv_menuItem);
		// Passes the grid's own item id for the position, so the click matches what a real tap
		// would report.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		Host.idle();
	}

	/** Puts the child's service back as seeded (closed, unpaid) for the tests after this one. */
	private static void closeService(SchoolServer server, String childId) {
		// Sets isOpenYjx to "0" on every child with this id, under every parent.
		for (JsonElement parent : server.data.getAsJsonArray("parents")) {
			for (JsonElement child : parent.getAsJsonObject().getAsJsonArray("children")) {
				if (child.getAsJsonObject().get("childId").getAsString().equals(childId)) {
					child.getAsJsonObject().addProperty("isOpenYjx", "0");
				}
			}
		}
		// Marks the child's card unpaid and resets its service date to the seeded value.
		JsonObject card = server.data.getAsJsonObject("cards").getAsJsonObject(childId);
		card.addProperty("servicePaid", "0");
		card.addProperty("serviceDate", "2026-08-31");
	}
}
