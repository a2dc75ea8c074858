/*
 * Robolectric tests that drive the parent app's class screens by real taps, scrolls and touches,
 * and check both the views and the JSON data held by the SchoolServer returned from Host. Each
 * test logs in through Host and then either taps a tile on a main-page tab, through tile or tap,
 * or starts a screen directly. It then reads rows through adapters and the cell, post and text
 * helpers. The server field is fetched before every test and Host.restoreSeed runs after it. That
 * order matters because several tests edit server.data, by removing the timetable, adding menu
 * tiles or posting to the circle. Other helpers build the menu, fake a media-store provider, write
 * small PNG files and read a tile's unread badge.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.utils.Constants;

import standin.CardApi;
import standin.SchoolServer;

/** Timetable, exam schedule, attendance, class circle, pictures, school news, foreign language. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

	/**
	 * Set in keepSeed before each test. Tests edit its data JSON directly to shape what the app
	 * receives, and read it back to check what the app sent.
	 */
	private SchoolServer server;

	@Before
	public void keepSeed() throws Exception {
		server = Host.server();
	}

	/** The stand-in lives as long as the JVM: what these tests post or change is put back. */
	@After
	public void restoreSeed() throws Exception {
		Host.restoreSeed();
	}

	@Test
	public void timetableShowsTheClassWeekByDayAndPeriod() throws Exception {
		// Opens the service for child c1 on the server before logging in. MainPageTest uses the
		// same call to get a gated tile past its licence dialog.
		CardApi.openService(server, "c1");
		Activity table = tile(Host.login("13800000001", "123456"), "chat", "INTERACTION_COURSE");
		assertEquals(CourseTableActivity.class, table.getClass());
		ViewGroup grid = (ViewGroup) table.findViewById(R.id.line_bigContent);
		// The rows arrive asynchronously, so the test waits for all seven. cell takes the row
		// first, then the column. Row 0 holds the weekday headers, as cell(grid, 0, 3) shows, and
		// column 0 holds the period numbers, as cell(grid, 6, 0) returning "6" shows.
		assertTrue(Host.waitFor(() -> grid.getChildCount() == 7));
		assertEquals("三", cell(grid, 0, 3));
		assertEquals("6", cell(grid, 6, 0));
		assertEquals("班会", cell(grid, 6, 3));
		assertEquals("语文", cell(grid, 1, 1));
		assertEquals("英语", cell(grid, 1, 5));
	}

	@Test
	public void aTimetableTheServerFailsToGiveIsToldAsEmpty() throws Exception {
		CardApi.openService(server, "c1");
		// Without the syllabuses key the server gives no timetable. The screen is expected to
		// toast that the timetable is empty and to keep a single child view in the grid.
		server.data.remove("syllabuses");
		Activity table = tile(Host.login("13800000001", "123456"), "chat", "INTERACTION_COURSE");
		assertTrue(Host.waitFor(() -> "课程表为空!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, ((ViewGroup) table.findViewById(R.id.line_bigContent)).getChildCount());
	}

	@Test
	public void postingWithTwoPhotosThenLikingUnlikingAndDeletingIt() throws Exception {
		Activity ring = tile(Host.login("13800000001", "123456"), "chat", "interaction_classring");
		assertEquals(ClassRingActivity.class, ring.getClass());
		ListView feed = (ListView) ring.findViewById(R.id.lv_main);
		// posts unwraps the list's header adapter and returns an empty adapter while none is set,
		// so this condition can be polled from the start. The two posts come from the server's
		// seed data.
		assertTrue(Host.waitFor(() -> posts(feed).getCount() == 2));

		ring.findViewById(R.id.add_dynamic_condition).performClick();
		Activity sharing = Host.next();
		((EditText) sharing.findViewById(R.id.share_edit)).setText("hello");
		GridView photos = (GridView) sharing.findViewById(R.id.gv_moreImage);
		// Idling lets the grid lay out its cells so getChildAt(0) exists. With no photos chosen
		// yet, cell 0 is the add cell.
		Host.idle();
		ImageView add = photos.getChildAt(0).findViewById(R.id.album_image);
		// the add cell's picture loads (a picture that fails shows friends_sends_pictures_no)
		assertTrue(Host.waitFor(() -> add.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
		// The PNG goes into the cache directory and is then registered with the fake media store,
		// so the album screen lists exactly this one path.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		writePhoto(picture);
		gallery(picture.getPath());
		// From the camera: the camera app writes the shot where the app asked.
		addPhoto(photos, R.id.btn_camera);
		Intent capture = shadowOf(sharing).getNextStartedActivityForResult().intent;
		writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(sharing).receiveResult(capture, Activity.RESULT_OK, null);
		// The count includes the add cell, so 2 means one photo and 3, after the album step, means
		// two photos. The post's own grid later shows those 2 photos.
		assertTrue(Host.waitFor(() -> photos.getAdapter().getCount() == 2));
		// From the album: one picture in the phone's gallery.
		addPhoto(photos, R.id.btn_album);
		Activity album = Host.next();
		GridView pictures = (GridView) album.findViewById(R.id.gv_images);
		// Robolectric does not pass results between activities, so the album's result code and
		// intent are fed by hand into the request the share screen is still waiting on.
		pictures.performItemClick(null, 0, 0);
		album.findViewById(R.id.btn_finish).performClick();
		shadowOf(sharing).receiveResult(shadowOf(sharing).getNextStartedActivityForResult().intent,
				shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertTrue(Host.waitFor(() -> photos.getAdapter().getCount() == 3));

		sharing.findViewById(R.id.send_dynamic_condition).performClick();
		// The send counts only if the share screen finishes and the feed grows from 2 to 3 posts.
		// The new post is expected at position 0.
		assertTrue(Host.waitFor(() -> sharing.isFinishing() && posts(feed).getCount() == 3));
		View top = post(feed, 0);
		assertEquals("hello", text(top, R.id.content));
		assertEquals(2, ((GridView) top.findViewById(R.id.gridView)).getAdapter().getCount());

		// Liking should show the likers row and add one entry to the server's likes array; a
		// second tap should undo both. post is called again each time because it builds a new row
		// view rather than reusing the old one.
		top.findViewById(R.id.thumb_up).performClick();
		assertTrue(Host.waitFor(() -> post(feed, 0).findViewById(R.id.share_layout).getVisibility() == View.VISIBLE));
		assertEquals("李明的家长", text(post(feed, 0), R.id.tv_share_names));
		assertEquals(1, kept("hello").getAsJsonArray("likes").size());
		post(feed, 0).findViewById(R.id.thumb_up).performClick();
		assertTrue(Host.waitFor(() -> post(feed, 0).findViewById(R.id.share_layout).getVisibility() == View.GONE));
		assertEquals(0, kept("hello").getAsJsonArray("likes").size());

		// The delete button opens a confirm dialog, and its confirm view sends the delete. The
		// server copy must be gone before the feed is refreshed by a pull-down and counted again.
		post(feed, 0).findViewById(R.id.dele_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		assertTrue(Host.waitFor(() -> kept("hello") == null));
		pullDown(feed);
		assertTrue(Host.waitFor(() -> posts(feed).getCount() == 2));
		assertEquals("谢谢老师们的辛苦付出。", text(post(feed, 0), R.id.content));
	}

	@Test
	public void anEmptyPostIsRefusedAndNothingIsSent() throws Exception {
		Activity ring = tile(Host.login("13800000001", "123456"), "chat", "interaction_classring");
		ring.findViewById(R.id.add_dynamic_condition).performClick();
		Activity sharing = Host.next();
		sharing.findViewById(R.id.send_dynamic_condition).performClick();
		Host.idle();
		assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(sharing.isFinishing());
		// The server still holds only its two seeded posts, which shows the refused post never
		// reached it.
		assertEquals(2, server.data.getAsJsonObject("circle").getAsJsonArray("posts").size());
	}

	@Test
	public void anAttendancePushRaisesTheTileBadgeAndShowsInTheAttendanceScreen() throws Exception {
		menus("attendance");
		New_tab_mainPage main = Host.login("13800000001", "123456");
		// A type-16 push for child c1 is expected to raise the attendance tile's badge to "1" with
		// no screen opened.
		Host.push("{\"message_type\":\"16\",\"stuUserId\":\"c1\",\"nowDate\":\"2026-12-09 08:10:00\",\"attendanceMsg\":\"1\"}");
		assertEquals("1", badge(main, "attendance"));
		tap(main, "chat", "attendance");
		// The started intent is built into a controller here instead of being taken through
		// Host.next. This keeps the lifecycle in the test's hands, so it can pause, stop and
		// destroy the screen and then see the badge cleared.
		ActivityController<ChildCheckWorkActivity> screen = Robolectric.buildActivity(ChildCheckWorkActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Activity attendance = screen.get();
		ListView rows = (ListView) attendance.findViewById(R.id.listview);
		assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2026-12-09 08:10:00", text(row, R.id.tx_show_time));
		assertEquals("您的孩子李明迟到了！", text(row, R.id.tx_status));
		assertEquals("实验小学", text(attendance.getWindow().getDecorView(), R.id.tx_school_name));

		attendance.onBackPressed();
		// The badge is checked only after the screen is destroyed and the main page settles. null
		// means the unread mark is gone.
		screen.pause().stop().destroy();
		Host.settle();
		assertEquals(null, badge(main, "attendance"));
	}

	@Test
	public void examPlansPushedShowNewestFirstAndALongPressDeletesTheRowPressed() throws Exception {
		Host.login("13800000001", "123456");
		// Nothing in the app opens the exam schedule: it is started as Android starts a declared screen.
		Host.push(exam("2026-12-01 09:00:00", "语文", "2026-12-10"));
		Host.push(exam("2026-12-05 09:00:00", "数学", "2026-12-15"));
		Activity exams = Host.start(ExamArrangementActivity.class, new Intent());
		ListView rows = (ListView) exams.findViewById(R.id.xlv_content);
		assertEquals(4, rows.getAdapter().getCount());
		View newest = rows.getAdapter().getView(1, null, rows);
		assertEquals("2026-12-05 09:00:00", text(newest, R.id.tv_date));
		assertEquals("考试日期:2026-12-15", text(newest, R.id.tv_examDate));

		// The long press goes to position 1, the newer exam, and the dialog's positive button
		// confirms it. Afterwards position 1 must hold the older exam, which proves the pressed
		// row was the one removed.
		rows.getOnItemLongClickListener().onItemLongClick(rows, newest, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("2026-12-01 09:00:00", text(rows.getAdapter().getView(1, null, rows), R.id.tv_date));
	}

	@Test
	public void theNewsAndForeignLanguageTilesOpenTheirScreens() throws Exception {
		// Adds the school-news tile to the home tab, since the built-in menu built by menus() does
		// not have it.
		menus("school_news");
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity news = tile(main, "chat", "school_news");
		assertEquals(SchoolNewsActivity.class, news.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(news).contains("学校要闻")));
		// The WebView must load the news page from the local server's port, with the school id of
		// the logged-in child.
		assertEquals("http://127.0.0.1:" + server.port() + "/termial/parent/api/schoolNews/index?schoolId=s1",
				shadowOf((WebView) news.findViewById(R.id.web_content)).getLastLoadedUrl());

		// The foreign-language tile sits in the built-in menu's application section, which is
		// shown on the myCenter tab.
		Activity language = tile(main, "myCenter", "INTERACTION_LADDERPLAYER");
		assertEquals(CloudTranslationAccompanyingActivity.class, language.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(language).contains("外语学习")));
	}

	@Test
	public void aCirclePictureOpensFullScreenSharesAndDownloads() throws Exception {
		Activity ring = tile(Host.login("13800000001", "123456"), "chat", "interaction_classring");
		ListView feed = (ListView) ring.findViewById(R.id.lv_main);
		assertTrue(Host.waitFor(() -> posts(feed).getCount() == 2));
		// The second seeded post carries one picture, so tapping its first thumbnail opens the
		// browser with a "1/1" counter.
		GridView thumbnails = (GridView) post(feed, 1).findViewById(R.id.gridView);
		thumbnails.performItemClick(null, 0, 0);
		Activity browse = Host.next();
		assertEquals(BrowseMoreImageActivity.class, browse.getClass());
		assertEquals("1/1", text(browse.getWindow().getDecorView(), R.id.tv_count));

		browse.findViewById(R.id.share_btu).performClick();
		// lastShown is read from the share class after the click. The shared image must be the
		// server's URL for the same file.
		assertEquals(server.fileUrl("circle.png"), OnekeyShare.lastShown.params.get("imageUrl"));
		File saved = new File(Constants.FILEPATH_DOWNLOAD, "circle.png");
		// Deleting first stops a file left over from an earlier run from meeting the length check
		// before the download has happened.
		saved.delete();
		browse.findViewById(R.id.download_image).performClick();
		assertTrue(Host.waitFor(() -> saved.length() > 0));
		// The saved bytes must equal the file the server serves from its root directory, and the
		// toast must name the saved path.
		assertArrayEquals(Files.readAllBytes(new File(SchoolServer.ROOT, "files/circle.png").toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals("图片已经下载到 " + saved.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aZoomedPictureOffersToSaveOnLongPressAndTheClipScreenReturnsTheClip() throws Exception {
		Host.login("13800000001", "123456");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoom.png");
		writePhoto(picture);
		Activity zoom = Host.start(ImageZoomActivity.class, new Intent().putExtra("path", picture.getPath()));
		View image = zoom.findViewById(R.id.img_showBigPic);
		// The press is held without moving: down, 1000 ms of passing time, then up at the same
		// point. That duration is expected to raise the save-picture dialog.
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		Host.pass(1000);
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals("是否保存图片?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// The clip screen must finish and return, in its "content" extra, the path of a non-empty
		// file.
		Activity clip = Host.start(ClipZoomActivity.class, new Intent().putExtra("imgPath", picture.getPath()));
		clip.findViewById(R.id.btn_sure).performClick();
		assertTrue(Host.waitFor(clip::isFinishing));
		assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("content")).length() > 0);
	}

	/** The server's menu: the built-in one with the tiles given added to the home tab. */
	private void menus(String... homeTiles) {
		// The built-in menu has three sections. Index 1 is home, so the loop appends each given
		// tile to home's sons with orderNum "9". The single quotes parse because Gson's
		// parseString reads JSON leniently.
		JsonArray menus = JsonParser.parseString("[{'menuCode':'application','orderNum':'1','sons':[{'menuCode':'INTERACTION_LADDERPLAYER','orderNum':'1','sons':[]}]},"
				+ "{'menuCode':'home','orderNum':'2','sons':[{'menuCode':'interaction_notification','orderNum':'1','sons':[]}]},"
				+ "{'menuCode':'exchange','orderNum':'3','sons':[]}]").getAsJsonArray();
		for (String tile : homeTiles) {
			JsonObject son = new JsonObject();
			son.addProperty("menuCode", tile);
			son.addProperty("orderNum", "9");
			son.add("sons", new JsonArray());
			menus.get(1).getAsJsonObject().getAsJsonArray("sons").add(son);
		}
		// Replaces any menus key the server already has.
		server.data.add("menus", menus);
	}

	/** The class circle post the stand-in keeps with this text, or null. */
	private JsonObject kept(String content) {
		// Scans the server's posts and returns the first whose content matches exactly. Callers
		// use text that only their own post has.
		for (JsonElement post : server.data.getAsJsonObject("circle").getAsJsonArray("posts")) {
			if (post.getAsJsonObject().get("content").getAsString().equals(content)) {
				return post.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Builds a type-5 push for child c1 by joining strings. The subject and dates are inserted
	 * unescaped, so they must not contain quotes.
	 */
	private static String exam(String postTime, String subject, String examDate) {
		return "{\"message_type\":\"5\",\"objectid\":\"c1\",\"subjectName\":\"" + subject + "\",\"posterId\":\"t_zhang\",\"postTime\":\""
				+ postTime + "\",\"examDate\":\"" + examDate + "\",\"examType\":\"1\",\"content\":\"第一单元\"}";
	}

	private static String cell(ViewGroup grid, int row, int column) {
		return ((TextView) ((ViewGroup) grid.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	private static BaseAdapter posts(ListView feed) {
		// Before the feed has an adapter, an empty ArrayAdapter stands in so callers can read a
		// count of 0. Otherwise the feed's adapter is taken to be a header wrapper around a
		// BaseAdapter.
		return feed.getAdapter() == null ? new ArrayAdapter<String>(feed.getContext(), 0)
				: (BaseAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
	}

	private static View post(ListView feed, int i) {
		// Passes a null convertView, so each call inflates a new row that reflects the adapter's
		// current state.
		return posts(feed).getView(i, null, feed);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Pulls the list down from its top and lets go, as a user refreshes it. */
	private static void pullDown(ListView list) {
		// Sends three events straight to onTouchEvent at x 100: down at y 10, a move to y 400 and
		// a release at y 400. The long drag is what lets the list treat it as a pull-to-refresh.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
		}
	}

	/** Taps the grid's "add" cell and, in the picker it pops up, the source. */
	private static void addPhoto(GridView photos, int source) {
		Host.idle();
		// The add cell is the grid's last item, so its position is count - 1. With one photo
		// chosen, that is position 1.
		int add = photos.getAdapter().getCount() - 1;
		photos.performItemClick(photos.getChildAt(add), add, add);
		// The source picker is a PopupWindow, so the click on the chosen button goes through its
		// content view.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(source).performClick();
	}

	private static void writePhoto(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a blank 40 by 30 ARGB PNG at full quality, which is enough for the screens to
			// decode.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The phone's media store: its gallery holds the pictures; a file handed to the camera is scanned in place. */
	private static void gallery(String... pictures) {
		// query ignores the uri, selection and sort order and returns one row per given path in
		// the first requested column. call answers any method by putting the path's file Uri under
		// EXTRA_STREAM.
		ContentProvider media = new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				for (String picture : pictures) {
					cursor.addRow(new Object[] { picture });
				}
				return cursor;
			}

			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String where, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String where, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// The provider is attached with the media-store authority and registered under it, so the
		// app's content-resolver calls to that authority reach it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** The unread count shown on the home tile, or null when none shows. */
	private static String badge(New_tab_mainPage main, String menuCode) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("chat");
		Host.settle();
		// Both the tab and its fragment use the tag "chat". The tile grid is read from that
		// fragment's view after the tab switch has settled.
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.gv_menuItem);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MenuItemInfo) grid.getAdapter().getItem(i)).getMenuitem().equals(menuCode)) {
				View tile = grid.getAdapter().getView(i, null, grid);
				// Returns the count text only while the badge container is visible. A visible
				// badge with a hidden tile gives null, and so does a menu code with no tile.
				return tile.findViewById(R.id.line_showPushCount).getVisibility() == View.VISIBLE ? text(tile, R.id.tv_pushCount) : null;
			}
		}
		return null;
	}

	/** Shows the tab ("chat" home, "myCenter" apps), taps the tile with the menu code and returns the screen it opens. */
	private static Activity tile(New_tab_mainPage main, String tab, String menuCode) throws Exception {
		// Host.next is expected to return the screen started by the tap.
		tap(main, tab, menuCode);
		return Host.next();
	}

	private static void tap(New_tab_mainPage main, String tab, String menuCode) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		Host.settle();
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.gv_menuItem);
		// Does not stop at the first match, so every tile with this menu code is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MenuItemInfo) grid.getAdapter().getItem(i)).getMenuitem().equals(menuCode)) {
				grid.performItemClick(null, i, i);
			}
		}
	}
}
