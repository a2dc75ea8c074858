/*
 * Shows the selected child's weekly timetable. A course table view is placed in
 * line_courseContent, a request for the current child's school, class, school year and term runs
 * on a worker thread, and handler parses the JSON into CourseTableInfo and fills the table. The
 * child spinner writes the chosen child's ids into the app-wide MyApp fields that loadData reads,
 * so those fields must be set before each request. The progress dialog shown in onCreate is
 * dismissed on each of loadData's outcomes.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.CourseTableInfo;
import com.prinerio.myedutohome.myview.MyCourseTable;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import org.apache.http.conn.ConnectTimeoutException;

public class CourseTableActivity extends BaseSameTopActivity{
 /**
  * Message code for handler; the message carries the raw JSON string.
  */
 private static final int LOADDATA = 0;

 /**
  * Replaced with a new instance on each child change, so rows from the previous child are not
  * kept.
  */
 private MyCourseTable courseTable;

 private LinearLayout line_courseContent;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_coursetable);

  initUi();
  // Shown before loadData; each outcome of the load dismisses it.
  showMyProDialog();

  loadData();
 }

 public void initUi() {
  initHeadInfo();
  initSelectChildView();
  line_courseContent = (LinearLayout) findViewById(R.id.line_courseContent);

  sp_selectChild.setOnItemSelectedListener(selectListener);
  // Clears the container before the single course table view is added.
  line_courseContent.removeAllViews();
  courseTable = new MyCourseTable(mContext);
  courseTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
    LinearLayout.LayoutParams.FILL_PARENT));
  courseTable.setPadding(0, Tool.px2dip(mContext, 10), 0,
    Tool.px2dip(mContext, 20));
  line_courseContent.addView(courseTable);
 }
 AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
  @Override
  public void onItemSelected(AdapterView<?> parent, View view,
    int position, long id) {
   // The first selection callback is skipped because onCreate already loads the table for the
   // current child; later selections switch to another child.
   if (isFirstJoin) {
    isFirstJoin = false;
   } else {
    // The shared current-child fields are updated first, because loadData reads the school and
    // class ids from MyApp.
    MyApp.getInstance().currentChildId = li_childContent.get(
      position).getChildId();
    MyApp.getInstance().currentChildTeamId = li_childContent.get(
      position).getTeamId();
    MyApp.getInstance().currentChildSchoolId = li_childContent.get(
      position).getSchoolId();
    MyApp.getInstance().currentChildSchoolName = li_childContent
      .get(position).getSchoolName();
    tv_school.setText(MyTextUtils.getString(li_childContent.get(
      position).getSchoolName()));
    tv_class.setText(MyTextUtils.getString(li_childContent.get(
      position).getTeamName()));

    // The table view is rebuilt before reloading, so the new child's data is drawn on an empty
    // table.
    line_courseContent.removeAllViews();
    courseTable = new MyCourseTable(mContext);
    courseTable.setLayoutParams(new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    courseTable.setBackgroundResource(R.drawable.course_bg);
    courseTable.setPadding(0, Tool.px2dip(mContext, 10), 0,
      Tool.px2dip(mContext, 20));
    line_courseContent.addView(courseTable);
    loadData();
   }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
 };

 /**
  * Fetches on a new thread. A non-null result goes to handler; a null result or an exception
  * dismisses the dialog, with a toast for an empty table or a connect timeout.
  */
 public void loadData() {
  Runnable run = new Runnable() {

   @Override
   public void run() {
    try {
     String result = NetWorkHelper.getInstance().getCourseTable(
       MyApp.getInstance().currentChildSchoolId,
       MyApp.getInstance().currentChildTeamId,
       MyApp.getInstance().currentSchoolYear,
       MyApp.getInstance().currentSchoolTermCode);
     if (result != null) {
      handler.sendMessage(handler.obtainMessage(LOADDATA, result));
     } else {
      dismissMyProDialog();
      showToast("课程表为空!");
     }
    } catch (ConnectTimeoutException e) {
     dismissMyProDialog();
     showToast("连接超时!");
    } catch (Exception e) {
     dismissMyProDialog();
     System.out.println(e.toString());
    }
   }
  };
  new Thread(run).start();
 }

 /**
  * The table view is filled only when the parsed table has at least one syllabus entry.
  */
 Handler handler = new Handler() {
  @Override
  public void handleMessage(Message msg) {
   switch (msg.what) {
   case LOADDATA:
    String content = (String) msg.obj;
    CourseTableInfo table = ResolveJsonHelper.getModel(content,
      CourseTableInfo.class);
    if (table != null && table.getSyllabusArray() != null
      && table.getSyllabusArray().size() > 0) {
     // Example: 5 syllabus entries whose first entry has 8 subjects give a week length of 5 and a
     // course count of 8. The count comes from the first entry only and is not set if that entry
     // has no subjects.
     courseTable.setWeekLength(table.getSyllabusArray().size());
     if (table.getSyllabusArray().get(0) != null
    		 && table.getSyllabusArray().get(0).getSubject().size() > 0) {
    	 courseTable.setCourseCount(table.getSyllabusArray().get(0)
    			 .getSubject().size());
     }
     courseTable.setCourseContent(table.getSyllabusArray());
    }
    // Dismissed whether or not the table could be filled.
    dismissMyProDialog();

    break;

   default:
    break;
   }
   super.handleMessage(msg);
  }
 };
}
