/*
 * Extends the chat SDK helper to turn incoming push and chat messages into status-bar text, to
 * choose the screen a notification tap opens, and to save structured pushes to the local database.
 * Messages are JSON strings tagged with message_type. The notify listener formats them and, for
 * the sender xzx, hands the raw text to receiveMessage. receiveMessage stores the record through
 * savePushInfo, stamps the last receive time per child and type, and broadcasts refresh actions.
 * getClassName and getTableNameFromType map numeric types to a model class and a table, and the
 * contact list is cached in memory, loaded lazily from the model and dropped on logout.
 */
package com.prinerio.chatui;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.prinerio.applib.controller.HXSDKHelper;
import com.prinerio.applib.model.HXSDKModel;
import com.prinerio.chatui.domain.User;
import com.prinerio.chatui.receiver.VoiceCallReceiver;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.CourseTableInfo;
import com.prinerio.myedutohome.model.ExamPlansTableInfo;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.model.LastReceiverTime;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.model.WeikeModel;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.ChildCheckWorkUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.SynchronizationDateUtils;
import com.prinerio.myedutohome.utils.SynchronizationOperationDateUtils;
import com.prinerio.myedutohome.utils.SynchronizationRemarkDateUtils;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.ChildCheckWorkActivity;
import com.ralrafen.yjeduforparent.ElectronStudentCardActivity;
import com.ralrafen.yjeduforparent.InteractionCommentActivity;
import com.ralrafen.yjeduforparent.InteractionHomewordActivity;
import com.ralrafen.yjeduforparent.InteractionNotificationActivity;
import com.ralrafen.yjeduforparent.LoginActivity;
import com.ralrafen.yjeduforparent.New_tab_mainPage;
import com.ralrafen.yjeduforparent.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * Cache of the model's contact map; null means not loaded yet, so getContactList reloads it.
	 */
	private Map<String, User> contactList;
	/**
	 * Database helper shared by receiveMessage and savePushInfo; only receiveMessage creates it,
	 * so savePushInfo needs receiveMessage to have run first.
	 */
	private DataBaseTool DBTool;

	@Override
	protected void initHXOptions() {
		super.initHXOptions();

	}

	@Override
	protected OnMessageNotifyListener getMessageNotifyListener() {
		return new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				// 设置状态栏提示
				String ticker = CommonUtils.getMessageDigest(message,
						appContext);
				// The raw ticker, before the emoji substitution below, goes to receiveMessage only
				// for sender xzx; other senders are only formatted for display.
				String whoSend = message.getFrom();
				if (whoSend.equals("xzx"))
					receiveMessage(ticker);
				String content = "";
				if (message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				if (ticker.contains("message_type")) {
					try {
						JSONObject jsonOne = new JSONObject(ticker);
						// Types are matched with contains, not equals, so the order of the
						// branches decides the outcome: "14" lands in the "4" branch, and "16"
						// skips the "6" branch and ends in the final else.
						String message_type = jsonOne
								.getString("message_type");
						// "13" and "12" contain "3", so they are tested first. Card records, notices
						// and remarks are stored and counted by MyService.savePushInfo, not here.
						if (message_type.contains("13")) {
							ExpenseCalendarModel expensCalendarModel = (ExpenseCalendarModel) ResolveJsonHelper
									.getModel(ticker,
											ExpenseCalendarModel.class);
							// Cons_Time must hold at least ten characters for the date part; a
							// shorter value throws and the empty catch leaves content empty.
							content = expensCalendarModel.getU_name() + " 于"
									+ expensCalendarModel.getCons_Time().substring(0, 10)
									+ " 累计消费 " + expensCalendarModel.getCons_Fare()
									+ "元。";
						} else if (message_type.contains("12")) {

							ExpenseCalendarModel expensCalendarModel = (ExpenseCalendarModel) ResolveJsonHelper
									.getModel(ticker,
											ExpenseCalendarModel.class);
							content = expensCalendarModel.getU_name() + " 于"
									+ expensCalendarModel.getCons_Time().substring(0, 10)
									+ "充值" + expensCalendarModel.getCons_Fare()
									+ "元。";
						} else if (message_type.contains("3")) {
							whoSend = "通知";
							// content is set before the version calls, so a missing dataVersion or
							// oldDataVersion still leaves this text in the notification.
							content = whoSend + ":"
									+ jsonOne.getString("content");
							String dataVersion = jsonOne
									.getString("dataVersion");
							String oldDataVersion = jsonOne
									.getString("oldDataVersion");
							// Notices sync as data type "1"; homework uses "2" and remarks "3"
							// through their own sync utilities.
							SynchronizationDateUtils.DataVersionOperation(
									dataVersion, "1", oldDataVersion, true);
						} else if (message_type.contains("4")) {
							whoSend = "作业";
							content = whoSend + ":"
									+ jsonOne.getString("content");
							// The homework unread counter is bumped before the version fields are
							// read, so it rises even when they are missing.
							UnreadMessagesUtil.savaAddNoticationNumber("4");
							String dataVersion = jsonOne
									.getString("dataVersion");
							String oldDataVersion = jsonOne
									.getString("oldDataVersion");
							SynchronizationOperationDateUtils
									.DataVersionOperation(dataVersion, "2",
											oldDataVersion, true);
						} else if (message_type.contains("6") && !message_type.contains("16")) {
							whoSend = "评语";
							content = whoSend + ":"
									+ jsonOne.getString("content");
							String dataVersion = jsonOne
									.getString("dataVersion");
							String oldDataVersion = jsonOne
									.getString("oldDataVersion");
							SynchronizationRemarkDateUtils.DataVersionOperation(
									dataVersion, "3", oldDataVersion, true);
						} else if (message_type.contains("11")) {
							whoSend = "微课";
							content = whoSend + ":"
									+ jsonOne.getString("content");
						} else {
							content = jsonOne.getString("content");
						}

					} catch (Exception e) {
					}
				} else {
					try {
						if (!TextUtils.isEmpty(whoSend)) {
							// A fresh helper is built for each message here and shadows the DBTool
							// field.
							DataBaseTool DBTool = new DataBaseTool(MyApp
									.getInstance().getApplicationContext());
							// Looks up the sender among stored contacts by openFireName; a match
							// prefixes the contact's name, otherwise the bare ticker is shown.
							MaillistContentInfo maillistContentInfo = (MaillistContentInfo) DBTool
									.selectDataReturnObject("xxy_contacts",
											new String[] { "openFireName" },
											new String[] { whoSend },
											MaillistContentInfo.class);
							if (maillistContentInfo != null) {

								whoSend = maillistContentInfo.getName();
								content = whoSend + ":" + ticker;
							} else {
								content = ticker;
							}
						} else {
							content = ticker;
						}
					} catch (Exception e) {
					}
				}
				// Returns an empty string when parsing or the lookup fails, since both catches are
				// empty.
				return content;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				String ticker = CommonUtils.getMessageDigest(message,
						appContext);
				String content = "";
				// Unlike onNewMessageNotify, types match exactly, and only JSONException is
				// caught, so a short Cons_Time or another runtime error leaves this method.
				// Non-JSON tickers yield an empty string.
				if (ticker.contains("message_type")) {
					try {
						JSONObject jsonOne = new JSONObject(ticker);
						String message_type = jsonOne
								.getString("message_type");
						if (message_type.equals("13")) {
							ExpenseCalendarModel expensCalendarModel = (ExpenseCalendarModel) ResolveJsonHelper
									.getModel(ticker,
											ExpenseCalendarModel.class);
							content = expensCalendarModel.getU_name() + " 于"
									+ expensCalendarModel.getCons_Time().substring(0, 10)
									+ " 累计消费 " + expensCalendarModel.getCons_Fare()
									+ "元。";
						} else if (message_type.equals("12")) {
							ExpenseCalendarModel expensCalendarModel = (ExpenseCalendarModel) ResolveJsonHelper
									.getModel(ticker,
											ExpenseCalendarModel.class);
							content = expensCalendarModel.getU_name() + " 于"
									+ expensCalendarModel.getCons_Time().substring(0, 10)
									+ "充值" + expensCalendarModel.getCons_Fare()
									+ "元。";
						} else if (message_type.equals("3")) {
							content = "收到新的通知";
						} else if (message_type.equals("4")) {
							content = "收到新的作业";
						} else if (message_type.equals("6")) {
							content = "收到新的评语";
						} else if (message_type.equals("16")) {
							// Only this summary path bumps the attendance counter and hands the
							// payload to ChildCheckWorkUtils.
							content = "收到新的考勤状况";
							UnreadMessagesUtil.savaAddNoticationNumber("16");
							ChildCheckWorkUtils.expensCalendar(ticker);
						} else {
							content = jsonOne.getString("content");
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				return content;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 修改标题
				return "遥见星-家长";
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				// 设置小图标，注意这里要返回小图标资源id,而不是Drawable.
				return R.drawable.app_logo;
			}
		};
	}


	@Override
	protected OnNotificationClickListener getNotificationClickListener() {
		return new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = null;
				String ticker = CommonUtils.getMessageDigest(message,
						appContext);
				try {
					// The ticker must be JSON; plain chat text throws here and the method returns
					// null, before any login check is made.
					JSONObject jsonOne = new JSONObject(ticker);
					String message_type = jsonOne.getString("message_type");
					String account = (String) Tool
							.getStringFromSharedPreferences(appContext,
									"accounts");
					String pwd = (String) Tool
							.getStringFromSharedPreferences(appContext,
									"password");
					// Missing stored credentials, or no activities tracked by AppManager, send the
					// tap to the login screen instead of the content.
					if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
						intent = new Intent(appContext, LoginActivity.class);
						return intent;
					} else if (AppManager.getAppManager().isEmpty()) {
						intent = new Intent(appContext, LoginActivity.class);
						return intent;
					} else {
						// Types 12 and 13 open the student-card screen with the notify extra;
						// every other type opens the main tab page.
						if (message_type.equals("13")) {
							intent = new Intent(appContext,
									ElectronStudentCardActivity.class);
							intent.putExtra("notify", "notify");
						} else if (message_type.equals("12")) {
							intent = new Intent(appContext,
									ElectronStudentCardActivity.class);
							intent.putExtra("notify", "notify");
						} else {
							intent = new Intent(appContext,
									New_tab_mainPage.class);

						}
						return intent;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return intent;

			}
		};
	}



	@Override
	protected void onConnectionConflict() {

	}

	@Override
	protected void onCurrentAccountRemoved() {
		Intent intent = new Intent(appContext, New_tab_mainPage.class);
		// Needed because appContext is not an Activity, and Android requires a new task to start
		// an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_removed", true);
		appContext.startActivity(intent);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Listens for the SDK's incoming voice call broadcast action and routes it to
		// VoiceCallReceiver, after the base listeners are set up.
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
				.getIncomingVoiceCallBroadcastAction());

		// 注册通话广播接收者
		appContext.registerReceiver(new VoiceCallReceiver(), callFilter);
	}

	@Override
	protected HXSDKModel createModel() {
		return new DemoHXSDKModel(appContext);
	}

	@Override
	public DemoHXSDKModel getModel() {
		// The cast matches the type createModel builds.
		return (DemoHXSDKModel) hxModel;
	}

	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Loads only after login: with no HX id the result stays null, and once set the map is
		// returned as is until setContactList replaces it.
		if (getHXId() != null && contactList == null) {
			contactList = getModel().getContactList();
		}

		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出登录
	 * 
	 * @param callback
	 *            callback
	 */
	@Override
	public void logout(final EMCallBack callback) {

		super.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Clearing the cache makes the next getContactList reload from the model; the
				// model database is closed before the caller hears of success.
				setContactList(null);

				getModel().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			// On failure the caller's callback gets onError, not onSuccess.
			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

		});
	}

	private void receiveMessage(String nMessage) {

		// Created on first use and kept for later calls, including savePushInfo.
		if (DBTool == null) {
			DBTool = new DataBaseTool(appContext);
		}
		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(nMessage);
			// A payload without message_type is ignored.
			if (!jsonObject.isNull("message_type")) {
				String message_type = jsonObject.getString("message_type");
				//更新
				if (message_type.equals("0")) {
					UpdateFirmware updateFirmware = (UpdateFirmware) ResolveJsonHelper
							.getModel(nMessage,
									UpdateFirmware.class);
					// Keeps the update record only when the pushed version is at least the
					// installed version code and apkType is MyEdutoHome, e.g. installed 12 with
					// pushed "12" is kept, pushed "11" is skipped. Delete-then-insert leaves one
					// row in xxy_version. A non-numeric version throws into the outer catch.
					if (Tool.getClientVersionCode(appContext) <= Integer
							.parseInt(updateFirmware
									.getVersion())) {
						try {
							if (jsonObject.getString("apkType").equals(
									"MyEdutoHome")) {
								DBTool.deleteAll("xxy_version");
								DBTool.InsertObject("xxy_version",
										updateFirmware);
							}
						} catch (Exception e) {
						}
					}
				} else {
					// Saves the record first, then stamps the receive time; the contains checks
					// mirror onNewMessageNotify, so for example "23" updates the type 3 row.
					savePushInfo(nMessage, message_type);
					if (message_type.contains("3")) {
						String receiverTime = null;
						try {
							receiverTime = jsonObject.getString("postTime");
						} catch (Exception e) {
							// Falls back to the current time when the payload has no postTime.
							receiverTime = TimeRender
									.getDate("yy-MM-dd  HH:mm:ss");
						}

						// Delete then insert keeps one row per current child and type in
						// xxy_last_receiver_time.
						DBTool.deleteData(
								"xxy_last_receiver_time",
								new String[] { "objectid", "messageType" },
								new String[] {
										MyApp.getInstance().currentChildId, "3" });
						LastReceiverTime nocationTime = new LastReceiverTime();
						nocationTime.setObjectid(MyApp.getInstance().currentChildId);
						nocationTime.setMessageType("3");
						nocationTime.setReceiverTime(receiverTime);
						DBTool.InsertObject("xxy_last_receiver_time",
								nocationTime);
					} else if (message_type.contains("4")) {
						String receiverTime = null;
						try {
							receiverTime = jsonObject.getString("postTime");
						} catch (Exception e) {
							receiverTime = TimeRender
									.getDate("yy-MM-dd  HH:mm:ss");
						}

						DBTool.deleteData(
								"xxy_last_receiver_time",
								new String[] { "objectid", "messageType" },
								new String[] {
										MyApp.getInstance().currentChildId, "4" });
						LastReceiverTime homeWorkTime = new LastReceiverTime();
						homeWorkTime.setObjectid(MyApp.getInstance().currentChildId);
						homeWorkTime.setMessageType("4");
						homeWorkTime.setReceiverTime(receiverTime);
						DBTool.InsertObject("xxy_last_receiver_time",
								homeWorkTime);
					} else if (message_type.contains("6") && !message_type.contains("16")) {
						String receiverTime = null;
						try {
							receiverTime = jsonObject.getString("postTime");
						} catch (Exception e) {
							receiverTime = TimeRender
									.getDate("yy-MM-dd  HH:mm:ss");
						}
						DBTool.deleteData(
								"xxy_last_receiver_time",
								new String[] { "objectid", "messageType" },
								new String[] {
										MyApp.getInstance().currentChildId, "6" });
						LastReceiverTime remarksTime = new LastReceiverTime();
						remarksTime.setObjectid(MyApp.getInstance().currentChildId);
						remarksTime.setMessageType("6");
						remarksTime.setReceiverTime(receiverTime);
						DBTool.InsertObject("xxy_last_receiver_time",
								remarksTime);
					}else if (message_type.contains("11")) {
						String receiverTime = null;
						try {
							receiverTime = jsonObject.getString("postTime");
						} catch (Exception e) {
							receiverTime = TimeRender
									.getDate("yy-MM-dd  HH:mm:ss");
						}
						DBTool.deleteData(
								"xxy_last_receiver_time",
								new String[] { "objectid", "messageType" },
								new String[] {
										MyApp.getInstance().currentChildId, "11" });
						LastReceiverTime remarksTime = new LastReceiverTime();
						remarksTime.setObjectid(MyApp.getInstance().currentChildId);
						remarksTime.setMessageType("11");
						remarksTime.setReceiverTime(receiverTime);
						DBTool.InsertObject("xxy_last_receiver_time",
								remarksTime);
					}else if (message_type.contains("16")) {
						String receiverTime = null;
						try {
							receiverTime = jsonObject.getString("postTime");
						} catch (Exception e) {
							receiverTime = TimeRender
									.getDate("yy-MM-dd  HH:mm:ss");
						}
						DBTool.deleteData(
								"xxy_last_receiver_time",
								new String[] { "objectid", "messageType" },
								new String[] {
										MyApp.getInstance().currentChildId, "16" });
						LastReceiverTime remarksTime = new LastReceiverTime();
						remarksTime.setObjectid(MyApp.getInstance().currentChildId);
						remarksTime.setMessageType("16");
						remarksTime.setReceiverTime(receiverTime);
						DBTool.InsertObject("xxy_last_receiver_time",
								remarksTime);
					}
					// Every saved push sends the generic notification broadcast; a second,
					// screen-specific refresh goes out only when the foreground activity tracked
					// by AppManager is one of the four listed screens. A null current activity
					// would throw and be caught below.
					Intent intent = new Intent();
					intent.setAction("com.prinerio.notification");
					appContext.sendBroadcast(intent);
					if (AppManager.getAppManager().currentActivity()
							.getClass().getName()
							.equals(InteractionNotificationActivity.class
									.getName())) {
						Intent intent2 = new Intent();
						intent2.setAction("com.prinerio.updateNotificationFrame");
						appContext.sendBroadcast(intent2);
					} else if (AppManager.getAppManager().currentActivity()
							.getClass().getName()
							.equals(InteractionHomewordActivity.class.getName())) {
						Intent intent2 = new Intent();
						intent2.setAction("com.prinerio.updateHomeworkFrame");
						appContext.sendBroadcast(intent2);
					} else if (AppManager.getAppManager().currentActivity()
							.getClass().getName()
							.equals(InteractionCommentActivity.class.getName())) {
						Intent intent2 = new Intent();
						intent2.setAction("com.prinerio.updateRemarkFrame");
						appContext.sendBroadcast(intent2);
					} else if (AppManager.getAppManager().currentActivity()
							.getClass().getName()
							.equals(ChildCheckWorkActivity.class.getName())) {
						Intent intent2 = new Intent();
						intent2.setAction("com.prinerio.updateCheckWorkFrame");
						appContext.sendBroadcast(intent2);
					}
				}
			}
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Stores the push in the table for its type, matched on the current child and postTime, plus
	 * subjectName for types containing "4".
	 */
	public void savePushInfo(String nMessage, String message_type) {
		try {

			String postTime = null;

			if (message_type.contains("4")) {
				JSONObject jsonObject = new JSONObject(nMessage);
				postTime = jsonObject.getString("postTime");
				String subjectName = jsonObject.getString("subjectName");
				DBTool.insertOrUpdate(getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(nMessage,
								getClassName(message_type)), new String[] {
								"objectid", "postTime", "subjectName" },
						new String[] { MyApp.getInstance().currentChildId, postTime,
								subjectName });

			} else {
				JSONObject jsonObject = new JSONObject(nMessage);
				postTime = jsonObject.getString("postTime");
				DBTool.insertOrUpdate(getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(nMessage,
								getClassName(message_type)), new String[] {
								"objectid", "postTime" }, new String[] {
								MyApp.getInstance().currentChildId, postTime });
			}
		} catch (Exception e) {
			// Any failure, such as a missing postTime, falls back to a plain insert with no key
			// columns; an exception from this insert propagates to the caller.
			System.out.println(e.toString());
			DBTool.InsertObject(getTableNameFromType(message_type),
					ResolveJsonHelper.getModel(nMessage,
							getClassName(message_type)));
		}
	}

	/**
	 * Must stay in step with getTableNameFromType, since each numeric type pairs a model class
	 * with its table. Non-numeric input leaves mark at 0, which matches no case, so unlisted types
	 * such as 12, 13 and 16 return null.
	 */
	public Class<?> getClassName(String message_type) {
		Class c = null;
		int mark = 0;
		try {
			mark = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (mark) {
		case 3:
			c = NotificationTableInfo.class;
			break;
		case 4:
			c = HomeWorkTableInfo.class;
			break;
		case 5:
			c = ExamPlansTableInfo.class;
			break;
		case 11:
			c = WeikeModel.class;
			break;
		case 2:
			c = ChildrenTableInfo.class;
			break;
		case 9:
			c = CourseTableInfo.class;
			break;
		case 6:
			c = RemarksTableInfo.class;
			break;
		}
		return c;
	}

	/**
	 * Table names for the same type codes as getClassName; for example "4" gives xxy_homeworks,
	 * paired with HomeWorkTableInfo, and anything unlisted gives null.
	 */
	public String getTableNameFromType(String message_type) {
		String c = null;
		int mark = 0;
		try {
			mark = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (mark) {
		case 3:
			c = "xxy_messages";
			break;
		case 4:
			c = "xxy_homeworks";
			break;
		case 5:
			c = "xxy_exam_plans";
			break;
		case 11:
			c = "xxy_weike_info";
			break;
		case 2:
			c = "xxy_children";
			break;
		case 9:
			c = "xxy_course_table";
			break;
		case 6:
			c = "xxy_remarks";
			break;
		}
		return c;
	}
}
