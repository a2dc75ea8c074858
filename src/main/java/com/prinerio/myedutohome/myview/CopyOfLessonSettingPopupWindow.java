/*
 * Builds a focusable, full-width popup for filtering lessons by grade, term, subject and version.
 * The constructor first reads grade, subject and version rows from the local SQLite database into
 * lists of DataHolder items, and each list starts with an empty-id entry. It then inflates the
 * layout and places every item as a quarter-width cell in its wrapping container. Each group keeps
 * one selected item, shown in the highlight colour while the others are white, and choosing a
 * grade rebuilds the term group through resetTermItem. Submit dismisses the popup and passes the
 * four current name/id pairs to the SubmitListener; spItem passes the same pairs without
 * dismissing.
 */
package com.prinerio.myedutohome.myview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.db.DBOpenHelper;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

public class CopyOfLessonSettingPopupWindow extends PopupWindow {

	private Context mContext;
	private SubmitListener mSubmitListener;
	private LayoutInflater layoutInflater;
	private ClickEvent clickEvent = new ClickEvent();
	/**
	 * The currently highlighted item of each group. Each is set to index 0 when its group's views
	 * are built and is replaced on every tap; submit and spItem read name and id from these.
	 */
	private DataHolder selectGrade;
	private DataHolder selectTerm;
	private DataHolder selectSubject;
	private DataHolder selectVersion;
	private int screenWidth;
	private int screenHeight;
	private String ClassName = null;
	// 主要视图
	private View popupWindowMainView;
	private LinearLayout mainContentContrain;
	private LinearLayout contentContrain;
	private AutoWarpView gradeContrain;
	private AutoWarpView termContrain;
	private AutoWarpView subjectContrain;
	private AutoWarpView versionContrain;
	private Button submitButton;
	private Button cancelButton;
	/**
	 * Items in display order. Index 0 of each list is the empty-id entry added by initData, or for
	 * terms by the grade handler.
	 */
	private ArrayList<DataHolder> gradeList = new ArrayList<DataHolder>();
	private ArrayList<DataHolder> termList = new ArrayList<DataHolder>();
	private ArrayList<DataHolder> subjectList = new ArrayList<DataHolder>();
	private ArrayList<DataHolder> versionList = new ArrayList<DataHolder>();

	/**
	 * One instance of each params object is shared by every cell of all four groups, so changing
	 * it affects them all.
	 */
	private LinearLayout.LayoutParams contrainParams;
	private android.widget.RelativeLayout.LayoutParams textParams;
	private int itemWidth;
	private int mainContrainPaddingLeftValue;
	private int mainContrainPaddingRightValue;

	/**
	 * submitListener must be non-null, because its class is read on the first lines. initData must
	 * run before init, because init only builds views for items already in the lists.
	 */
	public CopyOfLessonSettingPopupWindow(Context context,
			SubmitListener submitListener, Activity attchActivity) {
		super(context);
		mContext = context;
		mSubmitListener = submitListener;
		ClassName = mSubmitListener.getClass().getCanonicalName();

		// Screen size comes from the attached activity's default display and is used only to size
		// the cells.
		screenWidth = attchActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = attchActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// init list

		initData();
		init();
	}

	private void init() {
		// /加载view

		popupWindowMainView = layoutInflater.inflate(
				R.layout.popupwinodw_screening_view_layout,
				null);
		// 设置视图背景透明度
		popupWindowMainView.getBackground().setAlpha(200);
		// 获取视图控件
		mainContentContrain = (LinearLayout) popupWindowMainView.findViewById(R.id.screening_view_main_content_contrain);
		mainContrainPaddingLeftValue = mainContentContrain.getPaddingLeft();
		mainContrainPaddingRightValue = mainContentContrain.getPaddingRight();

		// The padded inner width is split into four cells, so four items fit per row. Example: a
		// width of 1080 with left and right padding of 20 each gives (1080 - 40) / 4 = 260.
		itemWidth = (screenWidth - mainContrainPaddingLeftValue - mainContrainPaddingRightValue) / 4;
		contentContrain = (LinearLayout) popupWindowMainView
				.findViewById(R.id.screening_view_content_contrain);
		gradeContrain = (AutoWarpView) popupWindowMainView
				.findViewById(R.id.screening_view_grade_contrain);
		// 初始化学期视图

		termContrain = (AutoWarpView) popupWindowMainView
				.findViewById(R.id.screening_view_term_contrain);
		// 初始化学科视图
		subjectContrain = (AutoWarpView) popupWindowMainView
				.findViewById(R.id.screening_view_subject_contrain);
		versionContrain = (AutoWarpView) popupWindowMainView
				.findViewById(R.id.screening_view_version_contrain);
		submitButton = (Button) popupWindowMainView
				.findViewById(R.id.screening_view_submit_button);
		cancelButton = (Button) popupWindowMainView
				.findViewById(R.id.screening_view_cancel_button);
		// 添加监听

		submitButton.setOnClickListener(clickEvent);
		cancelButton.setOnClickListener(clickEvent);
		setContentView(popupWindowMainView);

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		// 设置单个item样式

		contrainParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		textParams = new RelativeLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Item 0, the empty-id entry, starts selected. Each click listener captures its own index
		// so that a later tap reselects that exact item.
		for (int i = 0; i < gradeList.size(); i++) {
			final int index = i;
			gradeList.get(index).showTextContrain
					.setLayoutParams(contrainParams);
			gradeList.get(index).showText.setLayoutParams(textParams);
			if (i == 0) {
				// 重置当前选中的item
				selectGrade = gradeList.get(index);
				selectGrade.showText.setTextColor(Color.parseColor("#63be19"));
			} else {
				gradeList.get(index).showText.setTextColor(Color.WHITE);
			}
			gradeList.get(index).showText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The old selection is whitened before the new one is highlighted, so
							// tapping the item that is already selected simply highlights it
							// again.
							selectGrade.showText.setTextColor(Color.WHITE);
							gradeList.get(index).showText.setTextColor(Color
									.parseColor("#63be19"));
							selectGrade = gradeList.get(index);
							// 判断类型

							if (selectGrade.id.equals("")) {
								DataHolder term0 = new DataHolder(mContext,
										"\u5168\u90e8\u5b66\u671f", "");
								// New term items, each with its own inflated view, are built on
								// every grade tap. resetTermItem then swaps them into the
								// container and selects index 0.
								termList.clear();
								termList.add(term0);
								resetTermItem();
							} else {
								// 九年级及以下按上下学期划分
								if ((Integer.parseInt(selectGrade.id)) <= 9) {
									// "",全部学期, 01,上学期, 02,下学期
									DataHolder term0 = new DataHolder(mContext,
											"\u5168\u90e8\u5b66\u671f", "");
									DataHolder term1 = new DataHolder(mContext,
											"\u4e0a\u5b66\u671f", "01");
									DataHolder term2 = new DataHolder(mContext,
											"\u4e0b\u5b66\u671f", "02");
									termList.clear();
									termList.add(term0);
									termList.add(term1);
									termList.add(term2);
									resetTermItem();
								} else {
									// 其余年级按必修划分
									// "",全部必修, 04,必修一, 05,必修二, 06,必修三, 07,必修四, 08,必修五,09,必修六
									DataHolder term0 = new DataHolder(mContext,
											"\u5168\u90e8\u5fc5\u4fee", "");
									DataHolder term1 = new DataHolder(mContext,
											"\u5fc5\u4fee\u4e00", "04");
									DataHolder term2 = new DataHolder(mContext,
											"\u5fc5\u4fee\u4e8c", "05");
									DataHolder term3 = new DataHolder(mContext,
											"\u5fc5\u4fee\u4e09", "06");
									DataHolder term4 = new DataHolder(mContext,
											"\u5fc5\u4fee\u56db", "07");
									DataHolder term5 = new DataHolder(mContext,
											"\u5fc5\u4fee\u4e94", "08");
									DataHolder term6 = new DataHolder(mContext,
											"\u5fc5\u4fee\u516d", "09");
									termList.clear();
									termList.add(term0);
									termList.add(term1);
									termList.add(term2);
									termList.add(term3);
									termList.add(term4);
									termList.add(term5);
									termList.add(term6);
									resetTermItem();
								}
							}
						}
					});
			// Each cell's wrapper, not the TextView itself, goes into the wrapping container; the
			// TextView is the one that receives the clicks.
			gradeContrain.addView(gradeList.get(index).showTextContrain);
		}

		// 初始化学期
		resetTermItem();
		// Subjects follow the same pattern as grades, but tapping one only moves the highlight and
		// rebuilds nothing.
		for (int i = 0; i < subjectList.size(); i++) {
			final int index = i;
			subjectList.get(index).showTextContrain
					.setLayoutParams(contrainParams);
			subjectList.get(index).showText.setLayoutParams(textParams);

			if (index == 0) {
				// 重置当前选中的item
				selectSubject = subjectList.get(index);
				selectSubject.showText.setTextColor(Color.parseColor("#63be19"));
			} else {
				subjectList.get(index).showText.setTextColor(Color.WHITE);
			}
			subjectList.get(index).showText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							selectSubject.showText.setTextColor(Color.WHITE);
							subjectList.get(index).showText.setTextColor(Color
									.parseColor("#63be19"));
							selectSubject = subjectList.get(index);

						}
					});
			subjectContrain.addView(subjectList.get(index).showTextContrain);
		}
		// 加载版本
		for (int i = 0; i < versionList.size(); i++) {
			final int index = i;
			versionList.get(index).showTextContrain
					.setLayoutParams(contrainParams);
			versionList.get(index).showText.setLayoutParams(textParams);
			if (i == 0) {
				// 重置当前选中的item

				selectVersion = versionList.get(index);
				selectVersion.showText.setTextColor(Color.parseColor("#63be19"));
			} else {
				versionList.get(index).showText.setTextColor(Color.WHITE);
			}
			versionList.get(index).showText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							selectVersion.showText.setTextColor(Color.WHITE);
							versionList.get(index).showText.setTextColor(Color
									.parseColor("#63be19"));
							selectVersion = versionList.get(index);

						}
					});
			versionContrain.addView(versionList.get(index).showTextContrain);
		}
	}

	

	/**
	 * 数据类
	 */
	private class DataHolder {
		private String name;
		private String id;
		public TextView showText;
		public RelativeLayout showTextContrain;

		/**
		 * 构造函数
		 */
		public DataHolder(Context context, String itemName, String itemId) {
			name = itemName;
			id = itemId;

			showTextContrain = (RelativeLayout) layoutInflater.inflate(
					R.layout.popupwindow_screening_item_text_layout,
					null);
			showText = (TextView) showTextContrain
					.findViewById(R.id.screening_item_showtext);
			showText.setText(name);
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * 页面监听
	 *
	 */
	public class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The buttons are told apart by comparing view ids, and one listener instance serves
			// both.
			if (v.getId() == submitButton.getId()) {
				dismiss();
				// The popup is dismissed before the listener runs, so the listener sees it closed.
				// It receives name and id for grade, term, subject and version, in that order.
				mSubmitListener.submit(selectGrade.name, selectGrade.id,
						selectTerm.name, selectTerm.id, selectSubject.name,
						selectSubject.id, selectVersion.name, selectVersion.id);
			} else if (v.getId() == cancelButton.getId()) {
				dismiss();
			}
		}

	}

	/**
	 * Reports the current selections without closing the popup. If nothing was tapped, it reports
	 * the index-0 empty-id entries.
	 */
	public void spItem() {
		mSubmitListener.submit(selectGrade.name, selectGrade.id,
				selectTerm.name, selectTerm.id, selectSubject.name,
				selectSubject.id, selectVersion.name, selectVersion.id);
	}

	/**
	 * 提交监听
	 */
	public interface SubmitListener {
		public void submit(String gradeName, String gradeId, String termName, String termId,String subjectName,String subjectId,String versionName,String versionId);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取数据库数据

		DBOpenHelper dbHelper = new DBOpenHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// /加载年级


			Cursor gradeCursor = db.rawQuery(
					"select * from gradeTable order by _id asc",
					new String[] {});
			// The empty-id grade is added before the rows are read, so it stays first even when
			// the table is empty.
			DataHolder allGradeItem = new DataHolder(mContext, "\u5168\u90e8\u5e74\u7ea7", "");
			gradeList.add(allGradeItem);
			if (gradeCursor != null && gradeCursor.getCount() > 0) {
				while (gradeCursor.moveToNext()) {
					// getColumnIndex gives -1 for a missing column, and getString(-1) then throws;
					// the catch below logs that.
					String gradeName = gradeCursor.getString(gradeCursor
							.getColumnIndex("gradeName"));
					String gradeId = gradeCursor.getString(gradeCursor
							.getColumnIndex("gradeId"));
					DataHolder itemGrade = new DataHolder(mContext, gradeName,
							gradeId);
					gradeList.add(itemGrade);
				}

			}
			if (gradeCursor != null) {
				gradeCursor.close();
			}

			// 加载全部学期

			// "全部学期","01":上学期"02":下学期"04"必修一
			// 05必修二 06必修三 07必修四 08必修五 09 必修六
			DataHolder term0 = new DataHolder(mContext, "\u5168\u90e8\u5b66\u671f", "");
			termList.add(term0);
			// 加载科目

			Cursor subjectCursor = db.rawQuery(
					"select * from subjectTable order by sort asc",
					new String[] {});
			// Subjects are ordered by the table's sort column, not by _id as grades are, and they
			// get their own leading empty-id entry.
			DataHolder allSubjectItem = new DataHolder(mContext, "\u5168\u90e8\u79d1\u76ee", "");
			subjectList.add(allSubjectItem);
			if (subjectCursor != null && subjectCursor.getCount() > 0) {
				while (subjectCursor.moveToNext()) {
					String subjectName = subjectCursor.getString(subjectCursor
							.getColumnIndex("subjectName"));
					String subjectId = subjectCursor.getString(subjectCursor
							.getColumnIndex("subjectId"));
					DataHolder itemSubject = new DataHolder(mContext,
							subjectName, subjectId);
					subjectList.add(itemSubject);
				}

			}
			if (subjectCursor != null) {
				subjectCursor.close();
			}

			// 加载版本

			Cursor publishCursor = db.rawQuery(
					"select * from publishTable order by sort asc",
					new String[] {});
			DataHolder allVersionItem = new DataHolder(mContext, "\u5168\u90e8\u7248\u672c", "");
			versionList.add(allVersionItem);
			if (publishCursor != null && publishCursor.getCount() > 0) {
				while (publishCursor.moveToNext()) {
					// The version label comes from the shortName column, and its id comes from
					// publishId.
					String pubilshShortName = publishCursor
							.getString(publishCursor
									.getColumnIndex("shortName"));
					String publishId = publishCursor.getString(publishCursor
							.getColumnIndex("publishId"));
					DataHolder itemPublish = new DataHolder(mContext,
							pubilshShortName, publishId);
					versionList.add(itemPublish);
				}

			}
			if (publishCursor != null) {
				publishCursor.close();
			}

		} catch (Exception e) {
			// Only the exception's toString is logged, at verbose level, with no stack trace.
			Log.v("\u521d\u59cb\u5316\u6570\u636e\u6570\u636e\u5e93\u5f02\u5e38", e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Clears the term container and re-adds every item from termList, then selects index 0 and
	 * whitens the rest. Each listener captures an index into the current termList, so this must
	 * run again whenever that list is replaced.
	 */
	private void resetTermItem() {
		termContrain.removeAllViews();
		for (int i = 0; i < termList.size(); i++) {
			final int index = i;
			termList.get(index).showTextContrain
					.setLayoutParams(contrainParams);
			termList.get(index).showText.setLayoutParams(textParams);
			if (i == 0) {
				// 重置当前选中的item
				selectTerm = termList.get(index);
				selectTerm.showText.setTextColor(Color.parseColor("#63be19"));
			} else {
				termList.get(index).showText.setTextColor(Color.WHITE);
			}
			termList.get(index).showText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							selectTerm.showText.setTextColor(Color.WHITE);
							termList.get(index).showText.setTextColor(Color
									.parseColor("#63be19"));
							selectTerm = termList.get(index);

						}
					});
			termContrain.addView(termList.get(index).showTextContrain);
		}
	}
	/**
	 * Converts dip to pixels using the display density and rounds half up. Example: 10 dip at
	 * density 2.0 gives 20 + 0.5 = 20.5, which truncates to 20; 15 dip at density 1.5 gives 22.5 +
	 * 0.5, which is 23.
	 */
	public static int dipTpPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + .5f);
	}
}
