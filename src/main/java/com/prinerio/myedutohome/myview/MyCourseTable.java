/*
 * Builds a weekly timetable grid inside a LinearLayout. It has a header row of weekday labels, one
 * horizontal row per class period, and subject cells appended to those rows day by day. Calls must
 * come in order: setWeekLength (or a row setter, which defaults it to 5), then setCourseCount or
 * setMorningCourseLength/setAfternoonCourseLength to add period rows, then setCourseContent to
 * fill them. Period rows are kept in li_courseView, where index j is period j; break rows go into
 * the layout but not into that list. Every cell comes from createTextViewByText, which truncates
 * the text, sizes the cell by device type and picks a border drawable from the cell's position.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.model.CourseTableInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseTable extends LinearLayout{
	private Context mContext;
	/**
	 * 0 means the header row has not been built yet; each row setter checks this and falls back to
	 * 5 days.
	 */
	private int weekLength = 0;
	/**
	 * Number of rows before the lunch row. Afternoon period numbers start after it, and row index
	 * morningCourseLength - 1 gets the top-and-bottom border drawable.
	 */
	private int morningCourseLength = 0;
	private int afternoonCourseLength = 0;
	/**
	 * Period rows in top-to-bottom order; setCourseContent appends a day's j-th subject to element
	 * j, so this list must hold at least as many rows as any day has subjects.
	 */
	private List<LinearLayout> li_courseView;
	private Map<String, List<String>> map_course;
	/**
	 * Container inside the inflated layout that holds header row line_1 and every row appended
	 * later.
	 */
	private LinearLayout line_bigContent;
	private boolean isPadOrPhone;// 是pad还是phone的标记
	
	/**
	 * Day labels in column order; the same strings are the keys looked up in the map given to
	 * setCourseContent.
	 */
	public final static String WEEK[] = {"一", "二", "三", "四", "五", "六", "日"};
	/**
	 * Color resource ids; getCourseColor ties indices 0 to 9 to fixed subject names and also draws
	 * random indices from 0 to 9.
	 */
	private static final int COLOR[] = {R.color.black, R.color.red, R.color.gray, R.color.green, R.color.chocolate
	                                    , R.color.magenta, R.color.blue, R.color.tomato, R.color.blueviolet
	                                    , R.color.darkslateblue, R.color.hotpink};
	
	public MyCourseTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyCourseTable(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		li_courseView = new ArrayList<LinearLayout>();
		// Inflated with a null parent, so its size comes from the layout params set on the next
		// line before it becomes a child of this view.
		LinearLayout line_rootContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.coursetable_content, null);
		line_rootContent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		line_bigContent = (LinearLayout) line_rootContent.findViewById(R.id.line_bigContent);
		this.addView(line_rootContent);
		// Read once here; createTextViewByText uses it to choose text size and cell height.
		isPadOrPhone = Tool.isPadOrPhone(mContext);
	}
	
	/**
	 * Appends a blank corner cell, then one label per day, to header row line_1; a length of 5
	 * adds WEEK[0] to WEEK[4]. Each call appends again and nothing is removed, so calling it twice
	 * duplicates the header. Lengths outside 1 to 7 throw RuntimeException.
	 */
	public void setWeekLength(int length){
		if(length < 1 || length > 7){
			throw new RuntimeException("week长度不对，应为1~7！");
		}
		weekLength = length;
		TextView tv_text;
		LinearLayout row1 = (LinearLayout) line_bigContent.findViewById(R.id.line_1);
		// weekFlag 0 makes header cells take the plain top-border drawable whatever the column
		// value.
		tv_text = createTextViewByText(" ", false, false, false, -1, 0);
		tv_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		row1.addView(tv_text);
		for(int i = 0; i < length; i++){
			tv_text = createTextViewByText(WEEK[i], false, false, false, -1, 0);
			tv_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
			row1.addView(tv_text);
		}
	}
	
	/**
	 * Adds numbered period rows with no lunch or end-of-day row, passing the row index as column
	 * so borders follow the row position. For length 3, row 0 gets the shaded top border, row 2
	 * (morningCourseLength - 1) gets top and bottom borders, and odd row 1 gets the plain top
	 * border.
	 */
	public void setCourseCount(int length){
		if(weekLength == 0){
			setWeekLength(5);
		}
		morningCourseLength = length;
		LinearLayout line_morningCourse;
		TextView tv_text;
		for(int i = 0; i < length; i++){
			line_morningCourse = new LinearLayout(mContext);
			tv_text = createTextViewByText(String.valueOf(i+1), false, false, false, i, 1);
			line_morningCourse.setOrientation(HORIZONTAL);
			line_morningCourse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)mContext.getResources().getDimension(R.dimen.activity_coursetable_row_height)));
			line_morningCourse.setGravity(Gravity.CENTER);
			line_morningCourse.addView(tv_text);
			line_bigContent.addView(line_morningCourse);
			li_courseView.add(line_morningCourse);
		}
	}
	
	/**
	 * Adds rows numbered 1 to length, then a lunch-break row. The break row is left out of
	 * li_courseView so content indices keep matching period rows.
	 */
	public void setMorningCourseLength(int length){
		if(weekLength == 0){
			setWeekLength(5);
		}
		morningCourseLength = length;
		LinearLayout line_morningCourse;
		TextView tv_text;
		for(int i = 0; i < length; i++){
			line_morningCourse = new LinearLayout(mContext);
			tv_text = createTextViewByText(String.valueOf(i+1), false, false, false, -1, 1);
			line_morningCourse.setOrientation(HORIZONTAL);
			line_morningCourse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)mContext.getResources().getDimension(R.dimen.activity_coursetable_row_height)));
			line_morningCourse.setGravity(Gravity.CENTER);
			line_morningCourse.addView(tv_text);
			line_bigContent.addView(line_morningCourse);
			li_courseView.add(line_morningCourse);
		}
		// Break row below the morning periods; it takes row height and layout like a period row
		// but holds only its label.
		line_morningCourse = new LinearLayout(mContext);
		tv_text = createTextViewByText("午休时间", false, false, false, -1, 1);
		line_morningCourse.setOrientation(HORIZONTAL);
		line_morningCourse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)mContext.getResources().getDimension(R.dimen.activity_coursetable_row_height)));
		line_morningCourse.setGravity(Gravity.CENTER);
		line_morningCourse.addView(tv_text);
		line_bigContent.addView(line_morningCourse);
	}
	
	/**
	 * Sets up the morning rows with 4 periods first if none exist, then numbers afternoon rows
	 * after them: 4 morning periods and length 3 give labels 5, 6 and 7. An end-of-day row closes
	 * the grid and is also kept out of li_courseView.
	 */
	public void setAfternoonCourseLength(int length){
		if(weekLength == 0){
			setWeekLength(5);
		}
		if(morningCourseLength == 0){
			setMorningCourseLength(4);
		}
		afternoonCourseLength = length;
		LinearLayout line_afternoonCourse;
		TextView tv_text;
		for(int i = 0; i < length; i++){
			line_afternoonCourse = new LinearLayout(mContext);
			tv_text = createTextViewByText(String.valueOf(i+1+morningCourseLength), false, false, false, -1, 1);
			line_afternoonCourse.setOrientation(HORIZONTAL);
			line_afternoonCourse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)mContext.getResources().getDimension(R.dimen.activity_coursetable_row_height)));
			line_afternoonCourse.setGravity(Gravity.CENTER);
			line_afternoonCourse.addView(tv_text);
			line_bigContent.addView(line_afternoonCourse);
			li_courseView.add(line_afternoonCourse);
		}
		line_afternoonCourse = new LinearLayout(mContext);
		tv_text = createTextViewByText("下午放学", false, false, false, -1, 1);
		line_afternoonCourse.setOrientation(HORIZONTAL);
		line_afternoonCourse.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)mContext.getResources().getDimension(R.dimen.activity_coursetable_row_height)));
		line_afternoonCourse.setGravity(Gravity.CENTER);
		line_afternoonCourse.addView(tv_text);
		line_bigContent.addView(line_afternoonCourse);
	}
	
	/**
	 * Walks days in WEEK order up to weekLength and appends each subject j to row j, so the cells
	 * after a row's label follow day order. A day with a null or empty list is skipped. A list
	 * longer than li_courseView throws IndexOutOfBoundsException from get.
	 */
	public void setCourseContent(Map<String, List<String>> map_course){
		this.map_course = map_course;
		List<String> li_courseViewContent;
		for(int i = 0; i < weekLength; i++){
			li_courseViewContent = map_course.get(WEEK[i]);
			if(li_courseViewContent != null && li_courseViewContent.size() > 0){
				for(int j = 0; j < li_courseViewContent.size(); j++){
					// Column is -1, so the border comes from the flags: the day's last subject
					// gets the left-top-bottom drawable and even j gets the shaded left-top one.
					li_courseView.get(j).addView(createTextViewByText(
							li_courseViewContent.get(j), false, j == li_courseViewContent.size() - 1, j % 2 == 0, -1, 1));
				}
			}
		}
	}
	
	/**
	 * Converts a list of SyllabusInfo into the day-keyed map. Each entry's subjects are copied
	 * into a new list and keyed by getKey(day). A later entry for the same day replaces the
	 * earlier one in the HashMap. An unknown day is stored under a null key, which
	 * setCourseContent never looks up.
	 */
	public void setCourseContent(List<CourseTableInfo.SyllabusInfo> li_info){
		Map<String, List<String>> map_course = new HashMap<String, List<String>>();
		for(int i = 0; i < li_info.size(); i++){
			List<String> content = new ArrayList<String>();
			for(String str_content : li_info.get(i).getSubject()){
				content.add(str_content);
			}
			map_course.put(getKey(li_info.get(i).getDay()), content);
		}
		setCourseContent(map_course);
	}
	
	/**
	 * Maps day 1 to 7 onto WEEK[0] to WEEK[6], maps 0 to WEEK[6] as well, and returns null for any
	 * other value.
	 */
	private String getKey(int day) {
		switch (day) {
		case 1:
			return WEEK[0];
		case 2:
			return WEEK[1];
		case 3:
			return WEEK[2];
		case 4:
			return WEEK[3];
		case 5:
			return WEEK[4];
		case 6:
			return WEEK[5];
		case 7:
			return WEEK[6];
		case 0:
			return WEEK[6];
		default:
			break;
		}
		return null;
	}


	/**
	 * Makes one grid cell. Text over 4 characters is cut to 4 plus "..", so "ABCDEFG" shows
	 * "ABCD..". Text size is 25 or 10 sp and height 160 or 120 px depending on isPadOrPhone. The
	 * cell shares row width equally with its siblings through weight 1.
	 */
	private TextView createTextViewByText(String text, boolean isColorRandom, boolean isLastRow, boolean isEvenRow,
			int column, int weekFlag){
		LinearLayout.LayoutParams layoutParams;
		TextView tv_text = new TextView(mContext);
		if(text.length() > 4){
			text = text.substring(0, 4) + "..";
		}
		tv_text.setText(text);
		tv_text.setMaxLines(1);
		if(isPadOrPhone){
			tv_text.setTextSize(25);
			tv_text.setHeight(160);
		}else{
			tv_text.setTextSize(10);
			tv_text.setHeight(120);
		}
		tv_text.setGravity(Gravity.CENTER);
		if(isColorRandom){
			tv_text.setTextColor(getCourseColor(text));
		}else {
			tv_text.setTextColor(getMyColor(R.color.deepgray));
		}
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		tv_text.setLayoutParams(layoutParams);
		// Drawable choice, in order: header cells (weekFlag 0) get the plain top border; column 0
		// gets the shaded top; column morningCourseLength - 1 gets top and bottom; then isLastRow;
		// then the parity of a non-negative column; and for column -1, isEvenRow.
		if(weekFlag != 0){
			if(column == 0 || column == morningCourseLength - 1){
				if(column == 0){
					tv_text.setBackgroundResource(R.drawable.course_table_item_onlytop_withbackgroundcolor_layerlist);
				}else if (column == morningCourseLength - 1) {
					tv_text.setBackgroundResource(R.drawable.course_table_item_top_bottom_withbackgroundcolor_layerlist);
				}
			}else {
				if(isLastRow){
					tv_text.setBackgroundResource(R.drawable.course_table_item_left_top_bottom_withbackgroundcolor_layerlist);
				}else {
					if(column > -1){
						if(column % 2 == 0){
							tv_text.setBackgroundResource(R.drawable.course_table_item_onlytop_withbackgroundcolor_layerlist);
						}else {
							tv_text.setBackgroundResource(R.drawable.course_table_item_onlytop_layerlist);
						}
					}else{
						if(isEvenRow){
							tv_text.setBackgroundResource(R.drawable.course_table_item_left_top_withbackgroundcolor_layerlist);
						}else{
							tv_text.setBackgroundResource(R.drawable.course_table_item_left_top_layerlist);
						}
					}
				}
			}
		}else {
			tv_text.setBackgroundResource(R.drawable.course_table_item_onlytop_layerlist);
		}
		return tv_text;
	}
	
	/**
	 * Ten subject names get fixed colors from COLOR[0] to COLOR[9]; any other name gets a random
	 * one, so the same unknown name can change color between calls.
	 */
	private int getCourseColor(String course){
		int color = 0;
		if(course.equals("语文")){
			color = getMyColor(COLOR[0]);
		}else if(course.equals("数学")){
			color = getMyColor(COLOR[1]);
		}else if(course.equals("英语")){
			color = getMyColor(COLOR[2]);
		}else if(course.equals("历史")){
			color = getMyColor(COLOR[3]);
		}else if(course.equals("化学")){
			color = getMyColor(COLOR[4]);
		}else if(course.equals("政治")){
			color = getMyColor(COLOR[5]);
		}else if(course.equals("生物")){
			color = getMyColor(COLOR[6]);
		}else if(course.equals("物理")){
			color = getMyColor(COLOR[7]);
		}else if(course.equals("地理")){
			color = getMyColor(COLOR[8]);
		}else if(course.equals("自习")){
			color = getMyColor(COLOR[9]);
		}else {
			// Math.random() lies in [0, 1); multiplied by COLOR.length - 1 = 10 and truncated, it
			// gives an index from 0 to 9.
			color = getMyColor(COLOR[(int) (Math.random() * (COLOR.length - 1))]);
		}
		return color;
	}
	
	/**
	 * Resolves a color resource id to an ARGB int through Resources.getColor.
	 */
	private int getMyColor(int colorId){
		return mContext.getResources().getColor(colorId);
	}
	
	/**
	 * Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so 1 maps to WEEK[6] and 2 to 7
	 * map to WEEK[0] to WEEK[5].
	 */
	private String getToday(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(System.currentTimeMillis()));
		int i = c.get(Calendar.DAY_OF_WEEK);
		switch (i) {
		case 1:
			return WEEK[6];
		case 2:
			return WEEK[0];
		case 3:
			return WEEK[1];
		case 4:
			return WEEK[2];
		case 5:
			return WEEK[3];
		case 6:
			return WEEK[4];
		case 7:
			return WEEK[5];
		default:
			break;
		}
		return null;
	}
}
