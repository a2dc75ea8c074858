/*
 * Lists the micro-lessons stored locally for the child currently selected in MyApp, reading table
 * xxy_weike_info on a worker thread and passing the result to a Handler that builds the adapter on
 * the UI thread. Every reload goes through loadData: on creation, after another child is picked,
 * after a broadcast marks that child's unread rows as read, after the detail screen returns
 * RESULT_OK, and on pull-down or pull-up. The field li_content is written by the worker thread and
 * then read by the Handler and the click listener, so its order must match the adapter's rows.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.prinerio.myedutohome.adapter.InteractionWeiKeAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.WeikeModel;
import com.prinerio.myedutohome.tool.MyTextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 家园互动——微课显示列表
 * 
 */
public class InteractionWeiKeActivity extends BaseSameTopActivity {

	private MyReceiver myReceiver;
	
	private static final int LOAD_DATA = 1;
	/**
	 * Replaced on each load, then de-duplicated by post time and sorted newest first before it is
	 * shown.
	 */
	private List<WeikeModel> li_content;//要显示的内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_interaction_weike);
		
		registerMyReceiver();
		
		initUi(); 
		
		loadData(true);
	}

	private void initUi(){
		initHeadInfo();
		initNoDataView();//初始化无数据图
		initXListView();//初始化自定义可上下拉的刷新
		
		initLeftLine();//设置时间线的样式
		initSelectChildView();//选择孩子
		
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectChild.setOnItemSelectedListener(selectListener);
	}
	
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			//第一次不初始化
			if(isFirstJoin){
				isFirstJoin = false;
			}else{
				// These MyApp fields are what loadData and the receiver read, so they must be set
				// before the reload below.
				MyApp.getInstance().currentChildId = li_childContent.get(position).getChildId();
				MyApp.getInstance().currentChildTeamId = li_childContent.get(position).getTeamId();
				MyApp.getInstance().currentChildSchoolId = li_childContent.get(position).getSchoolId();
				MyApp.getInstance().currentChildSchoolName = li_childContent.get(position).getSchoolName();
				
				tv_school.setText(MyTextUtils.getString(li_childContent.get(position).getSchoolName()));
				tv_class.setText(MyTextUtils.getString(li_childContent.get(position).getTeamName()));
				loadData(true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * 当列表项点击时
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(mContext,WeiKeReceiveInfo.class);
			// The list position is one ahead of li_content, so position 1 opens the first record.
			intent.putExtra("info", (Serializable) li_content.get(position-1));
			// Request code 89 is the one onActivityResult checks before reloading.
			startActivityForResult(intent,89);
		}

	};
	
	public void registerMyReceiver(){
		// Unregistered in onDestroy; the field stays null if registration never ran.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.prinerio.updateNotificationFrame");
		registerReceiver(myReceiver, intentFilter);
	}
	
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("com.prinerio.updateNotificationFrame")){

				//将当前孩子的未读微课标记为已读后刷新UI
				dbTool.updateData("xxy_weike_info", new String[]{"readStatus"}, new String[]{"1"},
						new String[]{"objectid","readStatus"}, new String[]{MyApp.getInstance().currentChildId,"0"});
				loadData(true);
			}
		}
	}
	
	/**
	 * 下拉或进来重新加载数据
	 * @param isNeedDialog 是否显示加载对话框
	 */
	private void loadData(boolean isNeedDialog){
		
		if(isNeedDialog){
			showMyProDialog("正在加载数据");
		}

		// The query runs off the UI thread; the Handler is the only place the result touches
		// views.
		Runnable run = new Runnable(){

			@Override
			public void run() {
				li_content =  dbTool.selectDataArray("xxy_weike_info", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentChildId}, WeikeModel.class);
				handler.sendEmptyMessage(LOAD_DATA);
			}
			
		};
		new Thread(run).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LOAD_DATA:

				// An empty result hides the list and its time line and shows the no-data image
				// instead.
				if(li_content.size() == 0){
					xlv_content.setVisibility(View.GONE); 	
					view_leftLine.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);	
				}else{
					
					//排序(时间最近的放最前)
					li_content = mySort(li_content);
					
					InteractionWeiKeAdapter notifitcationAdapter = new InteractionWeiKeAdapter(mContext,li_content);
					xlv_content.setAdapter(notifitcationAdapter);					
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
					view_leftLine.setVisibility(View.VISIBLE);
				}
				
				// The flags are set by onRefresh or onLoadMore, and only one is cleared per load;
				// a pull-down passes 0, a pull-up passes 1.
				if(isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);//刷新完成后更新时间
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);//刷新完成后更新时间
				}
				
				dismissMyProDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 对数据源进行排序  <br>
	 * 时间最近的放到最前面，并去除重复数据
	 */
	private List<WeikeModel> mySort(List<WeikeModel> li_content) {

		// Keeps the first record for each post time, so two records posted at the same second
		// leave one row; HashMap order is arbitrary, which is why the sort below is needed.
		Map<String, WeikeModel> map = new HashMap<String, WeikeModel>();
		for(int i = 0;i < li_content.size();i++){
			if (map.get(li_content.get(i).getPostTime()) == null){
                map.put(li_content.get(i).getPostTime(),li_content.get(i));
            }
		}
		
		Set<String> key = map.keySet();
		//利用迭代器迭代map中的key
        Iterator<String> iterator = key.iterator();
		// Clears and refills the list that was passed in, so the caller's list is changed in place
		// and also returned.
		li_content.clear();
		while(iterator.hasNext()){
			li_content.add(map.get(iterator.next()));
		}
		
        Collections.sort(li_content, new Comparator<WeikeModel>() {

			@Override
			public int compare(WeikeModel lhs, WeikeModel rhs) {
				
				int type=1;
				
				// Post times must match this pattern, or the comparison falls back to 1 as noted
				// below.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try {
					Date d1 = sdf.parse(lhs.getPostTime());
					Date d2 = sdf.parse(rhs.getPostTime());
					// Newest first: a post at 09:00 sorts after one at 10:00 on the same day.
					// Equal times give 0, and an unparsable time leaves 1.
					type=d2.compareTo(d1);

				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return type;		
			}
           
        });
        
		return li_content;
	}
	
	
	/**
	 * 从微课详情界面返回后刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//从微课详情界面返回
		if(resultCode == RESULT_OK && requestCode ==89){
			// Reloads only when the detail screen opened with request code 89 reports RESULT_OK.
			loadData(true);
		}
	}
	
	/////////////////////////////////
	//自定义ListView中可上下拉实现
	
	@Override
	public void onRefresh() {
		
		// Both pull actions reload the full data set without a dialog; the flag only tells the
		// Handler which refresh time to update.
		isPullRefleshing = true;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData(false);
	}
	
	@Override
	protected void onDestroy() {

		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
}
