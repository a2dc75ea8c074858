/*
 * Shows a chat group's settings: a mute switch and a grid of circle members from which admins are
 * picked, then granted or revoked. onCreate starts the member request first, then binds views,
 * reads the intent extras and sets listeners. On success the request posts the parsed list through
 * handler, so initAdapter builds the grid on the main thread. The admins map, keyed by grid
 * position, is shared state: initAdapter seeds it with current admins, onItemClick adds and
 * removes picks, and setAdmins sends every entry's user name to the server.
 */
package com.ralrafen.yjeduforparent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prinerio.myedutohome.adapter.GroupSetAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.prinerio.myedutohome.model.SetAdminsModel;
import com.prinerio.myedutohome.myview.UISwitchButton;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 群组管理界面
 * 
 */
public class GroupSettingAcitvity extends BaseFragmentActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * Message code for the member list that handler passes to initAdapter.
	 */
	private static final int FILLDATA = 0;	
	private String groupId;
	private String groupName;
	private String groupUUid;
	private String circleId;
	private String currentRole;
	/**
	 * Chat SDK options; the mute switch turns sound and vibration notification off or on here.
	 */
	private EMChatOptions chatOptions;
	private boolean ischeck;
	private TextView group_name;
	private UISwitchButton switch_button;
	private RelativeLayout rl_setadmin;
	private RelativeLayout rl_cancleadmin;
	private List<CircleUsersInfo> groupUsersInfos;
	private GridView groupseting_gridview;	
	private GroupSetAdapter adapter;
	private DataBaseTool dbTool;
	private TextView tx_ensure;
	private TextView tx_cancle_ensure;
	/**
	 * Picked members keyed by their position in groupUsersInfos; onItemClick stops adding once it
	 * holds five entries.
	 */
	private Map<Integer, SetAdminsModel> admins;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsetting);
		dbTool = new DataBaseTool(mContext);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// currentRole must be non-null before initUi compares it and initAdapter passes it on; it
		// stays "" in this class, so initUi hides both admin rows.
		currentRole = "";
		// The request reads circleId straight from the intent because initDate, which fills the
		// field, runs after this call.
		getMembersByCircleId();
		initUi();
		initDate();
		initListener();	
	}	
	
	private void initDate() 
	{
		groupId = getIntent().getStringExtra("groupId");	
		groupName = getIntent().getStringExtra("groupName");
		groupUUid = getIntent().getStringExtra("groupUUid");
		circleId = getIntent().getStringExtra("circleId");
		// The preference key joins the group UUID and the current user id, so each user keeps a
		// separate mute flag per group; it defaults to false.
		ischeck = Tool.getbooleanFromSharedPreferences(mContext, groupUUid + MyApp.getInstance().currentUserId, false);
		// The switch is set before initListener attaches its listener, so restoring the saved
		// state neither rewrites the preference nor changes chat options.
		switch_button.setChecked(ischeck);
		group_name.setText(groupName);
		// Created here; initAdapter and onItemClick both write to it.
		admins = new HashMap<Integer, SetAdminsModel>();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}
	
	/**
	 * Built on the main thread, so handleMessage runs there and may touch views; the worker thread
	 * in getMembersByCircleId only posts to it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case FILLDATA:
				dismissMyProDialog();	
				groupUsersInfos = (List<CircleUsersInfo>) msg.obj;			
				initAdapter(groupUsersInfos);
				break;
			}
		};
	}; 
	
	private void initAdapter(List<CircleUsersInfo> groupUsersInfo) 
	{
		// A null or empty list leaves the grid and admins unchanged.
		if(groupUsersInfo != null && groupUsersInfo.size() > 0){
			if(adapter == null){				
				for (int i = 0; i < groupUsersInfo.size(); i++) 
				{
					// Members whose isAdmin is "1" start out selected. Keys are positions, so
					// seeding the same list again overwrites entries instead of adding new ones;
					// for example, admins at positions 0 and 3 give keys 0 and 3.
					if(groupUsersInfo.get(i).getIsAdmin().equals("1")){
						SetAdminsModel admin = new SetAdminsModel();
						admin.setIsAdmin("1");
						admin.setCircleId(groupUsersInfo.get(i).getCircleId());
						admin.setUserName(groupUsersInfo.get(i).getUserId());
						admins.put(i, admin);	
					}					
				}
				adapter = new GroupSetAdapter(mContext, groupUsersInfo, currentRole);
				groupseting_gridview.setAdapter(adapter);
				groupseting_gridview.setOnItemClickListener(this);
			}else{
				for (int i = 0; i < groupUsersInfo.size(); i++) 
				{
					if(groupUsersInfo.get(i).getIsAdmin().equals("1")){
						SetAdminsModel admin = new SetAdminsModel();
						admin.setIsAdmin("1");
						admin.setCircleId(groupUsersInfo.get(i).getCircleId());
						admin.setUserName(groupUsersInfo.get(i).getUserId());
						admins.put(i, admin);	
					}					
				}
				
				// Later lists only reseed admins and refresh the existing adapter.
				adapter.notifyDataSetChanged();	
			}			
		}		
	}
	
	private void initUi() 
	{
		groupseting_gridview = (GridView) findViewById(R.id.groupseting_gridview);
		switch_button = (UISwitchButton) findViewById(R.id.switch_button);
		group_name = (TextView) findViewById(R.id.group_name);
		tx_ensure = (TextView) findViewById(R.id.tx_ensure);
		tx_cancle_ensure = (TextView) findViewById(R.id.tx_cancle_ensure);	
		rl_setadmin = (RelativeLayout) findViewById(R.id.rl_setadmin);
		rl_cancleadmin = (RelativeLayout) findViewById(R.id.rl_cancleadmin);
		if(!currentRole.equals("CLASS_MASTER")){
			rl_setadmin.setVisibility(View.GONE);
			rl_cancleadmin.setVisibility(View.GONE);
		}
	}
	
	//按每行5列计算GridView的高度
    public void setGridViewHeight(GridView gridView) 
    {
		// 获取GridView对应的Adapter
		BaseAdapter gViewAdapter = (BaseAdapter) gridView.getAdapter();
		if (gViewAdapter != null) 
		{
			int totalHeight = 0;
			// Rows are count/5 rounded up. Example: 12 items give 12/5 = 2 with remainder 2, so
			// lens is 3, the loop measures the views at positions 0 through 3, and 100 px is added
			// to their summed heights.
			int lens = gViewAdapter.getCount() / 5;
			if (gViewAdapter.getCount() % 5 > 0)
			{
				lens = lens + 1;
			}
			for (int i = 0; i <= lens; i++)
			{
				View listItem = gViewAdapter.getView(i, null, gridView);
				// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + 100;
			gridView.setLayoutParams(params);
   	    }
    }
	
	private void initListener() 
	{
		switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// Checked means the group is muted.
					if (isChecked) 
					{
						//关闭声音和振动提示
						Tool.boolenToSharedPreferences(mContext,groupUUid + MyApp.getInstance().currentUserId , true);
						chatOptions.setNotifyBySoundAndVibrate(false);
						
					} 
					else 
					{
						//恢复声音和振动提示
						Tool.boolenToSharedPreferences(mContext, groupUUid + MyApp.getInstance().currentUserId , false);
						chatOptions.setNotifyBySoundAndVibrate(true);
					}
				}
		});
		
		// Both buttons send the whole admins map: ensure grants with "1", cancel revokes with "0".
		tx_ensure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				setAdmins(admins,"1");
			}
		});
		
		tx_cancle_ensure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				setAdmins(admins,"0");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) 
	{	
		ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
		ImageView iv_head = (ImageView) view.findViewById(R.id.head_image);
		SetAdminsModel admin = new SetAdminsModel();
		admin.setUserName(groupUsersInfos.get(i).getUserId());
		
		// The check icon's visibility is the row's selection state. Example: with four entries a
		// fifth pick is accepted; with five, size() > 4 shows the limit toast.
		if(iv_check.getVisibility() == View.INVISIBLE)
		{
			if(admins.size() > 4){
				Toast.makeText(this, "管理员最多不超过五个！", Toast.LENGTH_SHORT).show();
			}else{
				// This entry carries only the user name, unlike the seeded entries.
				admins.put(i,admin);
				iv_check.setVisibility(View.VISIBLE);
				// A translucent black filter darkens the head image to mark the pick.
				iv_head.setColorFilter(Color.parseColor("#77000000"));
			}
		} 
		else
		{
			// i is boxed to Integer, so the key put above is removed.
			admins.remove(i);
			iv_check.setVisibility(View.INVISIBLE);
			iv_head.setColorFilter(null);
		}
	}
	
	// 通过班级id获取班级成员
	private void getMembersByCircleId()
	{
		showMyProDialog("数据加载中");

		AjaxParams params = new AjaxParams();
		params.put("circleId", getIntent().getStringExtra("circleId")); 
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		// Member list requests wait up to 30 seconds.
		fh.configTimeout(30000);
		fh.post(HttpUrl.getMembersByCircleId, params, new AjaxCallBack<String>() 
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) 
			{
				super.onFailure(t, errorNo, strMsg);
				// Throwable.toString is the bare class name only when the exception has no
				// message, so the timeout toast appears only then; the dialog is dismissed on
				// every failure.
				if (t.toString().equals("java.net.SocketTimeoutException")) 
				{
					showToast("连接超时!");
				}
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String result) 
			{
				Log.e("------>获取群成员列表", result);

				groupUsersInfos = ResolveJsonHelper
						.getModelArray(result,
								CircleUsersInfo.class);
				
				// Only a null parse result reaches the "no members" toast; an empty list goes to
				// initAdapter, which ignores it.
				if (groupUsersInfos != null) {
					Runnable run = new Runnable() {
						@Override
						public void run() {
							handler.sendMessage(handler.obtainMessage(FILLDATA,
									groupUsersInfos));
						}
					};
					
					new Thread(run).start();

				} else {
					dismissMyProDialog();
					showToast("暂无群成员信息");
				}
			}// 返回String 的success
		});
	}
	
	/**
	 * Sends every user name in the map with status "1" to grant or "0" to revoke, for the circleId
	 * read in initDate.
	 */
	public void setAdmins(Map<Integer, SetAdminsModel> admins, final String status){ 
		
		// Example: entries "a" and "b" build ",a,b", and substring(1) sends "a,b". An empty map
		// leaves "", and nothing is sent.
		String userName = "";
		for(SetAdminsModel admin : admins.values()){
			userName = userName + "," + admin.getUserName();
		}
		if(userName.length() == 0){
			return;
		}
		showMyProDialog("正在设置...");
		AjaxParams params = new AjaxParams();
		params.put("userName",userName.substring(1)); 
		params.put("circleId", circleId); 
		params.put("isAdmin", status); 
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh = new FinalHttp();	
		fh.configTimeout(10000);
		fh.post(HttpUrl.setCircleAdmin, params, new AjaxCallBack<String>(){	
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);	
				if(t.toString().equals("java.net.SocketTimeoutException")){
					Toast.makeText(GroupSettingAcitvity.this, "连接超时!", Toast.LENGTH_SHORT).show();
				}
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String result) 
			{
				// Only a response body of exactly "1" counts as success; anything else shows the
				// failure toast.
				if("1".equals(result)){
					Toast.makeText(GroupSettingAcitvity.this, "设置成功!", Toast.LENGTH_SHORT).show();
					dismissMyProDialog();
					// Only revocation updates the grid: each position in admins is marked as not
					// admin through the adapter, while the map keeps its entries. Granting leaves
					// the grid as it is.
					if(status.equals("0")){						
						
						for(Integer position : admins.keySet())
						{
							adapter.setIsUnAdmins(position);							
						}						
												
						adapter.notifyDataSetChanged();
					}
					
				}else{
					Toast.makeText(GroupSettingAcitvity.this, "设置失败!", Toast.LENGTH_SHORT).show();
					dismissMyProDialog();
				}
			}
		});
		
	}
}
