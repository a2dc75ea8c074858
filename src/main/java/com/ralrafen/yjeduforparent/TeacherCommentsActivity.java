/*
 * Lists the current child's teacher remarks from the local database in reverse of the stored
 * order, and opens TeacherCommentDetailActivity for a tapped row. loadData queries table
 * xxy_remarks by the current child id, reverses the rows into li_info, rebinds a fresh adapter and
 * picks one of three screen states through showAndHideView, which posts every view change to
 * handler. Pull-to-refresh, load-more and the retry tap on the error image all call loadData
 * again, which also clears the pull flags set by onRefresh and onLoadMore. handler also accepts a
 * FILLDATA message carrying a JSON string, which it parses and shows the same way.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prinerio.myedutohome.adapter.TeacherCommentsAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherCommentsActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener {
	private XListView xlv_content;
	private TeacherCommentsAdapter adapter;
	
	private static final int SUCCESS=1;
	private static final int ERROR=-1;
	private static final int NODATA=0;
	/**
	 * FILLDATA and NODATA are both 0 but never meet: FILLDATA is only a message code for handler,
	 * and NODATA is only a mark for showAndHideView.
	 */
	private static final int FILLDATA=0;
	
	/*wait*/
	private RelativeLayout waitView;
	private ProgressBar waitProgressbar;
	private ImageView waitImageView;
	
	private DataBaseTool dbTool;
	
	/**
	 * Backing list of the adapter; item clicks index into it, so it must match what the list
	 * currently shows.
	 */
	private List<RemarksTableInfo> li_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachercomments);
		initUi();
		loadData();
	}
	
	public void initUi(){
		li_info=new ArrayList<RemarksTableInfo>();
		dbTool=new DataBaseTool(mContext);
		
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);

		xlv_content=(XListView) findViewById(R.id.xlv_content);
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();
	}
	
	private void loadData() {
		List<RemarksTableInfo> li_content = dbTool.selectData("xxy_remarks", new String[] {"objectid" },
				new String[] {MyApp.getInstance().currentChildId}, RemarksTableInfo.class);
		
		// A null result is treated as a read failure and shows the retry image; an empty list
		// instead shows the no-data image.
		if (li_content == null) {
			showAndHideView(ERROR);
		} else {
			li_info.clear();
			// Copies rows in reverse: rows [a, b, c] from the database become [c, b, a] on screen.
			for(int i=li_content.size()-1;i>=0;i--){
				li_info.add(li_content.get(i));
			}
			adapter = new TeacherCommentsAdapter(mContext, li_info);
			xlv_content.setAdapter(adapter);
			if (li_info.size() == 0) {
				showAndHideView(NODATA);
			} else {
				showAndHideView(SUCCESS);
			}
		}

		// Ends whichever pull gesture triggered this load; 0 is passed to setRefleahTime for
		// refresh and 1 for load-more.
		if (isPullRefleshing) {
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}

		if (isPullLoading) {
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	}

	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		loadData();
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData();
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent=new Intent(TeacherCommentsActivity.this, TeacherCommentDetailActivity.class);
			intent.putExtra("info", (Serializable)li_info.get(arg2-1));// 减去XListView头部占用的位置
			Tool.startOtherActivity(TeacherCommentsActivity.this, intent);
		}
	};
	
	/*Handler*/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result = (String) msg.obj;

				// The parsed list replaces li_info outright, so item clicks read the new data
				// after this.
				li_info = ResolveJsonHelper.getModelArray(result,
						RemarksTableInfo.class);
				if (li_info == null) {
					showAndHideView(ERROR);
				} else {
					li_info = mySort(li_info);
					adapter = new TeacherCommentsAdapter(mContext, li_info);
					xlv_content.setAdapter(adapter);

					if (li_info.size() == 0) {
						showAndHideView(NODATA);
					} else {
						showAndHideView(SUCCESS);
					}
				}

				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}

				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}

				break;

			default:
				break;
			}
		}
	};
	
	/*将list倒序排列*/
	private List<RemarksTableInfo> mySort(List<RemarksTableInfo> li){
		// Returns a new reversed copy rather than sorting; the input list is left unchanged.
		List<RemarksTableInfo> sort_list=new ArrayList<RemarksTableInfo>();
		for(int i=li.size()-1;i>=0;i--){
			sort_list.add(li.get(i));
		}
		return sort_list;
	}
	
	/*wait*/
	/**
	 * 根据参数mark，展示当前界面的视图，包括waitView,waitProgressbar,waitImage<br>
	 * 当mark==-1时，显示网络错误界面<br>
	 * mark==0时，显示无数据界面<br>
	 * mark==1时，显示xlv_content，隐藏waitView<br>
	 * 
	 * @param mark
	 */
	private void showAndHideView(final int mark) {
		// Posting through handler runs the view changes on the thread that created handler, here
		// the UI thread, so callers on other threads can use this method.
		handler.post(new Runnable() {

			@Override
			public void run() {
				switch (mark) {
				case ERROR:
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView,R.drawable.netword_exception_logo);
					waitImageView.setClickable(true);
					// The retry tap shows the progress bar, then reloads; a reload that fails
					// again lands back here and re-arms the listener.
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
				case NODATA:
					// Turns off the load-more footer so an empty list cannot be pulled for more.
					setShowFooterView(false);
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView,R.drawable.collect_null);
					waitImageView.setClickable(false);
					break;
				case SUCCESS:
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
	
	/**
	 * 重置背景图片
	 * 
	 * @param view
	 *            传入要设置背景图的view
	 * @param bgId
	 *            背景图的资源Id(R.drawable)
	 */
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	private void setShowFooterView(final boolean isShowFooterView) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				xlv_content.setPullLoadEnable(isShowFooterView);
			}
		});
	}
}
