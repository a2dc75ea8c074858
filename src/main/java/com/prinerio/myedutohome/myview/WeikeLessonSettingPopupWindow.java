/*
 * Shows a filter popup with four rows of choices (grade, term, subject and publisher version) and
 * reports the chosen name and id pairs to a SubmitListener. initData reads grades, subjects and
 * publishers from local SQLite tables into DataHolder lists, each led by a placeholder whose id is
 * empty. init then places each holder's inflated item in its row, highlights the first entry and
 * wires taps that move the highlight and the matching select field. Choosing a grade rebuilds the
 * term row through resetTermItem, because the term options depend on the grade id.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.db.DBOpenHelper;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

public class WeikeLessonSettingPopupWindow extends PopupWindow {
	/**
	 * Receives the eight selected values when the submit button is pressed or spItem is called.
	 */
	private SubmitListener mSubmitListener;
	
	private Context mContext;
	
	private View popupWindowMainView;
	
	private LinearLayout mainContentContrain;
	private LinearLayout contentContrain;

	/**
	 * Current choice for each row; each field points at an entry of the matching list and is the
	 * entry drawn in the highlight colour.
	 */
	private DataHolder selectGrade;
	private DataHolder selectTerm;
	private DataHolder selectSubject;
	private DataHolder selectVersion;
	
	private LinearLayout.LayoutParams contrainParams;
	private RelativeLayout.LayoutParams textParams;
	
	private AutoWarpView gradeContrain;
	private AutoWarpView termContrain;
	private AutoWarpView subjectContrain;
	private AutoWarpView versionContrain;
	
	/**
	 * Entries for each row in display order; index 0 is the placeholder with an empty id, which is
	 * selected by default.
	 */
	private ArrayList<DataHolder> gradeList = new ArrayList<WeikeLessonSettingPopupWindow.DataHolder>();
	private ArrayList<DataHolder> termList = new ArrayList<WeikeLessonSettingPopupWindow.DataHolder>();
	private ArrayList<DataHolder> subjectList = new ArrayList<WeikeLessonSettingPopupWindow.DataHolder>();
	private ArrayList<DataHolder> versionList = new ArrayList<WeikeLessonSettingPopupWindow.DataHolder>();

	private ClickEvent clickEvent = new ClickEvent();
	
	private Button submitButton;
	private Button cancelButton;

	private int mainContrainPaddingLeftValue;
	private int mainContrainPaddingRightValue;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Width of one choice cell: a quarter of the screen width less the main container's left and
	 * right padding.
	 */
	private int itemWidth;
	
	private LayoutInflater layoutInflater;

	private String ClassName = null;
	
	public WeikeLessonSettingPopupWindow(Context mContext,SubmitListener listener,Activity activity) {
		super(mContext);
		this.mContext = mContext;
		this.mSubmitListener = listener;
		ClassName = mSubmitListener.getClass().getCanonicalName();
		// Display size of the given activity at construction time; the width sets the cell width.
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		// The inflater must exist before initData runs, because every DataHolder constructor
		// inflates its item view with it.
		layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mContext = mContext;	
		
		// Data first: init iterates the filled lists to build the rows.
		initData();
		init();
	}
	
	private void init(){
		popupWindowMainView = layoutInflater.inflate(R.layout.popupwinodw_screening_view_layout, null);
		// Alpha 200 out of 255 leaves the popup background partly see-through.
		popupWindowMainView.getBackground().setAlpha(200);
		mainContentContrain = (LinearLayout) popupWindowMainView.findViewById(R.id.screening_view_main_content_contrain);
		mainContrainPaddingLeftValue = mainContentContrain.getPaddingLeft();
		mainContrainPaddingRightValue = mainContentContrain.getPaddingRight();
		// For example, a 1080 px screen with 30 px padding on each side gives (1080-30-30)/4 = 255
		// px per cell, so four cells span the padded width.
		itemWidth = (screenWidth-mainContrainPaddingLeftValue-mainContrainPaddingRightValue)/4;
		contentContrain = (LinearLayout) popupWindowMainView.findViewById(R.id.screening_view_content_contrain);
		gradeContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_grade_contrain);
		termContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_term_contrain);
		subjectContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_subject_contrain);
		versionContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_version_contrain);
		
		submitButton = (Button) popupWindowMainView.findViewById(R.id.screening_view_submit_button);
		cancelButton = (Button) popupWindowMainView.findViewById(R.id.screening_view_cancel_button);
		submitButton.setOnClickListener(clickEvent);
		cancelButton.setOnClickListener(clickEvent);
		

		
		
		setContentView(popupWindowMainView);
		 // 设置弹出窗体的宽  
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		 // 设置弹出窗体的高  
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		 // 设置弹出窗体可点击
		setFocusable(true);

		int width = itemWidth;
		// A single pair of params objects is shared by every item in all rows, so all cells get
		// the same fixed width.
		contrainParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		 
		for (int i = 0; i < gradeList.size(); i++) {
			final int index = i;
			gradeList.get(index).showTextContrain.setLayoutParams(contrainParams);
			gradeList.get(index).showText.setLayoutParams(textParams);
			
			if (i == 0) {
				selectGrade = gradeList.get(index);
				selectGrade.showText.setTextColor(Color.parseColor("#63be19"));
			}else {
				gradeList.get(index).showText.setTextColor(Color.WHITE);
			}
			
			gradeList.get(index).showText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The old highlight is cleared before it moves, so only one grade is
					// highlighted at a time.
					selectGrade.showText.setTextColor(Color.WHITE);
					gradeList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
					selectGrade = gradeList.get(index);
					// Term choices depend on the grade id. An empty id keeps only the placeholder,
					// ids up to 9 get two terms with ids 01 and 02, and larger ids get six entries
					// with ids 04 to 09. For example, grade id "10" parses to 10 and yields seven
					// entries including the placeholder.
					if (selectGrade.id.equals("")) {
						DataHolder itemTerm0 = new DataHolder(mContext, "全部学期", "");
						termList.clear();
						termList.add(itemTerm0);
						resetTermItem();
					}else if (Integer.parseInt(selectGrade.id) <= 9) {
						DataHolder itemTerm0 = new DataHolder(mContext, "全部学期", "");
						DataHolder itemTerm1 = new DataHolder(mContext, "上学期", "01");
						DataHolder itemTerm2 = new DataHolder(mContext, "下学期", "02");
						termList.clear();
						termList.add(itemTerm0);
						termList.add(itemTerm1);
						termList.add(itemTerm2);
						resetTermItem();
					}else {
						DataHolder itemTerm0 = new DataHolder(mContext, "全部必修", "");
						DataHolder itemTerm1 = new DataHolder(mContext, "必修一", "04");
						DataHolder itemTerm2 = new DataHolder(mContext, "必修二", "05");
						DataHolder itemTerm3 = new DataHolder(mContext, "必修三", "06");
						DataHolder itemTerm4 = new DataHolder(mContext, "必修四", "07");
						DataHolder itemTerm5 = new DataHolder(mContext, "必修五", "08");
						DataHolder itemTerm6 = new DataHolder(mContext, "必修六", "09");
						termList.clear();
						termList.add(itemTerm0);
						termList.add(itemTerm1);
						termList.add(itemTerm2);
						termList.add(itemTerm3);
						termList.add(itemTerm4);
						termList.add(itemTerm5);
						termList.add(itemTerm6);
						resetTermItem();
					}
					
				}
			});
			gradeContrain.addView(gradeList.get(index).showTextContrain);
		}
		// Builds the initial term row, which holds only the placeholder added in initData; it
		// relies on contrainParams and textParams created above.
		resetTermItem();
		for (int i = 0; i < subjectList.size(); i++) {
			final int index = i;
			subjectList.get(index).showTextContrain.setLayoutParams(contrainParams);
			subjectList.get(index).showText.setLayoutParams(textParams);
			
			if (index == 0) {
				selectSubject = subjectList.get(index);
				selectSubject.showText.setTextColor(Color.parseColor("#63be19"));
			}else {
				subjectList.get(index).showText.setTextColor(Color.WHITE);
			}
			
			subjectList.get(index).showText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectSubject.showText.setTextColor(Color.WHITE);
					subjectList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
					selectSubject = subjectList.get(index);
				}
			});
			subjectContrain.addView(subjectList.get(index).showTextContrain);
		}
		
		for (int i = 0; i < versionList.size(); i++) {
			final int index = i;
			versionList.get(index).showTextContrain.setLayoutParams(contrainParams);
			versionList.get(index).showText.setLayoutParams(textParams);
			
			if (index == 0) {
				selectVersion = versionList.get(index);
				selectVersion.showText.setTextColor(Color.parseColor("#63be19"));
			}else {
				versionList.get(index).showText.setTextColor(Color.WHITE);
			}
			
			versionList.get(index).showText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectVersion.showText.setTextColor(Color.WHITE);
					versionList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
					selectVersion = versionList.get(index);
				}
			});
			versionContrain.addView(versionList.get(index).showTextContrain);
		}
	}
	
	/**
	 * Reports the current selections without dismissing the popup, unlike the submit button.
	 */
	public void spItem(){
		mSubmitListener.submit(selectGrade.name, selectGrade.id,
				selectTerm.name,selectTerm.id,selectSubject.name,
				selectSubject.id, selectVersion.name, selectVersion.id);
	}
	
	
	/**
	 * Each query's rows are appended after a placeholder entry. Columns are looked up by name, so
	 * the tables must provide gradeName/gradeId, subjectName/subjectId and shortName/publishId.
	 * Grades are ordered by _id, and subjects and publishers by their sort column.
	 */
	private void initData(){
	  DBOpenHelper dbHelper = new DBOpenHelper(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			
			Cursor cursorGrade = db.rawQuery("select * from weikeGradeTable order by _id asc", new String[]{});
			DataHolder itemGrade0 = new DataHolder(mContext, "全部年级", "");
			gradeList.add(itemGrade0);
			if (cursorGrade != null && cursorGrade.getCount() > 0) {
				while (cursorGrade.moveToNext()) {
					String gradeName = cursorGrade.getString(cursorGrade.getColumnIndex("gradeName"));
					String gradeId = cursorGrade.getString(cursorGrade.getColumnIndex("gradeId"));
					DataHolder itemGrade = new DataHolder(mContext, gradeName, gradeId);
					gradeList.add(itemGrade);
				}
			}
			if (cursorGrade != null) {
				cursorGrade.close();
			}
			
			DataHolder itemTerm0 = new DataHolder(mContext, "全部学期", "");
			termList.add(itemTerm0);
			
			Cursor cursorSubject = db.rawQuery("select * from weikeSubjectTable order by sort asc", new String[]{});
			DataHolder itemSubject0 = new DataHolder(mContext, "全部科目", "");
			subjectList.add(itemSubject0);
			if (cursorSubject != null && cursorSubject.getCount() > 0) {
				while (cursorSubject.moveToNext()) {
					String subjectName = cursorSubject.getString(cursorSubject.getColumnIndex("subjectName"));
					String subjectId = cursorSubject.getString(cursorSubject.getColumnIndex("subjectId"));
					DataHolder itemSubject = new DataHolder(mContext, subjectName, subjectId);
					subjectList.add(itemSubject);
				}
			}
			if (cursorSubject != null) {
				cursorSubject.close();
			}
			
			Cursor cursorPublish = db.rawQuery("select * from weikePublishTable order by sort asc", new String[]{});
			DataHolder itemVersion0 = new DataHolder(mContext, "全部版本", "");
			versionList.add(itemVersion0);
			if (cursorPublish != null && cursorPublish.getCount() > 0) {
				while (cursorPublish.moveToNext()) {
					String pubilshShortName = cursorPublish.getString(cursorPublish.getColumnIndex("shortName"));
					String publishId = cursorPublish.getString(cursorPublish.getColumnIndex("publishId"));
					DataHolder itemPublish = new DataHolder(mContext, pubilshShortName, publishId);
					versionList.add(itemPublish);
				}
			}
			if (cursorPublish != null) {
				cursorPublish.close();
			}
			
		} catch (Exception e) {
			// A failure is only logged, and the lists keep whatever was added before it.
			Log.v("初始化数据数据库异常", e.toString());
		}finally{
			// The database and the helper are closed whether or not loading succeeded, since the
			// lists hold only strings and views.
			if(db != null){
			   db.close();
	       	}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	private void resetTermItem(){
		// The old term views are dropped first, so a grade change replaces the row instead of
		// appending to it. The first new entry becomes the selection, so any earlier term choice
		// is discarded.
		termContrain.removeAllViews();
		for (int i = 0; i < termList.size(); i++) {
			final int index = i;
			termList.get(index).showTextContrain.setLayoutParams(contrainParams);
			termList.get(index).showText.setLayoutParams(textParams);
			
			if (i == 0) {
				selectTerm = termList.get(index);
				selectTerm.showText.setTextColor(Color.parseColor("#63be19"));
			}else {
				termList.get(index).showText.setTextColor(Color.WHITE);
			}
			
			termList.get(index).showText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectTerm.showText.setTextColor(Color.WHITE);
					termList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
					selectTerm = termList.get(index);
				}
			});
			termContrain.addView(termList.get(index).showTextContrain);
		}
	}
	
	/**
	 * 数据类
	 */
	private class DataHolder{
		public RelativeLayout showTextContrain;
		public TextView showText;
		private String name;
		private String id;
	
		/**
		 * Each holder inflates its own item view and shows the name; later setName calls change
		 * only the stored value, not the text on screen.
		 */
		public DataHolder(Context context,String itemName,String itemId) {
			this.name = itemName;
			this.id = itemId;
			showTextContrain = (RelativeLayout) layoutInflater.inflate(R.layout.popupwindow_screening_item_text_layout, null);
			showText = (TextView) showTextContrain.findViewById(R.id.screening_item_showtext);
			showText.setText(name);
		}
	
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
	
		/**
		 * @param name the name to set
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
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
	
	}
	
	public class ClickEvent implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Buttons are told apart by view id, and the popup is dismissed before the listener
			// runs.
			if (v.getId() == submitButton.getId()) {
				WeikeLessonSettingPopupWindow.this.dismiss();
				mSubmitListener.submit(selectGrade.name, selectGrade.id, selectTerm.name, selectTerm.id, selectSubject.name, selectSubject.id, selectVersion.name, selectVersion.id);
			}else if (v.getId() == cancelButton.getId()) {
				WeikeLessonSettingPopupWindow.this.dismiss();
			}
		}
		
	}
	
	
    /**
     * 监听接口
     */
    public interface SubmitListener{
    	/**
    	 * Names and ids come in pairs, one pair per row; a placeholder choice yields an empty id.
    	 */
    	public void submit(String gradeName, String gradeId, String termName, String termId, String subjectName, String subjectId, String publishName, String publishId);
    	
    }
    
  //dip转pix
  	public static int dipTpPx(Context mContext,int dp){
  		// Rounds to the nearest pixel by adding 0.5 before truncation; for example, 5 dp at
  		// density 1.5 gives 7.5 + 0.5 = 8 px.
  		final float scale = mContext.getResources().getDisplayMetrics().density;
  		return (int) (dp * scale + 0.5f);
  	}
	
	
}
