/*
 * Shows the home menu grid for a logged-in user and sends each tap to the matching feature screen.
 * With no current user id it takes a logout path instead: it opens LoginActivity, calls
 * exitOtherActivity, resets MyApp data and stops MyService. onCreate must run initUi before
 * loadData, because only initUi's logged-in branch sets gv_menuItem and dbTool, and menuItems
 * needs dbTool. The grid items are rebuilt from GetMenuData on onRestart and when a
 * "com.prinerio.notification" broadcast arrives. Chat login runs on its own thread at the end of
 * onCreate.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.prinerio.myedutohome.adapter.MainMenuItemAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.GetMenuData;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

import java.util.Arrays;

/**
 * 主界面
 * 
 */
public class MainFragmentActivity extends BaseFragmentActivity {

	private Button btn_showMenu;
	private GridView gv_menuItem;
	private LayoutInflater layoutInflater;
	private MainMenuItemAdapter adapter;
	private DataBaseTool dbTool;
	private MyBroadcastReceiver myReceiver;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_showMenu:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap with no current user id repeats initUi's logout path, so a user whose id was
			// cleared while the grid was showing ends up at login.
			if (TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
				Tool.startOtherActivity(MainFragmentActivity.this,
						LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				Intent intent = new Intent(MainFragmentActivity.this,
						MyService.class);
				stopService(intent);
			} else {
				// The grid shows GetMenuData's items, not a fixed list: take the tapped item's place below.
				position = Arrays.asList("学校通知", "班级联系人", "家庭作业", "老师评语", "课程安排", "模拟试卷", "微课视频")
						.indexOf(((MenuItemInfo) adapter.getItem(position)).getName());
				// indexOf gives -1 for any name not in the list, which falls to default and does
				// nothing; for example, an item named "家庭作业" maps to 2 and opens HomeWordActivity.
				switch (position) {
				case 0:// 我的通知
					Tool.startOtherActivity(MainFragmentActivity.this,
							NotificationActivity.class);
					/* 将此项的未读标记清空 */
					dbTool.updateData("xxy_messages",
							new String[] { "readStatus" },
							new String[] { "1" }, new String[] { "objectid" },
							new String[] { MyApp.getInstance().currentChildId });
					break;
				case 1:// 班级联系人
					Tool.startOtherActivity(MainFragmentActivity.this,
							MainContactFragmentActivity.class);
					break;
				case 2:// 我的作业
					Tool.startOtherActivity(MainFragmentActivity.this,
							HomeWordActivity.class);
					/* 将此项的未读标记清空 */
					dbTool.updateData("xxy_homeworks",
							new String[] { "readStatus" },
							new String[] { "objectid" }, new String[] { "1",
									MyApp.getInstance().currentChildId });
					break;
				case 3:// 老师评语
					Tool.startOtherActivity(MainFragmentActivity.this,
							TeacherCommentsActivity.class);
					/* 将此项的未读标记清空 */
					dbTool.updateData("xxy_remarks",
							new String[] { "readStatus" },
							new String[] { "objectid" }, new String[] { "1",
									MyApp.getInstance().currentChildId });
					break;
				case 4:// 课程表
					Tool.startOtherActivity(MainFragmentActivity.this,
							CourseTableActivity.class);
					break;
				case 5:// 模拟考试
					Tool.startOtherActivity(MainFragmentActivity.this,
							SimulationExamActivity.class);
					break;
				case 6:// 微课
					Tool.startOtherActivity(MainFragmentActivity.this,
							WeiKeActivity.class);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		initLeftMenu();
		initUi();
		loadData();
		loginHuanXin();
	}

	/**
	 * Everything below the else, including the receiver, dbTool and gv_menuItem, exists only for a
	 * logged-in user; otherwise they stay null, which is why loadData, onRestart and onDestroy
	 * check before using them.
	 */
	private void initUi() {
		if (TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			Tool.startOtherActivity(this, LoginActivity.class);
			AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
			MyApp.getInstance().reSetData();
			Intent intent = new Intent(this,
					MyService.class);
			stopService(intent);
		} else {
			dbTool = new DataBaseTool(this);
			myReceiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.prinerio.updateApk");
			filter.addAction("com.prinerio.notification");
			registerReceiver(myReceiver, filter);

			gv_menuItem = (GridView) findViewById(R.id.gv_menuItem);
			// ColorDrawable(0) is fully transparent, so a tapped cell shows no selector highlight.
			gv_menuItem.setSelector(new ColorDrawable(0));
			gv_menuItem.setOnItemClickListener(itemListener);
			if (btn_showMenu != null) {
				btn_showMenu.setOnClickListener(clickListener);
			}
		}
	}

	private void loginHuanXin() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Login is attempted only when EMChatManager reports no connection, with the user
				// name read from the "openfire_accounts" shared preference; the callbacks do
				// nothing, so the outcome is not reported to the screen.
				if (!EMChatManager.getInstance().isConnected()) {
					String userName = Tool.getStringFromSharedPreferences(
							getApplicationContext(),"openfire_accounts");
					EMChatManager.getInstance().login(userName,
							"YOUR_CHAT_PASSWORD", new EMCallBack() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onProgress(int progress, String status) {
								}

								@Override
								public void onError(int code, String message) {
								}
							});
				}
			}
		};
		// The runnable goes on a new thread so the login call does not block onCreate on the UI
		// thread.
		new Thread(run).start();
	}

	private void loadData() {
		// Same condition as initUi's logged-in branch, so gv_menuItem is set whenever this runs
		// setAdapter.
		if (!TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			adapter = new MainMenuItemAdapter(this, menuItems(), true);
			gv_menuItem.setAdapter(adapter);
		}
	}

	/** The home menu followed by 模拟试卷 and 微课视频, which the item listener opens. */
	private List<MenuItemInfo> menuItems() {
		// Reads through dbTool, so it is only valid after initUi has created it.
		List<MenuItemInfo> items = GetMenuData.getMenuItem(dbTool, 0, 0);
		items.addAll(GetMenuData.getTeacherSchoolItem());
		return items;
	}

	private void initLeftMenu() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long firstTime;

	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms exit: a press at t followed by one at t+2000 exits, while one
		// at t+4000 only restarts the window.
		if (System.currentTimeMillis() - firstTime < 3000) {
			MyApp.getInstance().reSetData();
			AppManager.getAppManager().exit();
		} else {
			firstTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when initUi took the logout branch, since the receiver is registered only for a
		// logged-in user.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (adapter != null && gv_menuItem != null) {
			// The list is rebuilt on return from another screen so that changes made there, such
			// as the read-status updates above, appear in the grid.
			adapter.update(menuItems(),false);
			gv_menuItem.setAdapter(adapter);
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "com.prinerio.updateApk" is also in the filter but only the notification action is
			// handled; adapter is already set here because the receiver and the adapter are both
			// created only under a non-empty user id.
			if (intent.getAction().equals("com.prinerio.notification")) {
				adapter.update(menuItems(),false);
			} 
		}
	}
}
