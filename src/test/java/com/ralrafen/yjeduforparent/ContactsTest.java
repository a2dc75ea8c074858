/*
 * Tests of the address book, contact search, group renaming and group settings, and the older
 * class-contacts screen. They drive the UI through helpers imported from ChatTest: open starts a
 * screen, next takes the one just started, tap clicks a view and returns the screen it opens, row
 * finds a row by its text and listed joins a view's texts with newlines. The account 13800000001
 * administers the seeded group and 13800000002 does not, which is what splits the rename tests.
 * Host.restoreSeed runs after each test, so renamed groups and added circles do not carry over to
 * later tests.
 */
package com.ralrafen.yjeduforparent;

import static com.ralrafen.yjeduforparent.ChatTest.listed;
import static com.ralrafen.yjeduforparent.ChatTest.next;
import static com.ralrafen.yjeduforparent.ChatTest.open;
import static com.ralrafen.yjeduforparent.ChatTest.row;
import static com.ralrafen.yjeduforparent.ChatTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.tool.Tool;

import standin.SchoolServer;

/** The address book and contact search, my groups and their settings, the legacy class contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The stand-in lives as long as the JVM: what these tests post or change is put back. */
	@After
	public void restoreSeed() throws Exception {
		Host.restoreSeed();
	}

	@Test
	public void theAddressBookListsTeachersThenParentsAndSearchFindsByName() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity book = open(main, R.id.exchange_addbook_ig).get();
		View contacts = book.findViewById(R.id.address_listview);
		assertTrue(Host.waitFor(() -> listed(contacts).contains("李明的爸爸")));
		// listed returns one line per shown text. (?s) lets .* span the teacher rows between the
		// first and the last, while the fixed parts pin the order: group chats, then teachers,
		// then parents.
		assertTrue(listed(contacts).matches("(?s)群聊\n老师\n张老师\n.*陈老师\n数学\n家长\n李明的妈妈\n李红的妈妈\n李明的爸爸\n"));
		// the search reads what the app keeps of the last address book
		assertTrue(Host.waitFor(() -> !Tool.getStringFromSharedPreferences(book, "CONTACT_TYPE_TEACHER" + "c1").isEmpty()));

		book.findViewById(R.id.seek_ig).performClick();
		Activity seek = next().get();
		TextView box = seek.findViewById(R.id.seek_edittext);
		box.setText("陈");
		View found = seek.findViewById(R.id.xlv_content);
		// Typing alone must filter the results: a found header, then the matching teacher with
		// their subject.
		assertEquals("找到相关好友\n陈老师\n数学\n", listed(found));
		ActivityController<Activity> chat = tap(main, row(found, "陈老师"));
		// Tapping a found teacher opens the chat screen addressed to that teacher's user id.
		assertEquals("t_chen", ((ChatActivity) chat.get()).getToChatUsername());
		box.setText("赵六");
		assertEquals("没有找到相关好友信息\n", listed(found));
	}

	@Test
	public void anAdminRenamesAGroupAndItsMuteSurvivesReopeningTheSettings() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		ActivityController<Activity> groups = groups(main);
		// For the admin account, a long press on the group row opens the rename dialog.
		row(groups.get().findViewById(R.id.xlv_content), "三年级一班").performLongClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.edit_Groupname)).setText("三年级一班家长群");
		rename.findViewById(R.id.btn_ensure).performClick();
		assertTrue(Host.waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("三年级一班家长群\n", listed(groups.get().findViewById(R.id.xlv_content)));
		// The new name must reach the server's circles data, not only the list on screen.
		assertEquals("三年级一班家长群", SchoolServer.start().data.getAsJsonArray("circles").get(0).getAsJsonObject().get("name").getAsString());

		ActivityController<Activity> chat = tap(groups.get(), row(groups.get().findViewById(R.id.xlv_content), "三年级一班家长群"));
		chat.get().findViewById(R.id.btn_group_setting).performClick();
		ActivityController<Activity> settings = next();
		assertTrue(Host.waitFor(() -> Host.texts(settings.get()).contains("张老师\n陈老师\n王芳\n李强\n群名称\n三年级一班家长群\n")));
		CompoundButton mute = settings.get().findViewById(R.id.switch_button);
		assertFalse(mute.isChecked());
		mute.performClick();
		// Turning the switch on mutes the group, which shows in the chat SDK's options as
		// sound-and-vibrate notification switched off.
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate());
		settings.pause().stop().destroy();
		chat.get().findViewById(R.id.btn_group_setting).performClick();
		// The settings screen is destroyed and opened again, so a checked switch here proves the
		// mute state is read back rather than kept in the old screen.
		assertTrue(((CompoundButton) next().get().findViewById(R.id.switch_button)).isChecked());
	}

	@Test
	public void aParentWhoIsNoGroupAdminCannotRenameIt() throws Exception {
		New_tab_mainPage main = Host.login("13800000002", "654321");
		ActivityController<Activity> groups = groups(main);
		row(groups.get().findViewById(R.id.xlv_content), "三年级一班").performLongClick();
		assertEquals("非管理员无法修改群组名称！", ShadowToast.getTextOfLatestToast());
		// Passes whether no dialog was ever created or the latest one is not showing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRowRecycledForAGroupTheUserDoesNotAdministerShowsNoAdminMarkAndRefusesRenaming() throws Exception {
		// a second group in which 王芳 is a plain member
		JsonObject other = Host.server().data.getAsJsonArray("circles").get(0).getAsJsonObject().deepCopy();
		other.addProperty("id", "g2");
		other.addProperty("name", "兴趣小组");
		for (JsonElement member : other.getAsJsonArray("members")) {
			member.getAsJsonObject().addProperty("isAdmin", "0");
		}
		Host.server().data.getAsJsonArray("circles").add(other);
		ListView list = groups(Host.login("13800000001", "123456")).get().findViewById(R.id.xlv_content);
		View administered = row(list, "三年级一班");
		assertEquals(View.VISIBLE, administered.findViewById(R.id.iv_groupAdmin).getVisibility());

		// the list hands the scrolled-away row's view to the next group
		View recycled = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, administered, list);
		assertEquals("兴趣小组", ((TextView) recycled.findViewById(R.id.address_name)).getText().toString());
		assertEquals(View.GONE, recycled.findViewById(R.id.iv_groupAdmin).getVisibility());
		recycled.performLongClick();
		assertEquals("非管理员无法修改群组名称！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void legacyClassContactsListParentsAndTeachersAndTheirActionsChatAndDial() throws Exception {
		Host.login("13800000001", "123456");
		// Started directly with an empty intent after login, and expected to greet the user before
		// its tabs are used.
		MainContactFragmentActivity contacts = Host.start(MainContactFragmentActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(contacts).contains("欢迎您使用示例星！")));
		TabHost tabs = contacts.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("parentContacts");
		assertTrue(Host.waitFor(() -> Host.texts(contacts).contains("李明的爸爸")));
		tabs.setCurrentTabByTag("teacherContacts");
		Host.idle();
		View list = contacts.getSupportFragmentManager().findFragmentByTag("teacherContacts").getView().findViewById(R.id.lv_content);
		// Teachers are grouped under their initial letters in alphabetical order, each followed by
		// their role or subject line.
		assertTrue(Host.waitFor(() -> listed(list).equals("C\n陈老师\n数学\nZ\n张老师\n班主任/语文\n")));

		View teacher = row(list, "陈老师");
		// Expanding the row shows its two actions: buttonA starts a chat with the teacher's id and
		// buttonB dials the teacher's number.
		teacher.findViewById(R.id.expandable_toggle_button).performClick();
		teacher.findViewById(R.id.buttonA).performClick();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("t_chen", chat.getStringExtra("userId"));
		teacher.findViewById(R.id.buttonB).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
	}

	/** My groups, from the address book's 群聊 row. */
	private static ActivityController<Activity> groups(New_tab_mainPage main) throws Exception {
		Activity book = open(main, R.id.exchange_addbook_ig).get();
		// The header row tagged "0" is the group-chat entry that leads to my groups. The wait
		// makes sure the seeded group is listed before returning.
		ActivityController<Activity> groups = tap(main, book.findViewById(R.id.lv_head).findViewWithTag("0"));
		assertTrue(Host.waitFor(() -> listed(groups.get().findViewById(R.id.xlv_content)).contains("三年级一班")));
		return groups;
	}
}
