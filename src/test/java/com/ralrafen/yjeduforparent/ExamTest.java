/*
 * Tests the simulated exam papers: the paper list and its subject filter, taking a paper page by
 * page, submitting it, the report and the explanation screens. Each test reaches the list through
 * openSimulatedPapers, then opens a paper with exam, which returns the ViewPager of its pages.
 * page moves the pager and finds the laid-out page by its number, and the last page is the answer
 * card that submits. The server's copy of the submitted sheet is read through ExamApi. The
 * report's grid colours are counted by their drawable resource.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinerio.myedutohome.myview.MyMovementMethodCheckBox;

import standin.ExamApi;

/** The simulated papers, taking one, its report and its explanations. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Test
	public void simulatedPapersListWithRecommendationsAndFilterBySubject() throws Exception {
		Activity list = openSimulatedPapers();
		String shown = Host.texts(list);
		// Passing the shown text as the message puts the whole screen's text into the failure
		// report.
		assertTrue(shown, shown.contains("三年级数学上册第一单元测试") && shown.contains("三年级语文上册古诗练习"));
		assertTrue(shown, shown.contains("李强推荐了此试卷") && shown.contains("推荐原因:题目覆盖全面，适合单元复习。"));

		list.findViewById(R.id.screening_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup subjects = (ViewGroup) popup.getContentView().findViewById(R.id.screening_view_subject_contrain);
		// The subject row is filled in asynchronously, so the test waits for its four children
		// before picking one.
		assertTrue(Host.waitFor(() -> subjects.getChildCount() == 4));
		find(subjects, "语文").performClick();
		popup.getContentView().findViewById(R.id.screening_view_submit_button).performClick();
		ListView rows = (ListView) list.findViewById(R.id.xlv_content);
		// Applying the filter brings the list from 5 rows down to 3; the path shown above it reads
		// the chosen subject, and no maths paper is left.
		assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 3));
		shown = Host.texts(list);
		assertTrue(shown, shown.contains("全部年级>全部学期>语文>全部版本") && shown.contains("三年级语文上册古诗练习"));
		assertFalse(shown, shown.contains("数学"));
	}

	@Test
	public void oneRightOneWrongRestBlankGivesTheReportAndTheWrongOnlyExplanation() throws Exception {
		ViewPager pager = exam(openSimulatedPapers(), 1);
		((ViewGroup) page(pager, 0).findViewById(R.id.lv_singleChecked)).getChildAt(1).performClick(); // 3×4: B, right
		checkbox(page(pager, 2), 0).getChildAt(0).performClick(); // even numbers: A of A and C, wrong
		// The last page is the answer card; submitting from it opens the report.
		page(pager, pager.getAdapter().getCount() - 1).findViewById(R.id.btn_uploadResult).performClick();
		Activity report = next();

		JsonArray sheets = ExamApi.submittedAnswers();
		JsonObject sheet = sheets.get(sheets.size() - 1).getAsJsonObject();
		assertEquals("se1", sheet.get("paperId").getAsString());
		// Only the two answered questions are sent, in page order; the nine left blank do not
		// appear in the sheet.
		assertEquals("[{\"questionId\":\"m3-1\",\"userAnswer\":[\"B\"],\"correct\":1},"
				+ "{\"questionId\":\"m3-3\",\"userAnswer\":[\"A\"],\"correct\":2}]", sheet.get("questions").toString());
		assertTrue(Host.waitFor(() -> Host.texts(report).contains("答对 \n1\n道/11道")));
		GridView grid = (GridView) report.findViewById(R.id.questionGridView);
		int right = 0, wrong = 0, blank = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			int drawable = shadowOf(grid.getChildAt(i).findViewById(R.id.btn_num).getBackground()).getCreatedFromResId();
			right += drawable == R.drawable.answer_btn_right ? 1 : 0;
			wrong += drawable == R.drawable.answer_btn_wrong ? 1 : 0;
			blank += drawable == R.drawable.answer_btn_not_answered ? 1 : 0;
		}
		// The three counts add up to the paper's 11 questions: 1 + 1 + 9 = 11.
		assertEquals("right, wrong, unanswered", "1 1 9", right + " " + wrong + " " + blank);

		report.findViewById(R.id.errorExplanationButton).performClick();
		ViewPager wrongOnly = pager(next());
		// The wrong-only explanations hold one page, for the multiple-choice question that was
		// answered wrongly.
		assertEquals(1, wrongOnly.getAdapter().getCount());
		String shown = Host.texts(page(wrongOnly, 0));
		assertTrue(shown, shown.contains("下面哪些数是双数？（多选）") && shown.contains("正确答案是:A,C,你的答案是:A,回答错误"));
	}

	@Test
	public void questionsShowPicturesAndReferenceAnswersInTheExamAndInAllExplanations() throws Exception {
		ViewPager pager = exam(openSimulatedPapers(), 1);
		assertPicture(page(pager, 1), R.id.tv_question, "triangle.png");
		assertTrue(Host.texts(page(pager, 3)).contains("一个正方形有4条边。")); // [b]4[/b]
		assertTrue(Host.texts(page(pager, 4)).contains("参考答案\n73"));
		page(pager, pager.getAdapter().getCount() - 1).findViewById(R.id.btn_uploadResult).performClick();
		Activity report = next();
		assertTrue(Host.waitFor(() -> Host.texts(report).contains("答对 \n0\n道/11道")));
		// With nothing answered right or wrong, the wrong-answer button cannot be clicked.
		assertFalse(report.findViewById(R.id.errorExplanationButton).isClickable());

		report.findViewById(R.id.allExplanationButton).performClick();
		ViewPager all = pager(next());
		// The all-explanations pager holds 8 pages, whereas the paper itself has 11 questions.
		assertEquals(8, all.getAdapter().getCount());
		assertTrue(Host.texts(page(all, 5)).contains("5 - 2 = 3（个）\n正确答案是:5 - 2 = 3（个）\n"));
		assertTrue(Host.texts(page(all, 6)).contains("钟面上短针是时针，长针是分针。"));
		assertPicture(page(all, 7), R.id.tv_question, "clock.png");
	}

	@Test
	public void leavingMidExamAndComingBackKeepsTheAnswers() throws Exception {
		Activity list = openSimulatedPapers();
		ViewPager pager = exam(list, 1);
		((ViewGroup) page(pager, 0).findViewById(R.id.lv_singleChecked)).getChildAt(0).performClick();
		checkbox(page(pager, 2), 0).getChildAt(0).performClick();
		checkbox(page(pager, 2), 2).getChildAt(0).performClick();
		Activity exam = (Activity) pager.getContext();
		exam.findViewById(R.id.back_button).performClick();
		assertTrue(Host.waitFor(exam::isFinishing));

		// Opening the same row again must show those choices: A with the checked single-choice
		// drawable, and only the first and third boxes ticked.
		pager = exam(list, 1);
		ImageView first = (ImageView) ((ViewGroup) page(pager, 0).findViewById(R.id.lv_singleChecked)).getChildAt(0)
				.findViewById(R.id.img_bg);
		assertEquals(R.drawable.option_btn_single_checked, shadowOf(first.getDrawable()).getCreatedFromResId());
		View even = page(pager, 2);
		assertEquals("true false true false", checkbox(even, 0).isChecked() + " " + checkbox(even, 1).isChecked() + " "
				+ checkbox(even, 2).isChecked() + " " + checkbox(even, 3).isChecked());
	}

	/** Logs in, opens the older grid (nothing in the app starts it) and taps its 模拟试卷 tile. */
	private static Activity openSimulatedPapers() throws Exception {
		Host.login("13800000001", "123456");
		Activity home = Host.start(MainFragmentActivity.class, new Intent());
		GridView tiles = (GridView) home.findViewById(R.id.gv_menuItem);
		assertTrue(Host.waitFor(() -> Host.texts(home).contains("模拟试卷")));
		// The simulated papers tile is item 5 of the grid, and the list counts as loaded at 5
		// rows.
		tiles.performItemClick(tiles.getChildAt(5), 5, 5);
		Activity list = Host.next();
		assertEquals(SimulationExamActivity.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.xlv_content);
		assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 5));
		return list;
	}

	/** Taps a row of the list and returns the pages of the exam it opens. */
	private static ViewPager exam(Activity list, int row) throws Exception {
		((ListView) list.findViewById(R.id.xlv_content)).performItemClick(null, row, row);
		return pager(next());
	}

	private static ViewPager pager(Activity activity) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// The exam screen sets its adapter after loading, so the pager is only returned once it
		// has one.
		assertTrue(Host.waitFor(() -> pager.getAdapter() != null));
		return pager;
	}

	private static Activity next() throws Exception {
		// Fails here if no new screen was started, rather than later on a null.
		Activity next = Host.awaitNext();
		assertNotNull(next);
		return next;
	}

	/** Swipes to a page and returns its view (the last page, the answer card, has no number). */
	private static View page(ViewPager pager, int index) {
		// Switches without smooth scrolling, and the idle that follows lays out the new page.
		pager.setCurrentItem(index, false);
		Host.idle();
		// The pager only holds the pages near the current one, and not always in index order, so
		// each child is matched by its number text, which is the index plus one. The answer card
		// has no number, so it matches only when the index asked for is the last one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView number = (TextView) pager.getChildAt(i).findViewById(R.id.tv_currentNumber);
			if (number == null ? index == pager.getAdapter().getCount() - 1
					: number.getText().toString().equals(String.valueOf(index + 1))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + index);
	}

	private static MyMovementMethodCheckBox checkbox(View page, int option) {
		// Option n is the nth row of the page's checkbox list, and the checkbox sits inside that
		// row.
		return (MyMovementMethodCheckBox) ((ViewGroup) page.findViewById(R.id.lv_checkbox)).getChildAt(option)
				.findViewById(R.id.cb_option);
	}

	/** The view's first picture is the paper's image file, drawn at the 64 px the markup asks for. */
	private static void assertPicture(View page, int id, String name) {
		Spanned text = (Spanned) ((TextView) page.findViewById(id)).getText();
		ImageSpan picture = text.getSpans(0, text.length(), ImageSpan.class)[0];
		assertTrue(picture.getSource(), picture.getSource().endsWith("/images/" + name));
		float density = page.getResources().getDisplayMetrics().density;
		// The expected width is 64 dp turned into pixels and rounded; at a density of 1.5 that is
		// (int)(96 + 0.5) = 96.
		assertEquals((int) (64 * density + 0.5f), picture.getDrawable().getBounds().width());
	}

	private static View find(ViewGroup group, String text) {
		// Searches depth first and returns the first TextView whose text matches exactly. A
		// subtree that holds a match is searched a second time to return it.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
				return child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
				return find((ViewGroup) child, text);
			}
		}
		return null;
	}

}
