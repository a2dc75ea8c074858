/*
 * Drives the guardian screens through Robolectric. family() logs in as a given parent, goes from
 * the profile tab to the guardians list, and checks which row carries the main-guardian marker.
 * The tests then add, delete or fail to act on rows. The first test reads the server's guardian
 * array for child c1 directly, so its size shows what the app posted or deleted. leaveApp runs
 * after every test, so chat, open activities and the gate dialog do not leak into the next login.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import standin.SchoolServer;

/** The child's guardians from the profile: see, add (with the mobile-number check), delete; only the main
 * guardian may add or delete. GuardianManagement and AddGuardianActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuardianTest {

	@After
	public void leaveApp() {
		Host.leave();
	}

	@Test
	public void theMainGuardianAddsAGrandmotherAndDeletesHer() throws Exception {
		SchoolServer server = Host.server();
		// This is the array held inside server.data itself (Gson returns the element, not a copy),
		// so later size checks see the app's posts and deletes as they happen.
		JsonArray kept = server.data.getAsJsonObject("guardians").getAsJsonArray("c1");
		Activity ties = family("13800000001", "123456");
		View add = ties.findViewById(R.id.creat_ig);
		// The add button only turns visible after the list has loaded for a main guardian; waitFor
		// gives up and returns false after 15 s.
		assertTrue(Host.waitFor(() -> add.getVisibility() == View.VISIBLE));
		add.performClick();
		Activity adding = Host.next();
		assertEquals(AddFamliyGuardianActivity.class, adding.getClass());
		TextView relation = adding.findViewById(R.id.tx_relationship);
		assertEquals("祖父", relation.getText().toString());
		relation.performClick();
		ListView relations = ShadowDialog.getLatestDialog().findViewById(R.id.list_relation);
		// The relation dialog offers four choices; clicking position 1 picks the second, and the
		// label must change from its default to it.
		assertEquals(4, relations.getCount());
		relations.performItemClick(relations.getChildAt(1), 1, 1);
		assertEquals("祖母", relation.getText().toString());

		// image_one opens a web screen; the check compares the URL that screen was given in its
		// "url" extra with the one its WebView actually loaded.
		adding.findViewById(R.id.image_one).performClick();
		Activity shop = Host.next();
		assertEquals(CommonUseHttpActivity.class, shop.getClass());
		assertEquals(shop.getIntent().getStringExtra("url"),
				shadowOf((WebView) shop.findViewById(R.id.web_content)).getLastLoadedUrl());

		((TextView) adding.findViewById(R.id.edit_name)).setText("赵兰");
		((TextView) adding.findViewById(R.id.edit_phone)).setText("13900");
		adding.findViewById(R.id.commit_tv).performClick();
		// The number is too short and is refused before any request, so running the main looper
		// once is enough for the toast to appear.
		Host.idle();
		assertEquals("请输入正确格式号码", ShadowToast.getTextOfLatestToast());
		((TextView) adding.findViewById(R.id.edit_phone)).setText("13900000003");
		adding.findViewById(R.id.commit_tv).performClick();
		// A valid number is posted in the background, so the test waits for the add screen to
		// finish itself after the server answers.
		assertTrue(Host.waitFor(adding::isFinishing));
		// Before the post the list shows two guardians for c1, so a successful post makes three,
		// with the new one last at index 2.
		assertEquals(3, kept.size());
		assertEquals("62", kept.get(2).getAsJsonObject().get("parentRelation").getAsString());
		// The add screen was built by its own controller, so its result is handed to the list
		// screen by hand; the list then reloads with the new row.
		shadowOf(ties).receiveResult(adding.getIntent(), shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
		// Row texts come out one per line, so the leading and trailing newlines make the match
		// cover the whole row.
		assertTrue(Host.waitFor(() -> Host.texts(ties).contains("\n赵兰\n祖母\n13900000003\n")));

		ListView list = ties.findViewById(R.id.xlv_content);
		Dialog before = ShadowDialog.getLatestDialog();
		// Child 0 is the list header, so child 1 is the main guardian's own row; an unchanged
		// latest dialog means no context menu opened.
		list.getChildAt(1).showContextMenu();
		assertEquals("the main guardian herself cannot be deleted", before, ShadowDialog.getLatestDialog());
		list.getChildAt(3).showContextMenu();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the context menu deletes; the row's text then disappears and the server array
		// drops back to two.
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> !Host.texts(ties).contains("赵兰")));
		assertEquals(2, kept.size());
	}

	@Test
	public void aParentWhoIsNotTheMainGuardianCanNeitherAddNorDelete() throws Exception {
		Activity ties = family("13800000002", "654321");
		// The button must stay hidden, so this check waits the full 15 s before waitFor returns
		// false and the test passes.
		assertFalse(Host.waitFor(() -> ties.findViewById(R.id.creat_ig).getVisibility() == View.VISIBLE));
		Dialog before = ShadowDialog.getLatestDialog();
		((ListView) ties.findViewById(R.id.xlv_content)).getChildAt(2).showContextMenu();
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void guardianManagementShowsItsPopupAndOpensTheAddScreen() throws Exception {
		// Nothing in the app opens GuardianManagement.
		Activity management = Host.start(GuardianManagement.class, new Intent());
		management.findViewById(R.id.pop).performClick();
		// Clicking pop must show a popup window, which Robolectric records on the application's
		// shadow.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		management.findViewById(R.id.add).performClick();
		Activity add = Host.next();
		assertEquals(AddGuardianActivity.class, add.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(add).contains("添加监护人")));
	}

	/** Logs in and opens the first child's guardians from the profile; waits until the list shows. */
	private static Activity family(String account, String password) throws Exception {
		// login() leaves the main page, home() waits for the children to load, and the frame_my
		// click moves to the profile page that next() starts.
		Host.home(Host.login(account, password)).getView().findViewById(R.id.frame_my).performClick();
		Host.next().findViewById(R.id.rl_family_ties).performClick();
		Activity ties = Host.next();
		// Both tests rely on this order: the account ending in 1 is the first guardian and the
		// main one, and the account ending in 2 is second.
		assertTrue(Host.waitFor(() -> Host.texts(ties).contains("王芳\n母亲\n13800000001\n李强\n父亲\n13800000002\n")));
		ListView list = ties.findViewById(R.id.xlv_content);
		// Only the first guardian row shows master_contact; the second row has it GONE.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.master_contact).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.master_contact).getVisibility());
		return ties;
	}
}
