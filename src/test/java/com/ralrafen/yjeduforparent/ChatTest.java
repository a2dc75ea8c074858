/*
 * Tests chat under Robolectric: sending to a teacher chosen from the address book, replies
 * arriving, pictures shown full screen, group chats and deleting conversations. Messages arrive
 * through EMChatManager.receiveForTest. Screens above the main page are built from the next
 * started intent by next() and kept as controllers so close() can destroy them; tap() pauses the
 * main page first and close() resumes it, since the chat list is refreshed when the page comes
 * back. list, listed and row lay out lists tall enough to find a row by its text, and click taps
 * it the way the app listens.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.prinerio.applib.controller.HXSDKHelper;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.chatui.activity.ShowBigImage;
import com.prinerio.myedutohome.utils.Constants;

import standin.SchoolServer;

/** The chat list, a chat with a teacher opened from the address book, its pictures full screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void helloToATeacherShowsInChatAndListAndTheRepliesArrive() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		// open keeps tapping the address-book button until the page starts an activity, since the
		// button may not respond before the tab has loaded.
		Activity book = open(main, R.id.exchange_addbook_ig).get();
		assertTrue(Host.waitFor(() -> listed(book.findViewById(R.id.address_listview)).contains("陈老师")));
		ActivityController<Activity> chat = tap(main, row(book.findViewById(R.id.address_listview), "张老师"));
		assertEquals("张老师", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
		((TextView) chat.get().findViewById(R.id.et_sendmessage)).setText("hello");
		chat.get().findViewById(R.id.btn_send).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(chat.get()).contains("hello")));
		// The address book is finished so that the only screen left above the main page is the
		// chat.
		book.finish();
		close(main, chat);
		// After close resumes the main page, its conversation row shows the message just sent.
		assertTrue(Host.texts(row(list(main), "张老师")).contains("hello"));

		ActivityController<Activity> again = tap(main, row(list(main), "张老师"));
		// The reply arrives while the chat is open, so it shows in the chat.
		receive("t_zhang", "在的");
		assertTrue(Host.waitFor(() -> Host.texts(again.get()).contains("在的")));
		close(main, again);
		receive("t_zhang", "明天见");
		Host.idle();
		// A reply after the chat closed counts as unread: the row starts with the unread count 1
		// and ends with the latest text.
		assertTrue(Host.texts(row(list(main), "张老师")).matches("1\n.*\n张老师\n明天见\n"));
	}

	@Test
	public void aPictureOpensFullScreenPagesTheChatsPicturesAndSaves() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		// Deleting the conversation first means the picture is the only message in it, so the list
		// row shows the picture label.
		EMChatManager.getInstance().deleteConversation("t_chen", false);
		String url = SchoolServer.start().fileUrl("weike_thumb.png");
		EMMessage picture = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
		ImageMessageBody body = new ImageMessageBody();
		body.setRemoteUrl(url);
		picture.addBody(body);
		picture.setFrom("t_chen");
		EMChatManager.getInstance().receiveForTest(picture);
		ActivityController<Activity> chat = tap(main, row(list(main), "[图片]"));

		File mine = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png");
		// Copies a picture into the cache directory for the gallery result to point at.
		Files.copy(new File(SchoolServer.ROOT, "files/circle.png").toPath(), mine.toPath());
		chat.get().findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick intent is answered with a file uri; the chat sends it as a second picture.
		shadowOf(chat.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
		Host.idle();

		AdapterView<?> messages = chat.get().findViewById(R.id.list);
		assertEquals(2, messages.getCount());
		// Position 0 is the received picture, shown as 1 of the chat's 2 pictures.
		messages.performItemClick(null, 0, 0);
		Activity big = next().get();
		assertEquals(ShowBigImage.class, big.getClass());
		assertTrue(Host.waitFor(() -> "1/2".equals(((TextView) big.findViewById(R.id.tv_count)).getText().toString())));
		big.findViewById(R.id.share_btu).performClick();
		// Sharing passes the picture's remote url to the share dialog.
		assertEquals(url, OnekeyShare.lastShown.params.get("imageUrl"));
		big.findViewById(R.id.download_image).performClick();
		File saved = new File(Constants.FILEPATH_DOWNLOAD + "/weike_thumb.png");
		// The download is written in the background, so the test waits for the file to have
		// content.
		assertTrue(Host.waitFor(() -> saved.length() > 0));
		assertEquals("图片已经下载到 " + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGroupConversationOpensAsAGroupChatAndALongPressDeletesAConversation() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		AdapterView<?> list = list(main);
		EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		notice.addBody(new TextMessageBody("明天开家长会"));
		notice.setChatType(EMMessage.ChatType.GroupChat);
		notice.setFrom("t_zhang");
		notice.setTo("group_t1");
		// The notice comes from a teacher but is addressed to group_t1, so the list files it under
		// the group's name and not under the teacher.
		EMChatManager.getInstance().receiveForTest(notice);
		assertTrue(Host.waitFor(() -> listed(list).contains("三年级一班")));
		ActivityController<Activity> chat = tap(main, row(list, "三年级一班"));
		// Tapping the row opens the chat with the group id, not the sender.
		assertEquals("group_t1", ((ChatActivity) chat.get()).getToChatUsername());
		assertTrue(Host.texts(chat.get()).matches("(?s)返回\n三年级一班..群\n群设置\n.*\n张老师\n明天开家长会\n.*"));
		// A second copy arrives while the group chat is open, and the sound setting must still be
		// on.
		EMChatManager.getInstance().receiveForTest(notice);
		Host.idle();
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		close(main, chat);

		list.showContextMenuForChild(row(list, "示例教育"));
		// Item 0 of the long-press menu deletes the conversation; the group's conversation must
		// remain listed.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Host.idle();
		assertFalse(Host.texts(list).contains("示例教育"));
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("明天开家长会")));
	}

	/**
	 * Builds an incoming text message from the given user and delivers it as if it came from the
	 * server.
	 */
	static void receive(String from, String text) {
		EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		reply.addBody(new TextMessageBody(text));
		reply.setFrom(from);
		EMChatManager.getInstance().receiveForTest(reply);
	}

	/** The chat list of the main page's 交流通讯 tab. */
	static AdapterView<?> list(New_tab_mainPage main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("exchange");
		// Runs the tab switch before the list is looked up, so its view exists.
		Host.idle();
		return main.findViewById(R.id.list);
	}

	/** Taps a view of the main page (the exchange tab) once the children have loaded; returns the screen it opens. */
	static ActivityController<Activity> open(New_tab_mainPage main, int id) throws Exception {
		list(main);
		Host.waitFor(() -> {
			main.findViewById(id).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		return next();
	}

	/** Taps a view on a screen above the main page: the main page pauses, as on a device. */
	static ActivityController<Activity> tap(Activity main, View view) throws Exception {
		// Pausing the main page first means the later resume in close runs its refresh, as it
		// would on a device.
		new Instrumentation().callActivityOnPause(main);
		click(view);
		return next();
	}

	/** Closes a screen opened above the main page, which then comes back. */
	static void close(Activity main, ActivityController<Activity> screen) {
		// Takes the screen through pause, stop and destroy, as when the user goes back.
		screen.pause().stop().destroy();
		new Instrumentation().callActivityOnResume(main);
		Host.idle();
	}

	/** Starts the next activity the app asked for and hands back its controller (so a test can close it). */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> next() throws Exception {
		// Takes the intent off the queue, so each started activity is handled once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<Activity> c = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		Host.idle();
		return c;
	}

	/** The texts of a list, laid out tall enough to hold every row. */
	static String listed(View list) {
		// A list only builds child views for rows that fit, so 480 by 4000 px is set to make the
		// rows looked for have views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return Host.texts(list);
	}

	/** The row of a list that shows the given text. */
	static View row(View list, String text) {
		listed(list);
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View row = ((ViewGroup) list).getChildAt(i);
			// Returns the first row whose texts contain the text anywhere, so a label that also
			// appears in another row's message can match that row.
			if (Host.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + Host.texts(list));
	}

	/** Taps a row: its own click handler, else the list's item click. */
	static void click(View row) {
		if (row.hasOnClickListeners()) {
			row.performClick();
			return;
		}
		// Rows in the address book listen on their line_contact child, not on the row.
		for (View v : new View[] { row.findViewById(R.id.line_contact) }) {
			if (v != null && v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		// Passes the position as the item id as well.
		list.performItemClick(row, position, position);
	}
}
