/*
 * Shows the homework list of the currently selected child from the local "xxy_homeworks" table,
 * keeps that table in step with the server, and lets the parent mark items read or delete them.
 * Local reads go through loadData on a single-thread executor, which replaces li_content and
 * signals the handler; the handler sorts newest first and refreshes the adapter or shows the empty
 * view. onCreate loads local rows first, then asks the server for rows newer than the stored data
 * version; any rows returned are upserted and trigger another local load. Deletion posts the
 * selected ids to the server, removes them locally on success and reloads through afterDeleted,
 * while the unread count for category "4" is adjusted on tap and sync and recomputed in onStop.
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
import com.prinerio.myedutohome.adapter.InteractionHomewordAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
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
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionHomewordActivity extends BaseSameTopActivity {

	/**
	 * Registered in initUi and unregistered in onDestroy; each matching broadcast reloads the list
	 * from the local table with a progress dialog.
	 */
	private MyReceiver myReceiver;//接收器
	private static final int LOAD_DATA = 1;

	private List<HomeWorkTableInfo> li_content=new ArrayList<HomeWorkTableInfo>();
	private InteractionHomewordAdapter adapter;
	/**
	 * The spinner reports a selection once when it is first laid out; this flag swallows that
	 * first callback so the load already started in onCreate is not repeated.
	 */
	private boolean isFirstJoin =true;
	/**
	 * Passed to the adapter on every refresh; it is true only while edit mode is on, and
	 * afterDeleted keeps it true while rows remain.
	 */
	private boolean isCheck=false;
	/**
	 * One worker thread runs every local query in submission order, so a later query's result is
	 * assigned to li_content after any earlier one.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();//创建单线程池
	
	/**
	 * Sent to the server so it can return only newer rows; it stays empty when no version row
	 * exists for this child and object type "2".
	 */
	private String dataVersion = "";

	//选择孩子的监听
	AdapterView.OnItemSelectedListener selectListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(isFirstJoin){
				isFirstJoin = false;
			}else {
				// Stores the chosen child app-wide, so later queries, the sync request and delete
				// requests all use this child's id.
				MyApp.getInstance().currentChildId=li_childContent.get(position).getChildId();
				MyApp.getInstance().currentChildTeamId=li_childContent.get(position).getTeamId();
				MyApp.getInstance().currentChildSchoolId=li_childContent.get(position).getSchoolId();
				MyApp.getInstance().currentChildSchoolName=li_childContent.get(position).getSchoolName();
				tv_school.setText(MyTextUtils.getString(li_childContent.get(position).getSchoolName()));
				tv_class.setText(MyTextUtils.getString(li_childContent.get(position).getTeamName()));
				// Only the local table is re-read for the new child; no server sync runs here.
				loadData(true);
			}
		}	
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	
	AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter-view position is one ahead of the list index, so a tap at position 1
			// maps to li_content index 0.
			if(li_content.get(position-1).getReadStatus()==0){
				// The values array holds the new readStatus first and then the where-values, so
				// the row matched by this child's id and the item's postTime gets readStatus "1".
				dbTool.updateData("xxy_homeworks",
						new String[]{"readStatus"},
						new String[]{"objectid","postTime"},
						new String[]{"1",MyApp.getInstance().currentChildId,li_content.get(position-1).getPostTime()});
				//修改数据库状态
				UnreadMessagesUtil.savaReduceNoticationNumber("4");		
				// The in-memory item is updated too, so the redraw shows it as read without
				// another query.
				li_content.get(position-1).setReadStatus(1);
				if(adapter != null){
					adapter.notifyDataSetInvalidated();
				}				
			}
			Intent intent = new Intent(mContext,InteractionHomewordDetailActivity.class);
			intent.putExtra("info",(Serializable)li_content.get(position-1));
			// Request code 89 is matched in onActivityResult, which reloads the list when the
			// detail screen returns RESULT_OK.
			startActivityForResult(intent,89);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_homeword);
		initUi();
		loadData(true);
		getSynServerData();
	}
	
	private void initUi() {
		registerMyReceiver();
		initHeadInfo();
		initNoDataView();	
		initXListView();
		initSelectRela();
		initLeftLine();
		initSelectChildView();
		adapter = new InteractionHomewordAdapter(mContext, li_content,isCheck);
		xlv_content.setAdapter(adapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectChild.setOnItemSelectedListener(selectListener);
		checkbox_all.setClickable(false);
	}
	
	/**
	 * Pull refresh and load-more pass false, because their own header and footer already show
	 * progress; the handler dismisses the dialog in either case.
	 */
	private void loadData(final boolean isNeedDialog){
		if(isNeedDialog){
			showMyProDialog("正在加载数据");
		}		
		executors.execute(new Runnable() {
			@Override
			public void run() {
				// The assignment happens on the worker thread; the handler reads li_content later
				// on the main thread after LOAD_DATA arrives.
				li_content = (List<HomeWorkTableInfo>) dbTool.selectDataArray("xxy_homeworks", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentChildId}, HomeWorkTableInfo.class);
				handler.sendEmptyMessage(LOAD_DATA);
			}
		});
		
	}

	/**
	 * Sorts the given list in place and returns that same list, with the latest postTime at index
	 * 0.
	 */
	private List<HomeWorkTableInfo> mySort(List<HomeWorkTableInfo> li_content){
		// 按时间先后顺序排列
		Collections.sort(li_content,
				new Comparator<HomeWorkTableInfo>() {				
					@Override
					public int compare(HomeWorkTableInfo lhs,
							HomeWorkTableInfo rhs) {
						int ret = 1;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date date1 = sdf.parse(lhs.getPostTime());
							Date date2 = sdf.parse(rhs.getPostTime());
							// An earlier lhs returns 1 and is placed after rhs, so for two items
							// posted at 08:00 and 09:00 on the same day the 09:00 item comes
							// first; equal times return 0, and a time that fails to parse leaves
							// ret at 1.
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

	
	//判断时间大小
	private boolean Time1AfterToTime2(String time1,String time2){
		// Stays false for equal times and for either string failing to parse, so true means time1
		// is strictly later.
		boolean isAfter=false;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = sdf.parse(time1);
			Date date2 = sdf.parse(time2);
			if (date1.after(date2)) {
				isAfter=true;
			}
		} catch (ParseException e) {
			System.out.println(e.toString());
		}
		return isAfter;
	}
	
   public String formatDay(String strDate){
		// Keeps the text before the first space, so "yyyy-MM-dd HH:mm:ss" input yields the date
		// part; a string with no space gives indexOf -1 and substring throws
		// StringIndexOutOfBoundsException.
		return strDate.substring(0, strDate.indexOf(" "));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==this.RESULT_OK&&requestCode==89){
			loadData(true);
		}
	}
	
	@Override
	public void onRefresh() {
		// The handler reads this flag after the load, resets it and updates the list header with
		// setRefleahTime(0).
		isPullRefleshing = true;
		loadData(false);
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so its callbacks and
	 * posted runnables run on the UI thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOAD_DATA:
				// An empty result hides the list and the edit control and shows the no-data image
				// instead.
				if(li_content.size()==0){
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
					line_edit_tv.setVisibility(View.GONE);
				}else{
					// Sorting happens here rather than in the worker, so the adapter only ever
					// receives the sorted list.
					li_content = mySort(li_content);					
					adapter.refreshData(li_content,isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
					line_edit_tv.setVisibility(View.VISIBLE);
				}
				if(isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				// Called on every load, including loads started without a dialog.
				dismissMyProDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onLoadMore() {
		// Mirrors onRefresh, but resets the footer state through setRefleahTime(1) once the
		// handler runs.
		isPullLoading = true;
		loadData(false);
	}
		
	 public void registerMyReceiver() {  
		  myReceiver = new MyReceiver();   
		  IntentFilter filter = new IntentFilter();   
		  // The same action string is checked again in onReceive before reloading.
		  filter.addAction("com.prinerio.updateHomeworkFrame");   
		  registerReceiver(myReceiver, filter);
		 
	 }
	   
	 @Override
	   protected void onDestroy() {
	 	  if (myReceiver != null) {   
	   		unregisterReceiver(myReceiver);  
	 	 }
	 	 super.onDestroy();    
	   }
	 
	 public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.prinerio.updateHomeworkFrame")){
				loadData(true);
			}
		}
		 
	 }
	 
		 @Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.line_edit:// 编辑
				// Edit mode cannot be entered while there are no rows.
				if (li_content==null||li_content.size()==0) {
					showToast(getString(R.string.warm_no_content_toast));
					return;
				}
				// Each click toggles edit mode and refreshes the adapter with the new isCheck
				// value, showing or hiding the select/delete bar with its animation.
				if (isEditMode == false) {
					line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
					isCheck=true;
					isEditMode =true;
					if(adapter!=null){
						adapter.refreshData(li_content,isCheck);
					}
					select_notic_rela.setVisibility(View.VISIBLE);
					select_notic_rela.startAnimation(anim_in);
				} else {
					line_edit_tv.setText(getResources().getString(R.string.edit_txt));
					isCheck=false;
					isEditMode = false;
					if(adapter!=null){
						adapter.refreshData(li_content,isCheck);
					}
					select_notic_rela.setVisibility(View.GONE);
					select_notic_rela.startAnimation(anim_out);
				}

				break;
				
			case R.id.btn_notif_all_info_layout:
				AllButon();
				break;	
				
			case R.id.btm_delect_info:
				// The confirmation dialog appears only when at least one item is selected;
				// otherwise a toast is shown.
				if (adapter.getSelectItems().size() > 0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(R.string.delect_infor_suer).setPositiveButton(
							getResources().getString(R.string.ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									if (adapter.getSelectItems().size() > 0) {
										// Sends the selected ids for the current child with owner
										// type "2" and action type "1"; object type "2" is also
										// the code used for homework in the sync request.
										delectObejct(adapter.getSelectItems(), MyApp.getInstance().currentChildId, "2", "1");
										dialog.cancel();
									} else {
										showToast(R.string.null_data);
										dialog.cancel();
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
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


		private void afterDeleted(final int deletedNumber){
			executors.execute(new Runnable() {
					
				@Override
				public void run() {
					// Re-reads the table on the executor after the local deletes, so the list
					// reflects what is left in the table.
					li_content = (List<HomeWorkTableInfo>) dbTool.selectDataArray("xxy_homeworks", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentChildId}, HomeWorkTableInfo.class);
		
					// UI changes are posted to the handler so they run on the main thread.
					handler.post(new Runnable() {							
						@Override
						public void run() {
							// Clears the selection after a delete.
							adapter.removeAllChecked();
							Tool.sendBroadcast(mContext,"com.prinerio.myedutohome.updateReceiverNotification");
							// With rows left the list stays in edit mode and is re-sorted; with
							// none, edit mode ends, the select-all controls reset and the empty
							// view is shown.
							if(li_content.size()>0){
								isCheck=true;		
								li_content = mySort(li_content);
								if (adapter != null) {
									adapter.refreshData(li_content,isCheck);
								}
							}else{
								isCheck=false;		
								if (adapter != null) {
									adapter.refreshData(li_content,isCheck);
								}
								line_edit_tv.setText(getResources().getString(R.string.edit_txt));
								isEditMode =false;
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
		
		public void AllButon(){
			// The current button label decides the direction: "全选" selects every item, any other
			// label clears the selection and restores "全选".
			if(btn_notif_all_info.getText().equals("全选")){
				adapter.allChecked();
				checkbox_all.setChecked(true);
				btn_notif_all_info.setText("取消全选");
			}else{
				adapter.removeAllChecked();
				checkbox_all.setChecked(false);
				btn_notif_all_info.setText("全选");
			}
		}
		

		public static void AllChecked(){
			btn_notif_all_info.setText("全选");
			checkbox_all.setChecked(false);
		}
		
		
		public static void NoAllChecked(){
			btn_notif_all_info.setText("取消全选");
			checkbox_all.setChecked(true);
		}
			
			
					
	public void delectObejct(final ArrayList<String> arrayList,String userId,String ownerType,String actionType){
		AjaxParams params = new AjaxParams();
		// The selected ids are sent together as one JSON array in the ownerId field.
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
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
				// Only the reply "1" counts as success; any other reply shows the failure toast
				// and leaves the local rows alone.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					// The single-element array is reused as the where-value, so each selected id
					// deletes its row by messageId.
					String[] array = new String[1];
					final int number = arrayList.size();
					for (int i = 0; i < arrayList.size(); i++) {
						array[0] = arrayList.get(i);
						dbTool.deleteData("xxy_homeworks",new String[]{"messageId"}, array);
					}	
					//删除数据库后改变列表
					afterDeleted(number);
					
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

	@Override
	protected void onStop() {
		super.onStop();
		// Recounts unread rows from the current list and sends that total for category "4",
		// replacing the earlier increments and decrements.
		int NoReadNumber=0;
		if(li_content!=null&&li_content.size()>0){
			for(int i=0;i<li_content.size();i++){
				if(li_content.get(i).getReadStatus()==0){
					NoReadNumber++;
				}
			}
		}
		UnreadMessagesUtil.savaNoticationNumberAndSend(NoReadNumber,"4");
	}
	
	private void getSynServerData(){
		showMyProDialog("数据加载中");
		// Reads the stored version row for this child with object type "2"; with no row the empty
		// default is sent.
		DataVersion dataVersionModle = dbTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"2"}, DataVersion.class);
		if(dataVersionModle!=null){
			dataVersion = dataVersionModle.getDataVersion();
		}
		AjaxParams params = new AjaxParams();
		params.put("objectType", "2");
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
				// The dialog closes before parsing, which runs on a new thread so the database
				// writes stay off the UI thread.
				dismissMyProDialog();				
				Runnable run = new Runnable() {
					
					@Override
					public void run() {
						System.out.println("作业>>>>>>>>返回数据"+result); 
						try {
							if (result != null && !result.equals("")) {
								JSONObject jsonobject = new JSONObject(result);
								// A reply without "dataVersion" or "data" makes getString throw
								// JSONException, caught below, so neither the version nor any rows
								// are written.
								String dataVersion = jsonobject.getString("dataVersion");
								if (dataVersion != null) {
									String resultDate = jsonobject.getString("data");
									List<HomeWorkTableInfo> useMessage = ResolveJsonHelper.getModelArray(resultDate, HomeWorkTableInfo.class);
									DataVersion dataVersionModle = (DataVersion) dbTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"2"}, DataVersion.class);
									if (dataVersionModle == null) {
										dataVersionModle = new DataVersion();
										dataVersionModle.setDataVersion(dataVersion);
										dataVersionModle.setObjectType("2");
										dataVersionModle.setUserId(MyApp.getInstance().currentChildId);
									} else {
										dataVersionModle.setDataVersion(dataVersion);
									}
									// Upserted by userId and objectType, so each child keeps one
									// version row for homework.
									dbTool.insertOrUpdate("xxy_data_version",dataVersionModle,new String[]{"userId","objectType"},new String[]{MyApp.getInstance().currentChildId,"2"});
									if(useMessage!=null&&useMessage.size()>0){
										useMessage = mySort(useMessage);
										//改变通知的消息总数
										UnreadMessagesUtil.savaAddNoticationNumbers(useMessage.size(),"4");
										for (int j = 0; j < useMessage.size(); j++) {
											// Each row is upserted by child id and postTime, so a
											// returned row with the same postTime as a stored one
											// replaces it rather than adding a duplicate.
											dbTool.insertOrUpdate("xxy_homeworks",useMessage.get(j),new String[]{"objectid","postTime"},new String[]{MyApp.getInstance().currentChildId,useMessage.get(j).getPostTime()});
										}
										// Reloads silently, and only when the server returned at
										// least one row.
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

}
