/*
 * Shows the class circle feed for the current child's team, with a header image, pull-to-refresh
 * and load-more. onCreate builds the list and header, wires the listeners and registers for
 * "com.prinerio.update_classring". It then loads the background image and the first page. Paging
 * uses lastPostTime as a cursor: null asks for the newest page, and after each success it becomes
 * the post time of the last item shown. In onSuccess, the isPullLoading and isPullRefleshing flags
 * decide whether li_content is replaced or appended to. Either flag also keeps the progress dialog
 * hidden. The broadcast and the pull gesture both go through onRefresh.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.WeChatAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.httpapi.DynamicSharingApi;
import com.prinerio.myedutohome.model.CircleBackGroundInfo;
import com.prinerio.myedutohome.model.DynamicShariModel;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.LogUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班级圈
 * 
 */
public class ClassRingActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private TextView tab_t;
	private WeChatAdapter mWeChatAdapter;
	private LinearLayout line_back;
	private ImageView add_dynamic_condition;      //发布动态
	/**
	 * This value is sent to the server as the page size. isPullLoadEnable compares against a
	 * literal 10, so changing one means changing the other.
	 */
	private int pageSize = 10;
	private ImageView iv_mtopimg;         //班级圈页头图片
	private ImageView  img_noData;        //显示无数据时的图片
	private MyBroadcastReceiver myReceiver;
	/**
	 * 分页已经加载过的数据集合
	 */
	List<DynamicShariModel> li_content = null;
	/**
	 * new_li_content holds only the latest load-more page, while li_content accumulates everything
	 * currently shown.
	 */
	List<DynamicShariModel> new_li_content = null;

	/**
	 * 加载类型
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	// 用于保存上拉查询的最后一条朋友圈的发布时间
	private String lastPostTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classring);
		initUi();
		initListener();
		onRegisterReceiver();
		getCircleBackground();
		getDynamicSharing(lastPostTime, pageSize);           //获取班级圈动态内容
	}

	/**
	 * 初始化界面控件
	 * 
	 */
	private void initUi() {
		mListView = (XListView) findViewById(R.id.lv_main);
		add_dynamic_condition = (ImageView) findViewById(R.id.add_dynamic_condition);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		tab_t = (TextView)findViewById(R.id.tab_t);
		tab_t.setText(MyApp.getInstance().currentChildTeamName+"班级动态");
		// getheadView also assigns iv_mtopimg and img_noData, so initUi must run before
		// initListener and before any load touches those views.
		mListView.addHeaderView(getheadView());
		li_content = new ArrayList<>();
		new_li_content = new ArrayList<>();
	}

	private void initListener() {
		line_back.setOnClickListener(this);
		add_dynamic_condition.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// onClick has no case for this id, so a tap on the header image reaches only
		// super.onClick.
		iv_mtopimg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.line_back:
			finish();
			break;
		case R.id.add_dynamic_condition:
			Tool.startOtherActivity(mContext, DynamicSharingActiviyt.class);
			break;
		}
	}

	/**
	 * 绑定数据
	 */
	private void initAdapter(List<DynamicShariModel> li_content) {
		// When there is data, the existing adapter is reused and notified. Otherwise an empty
		// adapter is set so old rows disappear.
		if (li_content != null && li_content.size() > 0) {
			if (mWeChatAdapter == null) {
				mWeChatAdapter = new WeChatAdapter(this);
				mWeChatAdapter.setData(li_content);
				mListView.setAdapter(mWeChatAdapter);
			} else {
				mWeChatAdapter.setData(li_content);
				mWeChatAdapter.notifyDataSetChanged();
			}
			img_noData.setVisibility(View.GONE);
		}else{
			mWeChatAdapter = new WeChatAdapter(this);
			mListView.setAdapter(mWeChatAdapter); 
			// img_noData lives inside the header view, so it stays visible even when the list has
			// no rows.
			img_noData.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 头部view
	 * 
	 * @return
	 */
	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.friends_circle_head, null);
		iv_mtopimg = (ImageView)view.findViewById(R.id.iv_mtopimg);
		img_noData = (ImageView)view.findViewById(R.id.img_noData);
		return view;
	}
	

	/**
	 * 班级圈动态内容 (班级的的userId班级的teamId) 1.userId (string):用户ID 2.teamId (string):
	 * 班级/群ID 3.lastPostTime (string):用于分页获取最新时间（上次刷新时，保存到本地的时间值）
	 * 4.pageSize (string):分页- 每页显示条数（默认10）
	 */
	private void getDynamicSharing(String lastPostTimes, int pageSize) {
		// The dialog appears only for the first load. Pull gestures already show their own
		// indicator.
		if (!isPullRefleshing && !isPullLoading) {
			showMyProDialog("获取数据中");
		}

		AjaxParams params = new AjaxParams();
		String userId = MyApp.getInstance().currentUserId;
		String teamId = MyApp.getInstance().currentChildTeamId;
		if (userId != null && !userId.equals("") && teamId != null
				&& !teamId.equals("")) {
			params.put("userId", MyApp.getInstance().currentUserId);
			params.put("teamId", MyApp.getInstance().currentChildTeamId);
			params.put("lastPostTime", lastPostTimes);
			params.put("pageSize", pageSize + "");
			
			// Called once all four request fields are in place.
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(HttpUrl.GETCIRCLEMESSAGE, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Throwable.toString returns the bare class name only when there is no
					// message, so a timeout that carries a message gets the generic toast.
					if (t.toString().equals("java.net.SocketTimeoutException")) {
						showToast("连接超时!");
					} else {
						LogUtil.logd("失败原因-->" + t.toString());
						showToast("网络异常，请稍后重试");
					}
					// setRefleahTime(1) is used on the load-more paths and setRefleahTime(0) on
					// the refresh path.
					if (isPullLoading) {
						mListView.setRefleahTime(1);
					}
					isPullLoading = false;
					dismissMyProDialog();
				}

				@Override
				public void onSuccess(String result) {
					LogUtil.logd("获取动态>>>" + result);
					if (isPullLoading) {
						// The old page is cleared before the reference is replaced by the newly
						// parsed page.
						if (new_li_content != null) {
							new_li_content.clear();
						}
						new_li_content = ResolveJsonHelper.getModelArray(result,
								DynamicShariModel.class);
						// An empty or unparsable page disables load-more until a later success
						// enables it again.
						if (new_li_content == null
								|| new_li_content.size() <= 0) {
							showToast("没有更多数据可加载");
							mListView.setPullLoadEnable(false);
						}
						if (new_li_content != null) {
							if (li_content == null) {
								li_content = new ArrayList<>();
							}
							// Only load-more appends. The list already holds earlier pages fetched
							// with older cursors.
							li_content.addAll(new_li_content);
						}
						isPullLoading = false;
						mListView.setRefleahTime(1);
					} else {
						// A first load or refresh discards everything and starts from the newest
						// page.
						li_content = ResolveJsonHelper.getModelArray(result,
								DynamicShariModel.class);
						isPullRefleshing = false;
						mListView.setRefleahTime(0);
					}
					initAdapter(li_content);
					if (li_content != null && li_content.size() > 0) {
						// This uses the total size, not the page size. For example, a first page
						// of 7 items disables load-more, while 10 or 23 items keep it enabled.
						isPullLoadEnable(li_content.size());
						// 保存记录拉取时间time
						lastPostTime = li_content.get(li_content.size() - 1)
								.getPostTime();
						// The first item's post time is saved under the "lastPostTime" preference
						// key.
						Tool.InsertStringToSharedPreferences(
								ClassRingActivity.this, "lastPostTime",
								li_content.get(0).getPostTime());
					}
					dismissMyProDialog();
				}

			});
		}else{
			showToast("用户信息出错，请重新登陆后重试！");
		}

	}
	
	/**
	 * 班级圈背景图片
	 */
	private void getCircleBackground(){
		try {
			DynamicSharingApi.getCircleBackground(new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtil.logd("班级圈获取背景图片失败>>>>"+strMsg);
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					LogUtil.logd("班级圈获取背景图片>>>"+result);
					if(result != null && !result.equals("")){
						CircleBackGroundInfo model = ResolveJsonHelper.getModel(result, CircleBackGroundInfo.class);
						// The image is shown only for status "0" with a non-null URL, using
						// friends_sends_pictures_no as the fallback drawable.
						if(model.getStatus().equals("0") && model.getBackgroundImg() != null){
							//请求成功 显示图片
							MyApp.getInstance().ImageLoader(model.getBackgroundImg(), iv_mtopimg, 
									0, R.drawable.friends_sends_pictures_no);
						}
					}
				}
				
			});
		} catch (FileNotFoundException e) {
			// getCircleBackground declares FileNotFoundException. The exception is logged and the
			// header keeps its default image.
			e.printStackTrace();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Passes the cursor saved by the previous success, so the server returns items after the
		// last one shown.
		getDynamicSharing(lastPostTime, pageSize);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		// Clearing the cursor makes the request fetch the newest page, which then replaces the
		// list.
		lastPostTime = null;
		getDynamicSharing(lastPostTime, pageSize);
	}

	private void isPullLoadEnable(int number) {
		// A list shorter than one page means no more data, so load-more is turned off.
		if (number >= 10) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
	}

	public void onRegisterReceiver() {
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.update_classring");

		// 注册接收器
		registerReceiver(myReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 广播接收器
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.update_classring")) {
				// 刷新界面
				onRefresh();
			}
		}
	}
}
