/*
 * Shows the current child's notifications from the local "xxy_messages" table, newest first, and
 * keeps them in step with the server. Reads run on a single-thread executor, which replaces
 * li_content and then hands control to the main-thread handler; the handler sorts the rows,
 * refreshes the adapter and switches between the list and the empty image. On creation the local
 * rows are shown first, then a sync request fetches items newer than the stored data version,
 * writes them into the table and reloads. Edit mode adds checkboxes for deleting several rows at
 * once; the deletion is confirmed in a dialog, sent to the server and applied locally only when
 * the server answers "1".
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.InteractionNotificationsAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.SynchronizationDateUtils;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionNotificationsActivity extends BaseSameTopActivity{
	private final static String TAG=InteractionNotificationsActivity.class.getSimpleName();
	/**
	 * Replaced as a whole by each background query rather than changed in place, then handed to
	 * the adapter on the main thread.
	 */
	private List<NotificationTableInfo> li_content=new ArrayList<NotificationTableInfo>();
	private InteractionNotificationsAdapter notifitcationAdapter;
	private static final int LOAD_DATA=1;
	private MyReceiver myReceiver;
	/**
	 * Passed to the adapter to say whether rows show selection checkboxes; it is true only while
	 * edit mode is on.
	 */
	private boolean isCheck= false;
	/**
	 * One worker thread, so the database reads queued by loadData and afterDeleted run one at a
	 * time, in the order they were submitted.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	/**
	 * Version string sent with the sync request; it stays empty when no version row is stored for
	 * the child.
	 */
	private String dataVersion = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_notifications);
		registerMyReceiver();
		initUi();
		// Local rows are shown first; the sync request that follows may add rows and trigger a
		// second reload without a dialog.
		loadData(true);
		getSynServerData();
	}
	private void initUi(){
		initHeadInfo();
		initNoDataView();
		initXListView();
		initSelectRela();
		initLeftLine();
		initSelectChildView();
	    notifitcationAdapter = new InteractionNotificationsAdapter(mContext,li_content,isCheck);
		xlv_content.setAdapter(notifitcationAdapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectChild.setOnItemSelectedListener(selectListener);
		// checkbox_all only mirrors the state set by AllButon, AllChecked and NoAllChecked; taps
		// on it are ignored.
		checkbox_all.setClickable(false);
	}
	/**
	 * Listens for the update action so another screen can force a reload; the receiver is
	 * unregistered in onDestroy.
	 */
	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateNotificationFrame");
		registerReceiver(myReceiver, filter);
	}
	/**
	 * Queries the rows whose objectid equals the current child id off the main thread, then
	 * signals LOAD_DATA. The progress dialog appears only when asked for, so pull-to-refresh and
	 * background reloads stay silent.
	 */
	private void loadData(boolean isNeedDialog){
		if(isNeedDialog)
		showMyProDialog("正在加载数据");
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content=dbTool.selectDataArray("xxy_messages"
						, new String[]{"objectid"}
						, new String[]{MyApp.getInstance().currentChildId}
						, NotificationTableInfo.class);	
				handler.sendEmptyMessage(LOAD_DATA);
			}
		});
	}
	
	/**
	 * 日期降序
	 * @param li_content
	 * @return
	 */
	private List<NotificationTableInfo> mySort(List<NotificationTableInfo> li_content){
		// Keys by postTime, so rows that share a post time collapse to one: three rows where two
		// have the same time come back as two.
		Map<String, NotificationTableInfo> map = new HashMap<String, NotificationTableInfo>();
		for (int i = 0; i < li_content.size(); i++) {
			if(map.get(li_content.get(i))==null){
				map.put(li_content.get(i).getPostTime(), li_content.get(i));
			}
		}
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		// The caller's list is cleared and refilled in place, so the returned list is the same
		// object that was passed in.
		li_content.clear();
		while (iterator.hasNext()) {
			li_content.add(map.get(iterator.next()));
		}	
			// Newest first: a notice posted at 10:00 sorts ahead of one posted at 09:00. Equal
			// times return 0, and a time that fails to parse returns 1.
			Collections.sort(li_content,new Comparator<NotificationTableInfo>() {
				@Override
				public int compare(NotificationTableInfo lhs,
						NotificationTableInfo rhs) {
					Date date1;
					Date date2;
					int ret = 1;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						date1 = sdf.parse(lhs.getPostTime());
						date2 = sdf.parse(rhs.getPostTime());
						if (date1.before(date2)) {
							ret = 1;
						} else if (date1.after(date2)) {
							ret = -1;
						} else {
							ret = 0;
						}
					} catch (ParseException e) {
						System.out.println(e.toString());
					}
					return ret;
				}
			});
		return li_content;
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * that thread and may touch views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if (li_content.size() == 0) {
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
				} else {
					li_content = mySort(li_content);
					notifitcationAdapter.refreshData(li_content, isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
				}
				// Each pull flag is cleared after the reload so the list view's refresh or
				// load-more state ends only once.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				dismissMyProDialog();
				break;		
			}
			super.handleMessage(msg);
		};	
	};
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The first selection callback is skipped, so only a later choice in the spinner
			// switches the child. A switch updates the app-wide current child fields before
			// reloading, because loadData reads currentChildId.
			if(isFirstJoin){
				isFirstJoin=false;
			}else{
	        // 下拉框选择孩子后改变孩子的信息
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
		public void onNothingSelected(AdapterView<?> arg0) {
		
		}
	};	
	//向对应的通知跳去
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions are one higher than list indexes, so position 1 maps to
			// li_content.get(0).
			if(li_content.get(position-1).getReadStatus()==0){
				// The value array holds the new readStatus first, then the two where values,
				// objectid and postTime, in the order of the column arrays; only this child's row
				// with this post time is marked read.
				dbTool.updateData("xxy_messages", new String[]{"readStatus"}, new String[]{"objectid","postTime"}, new String[]{"1",MyApp.getInstance().currentChildId,li_content.get(position-1).getPostTime()});
				li_content.get(position-1).setReadStatus(1);	
				if(notifitcationAdapter!=null){
					notifitcationAdapter.notifyDataSetInvalidated();
				}
			}
			Intent intent = new Intent(mContext, InteractionNotificationDetailActivity.class);
			intent.putExtra("info", (Serializable) li_content.get(position-1));
			// When the result comes back as RESULT_OK with this request code, onActivityResult
			// reloads the list.
			startActivityForResult(intent,89);
		}
  };
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&requestCode==89){
			loadData(true);
		}
	}
	@Override
	public void onRefresh() {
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
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
	
/**
 *  广播接受者
 * 
 */
public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the single action registered in registerMyReceiver arrives here.
			if (intent.getAction().equals("com.prinerio.updateNotificationFrame")) {
				loadData(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_edit:
			// Toggles edit mode: entering shows the checkbox column and the bottom selection bar,
			// leaving hides both; with no rows it only shows a toast.
			if (li_content == null || li_content.size() == 0) {
				showToast(getString(R.string.warm_no_content_toast));
			} else {
				if (!isEditMode) {
					line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
					isCheck = true;
					isEditMode = true;
					if (notifitcationAdapter != null) {
						notifitcationAdapter.refreshData(li_content, isCheck);
					}
					select_notic_rela.setVisibility(View.VISIBLE);
					select_notic_rela.startAnimation(anim_in);
				} else {
					line_edit_tv.setText(getResources().getString(R.string.edit_txt));
					isCheck = false;
					isEditMode = false;
					if (notifitcationAdapter != null) {
						notifitcationAdapter.refreshData(li_content, isCheck);
					}					
					select_notic_rela.setVisibility(View.GONE);
					select_notic_rela.startAnimation(anim_out);
				}
			  }
			break;
		/**
		 * 全选
		 */
		case R.id.btn_notif_all_info_layout:
			AllButon();
			break;
		case R.id.btm_delect_info:
			// The selection is checked twice, once before the dialog is built and again when OK is
			// pressed.
			if(notifitcationAdapter.getSelectItems().size() > 0){
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.delect_infor_suer)
						.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if(notifitcationAdapter.getSelectItems().size() > 0){
											// The strings "1" and "1" are passed as ownerType and
											// actionType.
											delectObejct(notifitcationAdapter.getSelectItems(), MyApp.getInstance().currentChildId, "1", "1");
										dialog.cancel();
										}else{
											showToast(R.string.null_data);
											dialog.cancel();
										}	
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
			CustomDialog dialog = builder.create();
			dialog.show();
			}else{
				showToast(R.string.no_item_selected);
			}		
			break;			
		}
	}
	
	/**
	 * 全选按钮
	 */
	public void AllButon() {
		if (btn_notif_all_info.getText().equals("全选")) {
			 notifitcationAdapter.allChecked();
			 checkbox_all.setChecked(true);
			 btn_notif_all_info.setText("取消全选");
		} else {
			notifitcationAdapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}
	
	/**
	 * 更新列表视图
	 */
	private void afterDeleted(final int deletedNumber) {
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content = dbTool.selectDataArray("xxy_messages",
						new String[]{"objectid"}, 
						new String[]{MyApp.getInstance().currentChildId},
						NotificationTableInfo.class);	
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifitcationAdapter.removeAllChecked();
						Tool.sendBroadcast(mContext,"com.prinerio.myedutohome.updateReceiverNotification");
						if (li_content.size() > 0) {
							li_content = mySort(li_content);
							isCheck = true;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content,isCheck);
							}	
						} else {
							isCheck = false;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content,isCheck);
						      }
							line_edit_tv.setText(getResources().getString(R.string.edit_txt));
							isEditMode = false;
							AllChecked();
							xlv_content.setVisibility(View.GONE);
							img_noData.setVisibility(View.VISIBLE);	
							select_notic_rela.startAnimation(anim_out);					
							select_notic_rela.setVisibility(View.GONE);	
						}
					}
				});
			}
		});	
	}
	
	/**
	 * 取消全选状态
	 */
	public static void  AllChecked(){
		 btn_notif_all_info.setText("全选");
		 checkbox_all.setChecked(false);
	}
	/**
	 * 全选状态
	 */
	public static void NoAllChecked(){
		 btn_notif_all_info.setText("取消全选");
		 checkbox_all.setChecked(true);
	}	
	
	
	/**
	 * 删除选中的通知
	 */
	public void delectObejct(ArrayList<String> arrayList,String userId,String ownerType,String actionType){
		AjaxParams params = new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId",userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);	
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {					
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(String t) {
				if(t.equals("1")){
					showToast(getResources().getString(R.string.delect_success));
					String[] array = new String[1];
					for (int i = 0; i < arrayList.size(); i++) {
						array[0]=arrayList.get(i);
						dbTool.deleteData("xxy_messages", new String[] { "messageId" }, array);
					}
					afterDeleted(arrayList.size());
				}else{
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(t);
			}


		    @Override
			public void onStart() {
				// Shows the submitting dialog; both the success and failure paths dismiss it.
				showMyProDialog("提交中...");
				super.onStart();
		    }
					
		});			
	}
	/**
	 * 主动获取服务器数据
	 */
	private void getSynServerData() {
		showMyProDialog("加载数据中");
		DataVersion dataVersionModle = dbTool.selectDataReturnObject(
				"xxy_data_version",
				new String[] { "userId", "objectType" }, new String[] {
						MyApp.getInstance().currentChildId, "1" },
				DataVersion.class);
		if (dataVersionModle != null) {
			dataVersion = dataVersionModle.getDataVersion();
		}
		AjaxParams params = new AjaxParams();
		params.put("objectType", "1");
		params.put("userId", MyApp.getInstance().currentChildId);
		params.put("dataVersion", dataVersion);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.SYNSERVERDATA, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				}
			@Override
			public void onSuccess(final String result) {
				// The response is handled on a new thread because it parses JSON and writes rows
				// into the database.
				Runnable run = new Runnable() {
					@Override
					public void run() {
						dismissMyProDialog();
						try {
							if (result!=null &&!result.equals("")) {
								System.out.println("同步通知>>>>>>>"+ result.toString());
								JSONObject object = new JSONObject(result);
								String dataVersion = object
										.getString("dataVersion");
								if (dataVersion != null) {
									String resultDate = object
											.getString("data");
									List<NotificationTableInfo> modelArray = ResolveJsonHelper
											.getModelArray(resultDate,
													NotificationTableInfo.class);
									// The new version is stored before any rows are saved, whether
									// or not data holds any items.
									SynchronizationDateUtils
											.DataVersionOperation(dataVersion,
													"1", null, false);
									if (modelArray != null && modelArray.size() > 0) {
										modelArray = mySort(modelArray);
										// Every received item is counted as new under key "3"
										// before writing, whether its row ends up inserted or
										// updated.
										UnreadMessagesUtil.savaAddNoticationNumbers(modelArray.size(),"3");
										for (int j = 0; j < modelArray.size(); j++) {
											// Rows are matched on objectid plus postTime, the same
											// pair used when marking an item read.
											dbTool.insertOrUpdate("xxy_messages",modelArray.get(j),
													new String[] { "objectid",
																   "postTime" },
													new String[] { MyApp.getInstance().currentChildId,
																   modelArray.get(j).getPostTime() });
										}
										// Reloads without a dialog; the query is queued on the
										// executor after the writes above have finished.
										loadData(false);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				};
				new Thread(run).start();
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Counts the rows with readStatus 0 in the list last loaded and publishes that count under
		// key "3" each time the screen stops; an empty or null list publishes 0.
		int NoReadNumber=0;
		if (li_content!=null &&li_content.size()>0) {
			for (int i = 0; i < li_content.size(); i++) {
				if (li_content.get(i).getReadStatus() == 0) {
					NoReadNumber++;
				}
			}
		}
		UnreadMessagesUtil.savaNoticationNumberAndSend(NoReadNumber, "3");
	}
}
