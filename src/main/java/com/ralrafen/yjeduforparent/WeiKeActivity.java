/*
 * Lists video lessons in a pull-to-refresh list, filtered by grade, term, subject and version
 * chosen in a popup. loadData fetches one page on a new thread and hands the JSON string to
 * handler. handler parses it on the main thread, appends the videos to li_info and updates the
 * adapter. Refreshing or submitting a new filter clears li_info and restarts at page 1, while
 * pulling up steps currentPage and appends. The four now* ids and currentPage are read at each
 * request, including the error-image retry.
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

import com.prinerio.myedutohome.adapter.WeikeAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.WeiKeHome;
import com.prinerio.myedutohome.myview.WeikeLessonSettingPopupWindow;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 微课Activity
 */
public class WeiKeActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener, WeikeLessonSettingPopupWindow.SubmitListener{
	private final static int FILLDATA = 0;
	private final static int ERROR = -1;
	/**
	 * Shares the value 0 with FILLDATA, but it is only passed to showAndHideView and never sent as
	 * a handler message.
	 */
	private final static int NODATA = 0;
	private final static int SUCCESS = 1;
	private ProgressBar waitProgressbar;
	private ImageView waitImageView;//加载等待数据载入图片 
	private List<WeiKeHome> li_info;
	private XListView weikeListView;
	private WeikeAdapter weikeAdapter;
	private TextView lessonSettingTextView;
	private WeikeLessonSettingPopupWindow screeningPopupWindow;
	private RelativeLayout waitView;
	private Button screeningButton;
	private String nowGradeId = "";
	private String nowSubjectId = "";
	private String nowTermId = "";
	private String nowVersionId = "";
	/**
	 * Kept as strings because they go straight into the request. onLoadMore parses currentPage to
	 * step it, and handler parses readPageCount to compare it with the list size.
	 */
	private String currentPage = "1";//当前页
	private String readPageCount = "15";//每页条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike);
		initUi();
		// The first load has no filters (all "", as the popup's "all" rows) and asks for page 1.
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage, readPageCount);
	}
	
	public void initUi(){
		li_info = new ArrayList<WeiKeHome>();
		lessonSettingTextView = (TextView) findViewById(R.id.weike_lesson_setting_text);
		lessonSettingTextView.setText("全部年级>全部学期>全部科目>全部版本");
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		// 列表控件
		weikeListView = (XListView) findViewById(R.id.weike_lv_content);
		screeningButton = (Button) findViewById(R.id.weike_stack_screening_button);
		screeningButton.setOnClickListener(clickListener);

		weikeListView.setPullRefreshEnable(true);//可以下拉刷新
		weikeListView.setPullLoadEnable(false);//不可以上拉加载
		weikeListView.setXListViewListener(this);//设置上、下拉刷新监听
		weikeListView.setOnItemClickListener(ItemListener);
		weikeListView.setRefreshTimeText();//设置刷新时间文本
	}
	
	/**
	 * The order is subject, grade, term, version, so callers pass nowSubjectId first.
	 */
	private void loadData(final String subjectCode, final String gradeCode, final String volumeCode, final String publishCode, final String current, final String pageCount){
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					String result = null;
					// 获取微课数据
					result = NetWorkHelper.getInstance().WeiKeHome(subjectCode,
							gradeCode, volumeCode, publishCode, current,
							pageCount, MyApp.getInstance().currentUserId, "");
	

					// -1 is ERROR. showAndHideView posts to handler, so it can be called from this
					// background thread.
					if (TextUtils.isEmpty(result)) {
						showAndHideView(-1);
					} else {
						// Parsing and list changes are left to handler so they run on the main
						// thread.
						handler.sendMessage(handler.obtainMessage(FILLDATA, result));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					showAndHideView(ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					showAndHideView(ERROR);
				}
			}

		};
		// Each call starts its own thread, and nothing cancels an earlier one.
		new Thread(run).start();
	}
	
	/**
	 * 设置底部视图是否显示
	 */
	private void setShowFooterView(final boolean isShowFooterView) {
		// Posting through handler keeps the footer change on the main thread, whichever thread
		// calls this.
		handler.post(new Runnable() {

			@Override
			public void run() {
				weikeListView.setPullLoadEnable(isShowFooterView);
			}

		});
	}
	
	/**
	 * 列表项点击监听
	 */
	AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// XListView counts its header as position 0, so arg2 - 1 is the index in li_info:
			// position 1 maps to li_info.get(0). An item with no URL shows a toast instead of
			// opening the player.
			if(li_info.get(arg2 - 1).getHttpUrl() != null && li_info.get(arg2 - 1).getHttpUrl().length() > 0){
			Intent i = new Intent(WeiKeActivity.this.mContext,
					VideoFullScreenActivity.class);
			i.putExtra("videoPath", li_info.get(arg2 - 1).getHttpUrl());
			Tool.startOtherActivity(WeiKeActivity.this.mContext, i);
			}else{
				showToast(R.string.video_http_null);
			}
		}
	};

	/**
	 * 初始化主要视图控件监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 筛选按钮点击响应
			case R.id.weike_stack_screening_button:
				showWindow();
				break;
			}
		}
	};

	/**
	 * 显示弹出框
	 */
	private void showWindow() {
		// Built once and reused. The empty BitmapDrawable background together with
		// setOutsideTouchable lets a touch outside close it.
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new WeikeLessonSettingPopupWindow(
					this.mContext, this, this);
			screeningPopupWindow
					.setBackgroundDrawable(new BitmapDrawable());
			screeningPopupWindow.setOutsideTouchable(true);
		}
		// The button toggles: a tap while the popup is showing dismisses it.
		if (!screeningPopupWindow.isShowing()) {
			screeningPopupWindow.showAsDropDown(
					findViewById(R.id.fragment_bookstack_top_bar), 0, 0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result = (String) msg.obj;
				WeiKeHome.WeikeInfo weikeInfo = ResolveJsonHelper.getModel(result, WeiKeHome.WeikeInfo.class);
				// A failed parse or a missing video list goes to the error view.
				List<WeiKeHome> li_newContent = weikeInfo == null ? null : weikeInfo.getVideoList();
				if (li_newContent == null) {
					showAndHideView(-1);
				} else {
					for (WeiKeHome weike : li_newContent) {
						li_info.add(weike);
					}
					if (weikeAdapter == null) {
						weikeAdapter = new WeikeAdapter(li_info,
								WeiKeActivity.this.mContext);
						weikeListView.setAdapter(weikeAdapter);
					} else {
						weikeAdapter.notifyDataSetChanged();
					}
					// The count is the whole accumulated list, not the page just received. With
					// readPageCount 15, a list of 14 turns pull-up loading off and 15 or more
					// turns it on.
					int loadCount = Integer.parseInt(readPageCount);
					if (li_info.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}
					if (li_info.size() == 0) {
						showAndHideView(NODATA);
					} else {
						showAndHideView(SUCCESS);
					}
				}

				// Runs after every FILLDATA, including the error branch, so a pull indicator never
				// stays running.
				stopPullIndicators();
				break;
			}

		};

	};
	
	/**
	 * 下拉刷新时触发
	 */
	@Override
	public void onRefresh() {
		// Flag read by stopPullIndicators when the reply arrives.
		isPullRefleshing = true;
		currentPage = "1";
		// Cleared before the request so the reply replaces the list instead of appending. The
		// adapter is told at once so old rows disappear.
		li_info.clear();
		if (weikeAdapter != null) {
			weikeAdapter.notifyDataSetChanged();
		}
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage,
				readPageCount);
	}

	/**
	 * 上拉加载时触发
	 */
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Stepped before the request, for example "1" becomes "2". The error retry reuses this
		// page number.
		currentPage = "" + (Integer.parseInt(currentPage) + 1);
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage,
				readPageCount);
	}

	/**
	 * Called by the popup: the names build the header text and the ids become the filters for page
	 * 1.
	 */
	@Override
	public void submit(String gradeName, String gradeId, String termName,
			String termId, String subjectName, String subjectId,
			String versionName, String versionId) {
		String showTextString = gradeName + ">" + termName + ">" + subjectName
				+ ">" + versionName;
		lessonSettingTextView.setText(showTextString);
		nowGradeId = gradeId;
		nowTermId = termId;
		nowSubjectId = subjectId;
		nowVersionId = versionId;
		currentPage = "1";
		lessonSettingTextView.setText(showTextString);
		// The spinner replaces the list until handler's reply calls showAndHideView.
		weikeListView.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_info.clear();
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage,
				readPageCount);
	}
	
	/** Stops whichever pull indicator is running and clears its flag. */
	private void stopPullIndicators() {
		if (isPullRefleshing) {
			isPullRefleshing = false;
			// setRefleahTime gets 0 when a refresh ends and 1 when a load-more ends.
			weikeListView.setRefleahTime(0);
		}
		if (isPullLoading) {
			isPullLoading = false;
			weikeListView.setRefleahTime(1);
		}
	}

	/**
	 * 设置显示哪个视图
	 * 
	 * @param mark
	 */
	private void showAndHideView(final int mark) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (mark) {
				// Shows the network image and turns it into a retry button that reloads with the
				// current filters and page.
				case ERROR:
					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView,
							R.drawable.netword_exception_logo);
					stopPullIndicators();
					waitImageView.setClickable(true);
					waitImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							weikeListView.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							loadData(nowSubjectId, nowGradeId, nowTermId,
									nowVersionId, currentPage,
									readPageCount);
						}
					});
					break;
				// The empty image is not clickable, and the footer is turned off.
				case NODATA:
					setShowFooterView(false);
					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.collect_null);
					waitImageView.setClickable(false);
					break;
				// Shows the list and hides the wait container.
				case SUCCESS:
					weikeListView.setVisibility(View.VISIBLE);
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
	
	/**
	 * 重置视图背景
	 * 
	 * @param view
	 *            指定视图
	 * @param bgId
	 *            新资源id
	 */
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

}
