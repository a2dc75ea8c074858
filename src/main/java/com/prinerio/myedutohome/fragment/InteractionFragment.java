package com.prinerio.myedutohome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.testin.agent.TestinAgent;
import com.prinerio.myedutohome.adapter.MainMenuItemAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.GetMenuData;
import com.prinerio.myedutohome.model.CheckNewCircleMessage;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.model.LastReceiverTime;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.model.MenuModleFromNet;
import com.prinerio.myedutohome.model.MenuModleMain;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.LogUtil;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.DialogUtil;
import com.prinerio.myedutohome.utils.GuardianUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.ChildCheckWorkActivity;
import com.ralrafen.yjeduforparent.ClassRingActivity;
import com.ralrafen.yjeduforparent.CloudTranslationAccompanyingActivity;
import com.ralrafen.yjeduforparent.CourseTableActivity;
import com.ralrafen.yjeduforparent.ElectronStudentCardActivity;
import com.ralrafen.yjeduforparent.InteractionCommentActivity;
import com.ralrafen.yjeduforparent.InteractionHomewordActivity;
import com.ralrafen.yjeduforparent.InteractionNotificationActivity;
import com.ralrafen.yjeduforparent.LoginActivity;
import com.ralrafen.yjeduforparent.MyInfoActivity;
import com.ralrafen.yjeduforparent.New_tab_mainPage;
import com.ralrafen.yjeduforparent.R;
import com.ralrafen.yjeduforparent.SchoolNewsActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class InteractionFragment extends BaseFragment {
	private static final String TAG = New_tab_mainPage.class
			.getSimpleName();
	private View parentVeiw;
	private TextView tv_title;
	private ProgressBar pb_loading;
	private MainMenuItemAdapter adapter;
	private Button btn_my;
	private DataBaseTool dbTool;
	private ArrayAdapter<String> myClassAdapter;
	private List<ChildrenTableInfo> li_content;
	private List<String> li_childName;
	private GridView gv_menuItem;
	private List<MenuItemInfo> li_menu;
	private UserInfo info;
	private ImageView img_userHead;
	private TextView tv_name, tv_school, tv_class;
	private Spinner spinner;
	private TextView tv_student;

	public RelativeLayout errorItem;
	public TextView errorText;
	private static final int CIRCLE_MESSAGE = 13;
	private MyBroadcastReceiver myReceiver;
    // 更新框架的参数；
     private static final int REQUEST_CODE = 11;
     private static final int UPDATE_FRAME = 12;

	private FrameLayout frame_my;
	private ImageView Marked_image;
	private New_tab_mainPage.OnPushCountListener onPushCountListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentVeiw = inflater.inflate(R.layout.activity_new_main, container,
				false);
		initUi(parentVeiw);
		if (myReceiver == null) {
			registerMyReceiver();
		}
		return parentVeiw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

		// The menu is built before any network call, so adapter is set before the callbacks below
		// try to update it.
		loadMenuData(true);

		// The host activity's intent carries "info" after a normal login. Without it the stored
		// account is logged in again before child data can be loaded.
		info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");
		if (info == null) {
			pb_loading.setVisibility(View.VISIBLE);
			tv_title.setText("请稍后...");
			TestinAgent.init(mContext, "YOUR_TESTIN_APP_KEY",
					"androidMarket");
			reLogin();
		} else {
			setHeadImage(MyApp.getInstance().currentHeadUrl);
			loadChildInfo();
		}
		try {
			// Failures here are ignored, so a chat SDK error does not stop the screen from
			// loading.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}

    }

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on the host activity rather than the fragment, and removed
		// again in onDestroyView.
		registerMyReceiver();
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}

	private void registerMyReceiver() {
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// 修改头像广播
		filter.addAction("com.prinerio.updateHeadPhoto");
		// 消息更新
		filter.addAction("com.prinerio.notification");
		// 新消息通知
		filter.addAction("com.prinerio.myedutohome.updateReceiverNotification");

		// 更新通告消息通知
		filter.addAction("com.prinerio.myedutohome.updateNotification");

		// 更新作业消息
		filter.addAction("com.prinerio.updateHomeworkFrame");
		// 更新评论消息
		filter.addAction("com.prinerio.myedutohome.updateRemark");

		// 更新考勤消息
		filter.addAction("com.prinerio.updateCheckWorkFrame");
		getActivity().registerReceiver(myReceiver, filter);
	}

	private void initUi(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        Marked_image=(ImageView)view.findViewById(R.id.Marked_image);
		frame_my=(FrameLayout)view.findViewById(R.id.frame_my);
		frame_my.setOnClickListener(clickListener);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		spinner.setPrompt("请选择");

		tv_student = (TextView) view.findViewById(R.id.tv_student);
		gv_menuItem = (GridView) view.findViewById(R.id.gv_menuItem);
		// A fully transparent selector removes the pressed highlight on menu cells.
		gv_menuItem.setSelector(new ColorDrawable(0));
		gv_menuItem.setOnItemClickListener(itemListener);

		img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_class = (TextView) view.findViewById(R.id.tv_class);

		// The placeholder keeps the spinner non-empty until children arrive. It is cleared when
		// the child names replace it.
		li_childName = new ArrayList<String>();
		li_childName.add("请选择");
		myClassAdapter = new ArrayAdapter<String>(mContext,
				R.layout.item_sp_child_name, R.id.tv_myChildName, li_childName);
		spinner.setAdapter(myClassAdapter);
		updatePushCount();
	}

	/***
	 * 将当前孩子的未读消息标记为已读 (readStatus==1)
	 * 
	 */
	private void updateNotReadMessageToReaded(final int mark) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (dbTool == null)
					dbTool = new DataBaseTool(mContext);
				switch (mark) {
				case 0:// 通知更新
					dbTool.updateData("xxy_messages",
							new String[] { "readStatus" },
							new String[] { "1" }, new String[] {
									"objectid", "readStatus" }, new String[] {
									MyApp.getInstance().currentChildId, "0" });
					break;
				case 2:// 作业更新
					dbTool.updateData("xxy_homeworks",
							new String[] { "readStatus" }, new String[] {
									"objectid", "readStatus" }, new String[] {
									"1", MyApp.getInstance().currentChildId,
									"0" });
					break;
				case 3:// 评论更新
					dbTool.updateData("xxy_remarks",
							new String[] { "readStatus" }, new String[] {
									"objectid", "readStatus" }, new String[] {
									"1", MyApp.getInstance().currentChildId,
									"0" });
					break;
				case 6:// 微课更新
					dbTool.updateData("xxy_weike_info",
							new String[] { "readStatus" }, new String[] {
									"objectid", "readStatus" }, new String[] {
									"1", MyApp.getInstance().currentChildId,
									"0" });
					break;
				default:
					break;
				}
			}
		};
		new Thread(run).start();
	}

	private void loadMenuData(boolean isNeedAnimation) {
		li_menu = GetMenuData.getMenuItem(dbTool,
				getUnreadMsgCountTotal(), 0);
		adapter = new MainMenuItemAdapter(getActivity(), li_menu,
				isNeedAnimation);
		gv_menuItem.setAdapter(adapter);
	}

	/**
	 * 获取未读消息数
	 */
	public synchronized int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		try {
			unreadMsgCountTotal = EMChatManager.getInstance()
					.getUnreadMsgsCount();
			// The chat total includes the "xzx" conversation, which is subtracted here. Example: 7
			// unread in total with 3 in "xzx" gives 4. If the difference would be negative, the
			// raw total is kept. An exception returns whatever was assigned so far, which is 0 if
			// the first call failed.
			int mark = unreadMsgCountTotal - pushNotificationCount();
			if (mark >= 0)
				unreadMsgCountTotal = mark;
		} catch (Exception e) {
		}

		return unreadMsgCountTotal;
	}

	private int pushNotificationCount() {
		int count = 0;
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();

		// Conversations with no messages are skipped. Only the first non-empty conversation named
		// "xzx" counts, and 0 is returned when there is none.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() == 0)
				continue;
			if (!conversation.getUserName().equals("xzx"))
				continue;
			count = conversation.getUnreadMsgCount();
			break;
		}

		return count;
	}

	private void reLogin() {
		String account = Tool.getStringFromSharedPreferences(mContext,
				"accounts");
		String password = Tool.getStringFromSharedPreferences(mContext,
				"password");
		AjaxParams params = new AjaxParams();
		params.put("username", account);
		params.put("password", password);
		params.put("clientVersion", Build.MODEL + " "
				+ Build.VERSION.RELEASE);
		params.put("clientOs", "Android");
		params.put("appVersion", Tool.getClientVersionName(mContext));
		// 家长userType = 2；
		params.put("userType", "2");
		// Called only after every parameter has been put.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.LOGIN, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				tv_student.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println(t.toString());
				}
				jumpToLoginActivity();
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result) && isAdded()) {
					info = ResolveJsonHelper.getModel(result, UserInfo.class);
					// Status 0 is the only success. An unparsable body or any other status returns
					// to the login screen. An empty body does nothing, leaving the loading
					// indicator shown; nor does a reply after the user has left the screen.
					if (info == null)
						jumpToLoginActivity();
					else if (info.getStatus() == 0) {
						MyApp.getInstance().ImageLoader(info.getHeadUrl(),
								img_userHead, 90, R.drawable.default_head);
						tv_name.setText(MyTextUtils.getString(info.getName()));
						// afterLoginSuccess must run before loadChildInfo, which sends
						// currentUserId as parentId.
						afterLoginSuccess();
						loadChildInfo();
						pb_loading.setVisibility(View.GONE);
						tv_title.setText(getString(R.string.app_name));
					} else
						jumpToLoginActivity();
				}
			}

		});
	}

    private void afterLoginSuccess() {
        // 启动后台服务
        if (!isWorked()) {
            Intent i = new Intent(mContext, MyService.class);
            getActivity().startService(i);
        }

        TestinAgent.setUserInfo(info.getWebUserId());
        MyApp.getInstance().currentHeadUrl = info.getHeadUrl();
        MyApp.getInstance().currentUserId = info.getWebUserId();
        MyApp.getInstance().currentOpenFireUserName = info.getOpenFireName();
        MyApp.getInstance().currentUserName = info.getName();
        // Only rank 1 counts as VIP.
        MyApp.getInstance().isVip = info.getRank() == 1 ? true : false;
        // Team and school ids start from the parent's own record. loadChildInfo replaces them with
        // the first child's when children are returned.
        MyApp.getInstance().currentChildTeamId = info.getTeamId();
        MyApp.getInstance().currentChildSchoolId = info.getOwnerId();
        MyApp.getInstance().currentSchoolYear = info.getSchoolYear();
        MyApp.getInstance().currentSchoolTermCode = info.getSchoolTermCode();
        MyApp.getInstance().currentUserPhoneNumber = info.getTelephone();
        setHeadImage(MyApp.getInstance().currentHeadUrl);
		
	}

	private void loadChildInfo() {
		AjaxParams params = new AjaxParams();
		params.put("parentId", MyApp.getInstance().currentUserId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.CHILDINFO, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				spinner.setVisibility(View.GONE);
				tv_student.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println(t.toString());
				}
				/**
				 * 如果 请求失败，将 currentId 赋值为自己的id
				 */
				MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
				MyApp.getInstance().isStudentLogin = true;

				pb_loading.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("result child-->" + result);
				pb_loading.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
				spinner.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(result)) {
					li_content = ResolveJsonHelper.getModelArray(result,
							ChildrenTableInfo.class);
					// An empty or unparsable list takes the same student path as a failed request.
					// The spinner then keeps only the "请选择" placeholder, and no selection listener
					// is attached.
					if (li_content == null || li_content.size() == 0) {
						li_content = new ArrayList<ChildrenTableInfo>();
						MyApp.getInstance().isStudentLogin = true;
						MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
					}
					if (li_content != null && li_content.size() > 0) {
						li_childName.clear();
						for (int i = 0; i < li_content.size(); i++) {
							li_childName.add(li_content.get(i).getName());
						}
						// 根据第1个孩子的信息，为 currentChildId赋 默认值，当用户没有切换学生的时候
                        MyApp.getInstance().currentChildId = li_content.get(0)
                                .getChildId();
                        //设置日期
                        GuardianUtils.getDate();
                        MyApp.getInstance().currentChildSchoolName = li_content
                                .get(0).getSchoolName();
                        MyApp.getInstance().currentChildTeamId = li_content
                                .get(0).getTeamId();
                        MyApp.getInstance().currentChildHeadUrl = li_content
								.get(0).getIcon();
                        MyApp.getInstance().currentChildName = li_content
                                .get(0).getUserName();
                        MyApp.getInstance().currentChildNames = li_content
                                .get(0).getName();
                        MyApp.getInstance().currentChildSchoolId = li_content
                                .get(0).getSchoolId();
                        MyApp.getInstance().currentChildTeamName = li_content
                                .get(0).getTeamName();
                        MyApp.getInstance().currentChildRelation = li_content
                                .get(0).getRelation();
						// isOpenYjx "0" turns PERMISSION off and any other value turns it on. A
						// null value leaves whatever the previous child set. PERMISSION gates
						// homework, remarks and the course table in itemListener.
						if (li_content.get(0).getIsOpenYjx() != null) {
							if (li_content.get(0).getIsOpenYjx().equals("0")) {
								Constants.PERMISSION = false;
							} else {
								Constants.PERMISSION = true;
							}
						}
						myClassAdapter = new ArrayAdapter<String>(mContext,
								R.layout.item_sp_child_name,
								R.id.tv_myChildName, li_childName);
						spinner.setAdapter(myClassAdapter);
						spinner.setOnItemSelectedListener(selectListener);
						if (adapter != null) {
							// Rebuilt here with an unread chat count of 0, unlike loadMenuData and
							// the "com.prinerio.notification" handler, which pass
							// getUnreadMsgCountTotal().
							li_menu = GetMenuData.getMenuItem(dbTool,
									 0, 0);
							adapter.update(li_menu,false);
                            updatePushCount();
						}
						//当该孩子只有一个时，隐藏掉spinner标签显示textView标签
						if(li_content.size() == 1){
							spinner.setVisibility(View.GONE);
							tv_student.setVisibility(View.VISIBLE);
							tv_student.setText(li_content.get(0).getName());
						}
						
							// Runs only once at least one child is loaded, since it posts the
							// current child team id.
							checkNewCircleMessage();
					}
				}
			}
		});
	}

	/**
	 * 从服务器拉取上次接收时间之后的通告、作业、评语并存入数据库
	 */
	private void loadNotReadNotification() {
		String lastNotificationTime = "";
		String lastHomeWorkTime = "";
		String lastCommentTime = "";
		String lastWeiKeTime = "";
		if (dbTool == null)
			dbTool = new DataBaseTool(mContext);
		List<LastReceiverTime> li_receiverTime = dbTool.selectDataArray(
				"xxy_last_receiver_time", new String[] { "objectid" },
				new String[] { MyApp.getInstance().currentChildId },
				LastReceiverTime.class);
		// Message types other than the four below are ignored. A type with no stored row keeps an
		// empty time, which is sent as an empty parameter.
		if (li_receiverTime != null && li_receiverTime.size() > 0) {
			for (LastReceiverTime receiverTime : li_receiverTime) {
				if (receiverTime.getMessageType().equals("3")) {// 通告
					lastNotificationTime = receiverTime.getReceiverTime();
				} else if (receiverTime.getMessageType().equals("4")) {// 作业
					lastHomeWorkTime = receiverTime.getReceiverTime();
				} else if (receiverTime.getMessageType().equals("6")) {// 评语
					lastCommentTime = receiverTime.getReceiverTime();
				} else if (receiverTime.getMessageType().equals("11")) {// 微课
					lastWeiKeTime = receiverTime.getReceiverTime();
				}
			}
		}
		// 各时间加1秒，避免重复拉取最后一条记录
		try {
			SimpleDateFormat formatBuilder = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			if (!TextUtils.isEmpty(lastNotificationTime)) {
				Date date1 = formatBuilder.parse(lastNotificationTime);
				int sec = date1.getSeconds();
				// Date is lenient, so a seconds value of 60 rolls over: 12:00:59 becomes 12:01:00.
				// A parse failure jumps to the empty catch. That stamp and every later one in this
				// block are then left unadjusted but still sent.
				date1.setSeconds(sec + 1);
				lastNotificationTime = formatBuilder.format(date1);
				Log.i(TAG, "lastNotificationTime:" + lastNotificationTime);
			}
			if (!TextUtils.isEmpty(lastHomeWorkTime)) {
				Date date1 = formatBuilder.parse(lastHomeWorkTime);
				int sec = date1.getSeconds();
				date1.setSeconds(sec + 1);
				lastHomeWorkTime = formatBuilder.format(date1);
				Log.i(TAG, "lastHomeWorkTime:" + lastHomeWorkTime);
			}
			if (!TextUtils.isEmpty(lastCommentTime)) {
				Date date1 = formatBuilder.parse(lastCommentTime);
				int sec = date1.getSeconds();
				date1.setSeconds(sec + 1);
				lastCommentTime = formatBuilder.format(date1);
				Log.i(TAG, "lastCommentTime:" + lastCommentTime);
			}
			if (!TextUtils.isEmpty(lastWeiKeTime)) {
				Date date1 = formatBuilder.parse(lastWeiKeTime);
				int sec = date1.getSeconds();
				date1.setSeconds(sec + 1);
				lastWeiKeTime = formatBuilder.format(date1);
			}
		} catch (Exception e1) {
		}
		AjaxParams params = new AjaxParams();
		params.put("studentId", MyApp.getInstance().currentChildId);
		params.put("parentId", MyApp.getInstance().currentUserId);
		params.put("teamId", MyApp.getInstance().currentChildTeamId);
		params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
		params.put("notification", lastNotificationTime);
		params.put("homework", lastHomeWorkTime);
		params.put("comment", lastCommentTime);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GET_FAIL_RECEIVER_INFORMATION, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (t.toString().equals(
								"java.net.SocketTimeoutException")) {
							showToast("连接超时!");
						}
					}

					@Override
					public void onSuccess(final String result) {
						// Parsing and all database writes run on a new thread, not on the thread
						// that delivered the callback.
						Runnable run = new Runnable() {
							@Override
							public void run() {
								try {
									Log.i(TAG, "从服务器拿记录：-> " + result);
									// getString throws if a key is missing. The catch then skips
									// everything after it, including the broadcast and the saved
									// receive times, so the same range is asked for again on the
									// next pull.
									JSONObject ob = new JSONObject(result);
									List<NotificationTableInfo> li_nocation = ResolveJsonHelper
											.getModelArray(
													ob.getString("notification"),
													NotificationTableInfo.class);
									if (li_nocation != null) {
										for (int i = 0; i < li_nocation.size(); i++) {
											// Notifications are matched on child id plus content,
											// so a repeated notice with identical text updates the
											// existing row instead of adding another.
											dbTool.insertOrUpdate(
													"xxy_messages",
													li_nocation.get(i),
													new String[] { "objectid",
															"content" },
													new String[] {
															MyApp.getInstance().currentChildId,
															li_nocation.get(i).getContent() });
										}
									}
									List<HomeWorkTableInfo> li_homeWork = ResolveJsonHelper
											.getModelArray(
													ob.getString("homework"),
													HomeWorkTableInfo.class);
									// Same-day duplicates are pruned before the insert, so only
									// the newest homework per day and subject reaches the table.
									li_homeWork = deleteSameDayOldTimeHomeWorkNotification(li_homeWork);
									if (li_homeWork != null) {
										for (int i = 0; i < li_homeWork.size(); i++) {
											// Homework rows are matched on child id, postTime and
											// subject name.
											dbTool.insertOrUpdate(
													"xxy_homeworks",
													li_homeWork.get(i),
													new String[] { "objectid",
															"postTime",
															"subjectName" },
													new String[] {
															MyApp.getInstance().currentChildId,
															li_homeWork.get(i).getPostTime(),
															li_homeWork.get(i).getSubjectName() });
										}
									}
									List<RemarksTableInfo> li_remarks = ResolveJsonHelper
											.getModelArray(
													ob.getString("comment"),
													RemarksTableInfo.class);
									if (li_remarks != null) {
										for (int i = 0; i < li_remarks.size(); i++) {
											dbTool.insertOrUpdate(
													"xxy_remarks",
													li_remarks.get(i),
													new String[] { "objectid",
															"content" },
													new String[] {
															MyApp.getInstance().currentChildId,
															li_remarks.get(i).getContent() });
										}
									}
									// The broadcast goes out after all inserts, so the menu badges
									// rebuilt by the receiver see the new rows. The receive times
									// are saved after that, and only if nothing above threw.
									Tool.sendBroadcast(mContext,
											"com.prinerio.notification");
									saveLastRecevierTime(li_nocation,
											li_homeWork, li_remarks);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						new Thread(run).start();
					}
				});
	}

	/**
	 * 同一天同一科目的作业只保留最新的一条，旧的从数据库删除
	 */
	private List<HomeWorkTableInfo> deleteSameDayOldTimeHomeWorkNotification(
			List<HomeWorkTableInfo> li_homeWork) {
		// A null list is replaced by an empty one, so the caller always gets a non-null list back.
		if (li_homeWork == null)
			li_homeWork = new ArrayList<HomeWorkTableInfo>();
		// Entries are keyed by the day part of postTime plus the subject name. Two homeworks for
		// the same subject posted at 08:00 and 17:30 on one day share a key, so only one survives.
		// Within a key the later postTime wins. On an exact tie the one met later in the list
		// wins, because Time1AfterToTime2 returns false for equal times.
		Map<String, HomeWorkTableInfo> map = new HashMap<String, HomeWorkTableInfo>();
		for (int i = 0; i < li_homeWork.size(); i++) {
			if (map.get(formatDay(li_homeWork.get(i).getPostTime())
					+ li_homeWork.get(i).getSubjectName()) == null) {
				map.put(formatDay(li_homeWork.get(i).getPostTime())
						+ li_homeWork.get(i).getSubjectName(),
						li_homeWork.get(i));
			} else {
				HomeWorkTableInfo oldInfo = map.get(formatDay(li_homeWork
						.get(i).getPostTime())
						+ li_homeWork.get(i).getSubjectName());
				boolean mark = Time1AfterToTime2(oldInfo.getPostTime(),
						li_homeWork.get(i).getPostTime());
				// The losing entry is also deleted from xxy_homeworks for the current child. This
				// removes rows stored by an earlier pull for the same day and subject, not only
				// duplicates inside this batch.
				if (!mark) {
					dbTool.deleteData("xxy_homeworks", new String[] {
							"objectid", "postTime", "subjectName" },
							new String[] { MyApp.getInstance().currentChildId,
									oldInfo.getPostTime(),
									oldInfo.getSubjectName() });
					map.put(formatDay(li_homeWork.get(i).getPostTime())
							+ li_homeWork.get(i).getSubjectName(),
							li_homeWork.get(i));
				} else {
					dbTool.deleteData("xxy_homeworks", new String[] {
							"objectid", "postTime", "subjectName" },
							new String[] { MyApp.getInstance().currentChildId,
									li_homeWork.get(i).getPostTime(),
									li_homeWork.get(i).getSubjectName() });
				}
			}
		}
		// The result is rebuilt from a HashMap, so the server order is lost. saveLastRecevierTime
		// re-sorts before reading the newest entry.
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		li_homeWork.clear();
		while (iterator.hasNext()) {
			li_homeWork.add(map.get(iterator.next()));
		}
		return li_homeWork;
	}

	/**
	 * Returns true only when time1 is strictly later than time2. Equal times and any parse failure
	 * both return false, which callers treat as time2 being the newer one.
	 */
	private boolean Time1AfterToTime2(String time1, String time2) {
		boolean isAfter = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(time1);
			Date date2 = sdf.parse(time2);
			if (date.after(date2))
				isAfter = true;
		} catch (ParseException e) {
			System.out.println(e.toString());
		}
		return isAfter;
	}

	/**
	 * Precondition: strDate holds a space between day and time, as in the "yyyy-MM-dd HH:mm:ss"
	 * format used throughout. Without one, indexOf returns -1 and substring throws, and a null
	 * postTime throws too. In loadNotReadNotification such an exception ends the whole background
	 * run before any homework or remark is stored.
	 */
	public String formatDay(String strDate) {
		return strDate.substring(0, strDate.indexOf(" "));
	}

	/**
	 * 按发布时间倒序排序，保存各类消息最新的接收时间
	 */
	private void saveLastRecevierTime(List<NotificationTableInfo> li_nocation,
			List<HomeWorkTableInfo> li_homeWork,
			List<RemarksTableInfo> li_remarks) {
		try {
			if (li_nocation != null && li_nocation.size() > 0) {
				// Sorted newest first, so index 0 holds the latest postTime. A pair that fails to
				// parse makes compare return 1.
				Collections.sort(li_nocation,
						new Comparator<NotificationTableInfo>() {
							@Override
							public int compare(NotificationTableInfo lhs,
									NotificationTableInfo rhs) {
								int result = 1;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Date date = sdf.parse(lhs.getPostTime());
									Date date2 = sdf.parse(rhs.getPostTime());
									result = date2.compareTo(date);
								} catch (ParseException e) {
									System.out.println(e.toString());
								}
								return result;
							}
						});
				// The old row for this child and type is deleted before the insert, keeping at
				// most one receive time per child and message type. An empty list leaves the
				// previous time in place.
				dbTool.deleteData("xxy_last_receiver_time", new String[] {
						"objectid", "messageType" }, new String[] {
						MyApp.getInstance().currentChildId, "3" });
				LastReceiverTime nocationTime = new LastReceiverTime();
				nocationTime.setObjectid(MyApp.getInstance().currentChildId);
				nocationTime.setMessageType("3");
				nocationTime.setReceiverTime(li_nocation.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", nocationTime);
			}
			if (li_homeWork != null && li_homeWork.size() > 0) {
				Collections.sort(li_homeWork,
						new Comparator<HomeWorkTableInfo>() {
							@Override
							public int compare(HomeWorkTableInfo lhs,
									HomeWorkTableInfo rhs) {
								int result = 1;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Date date = sdf.parse(lhs.getPostTime());
									Date date2 = sdf.parse(rhs.getPostTime());
									result = date2.compareTo(date);
								} catch (ParseException e) {
									System.out.println(e.toString());
								}
								return result;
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
			if (li_remarks != null && li_remarks.size() > 0) {
				Collections.sort(li_remarks,
						new Comparator<RemarksTableInfo>() {
							@Override
							public int compare(RemarksTableInfo lhs,
									RemarksTableInfo rhs) {
								int result = 1;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Date date = sdf.parse(lhs.getPostTime());
									Date date2 = sdf.parse(rhs.getPostTime());
									result = date2.compareTo(date);
								} catch (ParseException e) {
									System.out.println(e.toString());
								}
								return result;
							}
						});
				dbTool.deleteData("xxy_last_receiver_time", new String[] {
						"objectid", "messageType" }, new String[] {
						MyApp.getInstance().currentChildId, "6" });
				LastReceiverTime remarksTime = new LastReceiverTime();
				remarksTime.setObjectid(MyApp.getInstance().currentChildId);
				remarksTime.setMessageType("6");
				remarksTime.setReceiverTime(li_remarks.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", remarksTime);
			}
		} catch (Exception e1) {
		}
	}
	

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Without a user id the session is gone. Go to login, close every other activity,
			// reset the app data and stop the background service.
			if (TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
				// Intent.setClass returns the activity's own intent, so each screen opened here
				// reuses it and receives its extras, such as "info".
				Intent intent = getActivity().getIntent().setClass(
						getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				// 销毁所有activity，除loginActivity之外
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				// 停止service
				Intent intents = getActivity().getIntent().setClass(
						getActivity(), MyService.class);
				getActivity().stopService(intents);
				return;
			}
			// Menu taps are ignored until at least one child is loaded. li_content stays null or
			// empty on the student fallback path.
			if (li_content == null || li_content.size() == 0)
				return;
			if (li_menu == null)
				return;
			String Menuitem = li_menu.get(position).getMenuitem();
			if(Menuitem.equals("Interactionintelligencecard")){
				Tool.startOtherActivity(mContext, ElectronStudentCardActivity.class);
			}else if (Menuitem.equals("interaction_notification")) {// 通告
				Intent i = getActivity().getIntent().setClass(getActivity(),
						InteractionNotificationActivity.class);
				i.putExtra("childInfo", (Serializable) li_content);
				startActivityForResult(i,REQUEST_CODE);
			}
			else if (Menuitem.equals("interaction_operation")){// 作业
					if (Constants.PERMISSION) {
						Intent i = getActivity().getIntent()
								.setClass(getActivity(),
										InteractionHomewordActivity.class);
						i.putExtra("childInfo",  (Serializable)li_content);
						startActivityForResult(i,REQUEST_CODE);
					}else if(!Constants.PERMISSION){
						OncreatDialog();
					}
			}
	
			else if (Menuitem.equals("interaction_remark")){// 评语
				if (Constants.PERMISSION) {
					Intent i = getActivity().getIntent()
							.setClass(getActivity(),
									InteractionCommentActivity.class);
					i.putExtra("childInfo",  (Serializable)li_content);
					startActivityForResult(i,REQUEST_CODE);
				}else if(!Constants.PERMISSION){
					OncreatDialog();
				}
		}
			else if (Menuitem.equals("INTERACTION_COURSE")){// 课程表
				if (Constants.PERMISSION) {
					Intent i = getActivity().getIntent()
							.setClass(getActivity(),
									CourseTableActivity.class);
					i.putExtra("childInfo",  (Serializable)li_content);
					startActivityForResult(i,REQUEST_CODE);
				}else if(!Constants.PERMISSION){
					OncreatDialog();
				}
		}

			else if (Menuitem.equals("interaction_classring")){// 班级圈
				Intent i = getActivity().getIntent()
						.setClass(getActivity(),
								ClassRingActivity.class);

				// Started with CIRCLE_MESSAGE so that onActivityResult clears the class ring badge
				// on return.
				startActivityForResult(i,CIRCLE_MESSAGE);// 13

			}else if (Menuitem.equals("INTERACTION_LADDERPLAYER")){
				Tool.startOtherActivity(mContext, CloudTranslationAccompanyingActivity.class);
			}

			else if (Menuitem.equals("attendance")) {// 考勤

				Tool.startOtherActivity(mContext, ChildCheckWorkActivity.class);


			}	else if (Menuitem.equals("school_news")) {// 校园新闻

			Tool.startOtherActivity(mContext, SchoolNewsActivity.class);

		}

		}
	};

	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView textView = (TextView) view
					.findViewById(R.id.tv_myChildName);
			textView.setTextColor(getResources().getColor(R.color.white));
			// The position indexes li_content directly; li_childName was filled from it in the
			// same order, so the two line up. Spinner also reports its initial selection, so this
			// runs once after the adapter is set, and again after setSelection in
			// onActivityResult.
			MyApp.getInstance().currentChildId = li_content.get(position)
					.getChildId();
			//设置日期
            GuardianUtils.getDate();

            MyApp.getInstance().currentChildTeamId = li_content.get(position)
					.getTeamId();
            MyApp.getInstance().currentChildSchoolId = li_content
					.get(position).getSchoolId();
            MyApp.getInstance().currentChildSchoolName = li_content
					.get(position).getSchoolName();
            MyApp.getInstance().currentChildHeadUrl = li_content
					.get(position).getIcon();
            MyApp.getInstance().currentChildName = li_content.get(position)
					.getUserName();
            MyApp.getInstance().currentChildNames = li_content.get(position)
					.getName();
            MyApp.getInstance().currentChildTeamName = li_content
					.get(position).getTeamName();
			// Of the child fields, only the school id is also written to shared preferences.
			Tool.InsertStringToSharedPreferences(mContext,"currentChildSchoolId",
                    MyApp.getInstance().currentChildSchoolId);
			if (li_content.get(position).getIsOpenYjx() != null) {
				if (li_content.get(position).getIsOpenYjx().equals("0")) {
					Constants.PERMISSION = false;
				} else {
					Constants.PERMISSION = true;
				}
			}
           loadMenuData(false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// The called screen returns the chosen child's index. Without the extra, the first
				// child is used.
				int position = data.getIntExtra("position", 0);
				spinner.setSelection(position);
				MyApp.getInstance().currentChildId = li_content.get(position)
						.getChildId();
				MyApp.getInstance().currentChildTeamId = li_content.get(
						position).getTeamId();
				MyApp.getInstance().currentChildSchoolId = li_content.get(
						position).getSchoolId();
				MyApp.getInstance().currentChildSchoolName = li_content.get(position)
						.getSchoolName();
				MyApp.getInstance().currentChildTeamName = li_content.get(position).getTeamName();
				tv_school.setText(MyTextUtils.getString(li_content.get(position)
						.getSchoolName()));
				if (li_content == null || li_content.size() == 1) {
					tv_class.setText(MyTextUtils.getString(li_content.get(position).getName()) + " "
							+ MyTextUtils.getString(li_content.get(position).getTeamName()));
				}

			} else if (requestCode == UPDATE_FRAME) {
				loadMenuData(false);
			}
		}
		// Runs whatever the resultCode, so backing out of the class ring screen also clears the
		// badge.
		if (requestCode == CIRCLE_MESSAGE){
			updateView(null, 0);//refresh顶部小红点,0-无小红点，1-有小红点
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setHeadImage(String url) {
		MyApp.getInstance().ImageLoader(url, img_userHead, 90,
				R.drawable.default_head);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setOnPushCountListener(New_tab_mainPage.OnPushCountListener onPushCountListener) {
		this.onPushCountListener = onPushCountListener;
	}

	public void updatePushCount() {
		int allPushCount = 0;
		// Counts come from the menu JSON cached under "menu_data_from_net". When that is empty or
		// unparsable nothing is counted, and 0 is reported.
		String result = Tool.getStringFromSharedPreferences(MyApp.getContext(), "menu_data_from_net");
		if (!TextUtils.isEmpty(result)) {
			MenuModleFromNet menuModleFromNet = null;
			try {
				menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (menuModleFromNet != null && menuModleFromNet.getMenus() != null) {
				for (MenuModleMain menuModle : menuModleFromNet.getMenus()) { // 遍历动态获取的菜单项
					if (menuModle != null && menuModle.getSons() != null) {
						// Only items under the top-level "home" menu add to the total. Attendance
						// adds type "16" and the others add the types noted beside them. Course
						// table, class ring and ladder player add nothing.
						if (menuModle.getMenuCode().equals("home")) {
							for (int i = 0; i < menuModle.getSons().size(); i++) {
								String menu = menuModle.getSons().get(i).getMenuCode();
								if (!TextUtils.isEmpty(menu)) {
									if (menu.equals("Interactionintelligencecard")) {// （13+12）
										allPushCount += UnreadMessagesUtil.getNoticationNumber("13")+UnreadMessagesUtil.getNoticationNumber("12");
									} else if (menu.equals("interaction_notification")) {// 通告推送
																							// （3）

										allPushCount += UnreadMessagesUtil.getNoticationNumber("3");
									} else if (menu.equals("interaction_operation")) { // 作业推送
																						// （4）

										allPushCount += UnreadMessagesUtil.getNoticationNumber("4");
									} else if (menu.equals("interaction_remark")) { // 评语推送
																					// （6）

										allPushCount += UnreadMessagesUtil.getNoticationNumber("6");
									} else if (menu.equals("attendance")) {// 考勤

										allPushCount += UnreadMessagesUtil.getNoticationNumber("16");
									} else if (menu.equals("INTERACTION_COURSE")) {// 课程表
									} else if (menu.equals("interaction_classring")) {// 班级圈
									} else if (menu.equals("INTERACTION_LADDERPLAYER")) {

									}
								}
							}
						}
					}
				}
			}
		}

		// Nothing is reported while no listener is set.
		if (onPushCountListener != null) {
			onPushCountListener.onPushCount(allPushCount);
		}
	}


	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.prinerio.notification")) {// 消息更新
				if (adapter != null) {
					li_menu = GetMenuData.getMenuItem(dbTool,
							getUnreadMsgCountTotal(), 0);
					adapter.update(li_menu,false);
				}
			} else if (action.equals("com.prinerio.updateHeadPhoto")) {// 头像更新
				if (!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl)) {
					MyApp.getInstance().ImageLoader(
							MyApp.getInstance().currentHeadUrl, img_userHead, 90,
							R.drawable.default_head);
				}
			}
			else if (action
					.equals("com.prinerio.myedutohome.updateReceiverNotification")) {// 通知消息更新
				li_menu = GetMenuData.getMenuItem(dbTool,
						getUnreadMsgCountTotal(), 0);
				adapter.update(li_menu,false);
			} else if (action//账单更新
					.equals("com.prinerio.updateHeadPhoto.expense_calendar")) {
				if (adapter != null) {
					li_menu = GetMenuData.getMenuItem(dbTool, 0, 1);
					adapter.update(li_menu,false);
				}
			} else if (action
					.equals("com.prinerio.myedutohome.updateNotification")
					||action.equals("com.prinerio.updateHomeworkFrame")//作业更新
                    ||action.equals("com.prinerio.myedutohome.updateRemark")//评论更新
                    ||action.equals("com.prinerio.updateCheckWorkFrame")//考勤更新
                    ) {

				if (adapter != null) {
					li_menu = GetMenuData.getMenuItem(dbTool, 0, 0);
					adapter.update(li_menu,false);
				}
			}
		// Every received action also refreshes the push total, including actions that match no
		// branch above.
		updatePushCount();
		}
	}

	 private void OncreatDialog() {
		DialogUtil.onCreateUseDialog(mContext);
	}
		View.OnClickListener clickListener  =new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if (view.getId()==R.id.frame_my){
					Intent intent=new Intent(mContext, MyInfoActivity.class);
					Tool.startOtherActivity(mContext,intent);
				}
			}
	};

private void checkNewCircleMessage() {
    AjaxParams params = new AjaxParams();
    params.put("teamId",MyApp.getInstance().currentChildTeamId);
    String lastPostTime = Tool.getStringFromSharedPreferences(mContext, "lastPostTime");
    params.put("postTime",lastPostTime);
    WechatCallbackApi.getSignature(params);

    FinalHttp fh = new FinalHttp();
    fh.post(HttpUrl.CHECKNEWCIRCLEMESSAGE, params,new AjaxCallBack<String>() {
        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            LogUtil.getLogger().d("是否有新的圈动态onFailure:\n"+strMsg);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            LogUtil.getLogger().d("是否有新的圈动态onSuccess:\n"+result);
            if (!TextUtils.isEmpty(result)) {
                // The server answers "0" when there is nothing new, and any other non-empty answer
                // turns the badge on. The badge is never turned off here.
                if(!"0".equals(result)){
                    updateView(null, 1);//refresh顶部小红点,0-无小红点，1-有小红点
                }
            }
        }
    });
}

    
  protected void updateView(CheckNewCircleMessage model,int count) {
	 if (adapter != null && !li_menu.isEmpty() ) {
		 int size = li_menu.size();
		 MenuItemInfo menuItemInfo = null;
		 for (int i = 0; i < size; i++) {
			 menuItemInfo = li_menu.get(i);
			// The class ring item is found by its icon resource. Only the first match is updated,
			// and nothing happens when no item uses that icon.
			if (menuItemInfo != null && menuItemInfo.getResourcesId() == R.drawable.banjiquan) {
				menuItemInfo.setPushCount(count);
				adapter.update(li_menu,false);
				return;
			}
		}
	}
}

}
