/*
 * Builds the left side menu that lists the logged-in user's children, and pulls unread
 * notifications, homework and comments for the selected child into the local database.
 * onCreateView reads the UserInfo extra from the hosting activity's intent. If it is absent, the
 * user is sent back to login; otherwise it builds the header and the settings footer, and loadData
 * fetches the child list on a background thread and passes the JSON to handler on the main thread.
 * Both handler and the item click listener write one child's id, team id and school id into shared
 * MyApp fields and broadcast "com.prinerio.notification". loadNotReadNotification sends the stored
 * per-type last receive times, inserts the returned rows, and saveLastRecevierTime then replaces
 * those times with the newest post time of each type.
 */
package com.prinerio.myedutohome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.LeftMenuAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.model.LastReceiverTime;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.LoginActivity;
import com.ralrafen.yjeduforparent.R;
import com.ralrafen.yjeduforparent.SettingActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MenuFragment
 *
 */
public class LeftMenuFragment extends BaseFragment {

	/**
	 * The only what-value handler acts on; a message with any other value falls through the switch
	 * and is ignored.
	 */
	private static final int FILLDATA = 0;// 填充数据

	private View menuView;
	private Context mContext;
	/**
	 * Set from the activity intent in onCreateView and read by nearly every later step (head url,
	 * name, web user id, fallback team and school ids), so nothing past the null check may run
	 * without it.
	 */
	private UserInfo info;
	private ImageView img_userHead;// 头像
	private TextView tv_userName;// 昵称
	/**
	 * Stays null until the background fetch reports back. It becomes an empty list on failure or
	 * on an empty result, and the footer is attached only after it is assigned, so the footer
	 * click never sees null.
	 */
	private List<ChildrenTableInfo> li_content;
	private View footerView;
	private ListView lv_content;
	private LeftMenuAdapter adapter;// 适配器
	private MyReceiver myReceiver;// 广播接收器
	private DataBaseTool dbTool;
	/**
	 * Starts at 0, matching the first child that handler preselects; the click listener uses it as
	 * an index into the ListView's currently laid-out child views.
	 */
	private int lastPosition;// 上一次点击的position

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();

		/**
		 * 注册广播
		 */
		myReceiver = new MyReceiver();
		// The filter holds only "com.prinerio.updateHeadPhoto", and registration goes through
		// LocalBroadcastManager. Only broadcasts sent through that local manager in this process
		// reach MyReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateHeadPhoto");
		LocalBroadcastManager mBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		mBroadcastManager.registerReceiver(myReceiver, filter);
		// 接收用户信息
		info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");
		// 未获取到用户信息
		if (info == null) {
			// 返回登陆页面
			Tool.startOtherActivity(mContext, LoginActivity.class);
			// 将其他所有Activity全部finish掉
			AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
			// 将数据重置
			MyApp.getInstance().reSetData();
			// 关闭获取消息通知服务
			Intent intent = new Intent(mContext, MyService.class);
			// The user data is reset before MyService is stopped, so the service is not left
			// running for a user who is no longer set.
			mContext.stopService(intent);
			// Returning null leaves the fragment without a view, and initUi and loadData are
			// skipped, although the receiver registered above stays registered.
			return null;
		}
		// 初始化DB
		if (dbTool == null) {
			// Created once and reused if the view is rebuilt; loadNotReadNotification and
			// saveLastRecevierTime both depend on it being set here.
			dbTool = new DataBaseTool(mContext);
		}
		// 初始化主界面
		menuView = inflater.inflate(R.layout.fragement_main_menu_layout,
				container, false);
		// initUi must run before loadData, because both result paths of loadData write into
		// lv_content and attach the footerView that initUi creates.
		initUi(menuView);
		loadData();
		return menuView;
	}

	/**
	 * 初始化数据
	 * 
	 * @param v
	 */
	private void initUi(View v) {
		img_userHead = (ImageView) v.findViewById(R.id.img_userHead);
		// 给用户信息赋值
		MyApp.getInstance().ImageLoader(info.getHeadUrl(), img_userHead, 0, 0);
		tv_userName = (TextView) v.findViewById(R.id.tv_userName);
		tv_userName.setText(info.getName());
		/**
		 * 初始化listView的底视图
		 */
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.item_lv_leftmenu_content, null);
		ImageView img = (ImageView) footerView.findViewById(R.id.img_head);
		TextView tv_setting = (TextView) footerView.findViewById(R.id.tv_name);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// 定义图片的宽高
		params.height = Tool.dip2px(mContext, 40.0F);
		params.width = Tool.dip2px(mContext, 40.0F);
		img.setLayoutParams(params);
		img.setPadding(5, 0, 0, 0);
		img.setImageResource(R.drawable.setting);
		// 设置text
		tv_setting.setText("设置");
		// 设置点击事件
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, SettingActivity.class);
				i.putExtra("info", info);
				// Child names are copied in list order, so an empty li_content gives a zero-length
				// array rather than null.
				String[] childNameArray = new String[li_content.size()];
				for (int j = 0; j < li_content.size(); j++) {
					childNameArray[j] = li_content.get(j).getName();
				}
				i.putExtra("childNameArray", childNameArray);
				// 跳转到设置页面
				Tool.startOtherActivity(mContext, i);
			}
		});
		lv_content = (ListView) v.findViewById(R.id.lv_content);

	}

	// 子列表item点击事件
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/**
			 * 将上次选中的背景清空,使用代码方式,设置透明色
			 */
			View lastView = parent.getChildAt(lastPosition);
			// parent.getChildAt takes an index among the views currently on screen, so
			// lastPosition is used here as a screen index, not an adapter position.
			lastView.setBackgroundColor(getResources().getColor(
					R.color.transparent));// 设置背景色为“透明”
			// 设置这次点击的背景，使用xml方式
			view.setBackgroundResource(R.drawable.leftmenu_selected);

			// 这次点击的值也要记下来
			lastPosition = position;
			// All three MyApp fields come from the same list entry, so they always describe one
			// child; other screens learn of the switch from the broadcast below.
			MyApp.getInstance().currentChildId = li_content.get(position)
					.getChildId();
			MyApp.getInstance().currentChildTeamId = li_content.get(position)
					.getTeamId();
			MyApp.getInstance().currentChildSchoolId = li_content.get(position)
					.getSchoolId();
			// 切换选中孩子时，发送广播
			Intent intent = new Intent("com.prinerio.notification");
			// This is a global Context broadcast, unlike the LocalBroadcastManager used for the
			// head-photo receiver.
			mContext.sendBroadcast(intent);
		}
	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 子线程获取数据,如果出现异常 则直接加载底视图
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread, so a slow network blocks only this thread and not
					// the UI.
					String result = NetWorkHelper.getInstance().childInfo(
							info.getWebUserId());
					// A null or empty result is normalised to "" so that handler always receives a
					// String and takes its empty-list fallback.
					if (TextUtils.isEmpty(result)) {
						handler.sendMessage(handler.obtainMessage(FILLDATA, ""));
					} else {
						handler.sendMessage(handler.obtainMessage(FILLDATA,
								result));
					}
				} catch (Exception e) {
					System.err.println(e.toString());
					// 如果没有网络 或者其他异常 则加载底视图
					MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
					MyApp.getInstance().currentChildTeamId = info.getTeamId();
					MyApp.getInstance().currentChildSchoolId = info
							.getSchoolId();
					// The view changes are posted because the ListView may only be touched on the
					// thread that handler is bound to.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 集合初始化
							li_content = new ArrayList<ChildrenTableInfo>();
							// 加载适配器
							adapter = new LeftMenuAdapter(mContext, li_content);
							// 填充适配器
							lv_content.addFooterView(footerView);
							// The footer is added before setAdapter in both paths; older ListView
							// versions refuse addFooterView after an adapter is set.
							lv_content.setAdapter(adapter);
							lv_content.setOnItemClickListener(itemClick);
						}
					});
				}
			}
		};
		// A plain thread with no reference kept; it reports only through handler, either by a
		// message or a posted Runnable.
		new Thread(run).start();
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
	 * and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:// 填充数据
				String result = (String) msg.obj;
				// A null or empty parse result takes the same fallback as a failed fetch below.
				li_content = ResolveJsonHelper.getModelArray(result,
						ChildrenTableInfo.class);
				// In this fallback the parent's own ids are used, and no notification broadcast is
				// sent, unlike the non-empty branch.
				if (li_content == null || li_content.size() == 0) {
					// 集合初始化
					li_content = new ArrayList<ChildrenTableInfo>();
					MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
					MyApp.getInstance().currentChildTeamId = info.getTeamId();
					MyApp.getInstance().currentChildSchoolId = info
							.getSchoolId();
				} else {
					if (li_content.size() > 0) {
						// The first child is preselected; for example, with three children, index
						// 0 becomes current, which agrees with lastPosition starting at 0.
						MyApp.getInstance().currentChildId = li_content.get(0)
								.getChildId();
						MyApp.getInstance().currentChildTeamId = li_content
								.get(0).getTeamId();
						MyApp.getInstance().currentChildSchoolId = li_content
								.get(0).getSchoolId();
						// 发送广播
						Tool.sendBroadcast(mContext,
								"com.prinerio.notification");
					}
				}
				// 获取该账号下，暂未读取的通知信息
				if (!TextUtils.isEmpty(MyApp.getInstance().currentChildId)) {
					// Skipped when currentChildId is null or empty, for example when the fallback
					// copies an empty currentUserId.
					loadNotReadNotification();
				}
				// 加载适配器
				adapter = new LeftMenuAdapter(mContext, li_content);
				// 填充适配器
				lv_content.addFooterView(footerView);
				lv_content.setAdapter(adapter);
				lv_content.setOnItemClickListener(itemClick);
				break;
			}
		}
	};

	/**
	 * 获取该账号下通知，作业，点评等信息 <获取方式>：首先从数据库获取上次获取消息的时间节点，然后将其提交给服务器进行消息获取
	 */
	private void loadNotReadNotification() {
		// Each type with no stored row is sent as "", as happens for all three types the first
		// time a child is fetched.
		String lastNotificationTime = "";
		String lastHomeWorkTime = "";
		String lastCommentTime = "";
		// 获取数据库中保存的上次获取时间
		List<LastReceiverTime> li_receiverTime = dbTool.selectDataArray(
				"xxy_last_receiver_time", new String[] { "objectid" },
				new String[] { MyApp.getInstance().currentChildId },
				LastReceiverTime.class);
		if (li_receiverTime != null && li_receiverTime.size() > 0) {
			// Types "3", "4" and "6" are notification, homework and comment. Rows of any other
			// type are ignored, and if a type appears twice, the later row wins.
			for (LastReceiverTime receiverTime : li_receiverTime) {
				if (receiverTime.getMessageType().equals("3")) {// 通知
					lastNotificationTime = receiverTime.getReceiverTime();
				} else if (receiverTime.getMessageType().equals("4")) { // 作业
					lastHomeWorkTime = receiverTime.getReceiverTime();
				} else if (receiverTime.getMessageType().equals("6")) { // 点评
					lastCommentTime = receiverTime.getReceiverTime();
				}
			}
		}
		// 封装参数
		AjaxParams params = new AjaxParams();
		// These ids were set by handler just before this call, so the request targets the child
		// that was just selected.
		params.put("studentId", MyApp.getInstance().currentChildId);
		params.put("teamId", MyApp.getInstance().currentChildTeamId);
		params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
		params.put("notification", lastNotificationTime);
		params.put("homework", lastHomeWorkTime);
		params.put("comment", lastCommentTime);
		// Called after all six values are put, so the signature step sees the complete parameter
		// set.
		WechatCallbackApi.getSignature(params);// 添加签名
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GET_FAIL_RECEIVER_INFORMATION, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A toast appears only when the Throwable's toString is exactly the class
						// name, that is, a timeout with no message; all other failures are silent.
						if (t.toString().equals(
								"java.net.SocketTimeoutException")) {
							showToast("连接超时!");
						}
					}

					@Override
					public void onSuccess(String result) {
						try {
							// getString throws JSONException if a key is missing, which skips the
							// remaining parsing, the broadcast and the time save, while rows
							// already inserted stay in the database.
							JSONObject ob = new JSONObject(result);
							// 0、解析通知
							List<NotificationTableInfo> li_nocation = ResolveJsonHelper
									.getModelArray(
											ob.getString("notification"),
											NotificationTableInfo.class);
							if (li_nocation != null) {
								for (int i = 0; i < li_nocation.size(); i++) {
									dbTool.InsertObject("xxy_messages",
											li_nocation.get(i));
								}
							}
							// 1、解析作业
							List<HomeWorkTableInfo> li_homeWork = ResolveJsonHelper
									.getModelArray(ob.getString("homework"),
											HomeWorkTableInfo.class);
							if (li_homeWork != null) {
								for (int i = 0; i < li_homeWork.size(); i++) {
									dbTool.InsertObject("xxy_homeworks",
											li_homeWork.get(i));
								}
							}
							// 2、解析点评
							List<RemarksTableInfo> li_remarks = ResolveJsonHelper
									.getModelArray(ob.getString("comment"),
											RemarksTableInfo.class);
							if (li_remarks != null) {
								for (int i = 0; i < li_remarks.size(); i++) {
									dbTool.InsertObject("xxy_remarks",
											li_remarks.get(i));
								}
							}
							// 发送广播，表示数据更新
							Tool.sendBroadcast(mContext,
									"com.prinerio.notification");
							/**
							 * 保存此次获取的时间
							 */
							saveLastRecevierTime(li_nocation, li_homeWork,
									li_remarks);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存本次获取的消息最晚时间
	 * 
	 * <规则>：获取三种信息结束之后，按照时间排序集合，取出第一条信息，然后保存到数据库中，作为下次获取的时间节点
	 * 
	 * @param li_nocation
	 *            通知集合
	 * @param li_homeWork
	 *            作业
	 * @param li_remarks
	 *            点评
	 */
	private void saveLastRecevierTime(List<NotificationTableInfo> li_nocation,
			List<HomeWorkTableInfo> li_homeWork,
			List<RemarksTableInfo> li_remarks) {
		// Each type is handled on its own, so a null or empty list leaves that type's stored time
		// unchanged and the next request reuses it.
		if (li_nocation != null && li_nocation.size() > 0) {
			// 降序排列
			Collections.sort(li_nocation,
					new Comparator<NotificationTableInfo>() {
						@Override
						public int compare(NotificationTableInfo lhs,
								NotificationTableInfo rhs) {
							// Comparing rhs to lhs sorts newest first: if lhs was posted later
							// than rhs, the result is negative and lhs comes first.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								Date date = sdf.parse(lhs.getPostTime());
								Date date2 = sdf.parse(rhs.getPostTime());
								return date2.compareTo(date);
							} catch (ParseException e) {
								System.out.println(e.toString());
							}
							// If either time fails to parse, 1 is returned, which places lhs after
							// rhs whatever their order.
							return 1;
						}
					});
			// Deleting before inserting keeps a single stored time per child for this type.
			dbTool.deleteData("xxy_last_receiver_time", new String[] {
					"objectid", "messageType" }, new String[] {
					MyApp.getInstance().currentChildId, "3" });
			LastReceiverTime nocationTime = new LastReceiverTime();
			nocationTime.setObjectid(MyApp.getInstance().currentChildId);
			nocationTime.setMessageType("3");
			// After the descending sort, index 0 holds the newest post time, which is stored as
			// the server's string unchanged.
			nocationTime.setReceiverTime(li_nocation.get(0).getPostTime());
			dbTool.InsertObject("xxy_last_receiver_time", nocationTime);
		}
		// Same newest-first save as notifications, keyed by type "4".
		if (li_homeWork != null && li_homeWork.size() > 0) {
			// 降序排列
			Collections.sort(li_homeWork,
					new Comparator<HomeWorkTableInfo>() {
						@Override
						public int compare(HomeWorkTableInfo lhs,
								HomeWorkTableInfo rhs) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								Date date = sdf.parse(lhs.getPostTime());
								Date date2 = sdf.parse(rhs.getPostTime());
								return date2.compareTo(date);
							} catch (ParseException e) {
								System.out.println(e.toString());
							}
							return 1;
						}
					});
			dbTool.deleteData("xxy_last_receiver_time", new String[] {
					"objectid", "messageType" }, new String[] {
					MyApp.getInstance().currentChildId, "4" });
			LastReceiverTime homeWorkTime = new LastReceiverTime();
			homeWorkTime.setObjectid(MyApp.getInstance().currentChildId);
			homeWorkTime.setMessageType("4");
			homeWorkTime.setReceiverTime(li_homeWork.get(0).getPostTime());
			dbTool.InsertObject("xxy_last_receiver_time", homeWorkTime);
		}
		// Same newest-first save again, keyed by type "6"; only this branch also writes
		// SharedPreferences.
		if (li_remarks != null && li_remarks.size() > 0) {
			// 降序排列
			Collections.sort(li_remarks, new Comparator<RemarksTableInfo>() {
				@Override
				public int compare(RemarksTableInfo lhs, RemarksTableInfo rhs) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date date = sdf.parse(lhs.getPostTime());
						Date date2 = sdf.parse(rhs.getPostTime());
						return date2.compareTo(date);
					} catch (ParseException e) {
						System.out.println(e.toString());
					}
					return 1;
				}
			});
			dbTool.deleteData("xxy_last_receiver_time",
					new String[] { "objectid", "messageType" },
					new String[] { MyApp.getInstance().currentChildId, "6" });
			LastReceiverTime remarksTime = new LastReceiverTime();
			remarksTime.setObjectid(MyApp.getInstance().currentChildId);
			remarksTime.setMessageType("6");
			remarksTime.setReceiverTime(li_remarks.get(0).getPostTime());
			// The stored value is the newest comment post time, the same value that is also
			// written under lastReceiverCommentTime.
			dbTool.InsertObject("xxy_last_receiver_time", remarksTime);
			/**
			 * 额外将点评的最晚时间保存到SharedPreferences
			 */
			Tool.InsertStringToSharedPreferences(mContext,
					"lastReceiverCommentTime", li_remarks.get(0).getPostTime());
		}
	}

	/**
	 * 广播接收器，接收修改头像信息
	 * 
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers just this action, so the check passes for every delivered
			// intent.
			if (intent.getAction().equals("com.prinerio.updateHeadPhoto")) {
				// An empty currentHeadUrl leaves the current head image in place.
				if (!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl)) {
					MyApp.getInstance().ImageLoader(
							MyApp.getInstance().currentHeadUrl, img_userHead,
							0, 0);
				}
			}
		}
	}

}
