/*
 * Lists the current child's remark messages from the local "xxy_remarks" table, sorted newest
 * first, and keeps that table in step with the server. On create, loadData reads the table on a
 * single-thread executor and posts LOAD_DATA to the handler, while getSynServerData fetches
 * remarks newer than the stored data version, upserts them and reloads. The edit button toggles a
 * check mode in which the selected items can be deleted on the server and then locally, followed
 * by a reload. A broadcast, a return from the detail screen or a child change also triggers
 * loadData, and onStop reports the remaining unread count.
 */
package com.ralrafen.yjeduforparent;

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
import com.prinerio.myedutohome.adapter.InteractionCommentAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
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

public class InteractionCommentActivity extends BaseSameTopActivity {
	private static final int LOAD_DATA = 1;
	InteractionCommentAdapter adapter;
	/**
	 * Replaced wholesale by each background query, and sorted in place by mySort before it reaches
	 * the adapter.
	 */
	private List<RemarksTableInfo> li_content = new ArrayList<RemarksTableInfo>();
	private MyReceiver myReceiver;
	private boolean isCheck = false;
	/**
	 * A single thread runs the loadData and afterDeleted queries one after another, so one query's
	 * result cannot overwrite the next one out of order.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	/**
	 * Empty until a stored version is found for this child and object type "3"; it is sent as-is
	 * to the sync request.
	 */
	private String dataVersion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_comment);
		registerMyReceiver();
		initUi();
		loadData(true);
		getSynServerData();
	}
	//--------初始化--------
	private void initUi() {
		initHeadInfo();
		initXListView();
		initNoDataView();
		initSelectRela();
		initLeftLine();
		initSelectChildView();
		adapter = new InteractionCommentAdapter(mContext, li_content, isCheck);
		xlv_content.setAdapter(adapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectChild.setOnItemSelectedListener(selectListener);
		checkbox_all.setClickable(false);
	}
	//注册广播接收者
	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateRemarkFrame");
		registerReceiver(myReceiver, filter);
	}
	//加载数据
	private void loadData(final boolean isNeedDialog) {
		// Pull-to-refresh and load-more pass false because the list view shows its own progress.
		if(isNeedDialog){
			showMyProDialog("正在加载数据");
		}
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content = dbTool.selectData(
						"xxy_remarks",
						new String[] { "objectid" },
						new String[] { MyApp.getInstance().currentChildId },
						RemarksTableInfo.class);
				// The query runs off the main thread; the UI update happens in the handler, which
				// is bound to the thread that constructs the activity.
				handler.sendEmptyMessage(LOAD_DATA);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// An empty result hides the list and the edit button and shows the no-data image
				// instead.
				if (li_content.size() == 0) {
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
					line_edit_tv.setVisibility(View.GONE);
				} else {
					li_content = mySort(li_content);
					adapter.refreshData(li_content, isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
					line_edit_tv.setVisibility(View.VISIBLE);
				}
				// Each pull flag is reset after one reload, and setRefleahTime(0) or (1) ends the
				// matching refresh or load-more indicator.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				dismissMyProDialog();
				break;
			}
			super.handleMessage(msg);
		};
	};
	//给评论倒序
	private List<RemarksTableInfo> mySort(List<RemarksTableInfo> li_content) {
		//先进行分组
		Map<String, RemarksTableInfo> map = new HashMap<String, RemarksTableInfo>();
		// Entries are keyed by postTime, so remarks sharing a post time collapse to one entry; the
		// iteration order of the map is arbitrary until the sort below.
		for (int i = 0; i < li_content.size(); i++) {
			if (map.get(li_content.get(i)) == null) {
				map.put(li_content.get(i).getPostTime(), li_content.get(i));
			}
		}
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		// The passed list is cleared and refilled, so the caller's list object is changed and also
		// returned.
		li_content.clear();
		while (iterator.hasNext()) {
			li_content.add(map.get(iterator.next()));
		}
		// 按时间先后顺讯排序
		Collections.sort(li_content, new Comparator<RemarksTableInfo>() {
			@Override
			public int compare(RemarksTableInfo lhs, RemarksTableInfo rhs) {
				int i = 1;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date1 = sdf.parse(lhs.getPostTime());
					Date date2 = sdf.parse(rhs.getPostTime());
					// An earlier lhs returns 1 and so sorts after rhs, giving newest first; equal
					// times return 0.
					if (date1.before(date2))
						i = 1;
					else if (date1.after(date2))
						i = -1;
					else
						i = 0;
				} catch (ParseException e) {
					// If either time fails to parse, i keeps its initial value of 1, so lhs sorts
					// after rhs.
					System.out.println(e.toString());
				}
				return i;
			}
		});
		return li_content;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 89 matches the detail screen started from the item click, so a return from
		// it rereads the table.
		if (resultCode == RESULT_OK && requestCode == 89) {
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
		// Guarded because the receiver is only set by registerMyReceiver, which onCreate calls.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_edit:// 编辑
			// Edit mode is only entered when there is content; otherwise a toast is shown.
			if (li_content != null && li_content.size() != 0) {
				// Entering edit mode sets isCheck so the adapter shows checkboxes and slides in
				// the selection bar; leaving it hides both again.
				if (!isEditMode) {
					line_edit_tv.setText(getResources().getString(
							R.string.exid_edit_txt));
					isCheck = true;
					isEditMode = true;
					if (adapter != null) {
						adapter.refreshData(li_content, isCheck);
					}
					select_notic_rela.setVisibility(View.VISIBLE);
					select_notic_rela.startAnimation(anim_in);
				} else {
					line_edit_tv.setText(getResources().getString(
							R.string.edit_txt));
					isCheck = false;
					isEditMode = false;
					if (adapter != null) {
						adapter.refreshData(li_content, isCheck);
					}
					select_notic_rela.setVisibility(View.GONE);
					select_notic_rela.startAnimation(anim_out);
				}
			} else {
				showToast(getString(R.string.warm_no_content_toast));
			}
			break;
		case R.id.btn_notif_all_info_layout:// 全选
			AllButon();
			break;
		case R.id.btm_delect_info:// 删除
			// The selection is checked again inside the confirm handler before delectObejct is
			// called.
			if (adapter.getSelectItems().size() > 0) {// 判断是否选中删除条目
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.delect_infor_suer)
						.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								if (adapter.getSelectItems().size() > 0) {
									delectObejct(adapter.getSelectItems(),MyApp.getInstance().currentUserId,"3","1");
									dialog.cancel();
								} else {
									showToast(R.string.null_data);
									dialog.cancel();
								}
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
				CustomDialog dialog = builder.create();
				dialog.show();
			} else {
				showToast(R.string.no_item_selected);
			}
			break;

		}
	}
	/**
	 * Rereads the child's remarks after a delete and on the handler clears the checks and sends a
	 * notification-update broadcast. If rows remain, edit mode stays on with checkboxes; if none
	 * remain, it leaves edit mode, resets the select-all state and shows the no-data image.
	 */
	private void afterDeleted(final int deletedNumber) {
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content = dbTool.selectData(
						"xxy_remarks",
						new String[] { "objectid" },
						new String[] { MyApp.getInstance().currentChildId },
						RemarksTableInfo.class);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.removeAllChecked();
						Tool.sendBroadcast(mContext,"com.prinerio.myedutohome.updateReceiverNotification");
						if (li_content.size() > 0) {
							isCheck = true;
							// 按时间先后顺讯排序
							li_content = mySort(li_content);
							if (adapter != null) {
								adapter.refreshData(li_content, isCheck);
							}
						} else {
							isCheck = false;
							if (adapter != null) {
								adapter.refreshData(li_content, isCheck);
							}
							line_edit_tv.setText(getResources().getString(R.string.edit_txt));
							isEditMode = false;
							AllChecked();// 全选键灰色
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


	// 全选-取消全选事件
	public void AllButon() {
		// The select-all state is read from the button label, so the label and the checkbox must
		// be changed together, as done here and in AllChecked and NoAllChecked.
		if (btn_notif_all_info.getText().equals("全选")) {
			adapter.allChecked();
			checkbox_all.setChecked(true);// 全选checkbox打钩
			btn_notif_all_info.setText("取消全选");
		} else {
			adapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}

	// 全选checkbox不打钩
	public static void AllChecked() {
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}

	// 全选checkbox打钩
	public static void NoAllChecked() {
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}

	/**
	 * 批量删除
	 * 
	 * @param actionType
	 *            1:指删除
	 */
	public void delectObejct(final ArrayList<String> arrayList,String userId, String ownerType, String actionType) {
		// ownerId carries the selected ids as one JSON array, so a single request deletes them
		// all.
		AjaxParams params = new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		
		// Signs the parameters, so every value must be put before this call.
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
				// Only the response "1" counts as success; any other body gives a failure toast
				// and leaves local rows untouched.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));

					// One single-element array is reused to delete each id by messageId in turn.
					String[] messageIds = new String[1];
					for (int i = 0; i < arrayList.size(); i++) {
						messageIds[0] = arrayList.get(i);
						dbTool.deleteData("xxy_remarks",new String[] { "messageId" }, messageIds);
					}
					afterDeleted(arrayList.size());
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(t);
			}

			@Override
			public void onStart() {
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}
	
	/**
	 * 获取同步服务器数据
	 */
	private void getSynServerData(){
		showMyProDialog("数据加载中");
		// The data version is stored per child under object type "3" in "xxy_data_version";
		// without a row the request carries the empty version.
		DataVersion dataVersionModle = dbTool.selectDataReturnObject("xxy_data_version",
						new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"3"}, DataVersion.class);
		if(dataVersionModle!=null){
			dataVersion = dataVersionModle.getDataVersion();
		}
		AjaxParams params = new AjaxParams();
		params.put("objectType", "3");
		params.put("userId", MyApp.getInstance().currentChildId);
		params.put("dataVersion", dataVersion);
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh= new FinalHttp();
		fh.post(HttpUrl.SYNSERVERDATA,params,new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(final String result) {
				// The JSON parsing and database writes run on a new thread rather than in the HTTP
				// callback.
				Runnable run = new Runnable(){
					@Override
					public void run() {
						dismissMyProDialog();
						try {
							if(result!=null && !result.equals("")){
								JSONObject resultObject = new JSONObject(result);
								String dataVersion = resultObject.getString("dataVersion");
								//有新的数据版本号
								if(dataVersion!=null){
									String resultDate = resultObject.getString("data");
									List<RemarksTableInfo> dataArray = ResolveJsonHelper.getModelArray(resultDate,RemarksTableInfo.class);
									
									//保存最新数据版本
									DataVersion version = dbTool.selectDataReturnObject("xxy_data_version",
											new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"3"}, DataVersion.class);
									// A first sync creates the version row; later syncs only
									// replace the version string, and insertOrUpdate keys both
									// cases on userId and objectType.
									if(version==null){
										version = new DataVersion();
										version.setDataVersion(dataVersion);
										version.setObjectType("3");
										version.setUserId(MyApp.getInstance().currentChildId);
									}else {
										version.setDataVersion(dataVersion);
									}
									dbTool.insertOrUpdate("xxy_data_version", version,
											new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"3"});
									
									if(dataArray!=null && dataArray.size()>0){
										//先排序,
										dataArray = mySort(dataArray);
										//更改消息通知栏显示数据
										UnreadMessagesUtil.savaAddNoticationNumbers(dataArray.size(), "6");
										for(int j = 0;j<dataArray.size();j++){
											// Each remark is upserted on child id and postTime, so
											// a remark already stored with the same post time is
											// updated rather than duplicated.
											dbTool.insertOrUpdate("xxy_remarks", dataArray.get(j), new String[]{"objectid","postTime"}, 
													new String[]{MyApp.getInstance().currentChildId,dataArray.get(j).getPostTime()});
										}
										// Reloads without a dialog only when the server returned
										// remarks.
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
	/**
	 * 接收新增通知的广播
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "com.prinerio.updateRemarkFrame" action is registered, so any remark update
			// broadcast reloads with a dialog.
			if (intent.getAction().equals("com.prinerio.updateRemarkFrame")) {
				loadData(true);
			}
		}
	}

	// 选择班级／children监听
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// The first selection callback is skipped because it fires when the child spinner is
			// first set up, not on a user choice.
			if (isFirstJoin) {
				isFirstJoin = false;
			} else {
				// Switching child rewrites the app-wide current child, team and school, updates
				// the header labels and reloads for the new child.
				MyApp.getInstance().currentChildId = li_childContent.get(position).getChildId();
				MyApp.getInstance().currentChildTeamId = li_childContent.get(position).getTeamId();
				MyApp.getInstance().currentChildSchoolId = li_childContent.get(position).getSchoolId();
				MyApp.getInstance().currentChildSchoolName = li_childContent.get(position).getSchoolName();
				tv_school.setText(MyTextUtils.getString(li_childContent.get(position).getSchoolName()));
				tv_class.setText(MyTextUtils.getString(li_childContent.get(position).getTeamName()));
				loadData(true);
			}
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// item点击监听
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The click position is shifted by one before indexing, so position 1 maps to the
			// first remark.
			if (li_content.get(position - 1).getReadStatus() == 0) {
				// 更新本地已读状态
				dbTool.updateData("xxy_remarks", 
						new String[] { "readStatus" },
						new String[] { "objectid", "postTime" },
						new String[] { "1", MyApp.getInstance().currentChildId,
								li_content.get(position - 1).getPostTime() });
				li_content.get(position - 1).setReadStatus(1);
				if(adapter!=null){
					adapter.notifyDataSetInvalidated();
				}
			}
			Intent intent = new Intent(mContext,InteractionCommentDetailActivity.class);
			intent.putExtra("info", (Serializable) li_content.get(position - 1));
			startActivityForResult(intent, 89);
		}
	};


	@Override
	protected void onStop() {
		super.onStop();
		// Counts the entries still unread, readStatus 0, and sends that total as the type "6"
		// notification number; an empty or null list sends 0.
		int NoReadNumber =0;
		if(li_content!=null && li_content.size()>0){
			for(int j = 0;j<li_content.size();j++){
				if(li_content.get(j).getReadStatus()==0){
					NoReadNumber++;
				}
			}
		}
		UnreadMessagesUtil.savaNoticationNumberAndSend(NoReadNumber, "6");
	};
}
