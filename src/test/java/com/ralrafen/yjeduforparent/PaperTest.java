/*
 * Drives the papers list and a paper's detail screen against the SchoolServer data: likes,
 * comments, recommendations, the preview of a paper with no file, and the exam title shown when
 * papers are opened in turn. Host starts screens, hands over the one just started through next,
 * and polls conditions with waitFor. A child screen reports back only through finishInto, which
 * must run after the child finishes and before the detail is checked.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinerio.myedutohome.model.Papers;

import standin.SchoolServer;

/** The school papers, a paper's detail with likes, comments and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

	@Test
	public void inAPapersDetailALikeCountsOnceACommentShowsAndARecommendationIsAddedThenEdited() throws Exception {
		// The row's object is the Papers instance the list adapter holds, so the detail gets the
		// same paper the list shows.
		Papers paper = (Papers) row(openPapers(), "数学第一单元测试卷");
		// The likes are read from the server's data object, and pp1 is read again after the taps
		// below, so the server's count is checked as well as the screen.
		JsonObject likes = SchoolServer.start().data.getAsJsonObject("exams").getAsJsonObject("likes");
		int liked = likes.get("pp1").getAsInt();
		// nothing in the app opens the detail: it is started as Android would, with the row's paper
		Activity detail = Host.start(PaperDetailActivity.class, new Intent().putExtra("examInfo", paper));
		// Waiting for a seeded comment's text shows the detail has finished loading before
		// anything is tapped.
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("孩子做完正好复习了乘法。")));
		detail.findViewById(R.id.btn_agress).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("已赞(1)")));
		// A second tap on the same paper is refused with a toast, and the server count rises by
		// one only: a count of 5 before the taps ends at 6.
		detail.findViewById(R.id.btn_agress).performClick();
		Host.idle();
		assertEquals("请勿多次点赞!", ShadowToast.getTextOfLatestToast());
		assertEquals(liked + 1, likes.get("pp1").getAsInt());

		// Before btn_recommend is tapped, this button opens the comment form; recommend() below
		// taps it again after btn_recommend and expects the recommendation form.
		detail.findViewById(R.id.btn_addCommentOrAddRecommend).performClick();
		Activity comment = Host.next();
		((TextView) comment.findViewById(R.id.et_content)).setText("题量正好，孩子半小时做完。");
		comment.findViewById(R.id.btn_publish).performClick();
		// The detail sees the comment form's result only through finishInto; then the poster's
		// name and the new comment are looked for.
		finishInto(comment, detail);
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("王芳\n") && Host.texts(detail).contains("题量正好，孩子半小时做完。")));

		detail.findViewById(R.id.btn_recommend).performClick();
		// The first recommendation starts from no stars; the second call expects the form to show
		// the 4 given here, and afterwards the list shows only the edited reason with 3 stars.
		recommend(detail, 0, 4, "适合单元复习");
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, stars(detail, "适合单元复习"), 0);
		recommend(detail, 4, 3, "题目偏简单");
		assertEquals("修改推荐成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, stars(detail, "题目偏简单"), 0);
		assertTrue(!Host.texts(detail).contains("适合单元复习"));

		// Gson turns the paper into a JSON tree so one field can be dropped; the rebuilt Papers
		// has every field except fileUrl, and preview then toasts that there is no resource.
		JsonObject fields = new Gson().toJsonTree(paper).getAsJsonObject();
		fields.remove("fileUrl");
		Activity fileless = Host.start(PaperDetailActivity.class, new Intent().putExtra("examInfo", new Gson().fromJson(fields, Papers.class)));
		fileless.findViewById(R.id.btn_preview).performClick();
		Host.idle();
		assertEquals("暂无资源", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopeningAPaperShowsItsOwnTitle() throws Exception {
		Activity papers = openPapers();
		// The answer card's title is longer than the row's name, and each opening must show its
		// own paper's title, not the one opened before.
		assertEquals("三年级语文古诗练习卷", title(papers, "古诗练习卷"));
		assertEquals("三年级数学第一单元测试卷", title(papers, "数学第一单元测试卷"));
		assertEquals("三年级语文古诗练习卷", title(papers, "古诗练习卷")); // its archive is there now
	}

	/** Logs in and opens the papers screen, which nothing in the app starts, as Android would. */
	private static Activity openPapers() throws Exception {
		Host.login("13800000001", "123456");
		Activity papers = Host.start(PaperActivity.class, new Intent());
		ListView rows = (ListView) papers.findViewById(R.id.xlv_content);
		// The list counts as loaded once it is visible and its adapter holds 4 entries.
		assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 4));
		return papers;
	}

	/**
	 * The loop skips the first and last positions, so only those between are cast to Papers; an
	 * unknown name fails the test.
	 */
	private static Object row(Activity papers, String name) {
		ListView rows = (ListView) papers.findViewById(R.id.xlv_content);
		for (int i = 1; i < rows.getCount() - 1; i++) {
			if (((Papers) rows.getItemAtPosition(i)).getName().equals(name)) {
				return rows.getItemAtPosition(i);
			}
		}
		throw new AssertionError("no paper " + name);
	}

	/** Opens the paper from the list, reads the title of its answer card page and leaves the exam. */
	private static String title(Activity papers, String name) throws Exception {
		ListView rows = (ListView) papers.findViewById(R.id.xlv_content);
		for (int i = 1; i < rows.getCount() - 1; i++) {
			if (((Papers) rows.getItemAtPosition(i)).getName().equals(name)) {
				// The loop goes on after a match, so a name shared by two rows would click both.
				rows.performItemClick(null, i, i);
			}
		}
		// A one-slot array lets the lambda keep the exam screen it found, and Host.next's checked
		// exception is rethrown unchecked because the condition cannot throw it.
		Activity[] exam = new Activity[1];
		assertTrue(Host.waitFor(() -> {
			try {
				return (exam[0] = Host.next()) != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		ViewPager pager = (ViewPager) exam[0].findViewById(R.id.viewpager);
		assertTrue(Host.waitFor(() -> pager.getAdapter() != null));
		// Jumping straight to the last page, without smooth scrolling, puts the answer card among
		// the pager's children once the looper is idle.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Host.idle();
		String title = null;
		// Every child is searched and the last card found wins; children without tv_ChildExamName
		// leave the title as it was, and null is returned if none has it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView card = (TextView) pager.getChildAt(i).findViewById(R.id.tv_ChildExamName);
			title = card != null ? card.getText().toString() : title;
		}
		// Leaving the exam and waiting until it finishes lets the next call start from the list
		// again.
		exam[0].findViewById(R.id.back_button).performClick();
		assertTrue(Host.waitFor(exam[0]::isFinishing));
		return title;
	}

	/** Opens the recommendation screen, waits for its form to show the stars given before, and sends it. */
	private static void recommend(Activity detail, int before, int stars, String reason) throws Exception {
		detail.findViewById(R.id.btn_addCommentOrAddRecommend).performClick();
		Activity form = Host.next();
		RatingBar rating = (RatingBar) form.findViewById(R.id.rating_level);
		// With before at 4 it waits until the bar shows 4; with 0 the condition is false and the
		// assertion below checks the empty bar.
		Host.waitFor(() -> before > 0 && rating.getRating() == before); // the form asks the server for the stars given
		assertEquals(before, rating.getRating(), 0);
		rating.setRating(stars);
		((TextView) form.findViewById(R.id.et_content)).setText(reason);
		form.findViewById(R.id.btn_uploadInfo).performClick();
		finishInto(form, detail);
	}

	/** Waits for the screen to finish and hands its result back to the screen that started it. */
	private static void finishInto(Activity child, Activity parent) throws Exception {
		assertTrue(Host.waitFor(child::isFinishing));
		// The request intent names the child's class so Robolectric can pair the result with the
		// call that started the child; only the result code goes back, with no data.
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), null);
	}

	/**
	 * Only rows currently laid out are searched, after waiting for the reason's text; a missing
	 * reason fails with all of the screen's text.
	 */
	private static float stars(Activity detail, String reason) throws InterruptedException {
		Host.waitFor(() -> Host.texts(detail).contains(reason));
		ListView rows = (ListView) detail.findViewById(R.id.xlv_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView content = (TextView) row.findViewById(R.id.tv_content);
			if (content != null && content.getText().toString().equals(reason)) {
				return ((RatingBar) row.findViewById(R.id.rating_level)).getRating();
			}
		}
		throw new AssertionError("no recommendation " + reason + " in\n" + Host.texts(detail));
	}
}
