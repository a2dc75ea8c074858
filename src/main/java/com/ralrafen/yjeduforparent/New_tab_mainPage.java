/*
 * Builds the parent app's main tabbed screen: it loads the tab menu from a server, falling back to
 * an embedded JSON menu, and turns each known menu code into a tab. Switching tabs hides every
 * fragment and then shows or adds the chosen one inside one shared transaction. Once the tabs
 * exist, the screen registers receivers for new-message, ack and command broadcasts plus a chat
 * connection listener. Those receivers feed unread badges, list refreshes, error banners and the
 * dialogs shown when the account is logged in elsewhere or removed. On start it also checks a
 * locally stored version record and can download an update, installing it only if its signatures
 * match the installed app.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.fragment.AppliacationFragment;
import com.prinerio.myedutohome.fragment.ExchangeFragment;
import com.prinerio.myedutohome.fragment.InteractionFragment;
import com.prinerio.myedutohome.fragment.ParentContactsFragment;
import com.prinerio.myedutohome.model.MenuModleFromNet;
import com.prinerio.myedutohome.model.MenuModleMain;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.myview.DummyTabContent;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.LogUtil;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/** 主界面 */
public class New_tab_mainPage extends BaseFragmentActivity
{

	/**
	 * 当前加载的Fragment对应的选项卡标识 1：代表交流 2：代表互动 3：代表应用
	 */
	private int CURRENT_TAB = 0;

	/**
	 * Fragments are found here by the tags "exchange", "chat" and "myCenter", which must match the
	 * tags passed to ft.add in the isX helpers.
	 */
	FragmentManager fm = getSupportFragmentManager();
	private TabHost tabHost;
	private static TabWidget tabWidget;
	private RelativeLayout exchange, hudong, myCenter;
	private TextView tvTab, tvTab1, tvTab2;
	private TextView tv_pushCount, tv_pushCount1, tv_pushCount2;
	private ExchangeFragment exchangeFragment;
	private InteractionFragment hudongFrament;
	private ParentContactsFragment parentContactsFragment;
	private AppliacationFragment appliacationFragment;
	/**
	 * Shared between onTabChanged and the isExchange/isChat/isApps helpers; the helpers only work
	 * while onTabChanged has a transaction open and has not yet committed it.
	 */
	private FragmentTransaction ft;

	// datas
	private MenuModleFromNet menuModleFromNet;

	// save data
	private DataBaseTool dbTool;
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always shows the prompt rather than exiting.
	 */
	private long firstTime;

	private NewMessageBroadcastReceiver msgReceiver;

	private MyConnectionListener connectionListener;

	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;

	/**
	 * Menu loading and the version check start before the restored-state checks, so a restart that
	 * bails out to the login screen has already sent the menu request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main_page);
		checkVersion();
		// 获取菜单数据
		getMenuDataFromNetwork();
		// 判断当前账号是否已经被移除
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			// A restore flagged as account-removed logs out and goes back to login; the conflict
			// case below skips logout and only restarts login.
			MyApp.getInstance().logout(null);
			finish();
			startActivity(new Intent(New_tab_mainPage.this, LoginActivity.class));
			return;
		
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			// 判断账号是否在别处登录
			finish();
			startActivity(new Intent(New_tab_mainPage.this, LoginActivity.class));
			return;
		}
		
		//umeng online config
		MobclickAgent.updateOnlineConfig(this);
		
		//判断是不是冲突了
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			// The dialog-shown flags stop a second dialog of the same kind from opening in this
			// instance.
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
	}

	/**
	 * 获取菜单资源
	 * 从本地获取
	 */
	private void getMenuData() {

		// Embedded fallback menu: top-level codes "application", "home" and "exchange" in that
		// order, so initTab makes the apps tab first, then "chat", then "exchange".
		String result = "{\"menus\":[{\"menuCode\":\"application\",\"orderNum\":\"1\",\"sons\":[{\"menuCode\":\"INTERACTION_LADDERPLAYER\",\"orderNum\":\"1\",\"sons\":[]},{\"menuCode\":\"Interactionintelligencecard\",\"orderNum\":\"2\",\"sons\":[]}]},{\"menuCode\":\"home\",\"orderNum\":\"2\",\"sons\":[{\"menuCode\":\"interaction_notification\",\"orderNum\":\"1\",\"sons\":[]},{\"menuCode\":\"interaction_operation\",\"orderNum\":\"2\",\"sons\":[]},{\"menuCode\":\"interaction_remark\",\"orderNum\":\"3\",\"sons\":[]},{\"menuCode\":\"INTERACTION_COURSE\",\"orderNum\":\"4\",\"sons\":[]},{\"menuCode\":\"interaction_classring\",\"orderNum\":\"5\",\"sons\":[{\"menuCode\":\"test\",\"orderNum\":\"1\",\"sons\":[]}]}]},{\"menuCode\":\"exchange\",\"orderNum\":\"3\",\"sons\":[]}]}";

		try {
			// A non-empty parse with at least one menu is stored under "menu_data_from_net" and
			// builds the tabs; if parsing throws, only a toast is shown and no tabs are built.
			if (!TextUtils.isEmpty(result)) {
				menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
				if (menuModleFromNet != null && menuModleFromNet.getMenus() != null
						&& menuModleFromNet.getMenus().size() > 0) {
					// 将数据保存本地
					Tool.InsertStringToSharedPreferences(mContext, "menu_data_from_net",result);
					initMenu();
				}
			}
		}catch (Exception e) {
			showToast("获取数据失败，请稍后重试");
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取菜单资源
	 * 调用获取网络数据的接口
	 */
	private void getMenuDataFromNetwork() {

		//获取当前孩子的schoolid
		String schoolId = Tool.getStringFromSharedPreferences(mContext, "currentChildSchoolId");
		
		// The request carries the current child's school id and a fixed app code, and is passed
		// through getSignature before posting.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schoolId", schoolId);
		ajaxParams.put("appCode", "yaojianxing_jiazhang");
		WechatCallbackApi.getSignature(ajaxParams);

		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GETMENUSBYSCHOOLANDAPP, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				LogUtil.getLogger().d("网络菜单onFailure:\n" + strMsg);
				// Throwable.toString returns just the class name when the message is null, so this
				// toast appears only for a timeout exception that carries no message.
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				}
				
				// 调用本地获取菜单资源的方法
				getMenuData();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The progress dialog opens only once loading progress is reported, and each
				// success or failure path dismisses it.
				showMyProDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.getLogger().d("网络菜单onSuccess:\n" + result);
				dismissMyProDialog();
				try {
					// An empty body or a parse with no menus falls back to the embedded menu; a
					// parse exception shows a toast and builds no tabs.
					if (TextUtils.isEmpty(result)) {
						// 调用本地获取菜单资源的方法
						getMenuData();
					} else {
						menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
						if (menuModleFromNet != null && menuModleFromNet.getMenus() != null
								&& menuModleFromNet.getMenus().size() > 0) {
							// 将数据保存本地
							Tool.InsertStringToSharedPreferences(mContext, "menu_data_from_net",result);
							initMenu();
						} else {
							// 调用本地获取菜单资源的方法
							getMenuData();
						}
					}
				}catch (Exception e) {
					showToast("获取数据失败，请稍后重试");
					e.printStackTrace();
				}
			}

		});
	}
	
	
	/**
	 * 初始化选项卡
	 */
    protected void initMenu() {
		findTabView();
		// setup must run before tabs are added; the change listener is attached before initTab so
		// tab selections made while adding tabs, or by setCurrentTab, already show fragments.
		tabHost.setup();
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		// This checks the TabHost's own child views, not the number of tabs.
		if (tabHost.getChildCount() > 0)
			tabHost.setCurrentTab(0);
		
		//registerReceiver
		registerReceiver();
	}
    

	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Relies on the layout shape: the TabHost's first child is a LinearLayout whose third
		// child is the tab strip, used here only as the parent for inflating the indicators
		// without attaching them.
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(2);
		exchange = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item, tw, false);
		tvTab = (TextView) exchange.findViewById(R.id.tab_item_title);
		ImageView imageview = (ImageView) exchange.findViewById(R.id.tab_item_icon);
		imageview.setBackgroundResource(R.drawable.tabbar_mainframe_style);
		tvTab.setText("交流通讯");
		tv_pushCount = (TextView) exchange.findViewById(R.id.tv_pushCount);
		hudong = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item, tw, false);
		tvTab1 = (TextView) hudong.findViewById(R.id.tab_item_title);
		imageview = (ImageView) hudong.findViewById(R.id.tab_item_icon);
		imageview.setBackgroundResource(R.drawable.main_schoolhouse_style);
		tvTab1.setText("校园资讯");
		tv_pushCount1 = (TextView) hudong.findViewById(R.id.tv_pushCount);
		myCenter = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item, tw, false);
		tvTab2 = (TextView) myCenter.findViewById(R.id.tab_item_title);
		imageview = (ImageView) myCenter.findViewById(R.id.tab_item_icon);
		imageview.setBackgroundResource(R.drawable.main_tab_resource_indicator);
		tvTab2.setText("应用");
		tv_pushCount2 = (TextView) myCenter.findViewById(R.id.tv_pushCount);
	}

	/**
	 * Tabs are added in the order the menus arrive; codes other than "application", "home" and
	 * "exchange" are skipped, so a menu with none of them leaves the TabHost empty.
	 */
	public void initTab() {
		if (menuModleFromNet != null && menuModleFromNet.getMenus() != null) {
			for (MenuModleMain menu : menuModleFromNet.getMenus()) {
				if (menu != null) {
					if (menu.getMenuCode().equals("application")) {
						TabHost.TabSpec tSpecApps = tabHost.newTabSpec("myCenter");
						tSpecApps.setIndicator(myCenter);
						// The tab content is a placeholder view, because the real page is a
						// fragment placed in R.id.realtabcontent by the change listener.
						tSpecApps.setContent(new DummyTabContent(getBaseContext()));
						tabHost.addTab(tSpecApps);
						continue;
					}
					if (menu.getMenuCode().equals("home")) {
						TabHost.TabSpec tSpecChat = tabHost.newTabSpec("chat");
						tSpecChat.setIndicator(hudong);
						tSpecChat.setContent(new DummyTabContent(getBaseContext()));
						tabHost.addTab(tSpecChat);
						continue;
					}
					if (menu.getMenuCode().equals("exchange")) {
						TabHost.TabSpec tSpecexchange = tabHost.newTabSpec("exchange");
						tSpecexchange.setIndicator(exchange);
						tSpecexchange.setContent(new DummyTabContent(getBaseContext()));
						tabHost.addTab(tSpecexchange);
					}
				}
			}
		}
	}
	
	/**
	 * Each change re-reads the fragments by tag, hides all three, then shows or adds the selected
	 * one and highlights its title, all within a single committed transaction.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {

			exchangeFragment = (ExchangeFragment) fm.findFragmentByTag("exchange");
			hudongFrament = (InteractionFragment) fm.findFragmentByTag("chat");
			appliacationFragment = (AppliacationFragment) fm.findFragmentByTag("myCenter");
			ft = fm.beginTransaction();

			if (hudongFrament != null) {
				ft.hide(hudongFrament);
			}
			if (exchangeFragment != null) {
				ft.hide(exchangeFragment);
			}
			if (appliacationFragment != null) {
				ft.hide(appliacationFragment);
			}

			if (tabId.equalsIgnoreCase("exchange")) {
				isExchange();
				CURRENT_TAB = 1;
				tvTab.setTextColor(getResources().getColor(R.color.top_layout_color));
				tvTab1.setTextColor(getResources().getColor(R.color.gray));
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
			} else if (tabId.equalsIgnoreCase("chat")) {
				isChat();
				CURRENT_TAB = 2;
				tvTab.setTextColor(getResources().getColor(R.color.gray));
				tvTab1.setTextColor(getResources().getColor(R.color.top_layout_color));
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
			} else if (tabId.equalsIgnoreCase("myCenter")) {
				isApps();
				CURRENT_TAB = 3;
				tvTab.setTextColor(getResources().getColor(R.color.gray));
				tvTab2.setTextColor(getResources().getColor(R.color.top_layout_color));
				tvTab1.setTextColor(getResources().getColor(R.color.gray));
			} else {
				// For an unknown tab id, the fragment for the last known tab is shown again;
				// before any tab has been chosen CURRENT_TAB is 0 and the chat page is used.
				switch (CURRENT_TAB) {
				case 1:
					isExchange();
					break;
				case 2:
					isChat();
					break;
				case 3:
					isApps();
					break;
				default:
					isChat();
					break;
				}
			}
			// The helpers called above only queue operations on ft, so nothing becomes visible
			// until this commit.
			ft.commit();
		}
	};
	
	/**
	 * On first use the exchange fragment is created or shown and then hidden, so it always exists
	 * once any other tab has been opened; the message receiver and connection listener only reach
	 * fragments that exist.
	 */
	private void isChat() {
		if (hudongFrament == null) {
			isExchange();
			if (exchangeFragment != null) {
				ft.hide(exchangeFragment);
			}
			hudongFrament = new InteractionFragment();
			hudongFrament.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount1, count);
				}
			});
			ft.add(R.id.realtabcontent, hudongFrament, "chat");
		} else {
			ft.show(hudongFrament);
		}
	}

	/**
	 * Each fragment is created once and then only shown or hidden; its push-count listener routes
	 * counts to the badge on its own tab.
	 */
	public void isExchange() { 
		if (exchangeFragment == null) {
			exchangeFragment = new ExchangeFragment();
			ft.add(R.id.realtabcontent, exchangeFragment, "exchange");
			exchangeFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount, count);
				}
			});
		} else {
			ft.show(exchangeFragment);
		}
	}

	/**
	 * Follows the same pattern as isChat: make sure the exchange fragment exists but is hidden,
	 * then add the apps fragment under "myCenter".
	 */
	public void isApps() {
		if (appliacationFragment == null) {
			isExchange();
			if (exchangeFragment != null) {
				ft.hide(exchangeFragment);
			}
			appliacationFragment = new AppliacationFragment();
			appliacationFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount2, count);
				}
			});
			ft.add(R.id.realtabcontent, appliacationFragment, "myCenter");
		} else {
			ft.show(appliacationFragment);
		}
	}

	/**
	 * Badge rule: 1 to 99 shows the number, anything above 99 shows "99+" (for example 150 becomes
	 * "99+"), and zero or negative hides the badge while keeping its space.
	 */
	protected void updateUiPushCount(TextView tv_pushCount, int count) {
		if (count > 0) {
			tv_pushCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				tv_pushCount.setText("99+");
			} else {
				tv_pushCount.setText(count + "");
			}
		} else {
			tv_pushCount.setVisibility(View.INVISIBLE);
		}

	}

	/** 监听返回键 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		// A second press within 3000 ms exits through AppManager; a later press restarts the
		// window and shows the prompt again.
		if ((System.currentTimeMillis() - firstTime) < 3000) {
			AppManager.getAppManager().exit();
		} else {
			firstTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each unregister is guarded separately, because the receivers are registered only after
		// initMenu and unregistering one that was never registered throws.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		// Removing the listener stops connection callbacks from touching this activity's fragments
		// after it is gone.
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}

		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
	}

	/**
	 * 注册各种接收器
	 */
	private void registerReceiver(){
		//接收处理消息的广播接收器
		msgReceiver = new NewMessageBroadcastReceiver();
		// The chat broadcasts are ordered and registered with priority 3; the ack and command
		// receivers abort theirs, so lower-priority receivers do not get them, while new-message
		// broadcasts keep propagating.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		// 监听聊天服务器连接状态
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		try {
			// Registered receivers let the chat manager start delivering messages; any failure
			// here is ignored.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}
	
	}

	/**
	 * 账号冲突、账号被移除的对话框及其状态
	 */
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
	/**
	 * Set when a dialog is requested and never cleared, so each kind of dialog opens at most once
	 * per activity instance.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	/**
	 * Marks the acked message as acknowledged unless a chat screen is open on a one-to-one chat
	 * with that same sender.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null && (ChatActivity.activityInstance == null || msg.getChatType() != EMMessage.ChatType.Chat
						|| !from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
					msg.isAcked = true;
				}
			}
		}
	};

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The msgid extra is read but unused; the command body's action is logged and shown in
			// a toast.
			abortBroadcast();
			intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;//获取自定义action
			EMLog.d("MainContactFragmentActivity",
					String.format("透传消息：action:%s,message:%s", action, message.toString()));
			Toast.makeText(New_tab_mainPage.this, "收到透传：" + "action：" + action, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Skips the notification when the open chat screen already shows the conversation: group
		 * messages are matched on their target group, other messages on the sender.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 发送者及消息id
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在与该会话聊天时不再提示
			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				}
			}
			// The exchange list is refreshed only while the exchange tab (CURRENT_TAB 1) is
			// selected.
			notifyNewMessage(message);

			// 当前在交流页面时刷新列表
			if (CURRENT_TAB == 1) {
				if (exchangeFragment != null) {
					exchangeFragment.refresh();
				}
			}

		}
	}

	/**
	 * 获取未读申请人数
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		// Reads the unread count of the contact entry keyed "item_new_friends" and returns 0 when
		// that entry is absent.
		int unreadAddressCountTotal = 0;
		if (MyApp.getInstance().getContactList()
				.get("item_new_friends") != null)
			unreadAddressCountTotal = MyApp.getInstance()
					.getContactList()
					.get("item_new_friends").getUnreadMsgCount();
		return unreadAddressCountTotal;
	}
	
	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		// Total unread count across all conversations, as reported by the chat manager.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}
	
	/**
	 * 获取当前账号是否已经被移除
	 * 
	 * @return
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * Connection callbacks are moved onto the UI thread with runOnUiThread because they change
	 * fragment views.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (exchangeFragment != null) {
						exchangeFragment.errorItem.setVisibility(View.GONE);
					}
					if (hudongFrament != null) {
						hudongFrament.errorItem.setVisibility(View.GONE);
					}
					if (appliacationFragment!= null) {
						appliacationFragment.errorItem.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A removed user or a conflicting login opens the matching dialog; any other
					// error shows the error banner on every existing fragment, worded by whether
					// the device has a network.
					if (error == EMError.USER_REMOVED) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == EMError.CONNECTION_CONFLICT) {
						// 显示帐号在其他设备登录dialog
						showConflictDialog();
					} else if (Constants.ISLOGIN) {
						if (exchangeFragment != null) {
							exchangeFragment.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(New_tab_mainPage.this))
								exchangeFragment.errorText.setText("连接不到聊天服务器");
							else
								exchangeFragment.errorText.setText("当前网络不可用，请检查网络设置");
						}
						if (hudongFrament != null) {
							hudongFrament.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(New_tab_mainPage.this))
								hudongFrament.errorText.setText("连接不到聊天服务器");
							else
								hudongFrament.errorText.setText("当前网络不可用，请检查网络设置");
						}
						
						if (appliacationFragment != null) {
							appliacationFragment.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(New_tab_mainPage.this))
								appliacationFragment.errorText.setText("连接不到聊天服务器");
							else
								appliacationFragment.errorText.setText("当前网络不可用，请检查网络设置");
						}
					} else {
						// When the global login flag is false, the first other disconnect only
						// sets it and shows no banner.
						Constants.ISLOGIN = true;
					}
				}
			});
		}
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Logs out before the dialog is built, so the session ends even if the activity is
		// finishing or the dialog fails to show.
		isConflictDialogShow = true;
		MyApp.getInstance().logout(null);
		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						conflictBuilder = null;
						finish();
						startActivity(new Intent(New_tab_mainPage.this, LoginActivity.class));
					}
				});
				// Not cancelable, so the only way out is OK, which finishes this screen and opens
				// login; isConflict is set only after the dialog has shown.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
			}

		}
	}
	

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Mirrors showConflictDialog for a removed account, recording the removal in
		// isCurrentAccountRemoved once the dialog is shown.
		isAccountRemovedDialogShow = true;
		MyApp.getInstance().logout(null);
		if (!isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(this);
				accountRemovedBuilder.setTitle("移除通知");
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						accountRemovedBuilder = null;
						finish();
						startActivity(new Intent(New_tab_mainPage.this, LoginActivity.class));
					}
				});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Only the first row of the stored version table is checked; an empty table means no prompt.
	 */
	private void checkVersion() {
		dbTool = new DataBaseTool(mContext);
		List<UpdateFirmware> li_content = dbTool.selectTableAllData(
				"xxy_version", UpdateFirmware.class);

		UpdateFirmware newVersion;

		if (li_content.size() > 0) {
			newVersion = li_content.get(0);

			// The prompt needs a stored version above the installed version code (for example "12"
			// against 11) and the app-wide first-start flag, which is cleared here so later checks
			// do not prompt again.
			if (Integer.parseInt(newVersion.getVersion()) > Tool
					.getClientVersionCode(mContext)
					&& MyApp.getInstance().isFirstStartUpdateDialog) {
				MyApp.getInstance().isFirstStartUpdateDialog = false;
				isAcceptDialog(newVersion);
			}
		}
	}

	/**
	 * The dialog has only a confirm button, and the back key ends the process, so the user either
	 * downloads the update or the app exits; the home key is consumed.
	 */
	public void isAcceptDialog(final UpdateFirmware newVersion) {
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage("检测到新版本，是否马上下载安装?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The file name is everything after the last '/', for example
								// "a/b/c.apk" gives "c.apk", saved under the cache folder.
								final String apkName = newVersion
										.getApkUrl()
										.substring(
												newVersion.getApkUrl()
														.lastIndexOf("/") + 1,
												newVersion.getApkUrl()
														.length());
								downloadLastApk(newVersion.getApkUrl(),
										Constants.FILEPATH_CACHE + "/"
												+ apkName);
							}
						})
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {
							return true;
						}
						return false;
					}
				}).show();
	}

	public ProgressDialog proDialog = null;
	HttpHandler<File> httpHandler;
	boolean isStart = true;

	/**
	 * The download shows a horizontal progress dialog in kilobytes and hands the file to the
	 * package installer only after the signature check passes.
	 */
	public void downloadLastApk(final String apkUrl, final String savePath) {
		FinalHttp http = new FinalHttp();

		httpHandler = http.download(apkUrl, savePath, new AjaxCallBack<File>() {

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast("下载安装包失败");
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is built on the activity AppManager reports as current, and
				// back ends the process as in the prompt.
				proDialog = new ProgressDialog(AppManager.getAppManager()
						.currentActivity());
				proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				proDialog.setTitle("下载安装包");
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {
							return true;
						}
						return false;
					}
				});
				proDialog.show();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				proDialog.dismiss();
				proDialog = null;
				// A missing file or a signature mismatch deletes the download and stops; a
				// matching file is opened with the package-archive MIME type in a new task.
				if (t == null || !isSignedAsThisApp(t)) {
					if (t != null) {
						t.delete();
					}
					showToast("安装包校验失败");
					return;
				}
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(t),
						"application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getAppManager().currentActivity()
						.startActivity(i);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The maximum is set only on the first progress report; for example, 5,242,880
				// bytes gives a maximum of 5120.
				if (isStart) {
					proDialog.setMax((int) (count / 1024));
					isStart = false;
				}
				proDialog.setProgress((int) (current / 1024));
			}

		});
	}

	
	/**
	 * The archive must name this app's package and carry at least one signature, and any exception
	 * counts as a failure.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null
					|| installed.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// The signatures are compared as sets, so their order does not matter and both sides
			// must hold exactly the same signatures.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Works on the static tab strip set in findTabView, so it must only be called after
	 * findTabView has run.
	 */
	public  static void hideMenuBar() {
			tabWidget.setVisibility(View.GONE);
	}

	public  static void showMenuBar() {
		tabWidget.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Fragments report their unread counts through this, and the activity forwards each count to
	 * the badge on that fragment's tab.
	 */
	public interface OnPushCountListener {
		void onPushCount(int count);
	}
	
}
