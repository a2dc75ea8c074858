/*
 * Shows a pull-to-refresh list of live-broadcast course entries with a filter popup for grade,
 * term, subject and version, and opens a full-screen video screen when an entry is tapped.
 * loadData builds the entries on a worker thread, turns them into JSON and sends the string to
 * handler. handler parses the string back into li_info, attaches a new adapter and picks the
 * visible state through showAndHideView. Pull-to-refresh and load-more set base-class flags before
 * calling loadData, and handler clears them once a FILLDATA message is handled. The filter popup
 * reports the user's choices through submit, which only rewrites the header text.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.CourseLiveBroadcastAdapter;
import com.prinerio.myedutohome.model.CourseLiveBroadcastInfo;
import com.prinerio.myedutohome.myview.LessonSettingPopupWindow;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class CourseLiveBroadcastActivity extends BaseXlistFragmentActivity
                                        implements LessonSettingPopupWindow.SubmitListener, XListView.IXListViewListener {
    /**
     * Header label showing the current filter path; submit replaces its text.
     */
    private TextView lessonSettingTextView;
    private Button screeningButton;
    /**
     * Created on the first showWindow call and reused after that.
     */
    private LessonSettingPopupWindow screeningPopupWindow;
    
    /**
     * Placeholder shown instead of the list while loading, when empty or after a failure; the
     * spinner and the status image inside it are switched on and off per state.
     */
    private RelativeLayout waitView;
    private ProgressBar waitProgressbar;
    private ImageView waitImageView;
    
    private XListView xlv_content;
    private CourseLiveBroadcastAdapter adapter;
    /**
     * Assigned only by handler on the UI thread from the parsed JSON, and read by the item click
     * listener, so it is null until the first FILLDATA message is handled.
     */
    private List<CourseLiveBroadcastInfo> li_info;
    
    private static final int FILLDATA = 0;
    /**
     * NODATA has the same value 0 as FILLDATA, so showAndHideView(NODATA) runs the FILLDATA
     * branch, which is the empty-state layout.
     */
    private static final int NODATA = 0;
    /**
     * SUCCESS and ERROR select view states in showAndHideView; SUCCESS is also the value passed to
     * setRefleahTime after a load-more.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courselivebroadcast);
        
        // Views must be bound before loadData, because handler and showAndHideView use xlv_content
        // and the wait views.
        initUi();
        loadData();
    }
    
    public void initUi() {
        lessonSettingTextView = (TextView) findViewById(R.id.lesson_setting_text);
        // Label shown before any filter is chosen; submit later writes the same four-part format
        // joined by '>'.
        String showTextString = "全部年级>全部学期>全部科目>全部版本";
        lessonSettingTextView.setText(showTextString);
        
        screeningButton = (Button)findViewById(R.id.screening_button);
        screeningButton.setOnClickListener(clickListener);
        
        waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
        waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
        waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
        
        xlv_content = (XListView) findViewById(R.id.xlv_content);
        // The load-more footer starts disabled, and the empty state in showAndHideView keeps it
        // off.
        xlv_content.setPullLoadEnable(false);
        xlv_content.setXListViewListener(this);
        xlv_content.setOnItemClickListener(ItemListener);
        xlv_content.setRefreshTimeText();
    }
    
    /**
     * Toggles the filter popup below the top bar: it opens the popup when hidden and dismisses it
     * when already showing.
     */
    private void showWindow(){
        if (null == screeningPopupWindow) {
            screeningPopupWindow = new LessonSettingPopupWindow(mContext, this, this);
            screeningPopupWindow.setOutsideTouchable(true);
            // PopupWindow needs a background drawable for outside touches to dismiss it.
            screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        
        if (!screeningPopupWindow.isShowing()) {
            screeningPopupWindow.showAsDropDown(findViewById(R.id.topBar), 0, 0);
        } else {
            screeningPopupWindow.dismiss();
        }
    }
    
    /**
     * Builds the list on a new thread and hands the JSON text to handler. An empty serialization
     * goes straight to the ERROR view through showAndHideView, which posts to handler and so may
     * be called off the UI thread.
     */
    public void loadData() {
        Runnable run = new Runnable() {
            @Override
            public void run() {          
                // This local list shadows the field; the field is filled only when handler parses
                // the JSON back.
                List<CourseLiveBroadcastInfo> li_info = new ArrayList<CourseLiveBroadcastInfo>();
                CourseLiveBroadcastInfo info = new CourseLiveBroadcastInfo();
                info.setImgPath("1231");
                info.setFrom("陈老师");
                info.setBelong("数学>六年级下册");
                info.setVideoName("一元二次方程");
                info.setViewPath("http://files.media.example/develop/resources/microCourse/temp/2014/10-13/media/1413154507597-mobile.mp4");
                // The same object is added three times, which gives three identical rows.
                li_info.add(info);
                li_info.add(info);
                li_info.add(info);
                
                // The list reaches the UI thread as JSON text, which handler turns back into
                // objects with getModelArray.
                String result = ResolveJsonHelper.ObjectToJson(li_info);
                
                if (TextUtils.isEmpty(result)) {
                    showAndHideView(ERROR);
                }else {
                    handler.sendMessage(handler.obtainMessage(FILLDATA, result));
                }
            }
        };
        
        new Thread(run).start();
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.screening_button:
               showWindow();
                break;

            default:
                break;
            }
        }
    };
    
    AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent i = new Intent(mContext, VideoFullScreenActivity.class);
            
            // List positions are offset by one from li_info indices, so tapping position 1 opens
            // the video path of li_info.get(0).
            String videoPath = li_info.get(position-1).getViewPath();
            i.putExtra("videoPath", videoPath);
            
            Tool.startOtherActivity(mContext, i);
        }
    };
    
    /**
     * Created on the thread that constructs the activity, which is the main thread, so
     * handleMessage and every Runnable posted here can update views.
     */
    Handler handler =new Handler(){
      @Override
    public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
          case FILLDATA:
              String result = (String)msg.obj;
              // A null parse result shows the error view, an empty list shows the empty state, and
              // anything else shows the list.
              li_info = ResolveJsonHelper.getModelArray(result,
                      CourseLiveBroadcastInfo.class);
              if (li_info == null) {
                  showAndHideView(ERROR);
              }else {
                adapter = new CourseLiveBroadcastAdapter(mContext, li_info);
                // A fresh adapter is set on every load, so the list is rebuilt instead of being
                // appended to.
                xlv_content.setAdapter(adapter);
                
                if (li_info.size() == 0) {
                    showAndHideView(NODATA);
                }else {
                    showAndHideView(SUCCESS);
                }
            }

            // The pull flags set by onRefresh and onLoadMore are cleared only here, when a
            // FILLDATA message arrives, and the list's refresh time is updated.
            if (isPullRefleshing) {
                isPullRefleshing = false;
                xlv_content.setRefleahTime(FILLDATA);            
            }
            if (isPullLoading) {
                isPullLoading = false;
                xlv_content.setRefleahTime(SUCCESS);
              }
            break;

        default:
            break;
        }
      }  
    };
    @Override
    public void submit(String gradeName, String gradeId, String termName,
            String termId, String subjectName, String subjectId,
            String versionName, String versionId) {
        // Example: the choices G, T, S and V give the label G>T>S>V.
        String showTextString = gradeName + ">" 
                + termName + ">" 
                + subjectName + ">" 
                + versionName;
        
        lessonSettingTextView.setText(showTextString);
    }
    
    @Override
    public void onRefresh() {
        // This flag tells handler to reset the refresh header time once the reload finishes.
        isPullRefleshing = true;
        loadData();
    }
    @Override
    public void onLoadMore() {
        isPullLoading = true;
        loadData();
    }
    
    /**
     * Posts to handler so callers on the worker thread can switch views. mark selects the empty
     * layout (FILLDATA or NODATA), ERROR or SUCCESS; any other value does nothing.
     */
    private void showAndHideView(final int mark) {
        handler.post(new Runnable() {            
            @Override
            public void run() {
                switch (mark) {
                case FILLDATA:
                    // Empty state: the load-more footer and the list are hidden, and a
                    // non-clickable empty image is shown.
                    setShowFooterView(false);
                    xlv_content.setVisibility(View.GONE);
                    waitView.setVisibility(View.VISIBLE);
                    waitProgressbar.setVisibility(View.GONE);
                    waitImageView.setVisibility(View.VISIBLE);
                    resetBackground(waitImageView, R.drawable.collect_null);
                    waitImageView.setClickable(false);
                    break;
                case ERROR:
                    xlv_content.setVisibility(View.GONE);
                    waitView.setVisibility(View.VISIBLE);
                    waitProgressbar.setVisibility(View.GONE);
                    waitImageView.setVisibility(View.VISIBLE);
                    resetBackground(waitImageView, R.drawable.netword_exception_logo);
                    // Only the error image is clickable: tapping it shows the spinner and calls
                    // loadData again.
                    waitImageView.setClickable(true);
                    waitImageView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            xlv_content.setVisibility(View.GONE);
                            waitView.setVisibility(View.VISIBLE);
                            waitProgressbar.setVisibility(View.VISIBLE);
                            waitImageView.setVisibility(View.GONE);
                            loadData();
                        }
                    });                    
                    break;
                case SUCCESS:
                    // Data state: the list is visible and the placeholder is hidden.
                    xlv_content.setVisibility(View.VISIBLE);
                    waitView.setVisibility(View.GONE);
                    waitProgressbar.setVisibility(View.GONE);
                    waitImageView.setVisibility(View.VISIBLE);                    
                    break;

                default:
                    break;
                }
            }
        });
    }
    
    private void resetBackground(View view, int bgId) {
        view.getBackground();
        view.setBackgroundResource(bgId);
    }

    /**
     * Posts the footer toggle to handler, so it runs after the current message or Runnable
     * finishes.
     */
    private void setShowFooterView(final boolean isShowFooterView){
        handler.post(new Runnable() {            
            @Override
            public void run() {
                xlv_content.setPullLoadEnable(isShowFooterView);
            }
        });
    }
}
