/*
 * Shows a three-tab screen (chat history, parent contacts, teacher contacts) whose fragments are
 * created on first visit and then swapped by hiding and showing. On creation it fetches the
 * contact list for the current child's class on a background thread. The raw reply goes through
 * the main-thread handler to saveContact, which parses the parent, student and teacher lists on
 * another thread, writes them to the contacts table, then posts back once to refresh chat and
 * close the progress dialog. It also registers chat broadcast receivers and a connection listener,
 * which onDestroy unregisters. A removed or conflicting account logs out and leads to the login
 * screen.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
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
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.chatui.activity.ChatAllHistoryFragment;
import com.prinerio.chatui.domain.User;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.fragment.ParentContactsFragment;
import com.prinerio.myedutohome.fragment.TeacherContactsFragment;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.myview.DummyTabContent;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainContactFragmentActivity extends BaseFragmentActivity {
	private TabHost tabHost;
	private TabWidget tabWidget;
	private RelativeLayout tabChat;
	private RelativeLayout tabParentContacts;
	private RelativeLayout tabTeacherContacts;
	/**
	 * The transaction opened in onTabChanged; isChat, isParent and isTeacher add to it, so they
	 * may only be called between beginTransaction and commit.
	 */
	private FragmentTransaction ft;
	/**
	 * These three fields are reloaded from the fragment manager by tag on every tab change, so
	 * they also pick up fragments restored after recreation; each is null until its tab is first
	 * shown.
	 */
	private ChatAllHistoryFragment chatFragment;
	private ParentContactsFragment parentContactsFragment;
	private TeacherContactsFragment teacherContactsFragment;
	private TextView tvTab, tvTab2, tvTab3;
	/**
	 * 0 before any tab change, then 1 for chat, 2 for parents, 3 for teachers; the new-message
	 * receiver refreshes the chat list only when it is 1.
	 */
	private int CURRENT_TAB = 0;
	/**
	 * Makes the post-save refresh and dialog dismissal in saveContact run at most once per
	 * activity instance.
	 */
	private boolean isInit = false;
	/**
	 * The message "what" the handler uses for a fetched contact-list reply.
	 */
	private static final int FILLDATA = 0x0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_main_fram);
		// The indicator views must be inflated before initTab, which attaches them to tab specs.
		findTabView();
		tabHost.setup();
		// The listener is set before any tab is added, so selecting the first tab during addTab
		// already runs through it and creates the chat fragment.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		tabHost.setCurrentTab(0);
		
		// The contact fetch starts before the saved-state checks below, so it also runs when those
		// branches finish the activity.
		initData();
		registerReceiver();
		// A restored state flagged as account removed logs out and goes to login; a conflict flag
		// only goes to login.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			MyApp.getInstance().logout(null);
			finish();
			startActivity(new Intent(MainContactFragmentActivity.this,
					LoginActivity.class));
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(MainContactFragmentActivity.this,
					LoginActivity.class));
		} else {
			// umeng配置
			MobclickAgent.updateOnlineConfig(this);
			// The "shown" flags stop a dialog already raised by the connection listener from being
			// raised a second time here.
			if (getIntent().getBooleanExtra("conflict",
					false) && !isConflictDialogShow) {
				showConflictDialog();
			} else if (getIntent().getBooleanExtra(
					"account_removed", false)
					&& !isAccountRemovedDialogShow) {
				showAccountRemovedDialog();
				
			}
		}
	}

	/**
	 * Each tab gets a DummyTabContent because the real content is a fragment placed in
	 * realtabcontent. The tab tags are the same strings used as fragment tags and matched in
	 * onTabChanged.
	 */
	public void initTab() {
		TabHost.TabSpec tSpecChat = tabHost.newTabSpec("chat");
		tSpecChat.setIndicator(tabChat);
		tSpecChat.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecChat);

		TabHost.TabSpec tSpecChannelsMy = tabHost.newTabSpec("parentContacts");
		tSpecChannelsMy.setIndicator(tabParentContacts);
		tSpecChannelsMy.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecChannelsMy);

		TabHost.TabSpec tSpecTest = tabHost.newTabSpec("teacherContacts");
		tSpecTest.setIndicator(tabTeacherContacts);
		tSpecTest.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecTest);
	}

	/**
	 * Builds the three indicator views from the same tab_item layout, differing only in icon style
	 * and title. Both contact tabs share the contacts icon style.
	 */
	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		LinearLayout layout = (LinearLayout) tabHost.getChildAt(0);// 找到id为
																	// tabs视图组
		TabWidget tw = (TabWidget) layout.findViewById(android.R.id.tabs);

		// Inflating against tw with attachToRoot false gives the view the tab bar's layout params
		// without adding it; the TabHost adds it in addTab.
		tabChat = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item, tw, false);
		tvTab = (TextView) tabChat.findViewById(R.id.tab_item_title);
		ImageView mIcon = (ImageView) tabChat.findViewById(R.id.tab_item_icon);
		mIcon.setBackgroundResource(R.drawable.tabbar_mainframe_style);
		tvTab.setText("会话");

		tabParentContacts = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_item, tw, false);
		tvTab2 = (TextView) tabParentContacts
				.findViewById(R.id.tab_item_title);
		ImageView mIcon2 = (ImageView) tabParentContacts
				.findViewById(R.id.tab_item_icon);
		mIcon2.setBackgroundResource(R.drawable.tabbar_contacts_style);
		tvTab2.setText("家长");

		tabTeacherContacts = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tab_item, tw, false);
		tvTab3 = (TextView) tabTeacherContacts
				.findViewById(R.id.tab_item_title);
		ImageView mIcon3 = (ImageView) tabTeacherContacts
				.findViewById(R.id.tab_item_icon);
		mIcon3.setBackgroundResource(R.drawable.tabbar_contacts_style);
		tvTab3.setText("老师");

	}

	/**
	 * Every existing fragment is hidden first, then only the chosen one is shown or added, all in
	 * one transaction, so one fragment is visible at a time. The chosen title takes
	 * top_layout_color and the other two turn gray.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			FragmentManager fm = getSupportFragmentManager();
			chatFragment = (ChatAllHistoryFragment) fm
					.findFragmentByTag("chat");
			parentContactsFragment = (ParentContactsFragment) fm
					.findFragmentByTag("parentContacts");
			teacherContactsFragment = (TeacherContactsFragment) fm
					.findFragmentByTag("teacherContacts");
			// A fresh transaction per change; the helpers called below add their steps to it.
			ft = fm.beginTransaction();
			/**
			 * 先隐藏所有已存在的Fragment
			 */
			if (chatFragment != null) {
				ft.hide(chatFragment);
			}
			if (teacherContactsFragment != null) {
				ft.hide(teacherContactsFragment);
			}

			if (parentContactsFragment != null) {
				ft.hide(parentContactsFragment);
			}
			// Tags are compared ignoring case; for example "chat" selects the chat fragment and
			// sets CURRENT_TAB to 1.
			if (tabId.equalsIgnoreCase("chat")) {
				isChat();
				CURRENT_TAB = 1;

				tvTab.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
				tvTab3.setTextColor(getResources().getColor(R.color.gray));
			} else if (tabId.equalsIgnoreCase("parentContacts")) {
				isParent();
				CURRENT_TAB = 2;
				tvTab.setTextColor(getResources().getColor(R.color.gray));
				tvTab2.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				tvTab3.setTextColor(getResources().getColor(R.color.gray));

			} else if (tabId.equalsIgnoreCase("teacherContacts")) {
				isTeacher();
				CURRENT_TAB = 3;
				tvTab.setTextColor(getResources().getColor(R.color.gray));
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
				tvTab3.setTextColor(getResources().getColor(
						R.color.top_layout_color));
			} else {
				// For an unknown tag, the fragment for CURRENT_TAB is shown again so the screen is
				// not left blank after everything was hidden; 0 falls back to chat.
				switch (CURRENT_TAB) {
				case 1:
					isChat();
					break;
				case 2:
					isParent();
					break;
				case 3:
					isTeacher();
					break;
				default:
					isChat();
					break;
				}
			}
			// Commits the hides together with the single show or add.
			ft.commit();
		}
	};

	/**
	 * On the first visit the fragment is added under the tag "chat", so later findFragmentByTag
	 * calls return it; after that it is only shown again.
	 */
	private void isChat() {
		if (chatFragment == null) {
			chatFragment = new ChatAllHistoryFragment();

			ft.add(R.id.realtabcontent, chatFragment, "chat");
		} else {
			ft.show(chatFragment);
		}
	}

	/**
	 * The same add-or-show step as isChat, under the tag "teacherContacts".
	 */
	public void isTeacher() {
		if (teacherContactsFragment == null) {
			teacherContactsFragment = new TeacherContactsFragment();
			ft.add(R.id.realtabcontent, teacherContactsFragment,
					"teacherContacts");
		} else {
			ft.show(teacherContactsFragment);
		}
	}

	public void isParent() {
		if (parentContactsFragment == null) {
			parentContactsFragment = new ParentContactsFragment();
			ft.add(R.id.realtabcontent, parentContactsFragment,
					"parentContacts");
		} else {
			ft.show(parentContactsFragment);
		}
	}

	/**
	 * The progress dialog stays open on success. It is closed only by the runnable that
	 * saveContact posts, or here on a missing team id, an empty reply or an exception.
	 */
	private void initData() {
		showMyProDialog();
		Runnable run = new Runnable() {
			public void run() {
				// Without a team id there is nothing to request, so the load stops with a toast.
				if (MyApp.getInstance().currentChildTeamId == null) {
					dismissMyProDialog();
					showToast("获取班级失败,无法加载通讯录!");
					return;
				} else {
					String teamId = MyApp.getInstance().currentChildTeamId;
					try {
						String result = NetWorkHelper.getInstance()
								.Maillist(teamId);
						// An empty or null reply counts as a failed load. Any other text goes
						// unparsed to the handler, which runs saveContact.
						if (TextUtils.isEmpty(result)) {
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} else {
							System.out.println("result-->" + result);
							handler.sendMessage(handler.obtainMessage(FILLDATA,
									result));
						}

					} catch (Exception e) {
						dismissMyProDialog();
						System.out.println(e.toString());
					}
				}

			}
		};
		new Thread(run).start();
	}

	/**
	 * Parses the reply and writes rows to "xxy_contacts" on its own thread. Each row is stamped
	 * with the current user id and a contact type, and passes teamId and openFireName as the key
	 * columns with their values.
	 */
	private void saveContact(final String result) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				if (MyApp.getInstance().currentChildTeamId == null) {
					dismissMyProDialog();
					showToast("获取班级失败,无法加载通讯录!");
					return;
				} else {
					DataBaseTool dbTool = new DataBaseTool(mContext);
					List<MaillistContentInfo> li_content;
					try {
						// A missing list key makes getString throw, which ends parsing at that
						// list; lists before it are already written.
						JSONObject object = new JSONObject(result);
						// 家长
						li_content = ResolveJsonHelper.getModelArray(
								object.getString("parentList"),
								MaillistContentInfo.class);
						if (li_content != null && li_content.size() > 0) {

							for (MaillistContentInfo minfo : li_content) {
								minfo.setObjectid(MyApp.getInstance().currentUserId);
								minfo.setContactType("parent");
								// A parent's display name gets the position appended after "的", so
								// "Tom" with position "X" becomes "Tom的X". A position containing
								// "其他" appends "家长" instead, and a null position leaves the name
								// unchanged.
								if (minfo.getPosition() != null) {
									if (minfo.getPosition().contains("其他")) {
										minfo.setName(minfo.getName() + "的"
												+ "家长");
									} else {
										minfo.setName(minfo.getName() + "的"
												+ minfo.getPosition());
									}
								}

								dbTool.insertOrUpdate(
										"xxy_contacts",
										minfo,
										new String[] { "teamId",
												"openFireName" }, new String[] {
												minfo.getTeamId(),
												minfo.getOpenFireName() });
							}
						}
						// 学生
						li_content = ResolveJsonHelper.getModelArray(
								object.getString("studentList"),
								MaillistContentInfo.class);
						// Students are stored with their names unchanged.
						if (li_content != null && li_content.size() > 0) {
							for (MaillistContentInfo minfo : li_content) {
								minfo.setObjectid(MyApp.getInstance().currentUserId);
								minfo.setContactType("student");

								dbTool.insertOrUpdate(
										"xxy_contacts",
										minfo,
										new String[] { "teamId",
												"openFireName" }, new String[] {
												minfo.getTeamId(),
												minfo.getOpenFireName() });
							}
						}
						// 老师
						li_content = ResolveJsonHelper.getModelArray(
								object.getString("teacherList"),
								MaillistContentInfo.class);
						// The teacher list can hold several rows for one openFireName, one per
						// subject or role; they are merged into a single record whose subject text
						// joins the parts with "/".
						if (li_content != null && li_content.size() > 0) {
							Map<String, MaillistContentInfo> teacherMap = new HashMap<String, MaillistContentInfo>();
							for (MaillistContentInfo minfo : li_content) {
								MaillistContentInfo teacher = teacherMap
										.get(minfo.getOpenFireName());
								// The subject is read before the first row is reused as the merged
								// record and cleared below, so that row's own subject still
								// counts.
								String subjectName = minfo.getSubjectName();
								if (teacher == null) {
									minfo.setObjectid(MyApp.getInstance().currentUserId);
									minfo.setContactType("teacher");
									teacher = minfo;
									teacher.setSubjectName("");
								}
								// Type "1" puts the red label first. Rows (type 2, Math), (type
								// 1), (type 2, Art) give "Math", then "<red label>/Math", then
								// "<red label>/Math/Art".
								if (minfo.getType().equals("1")) {
									if (TextUtils.isEmpty(teacher
											.getSubjectName())) {
										teacher.setSubjectName("<font color = 'red'>班主任</font>");
									} else {
										teacher.setSubjectName("<font color = 'red'>班主任</font>/"
												+ teacher.getSubjectName());
									}
								} else {
									if (TextUtils.isEmpty(teacher
											.getSubjectName())) {
										teacher.setSubjectName(subjectName);
									} else {
										teacher.setSubjectName(teacher
												.getSubjectName()
												+ "/"
												+ subjectName);
									}
								}

								// The map key is the openFireName, so later rows for the same
								// teacher find and extend this record.
								teacherMap.put(teacher.getOpenFireName(),
										teacher);

							}
							// Only the merged records are written, one per openFireName.
							if (teacherMap.size() > 0) {
								for (Map.Entry<String, MaillistContentInfo> entry : teacherMap
										.entrySet()) {
									MaillistContentInfo teacher = entry
											.getValue();
									Log.i("techerInfo", teacher.toString());
									dbTool.insertOrUpdate(
											"xxy_contacts",
											teacher,
											new String[] { "teamId",
													"openFireName" },
											new String[] { teacher.getTeamId(),
													teacher.getOpenFireName() });
								}
							}
						}

					} catch (Exception e) {
						System.out.println(e.toString());
					}
					// Posted after the try/catch, so the dialog is closed even when parsing failed
					// part way.
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The chat list is refreshed only when the chat fragment exists and
							// the tag check passes.
							if (!isInit) {
								isInit = true;
								if (chatFragment != null
										&& tabHost.getCurrentTabTag() == "chat") {
									chatFragment.refreshData();
								}
								dismissMyProDialog();
							}
						}
					});
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Created as a field of the activity, this handler runs on the main thread; it only hands a
	 * non-empty reply to saveContact, which then starts its own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					saveContact(result);
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control returns RESULT_OK and finishes through AppManager, matching the result
		// set on the back key.
		case R.id.line_back:
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private NewMessageBroadcastReceiver msgReceiver;

	private MyConnectionListener connectionListener;

	private android.app.AlertDialog.Builder conflictBuilder;
	private android.app.AlertDialog.Builder accountRemovedBuilder;

	/**
	 * Set at the start of each show method and read only in onCreate, to avoid showing the same
	 * dialog twice.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;

	/**
	 * Set only after the conflict dialog was created and shown without an exception.
	 */
	public boolean isConflict = false; // 账号在别处登陆
	private boolean isCurrentAccountRemoved = false; // 是否账号已经被移除

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收者
		try {
			// Each unregister has its own try so a failure on one receiver does not skip the
			// others.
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
		// Removing the listener stops SDK connection callbacks from reaching this destroyed
		// activity.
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
	 * 注册消息广播接收
	 */
	private void registerReceiver() {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// The SDK broadcasts are received in order at priority 3; the ack and cmd receivers abort
		// theirs, so lower-priority receivers do not get them.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		// 监听连接状态的变化
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		try {
			// Marks the chat app as ready only after all receivers and the listener are in place;
			// failures are ignored.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}

	}

	/**
	 * SDK callbacks can arrive off the UI thread, so each one switches to it before touching
	 * views.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			MainContactFragmentActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (chatFragment != null) {
						chatFragment.errorItem.setVisibility(View.GONE);
					}

				}

			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				public void run() {
					// -1023 raises the account-removed dialog and -1014 the conflict dialog. Any
					// other code shows the chat error bar, and its text changes only when no
					// network is present.
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在别处登录
						showConflictDialog();
					} else {
						if (chatFragment != null) {
							chatFragment.errorItem.setVisibility(View.VISIBLE);
							if (!NetUtils.hasNetwork(MainContactFragmentActivity.this))
								chatFragment.errorText.setText("当前网络不可用，请检查网络设置");

						}

					}
				}
			});
		}
	}

	// 新消息广播接收者
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		/**
		 * No notice is given when the open ChatActivity already shows this conversation. Otherwise
		 * the notification is raised and the chat list is refreshed only while the chat tab is
		 * current.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在和对方聊天时不在此处提示
			if (ChatActivity.activityInstance != null) {
				// Group messages are matched by their recipient, the group, and single chats by
				// their sender.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername())) {
						return;
					}
				}
			}
			// 消息提示
			notifyNewMessage(message);
			// 刷新会话列表
			if (CURRENT_TAB == 1)
				if (chatFragment != null) {
					chatFragment.refresh();
				}
		}
	}

	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborting stops lower-priority receivers, so the acknowledgement is recorded only
			// here.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已回执
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {

					// A message is marked acknowledged unless it belongs to the single chat with
					// this sender that ChatActivity currently shows.
					if (ChatActivity.activityInstance == null) {
						msg.isAcked = true;
					} else {
						if (msg.getChatType() != EMMessage.ChatType.Chat
								|| !from.equals(ChatActivity.activityInstance
										.getToChatUsername()))
							msg.isAcked = true;

					}
				}

			}
		}
	};

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Consumes the command broadcast, then logs the action and shows it in a short toast.
			abortBroadcast();

			intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			// 获取透传内容
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;// 获取自定义action

			EMLog.d("MainContactFragmentActivity", String.format(
					"透传消息：action:%s,message:%s", action, message.toString()));
			Toast.makeText(MainContactFragmentActivity.this,
					"收到透传：" + "action：" + action, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Reads the unread count from the "item_new_friends" entry of the contact list, or returns 0
	 * when that entry is absent.
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if (MyApp.getInstance().getContactList().get("item_new_friends") != null)
			unreadAddressCountTotal = ((User) MyApp.getInstance().getContactList()
					.get("item_new_friends")).getUnreadMsgCount();
		return unreadAddressCountTotal;
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		// The total comes straight from the chat SDK across all conversations.
		unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// The flag and the logout happen before the isFinishing check, so the session ends even
		// when no dialog can be shown.
		isConflictDialogShow = true;
		MyApp.getInstance().logout(null);

		if (!MainContactFragmentActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new android.app.AlertDialog.Builder(
							MainContactFragmentActivity.this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								startActivity(new Intent(
										MainContactFragmentActivity.this,
										LoginActivity.class));
							}
						});
				// Not cancelable, so only the OK button leaves: it clears the builder, finishes
				// the activity and opens login.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Skipped when building or showing the dialog throws, since the exception is
				// swallowed.
				isConflict = true;
			} catch (Exception e) {
			}

		}

	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// The same flow as the conflict dialog, with its own builder and flags;
		// isCurrentAccountRemoved is set only after a successful show.
		isAccountRemovedDialogShow = true;
		MyApp.getInstance().logout(null);

		// show the dialog
		if (!MainContactFragmentActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new android.app.AlertDialog.Builder(
							MainContactFragmentActivity.this);
				accountRemovedBuilder.setTitle("移除通知");
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(new Intent(
										MainContactFragmentActivity.this,
										LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}

		}
	}
}
