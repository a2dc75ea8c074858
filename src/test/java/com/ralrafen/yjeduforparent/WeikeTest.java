/*
 * Drives the app's micro-lesson screens end to end under Robolectric. It logs in and starts each
 * screen, then waits for text served by the local school server before checking list filtering,
 * point-gated playback, the download and replay of a received lesson, recording a lesson on the
 * board, refusing a damaged archive and the market cart. Replays are checked by counting the
 * strokes held in ShadowCanvas path history. The main looper runs one message at a time so that
 * each page's canvas is captured before the player moves on. Seeks go through the seek bar's own
 * listener in start, set, stop order.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinerio.myedutohome.myview.BaseWriteView;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myplay.PlayBackView;
import com.prinerio.myplay.mannager.MySoundMannager;

import standin.ExamApi;
import standin.SchoolServer;

/** Micro-lesson videos, received lessons replayed with strokes and voice, the resource market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the board's canvases keep the strokes drawn on them
public class WeikeTest {

	@Before
	public void voiceOfLessons() {
		// Every media source reports 4000 ms with no preparation delay, so lesson voices prepare
		// at once and seek percentages map onto 4 s: 50% is 2 s and 25% is 1 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
	}

	@Test
	public void videoListFiltersSeededVideosAndTapPlaysOne() throws Exception {
		Host.login("13800000001", "123456");
		Activity list = Host.start(WeiKeActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("认识钟表")));
		// Checks that these row texts appear next to each other in the joined screen text, not
		// just that each is present somewhere.
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("认识三角形\n来源：第三单元 图形\n00:04\n静夜思")));

		// The screening button opens a popup window, which is found through the application
		// shadow's latest popup rather than the activity's views.
		list.findViewById(R.id.weike_stack_screening_button).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(filter, "三年级");
		tap(filter, "上学期");
		tap(filter, "数学");
		// Only grade, term and subject are tapped before submitting, so the breadcrumb checked
		// below keeps its default fourth segment.
		filter.findViewById(R.id.screening_view_submit_button).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("认识三角形")));
		assertFalse(Host.texts(list).contains("静夜思") || Host.texts(list).contains("认识钟表"));
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("三年级>上学期>数学>全部版本")));

		((ListView) list.findViewById(R.id.weike_lv_content)).performItemClick(null, 1, 0);
		Activity player = Host.next();
		VideoView video = player.findViewById(R.id.video_view);
		// SchoolServer.start returns the instance already running in this JVM, so fileUrl carries
		// the same port the list was served from.
		assertEquals(SchoolServer.start().fileUrl("weike_video.mp4"), shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void pricedTeacherLessonAsksForPointsAndIsRefusedFreeOnePlays() throws Exception {
		Host.login("13800000001", "123456");
		Activity list = Host.start(SchoolTeacherWeikeActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("古诗《春晓》朗读")));
		ListView rows = list.findViewById(R.id.weike_lv_content);

		rows.performItemClick(null, 1, 0); // 两位数加法的进位, 3 points
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("本资源需要3积分"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With zero points, confirming the dialog gives a toast naming the needed and current
		// points, and Host.next returns null because no player was started.
		assertTrue(Host.waitFor(() -> "积分不足，需要3积分，当前积分0".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertNull(Host.next());

		rows.performItemClick(null, 2, 0); // free
		assertEquals(VideoFullScreenActivity.class, Host.next().getClass());

		// Once the account has exactly the 3 points the lesson costs, the same confirm should
		// start the player and spend all 3.
		ExamApi.givePoints("p1", 3);
		rows.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity[] player = new Activity[1];
		// The purchase answers asynchronously, so the test polls. It uses the local next() wrapper
		// because a BooleanSupplier cannot throw checked exceptions, and the one-slot array
		// carries the activity out of the lambda.
		assertTrue(Host.waitFor(() -> (player[0] = next()) != null));
		assertEquals(VideoFullScreenActivity.class, player[0].getClass());
		assertEquals(0, ExamApi.points("p1"));
	}

	@Test
	public void receivedLessonDownloadsThenReplaysStrokesAndVoiceAndSeeksHalfway() throws Exception {
		Host.login("13800000001", "123456");
		// The pushed message must be delivered before the list opens so that the list shows the
		// lesson.
		Host.push(ExamApi.weikePush());
		Activity lessons = Host.start(InteractionWeiKeActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(lessons).contains("陈老师发来的微课")));
		((ListView) lessons.findViewById(R.id.xlv_content)).performItemClick(null, 1, 0);

		Activity info = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(info).contains("认识三角形\n三角形的三条边和三个角\n未下载")));
		ListView inner = info.findViewById(R.id.lv_content);
		// The first tap on an undownloaded row downloads it. The second tap, at 132, opens the
		// player once the row reads as downloaded.
		inner.performItemClick(inner.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> Host.texts(info).contains("已下载")));
		assertTrue(new File(Constants.FILEPATH_RECEIVERFILE, "weike_lesson.zip").isFile());
		inner.performItemClick(inner.getChildAt(0), 0, 0);

		Activity player = Host.next();
		assertEquals(com.prinerio.myplay.ShowViewActivity.class, player.getClass());
		PlayBackView board = board(player);
		assertTrue(Host.waitFor(() -> Host.texts(player).contains("认识三角形\n陈老师\n认识三角形的三条边和三个角")));
		// The timer runs only until the replay manager's timeScale passes 1000, which is far
		// enough for the check that the voice is playing.
		play(board, pages -> board.mReplayMannager.timeScale > 1000);
		assertTrue(voice(board).isPlaying());
		assertEquals(DataSource.toDataSource(com.prinerio.myplay.constants.Constants.soundFilePath),
				shadowOf(voice(board)).getDataSource()); // the lesson's media/media_resources.mp3
		// Playing on to the end captures one canvas per page: 3 strokes on page 1, then 2 on page
		// 2.
		assertEquals("[3, 2]", strokes(play(board, completed(board)))); // the triangle on page 1, two lines on page 2

		// halfway (2 s) is page 2's start: page 1's strokes go, page 2's come as it plays on
		seek(player, board, 50);
		// The seek gives the board a fresh canvas with nothing drawn yet.
		assertEquals(0, strokes(board.cacheCanvas));
		assertEquals("[2]", strokes(play(board, completed(board))));
	}

	@Test
	public void playerSeeksToTheEndThenReplaysAndTurnsPagesAfterSeekingBack() throws Exception {
		File lesson = new File(RuntimeEnvironment.getApplication().getCacheDir(), "weike_lesson.zip");
		// The archive is copied straight into the cache directory, so the player opens it from a
		// local path without the download step.
		Files.copy(new File(SchoolServer.ROOT, "files/weike_lesson.zip").toPath(), lesson.toPath());
		Activity player = Host.start(com.prinerio.myplay.ShowViewActivity.class,
				new Intent().putExtra("file", lesson.getPath()));
		PlayBackView board = board(player);

		// At 100% the player lands on the last page and draws every stroke of that page at once.
		seek(player, board, 100);
		assertEquals(2, strokes(board.cacheCanvas)); // all of the last page
		assertEquals("[2]", strokes(play(board, completed(board))));

		// The play button is the first child of the second child of the bottom bar.
		View playButton = ((ViewGroup) ((ViewGroup) player.findViewById(R.id.ll_bottom)).getChildAt(1)).getChildAt(0);
		playButton.performClick();
		// The loop stops as soon as a second page has taken strokes, leaving the replay mid-way
		// for the backward seek.
		List<Canvas> pages = play(board, shown -> shown.size() == 2);
		assertEquals(2, pages.size()); // page 1, then page 2 begun
		assertEquals(3, strokes(pages.get(0)));
		seek(player, board, 25); // 1 s: page 1 with its first stroke
		assertEquals(1, strokes(board.cacheCanvas));
		assertEquals("[3, 2]", strokes(play(board, completed(board))));
	}

	/**
	 * The timeout bounds the real sleeps and the polling done through Host.waitFor.
	 */
	@Test(timeout = 60000)
	public void lessonRecordedOnTheBoardIsSavedAndTheOlderPlayerReplaysIt() throws Exception {
		// nothing in the app hosts the recording board: a bare activity does
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaseWriteView board = new BaseWriteView(host);
		host.setContentView(board);
		Host.idle();
		// Recording must start before the stroke, so the down, move and up calls are all captured
		// with their timing.
		board.startRecording();
		board.startDraw(10, 10);
		Thread.sleep(100); // a stroke takes a moment
		board.moveDraw(50, 60);
		board.upDraw(90, 100);
		// what the microphone gave (the host's recorder writes nothing)
		for (File segment : new File(Constants.tempFileDir).listFiles((dir, name) -> name.endsWith(".amr"))) {
			// Each .amr segment the board left in tempFileDir is overwritten with a short file
			// that begins with the AMR header, so the saved archive has voice data.
			Files.write(segment.toPath(), "#!AMR\nvoice".getBytes());
		}
		board.endRecording();
		// endRecording opens a title dialog, and saving from it writes the archive.
		Dialog title = ShadowDialog.getLatestDialog();
		((TextView) title.findViewById(R.id.et_settitle)).setText("我的微课");
		title.findViewById(R.id.btn_save).performClick();
		File[] saved = new File(Constants.zipFileDir).listFiles(File::isFile);
		// Exactly one file in zipFileDir is taken to be this lesson's archive.
		assertEquals(1, saved.length);

		// This is the unqualified ShowViewActivity from the app package, not the myplay player
		// used by the earlier tests.
		Activity player = Host.start(ShowViewActivity.class, new Intent().putExtra("file", saved[0].getPath()));
		assertTrue(Host.waitFor(() -> Host.texts(player).startsWith("我的微课\n")));
		// cacheCanvas is a private field declared on BaseWriteView, so it is read by reflection
		// from the replay view found in the window.
		Field canvas = BaseWriteView.class.getDeclaredField("cacheCanvas");
		canvas.setAccessible(true);
		Object replay = find(player.getWindow().getDecorView(), com.prinerio.myedutohome.myview.PlayBackView.class);
		BooleanSupplier drawn = () -> {
			try {
				// The lesson held one stroke, so a count of exactly 1 means the replay has redrawn
				// it.
				return strokes((Canvas) canvas.get(replay)) == 1;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		};
		assertTrue(Host.waitFor(drawn));

		// played to its end, then dragged back to the start: the board is cleared and the stroke drawn again
		SeekBar bar = (SeekBar) find(player.getWindow().getDecorView(), SeekBar.class);
		// The test waits for the bar to reach 100, meaning playback reached its end, before
		// dragging back.
		assertTrue(Host.waitFor(() -> bar.getProgress() == 100));
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(0);
		// Setting the progress while tracking already clears the board, and the stroke returns
		// only after the drag ends.
		assertFalse(drawn.getAsBoolean());
		drag.onStopTrackingTouch(bar);
		assertTrue(Host.waitFor(drawn));
	}

	@Test
	public void aDamagedLessonFileIsRefusedWithoutBuildingThePlayer() throws Exception {
		new File(com.prinerio.myplay.constants.Constants.propertyFilePath).delete(); // left by an earlier lesson
		File damaged = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damaged.zip");
		Files.write(damaged.toPath(), "no lesson".getBytes());
		Activity player = Host.start(com.prinerio.myplay.ShowViewActivity.class,
				new Intent().putExtra("file", damaged.getPath()));
		// The player finishes itself instead of showing the lesson.
		assertTrue(Host.waitFor(player::isFinishing));
		assertEquals("暂不支持播放此版本文件", ShadowToast.getTextOfLatestToast());
		Host.idle();
		// The playback holder stays empty, so no board was built for the unreadable file.
		assertEquals(0, ((ViewGroup) player.findViewById(R.id.ll_playbackview)).getChildCount());
	}

	@Test
	public void marketCartCountsChosenRowsAndOpensPaymentPicker() throws Exception {
		Host.login("13800000001", "123456");
		Activity market = Host.start(ResourceMarketActivity.class, new Intent());
		assertTrue(Host.waitFor(() -> Host.texts(market).contains("资源市场\n我推荐的\n我的资源\n购物车\n我的")));
		// a tap on the 购物车 tab (Robolectric's TabHost keeps the tabs apart from its TabWidget, which takes taps)
		((TabHost) market.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Host.idle();
		ListView rows = market.findViewById(R.id.myList);
		// Rows 0 and 2 are chosen. The footer should then total their prices and count 2 items.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertTrue(Host.waitFor(() -> Host.texts(market).contains("合计:￥4\n结算(2)")));

		market.findViewById(R.id.jiesuan).performClick();
		Activity pay = Host.next();
		assertEquals(PaymentMethodActivity.class, pay.getClass());
		pay.findViewById(R.id.zfb).performClick();
		// Choosing one payment method shows its mark and hides the other method's mark.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.zfbimg).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.xbimg).getVisibility());
	}

	// ---- helpers ----

	private static Activity next() {
		// This wraps Host.next so that lambdas, which cannot throw checked exceptions, can call
		// it.
		try {
			return Host.next();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the view showing the text, as a finger would: the touch goes to the nearest clickable view. */
	private static void tap(View root, String text) {
		// contentEquals compares against the CharSequence the TextView holds, which need not be a
		// String.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			View target = root;
			// The loop climbs parents until it reaches a clickable view, as a touch would be
			// delivered.
			while (!target.isClickable()) {
				target = (View) target.getParent();
			}
			target.performClick();
		} else if (root instanceof ViewGroup) {
			// The search visits every child, so every view showing the text is tapped, not only
			// the first.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				tap(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	private static View find(View root, Class<?> type) {
		// The search is depth-first in child order and returns the first view of the type, or null
		// when none matches.
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The player's board, once the lesson is unpacked and its replay started. */
	private static PlayBackView board(Activity player) throws Exception {
		ViewGroup holder = player.findViewById(R.id.ll_playbackview);
		// The board exists before its replay manager is set. Waiting for both keeps callers from
		// reading a null mReplayMannager.
		assertTrue(Host.waitFor(() -> holder.getChildCount() > 0
				&& ((PlayBackView) holder.getChildAt(0)).mReplayMannager != null));
		return (PlayBackView) holder.getChildAt(0);
	}

	private static MediaPlayer voice(PlayBackView board) throws ReflectiveOperationException {
		// mSoundPlayer is private to MySoundMannager, so it is read by reflection from the board's
		// manager.
		Field player = MySoundMannager.class.getDeclaredField("mSoundPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(board.mySoundMannager);
	}

	private static Predicate<List<Canvas>> completed(PlayBackView board) {
		// Replay counts as complete when the manager pauses at its end. The captured pages are
		// ignored.
		return pages -> board.mReplayMannager.isPauseReplay();
	}

	/**
	 * Runs the main thread one message at a time, as the player's timer sends them, until the condition holds on
	 * the boards (a canvas for each page shown) that got strokes meanwhile; returns those boards.
	 */
	private static List<Canvas> play(PlayBackView board, Predicate<List<Canvas>> until) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<Canvas> pages = new ArrayList<Canvas>();
		// The loop has an 8-second real-time budget. Running out fails with "the replay got stuck"
		// instead of hanging.
		for (long end = System.currentTimeMillis() + 8000; !until.test(pages);) {
			assertTrue("the replay got stuck", System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				// Nothing is queued yet, so the loop waits briefly for the timer's next message.
				Thread.sleep(5);
				continue;
			}
			looper.runOneTask();
			// After each message, the board's current canvas is recorded if it has strokes and is
			// new. A page's canvas is therefore captured before another one takes its place.
			if (strokes(board.cacheCanvas) > 0 && !pages.contains(board.cacheCanvas)) {
				pages.add(board.cacheCanvas);
			}
		}
		// Remaining queued work is drained, then the final canvas is checked once more in case it
		// was drawn only by that work.
		Host.idle();
		if (strokes(board.cacheCanvas) > 0 && !pages.contains(board.cacheCanvas)) {
			pages.add(board.cacheCanvas);
		}
		return pages;
	}

	/** Drags the player's seek bar to a percentage, as a finger would. */
	private static void seek(Activity player, PlayBackView board, int percent) {
		// The seek bar is the third child of the bottom bar and stays hidden until the controls
		// are shown.
		SeekBar bar = (SeekBar) ((ViewGroup) player.findViewById(R.id.ll_bottom)).getChildAt(2);
		if (!bar.isShown()) {
			board.performClick(); // a tap on the board shows the controls
			Host.idle();
		}
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(percent);
		drag.onStopTrackingTouch(bar);
		Host.idle();
	}

	/** The strokes drawn on a board (an empty path drawn on resuming is none). */
	private static int strokes(Canvas canvas) {
		ShadowCanvas shadow = Shadow.extract(canvas);
		int strokes = 0;
		for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
			// Only non-empty paths count. For example, three lines plus one empty path gives 3.
			strokes += shadow.getDrawnPath(i).isEmpty() ? 0 : 1;
		}
		return strokes;
	}

	private static String strokes(List<Canvas> pages) {
		List<Integer> counts = new ArrayList<Integer>();
		for (Canvas page : pages) {
			counts.add(strokes(page));
		}
		// List.toString gives the form the tests compare against, such as "[3, 2]".
		return counts.toString();
	}
}
