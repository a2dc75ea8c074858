/*
 * Runs as a bound background service that keeps the chat SDK logged in and turns its incoming
 * messages and connection events into local data, notifications and screen refreshes. onCreate
 * logs in on a worker thread, registers NewMessageBroadcastReceiver for new-message and
 * connectivity broadcasts, and attaches MyConnectionListener. Messages from the "xzx" sender go
 * through receiveMessage. That method either offers an app update (download, signature check,
 * install) or stores the payload through savePushInfo, which uses getClassName and
 * getTableNameFromType to pick the model and table, and then broadcasts refresh actions. The
 * isStop flag is shared by the disconnect handling, jumpToLoginActivity and onDestroy, so the stop
 * toast and stopSelf run only on the first stopping event.
 */
package com.prinerio.myedutohome.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.CourseTableInfo;
import com.prinerio.myedutohome.model.ExamPlansTableInfo;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.model.GourpsOperationModle;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.model.LastReceiverTime;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.model.WeikeModel;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.ElectronStudentCardUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.SynchronizationStudentCardDateUtils;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.SynchronizationDateUtils;
import com.prinerio.myedutohome.utils.SynchronizationOperationDateUtils;
import com.prinerio.myedutohome.utils.SynchronizationRemarkDateUtils;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.ChildCheckWorkActivity;
import com.ralrafen.yjeduforparent.InteractionCommentActivity;
import com.ralrafen.yjeduforparent.InteractionHomewordActivity;
import com.ralrafen.yjeduforparent.InteractionNotificationActivity;
import com.ralrafen.yjeduforparent.LoginActivity;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

/**
 * Activities reach the running instance through MyBinder. UI work triggered by SDK callbacks is
 * posted to myHandler.
 */
public class MyService extends Service {
	private static final String TAG = MyService.class.getSimpleName();
	private static final String TAG1 = "Service";

	/**
	 * Created in the constructor, so it is bound to the constructing thread's looper, which for a
	 * service is the main thread.
	 */
	private Handler myHandler;

	/**
	 * Kept so onDestroy can unregister the same instance that registerMyReceiver registered. It
	 * stays null until then.
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * Set in onCreate before the receiver is registered, because savePushInfo, receiveMessage and
	 * showPushInformation all read and write through it.
	 */
	private DataBaseTool DBTool;

	/**
	 * Becomes true once any disconnect handler or onDestroy has begun stopping the service.
	 * Checking it keeps the stop Toast and stopSelf to the first such event.
	 */
	private boolean isStop;

	/**
	 * Holds the transfer started by downloadLastApk.
	 */
	HttpHandler<File> httpHandler;

	/**
	 * Created in the download's onStart and set back to null in onSuccess. onLoading writes
	 * progress into it in between.
	 */
	public ProgressDialog proDialog = null;

	/**
	 * True until the first onLoading callback has set the dialog's maximum. Nothing resets it
	 * afterwards.
	 */
	boolean isStart = true;

	/**
	 * Each bind returns a new MyBinder, but every one returns this same service instance.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return new MyBinder();
	}

	public class MyBinder extends Binder {

		public MyService getService() {
			return MyService.this;
		}
	}

	public MyService() {
		myHandler = new Handler();
	}

	/**
	 * One receiver handles both the SDK's new-message action and system connectivity changes. The
	 * priority only matters for ordered broadcasts, where it orders this receiver relative to
	 * others.
	 */
	public void registerMyReceiver() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onCreate() {
		// The database helper must exist before any broadcast can arrive, so it is built first.
		DBTool = new DataBaseTool(getApplicationContext());
		// Login runs on its own thread, so onCreate returns without waiting for the connection.
		loginHuanXin();

		try {
			// Marks the SDK's app initialization as done. Any exception is swallowed so the
			// service still starts.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}

		// 注册消息接收广播
		registerMyReceiver();
		// Cleared so that the first disconnect event can still stop the service.
		isStop = false;

		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		super.onCreate();
	}

	/**
	 * Only disconnects are handled; onConnected does nothing.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int errorCode) {
			// Posted to myHandler so the Toast, notification and activity start run on the main
			// thread, whatever thread the SDK called from.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// -1023: 账号被移除
					if (errorCode == -1023) {
						try {
							// Only the first removal event shows the Toast and stops the service.
							// Every removal event still attempts the login redirect.
							if (!isStop) {
								isStop = true;
								Toast.makeText(getApplicationContext(),
										"账号被管理员移除 了!", Toast.LENGTH_SHORT)
										.show();
								stopSelf();
							}
							jumpToLoginActivity();
						} catch (Exception e) {
							System.out.println(e.toString());
						}

					// -1014: 账号在其他设备登录
					} else if (errorCode == -1014) {
						// With no activity tracked there is nothing to redirect from, so a
						// status-bar notification is shown instead and the service stops.
						if (AppManager.getAppManager().isEmpty()) {
							if (!isStop) {
								isStop = true;
								showPushInformation("系统", "您的账号在别处登录!");
								stopSelf();
							}
						} else {
							// With an activity on screen, the user gets a Toast and is sent to the
							// login screen.
							otherPlaceLoginDoSomeThink();
						}
					} else {
						// Any other code only shows a message, and only when no network is
						// available; the service keeps running. Because isStop is set here too, a
						// later removal or other-device event skips its own Toast and stopSelf.
						if (!NetUtils.hasNetwork(getApplicationContext())) {
							try {
								if (!isStop) {
									isStop = true;
									Toast.makeText(getApplicationContext(),
											"当前网络不可用，请检查网络设置!",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								System.out.println(e.toString());
							}
						}
					}
				}
			});
		}
	}

	// 环信登录
	private void loginHuanXin() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Reads the chat account name saved in shared preferences under openfire_accounts.
				// If no account is saved, or the SDK is already connected, nothing happens.
				final String userName = Tool.getStringFromSharedPreferences(
						getApplicationContext(), "openfire_accounts");
				if (!TextUtils.isEmpty(userName)) {
					if (!EMChatManager.getInstance().isConnected()) {
						// All three callbacks are empty, so a failed login is neither retried nor
						// reported.
						EMChatManager.getInstance().login(userName,
								"CHAT_ACCOUNT_PASSWORD", new EMCallBack() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onProgress(int arg0, String arg1) {
									}

									@Override
									public void onError(int arg0, String arg1) {
									}
								});
					}

				}

			}
		};
		// Runs on a plain thread because login does network I/O, which must not run on the main
		// thread.
		new Thread(run).start();
	}

	// 服务销毁时，注销广播接收者
	@Override
	public void onDestroy() {
		// Null only if onCreate never reached registerMyReceiver.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		// Marks the service as stopped, so a disconnect event handled after this point skips its
		// Toast and stopSelf.
		isStop = true;
		super.onDestroy();

	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The intent filter admits only the two registered actions, so action is one of them.
			if (action.equals(EMChatManager.getInstance()
					.getNewMessageBroadcastAction())) {
				String from = intent.getStringExtra("from");// 消息的发送出处
				String msgId = intent.getStringExtra("msgid");// 消息的ID
				EMMessage message = EMChatManager.getInstance().getMessage(
						msgId);// 消息的对象

				// 获取 环信 推送设置
				EMChatOptions chatOptions = EMChatManager.getInstance()
						.getChatOptions();
				// 设置 环信 推送 设置 是否在 消息来临时响铃
				String toChatId;
				// Group messages follow a per-group mute setting. It is stored under the group id
				// joined with the current user id; for example, group g1 and user u7 give the key
				// g1u7. A stored true turns sound and vibration off. Direct messages are always
				// set to ring and vibrate.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					toChatId = message.getTo();
					if (Tool.getbooleanFromSharedPreferences(
							getApplicationContext(), toChatId
									+ MyApp.getInstance().currentUserId,
									false)) {
						chatOptions.setNotifyBySoundAndVibrate(false);
					} else {
						chatOptions.setNotifyBySoundAndVibrate(true);
					}
				} else {
					chatOptions.setNotifyBySoundAndVibrate(true);
				}

				// Messages from the xzx sender carry JSON pushes and go to receiveMessage.
				// Messages from any other sender only trigger the com.prinerio.notification
				// broadcast.
				if (from.equals("xzx")) {
					receiveMessage(intent);
				} else {
					Intent i = new Intent();
					i.setAction("com.prinerio.notification");
					sendBroadcast(i);
				}

			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				netWorkChange();
			}
		}
	}

	/**
	 * Shows the no-network Toast when there is no active network, and also when the check itself
	 * throws. A connected network produces no message.
	 */
	public void netWorkChange() {
		try {
			// 获取当前网络连接信息
			if (Tool.getActiveNetwork(getApplicationContext()) == null) {
				Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置!",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns Service's default value, so restart behaviour after the process is killed is the
		// platform default.
		return super.onStartCommand(intent, flags, startId);
	}

	// 下载安装对话框
	public void isAcceptDialog(final UpdateFirmware newVersion) {
		// The dialog is built on the activity that AppManager reports as current, because it needs
		// an activity window; receiveMessage calls this only when that stack is not empty. There
		// is no negative button: the user can confirm, or press Back, which ends the whole
		// process.
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage("检测到新版本，是否马上下载安装?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								// The file name is everything after the last slash; for example, a
								// URL path ending in /apk/app_v5.apk yields app_v5.apk. The file
								// is saved under Constants.FILEPATH_CACHE.
								String apkName = newVersion.getApkUrl()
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
						// Back ends the process instead of dismissing the dialog, Home is
						// consumed, and every other key gets default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {
							return true;
						}
						return false;
					}

				}).show();

	}

	public void downloadLastApk(String url, String target) {

		// FinalHttp reports onStart and onLoading, then onSuccess or onFailure. The progress
		// dialog exists from onStart until onSuccess.
		FinalHttp fh = new FinalHttp();
		httpHandler = fh.download(url,
				target, new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getApplicationContext(), "下载失败!",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Built on the current activity because a progress dialog needs an
						// activity window. Back exits the process, as it does in isAcceptDialog.
						proDialog = new ProgressDialog(
								AppManager.getAppManager().currentActivity());
						proDialog
								.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						proDialog.setTitle("下载安装包");
						proDialog.setCancelable(false);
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
						// An APK whose package name or signing certificates differ from the
						// installed app's is deleted and never handed to the installer.
						if (!isSignedAsThisApp(t)) {
							t.delete();
							Toast.makeText(getApplicationContext(), "安装包校验失败!",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 通知系统安装文件
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						// Hands the downloaded file to the system package installer. NEW_TASK is
						// added along with the APK MIME type.
						i.setDataAndType(Uri.fromFile(t),
								"application/vnd.android.package-archive");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppManager.getAppManager().currentActivity()
								.startActivity(i);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Byte counts are converted to KiB before the int cast. For example, a
						// 5,242,880-byte file gives a max of 5120, and 2,621,440 bytes read gives
						// progress 2560. The max is set only on the first callback.
						if (isStart) {
							proDialog.setMax((int) (count / 1024));
							isStart = false;
						}
						proDialog.setProgress((int) (current / 1024));
					}

				});

	}

	private boolean isSignedAsThisApp(File apk) {
		// Returns true only when four things hold: the archive parses, it declares at least one
		// signature, its package name equals this app's, and its set of signatures equals the
		// installed app's set. Wrapping both sides in HashSets makes order and duplicates
		// irrelevant. Any exception yields false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return new HashSet<Object>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Object>(Arrays
							.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	// 推送消息处理
	public void savePushInfo(String json, String message_type) {
		// 将从服务器获取到json数据保存到本地
		Log.i(TAG, "json: " + json);
		Log.i(TAG1, "json: " + json);
		// Branches on substrings of message_type, so their order settles overlaps. For example,
		// "13" contains "3" and is matched before the "3" branch is reached, and "16" is excluded
		// from the "6" branch explicitly. Types that match no branch, such as "2", "5" or "11",
		// store nothing here.
		try {
			// Homework pushes are matched on child id, post time and subject name. The child id is
			// the current one held by MyApp.
			if (message_type.contains("4")) {
				JSONObject jo = new JSONObject(json);
				String newPostTime = jo.getString("postTime");
				String newSubjectName = jo.getString("subjectName");
				DBTool.insertOrUpdate(getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(json,
								getClassName(message_type)), new String[] {
								"objectid", "postTime", "subjectName" },
						new String[] {
								MyApp.getInstance().currentChildId,
								newPostTime, newSubjectName });
			} else if (message_type.contains("7")) {
				// Group operations are matched on the payload's uuid and userName. After saving,
				// the same JSON is parsed again into a GourpsOperationModle and broadcast as
				// GOURPS_OPERATION with the model in the user extra.
				JSONObject jo = new JSONObject(json);
				DBTool.insertOrUpdate(
						getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(json,
								getClassName(message_type)), new String[] {
								"uuid", "userName" }, new String[] {
								jo.getString("uuid"), jo.getString("userName") });
				Intent mIntent = new Intent("GOURPS_OPERATION");

				// Bundle消息传递
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("user", ResolveJsonHelper
						.getModel(json, GourpsOperationModle.class));
				mIntent.putExtras(mBundle);
				sendBroadcast(mIntent);

			} else if(message_type.contains("13")){
				// Type 13 records are saved through ElectronStudentCardUtils rather than DBTool.
				// The unread counter for 13 is then increased, and the payload's dataVersion and
				// oldDataVersion go to the student-card synchronization with sync type 6 and
				// xxy_expense_calendar.
				ElectronStudentCardUtils.expensCalendar(json, 1);
				UnreadMessagesUtil
				.savaAddNoticationNumber("13");
				JSONObject jsonObj = new JSONObject(json);
				String oldDataVersion = jsonObj.getString("oldDataVersion");
				String newDataVersion = jsonObj.getString("dataVersion");
				SynchronizationStudentCardDateUtils.DataVersionOperation(
						newDataVersion,
						"6",
						oldDataVersion, true,
						"xxy_expense_calendar");
			}else if(message_type.contains("12")){
				// Same flow as type 13, but with operation code 2, counter 12, sync type 5 and
				// xxy_prepaid_phone_records.
				ElectronStudentCardUtils.recordOperation(json, 2);
				UnreadMessagesUtil
				.savaAddNoticationNumber("12");
				JSONObject jsonObj = new JSONObject(json);
				String oldDataVersion = jsonObj.getString("oldDataVersion");
				String newDataVersion = jsonObj.getString("dataVersion");
				SynchronizationStudentCardDateUtils.DataVersionOperation(
						newDataVersion,
						"5",
						oldDataVersion, true,
						"xxy_prepaid_phone_records");
			}else if (message_type.contains("3")) {
				// Notices are matched on child id and post time, and insertOrUpdate also receives
				// the dataVersion and oldDataVersion field names. The counter for 3 is then
				// increased, and the versions go to SynchronizationDateUtils with type 1.
				if (json != null) {
					JSONObject jo = new JSONObject(json);
					String newPostTime = jo.getString("postTime");
					DBTool.insertOrUpdate(getTableNameFromType(message_type),
							ResolveJsonHelper.getModel(json,
									getClassName(message_type)), new String[] {
									"objectid", "postTime" }, new String[] {
									MyApp.getInstance().currentChildId,
									newPostTime }, new String[] {
									"dataVersion", "oldDataVersion" });

					UnreadMessagesUtil
							.savaAddNoticationNumber("3");
					JSONObject jsonObj = new JSONObject(json);
					String oldDataVersion = jsonObj.getString("oldDataVersion");
					String newDataVersion = jsonObj.getString("dataVersion");
					SynchronizationDateUtils.DataVersionOperation(
							newDataVersion,
							"1",
							oldDataVersion, true);
				}
			} else if (message_type.contains("4")) {
				if (json != null) {
					JSONObject jo = new JSONObject(json);
					String newPostTime = jo.getString("postTime");
					DBTool.insertOrUpdate(getTableNameFromType(message_type),
							ResolveJsonHelper.getModel(json,
									getClassName(message_type)), new String[] {
									"objectid", "postTime" }, new String[] {
									MyApp.getInstance().currentChildId,
									newPostTime }, new String[] {
									"dataVersion", "oldDataVersion" });
					UnreadMessagesUtil
							.savaAddNoticationNumber("4");
					JSONObject jsonObj = new JSONObject(json);
					String oldDataVersion = jsonObj.getString("oldDataVersion");
					String newDataVersion = jsonObj.getString("dataVersion");
					SynchronizationOperationDateUtils.DataVersionOperation(
							newDataVersion,
							"2",
							oldDataVersion, true);
				}
			} else if (message_type.contains("6") && !message_type.contains("16")) {
				// Remarks follow the same pattern, using counter 6 and
				// SynchronizationRemarkDateUtils with type 3.
				if (json != null) {
					JSONObject jo = new JSONObject(json);
					String newPostTime = jo.getString("postTime");
					DBTool.insertOrUpdate(getTableNameFromType(message_type),
							ResolveJsonHelper.getModel(json,
									getClassName(message_type)), new String[] {
									"objectid", "postTime" }, new String[] {
									MyApp.getInstance().currentChildId,
									newPostTime }, new String[] {
									"dataVersion", "oldDataVersion" });
					UnreadMessagesUtil
							.savaAddNoticationNumber("6");
					JSONObject jsonObj = new JSONObject(json);
					String oldDataVersion = jsonObj.getString("oldDataVersion");
					String newDataVersion = jsonObj.getString("dataVersion");
					SynchronizationRemarkDateUtils.DataVersionOperation(
							newDataVersion,
							"3",
							oldDataVersion, true);

				} else {
					JSONObject jo = new JSONObject(json);
					String newPostTime = jo.getString("postTime");
					DBTool.insertOrUpdate(getTableNameFromType(message_type),
							ResolveJsonHelper.getModel(json,
									getClassName(message_type)), new String[] {
									"objectid", "postTime" }, new String[] {
									MyApp.getInstance().currentChildId,
									newPostTime });

				}
			}

		} catch (Exception e) {
			// Any failure above, including a missing JSON field, falls back to DBTool.InsertObject
			// with the parsed model and the type's table.
			System.out.println(e.toString());
			DBTool.InsertObject(getTableNameFromType(message_type),// 保存json到对应的表中
					ResolveJsonHelper.getModel(json,
							getClassName(message_type)));
		}
	}

	/**
	 * 根据message_type获取javabean的类名
	 */
	public Class<?> getClassName(String message_type) {
		// A non-numeric type leaves type at 0, and numbers without a case (such as 8 or 10) also
		// match nothing, so the result is null. Keep this mapping in step with
		// getTableNameFromType, because savePushInfo pairs the two results.
		Class<?> cls = null;
		int type = 0;
		try {
			type = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (type) {
		case 2:// 孩子信息
			cls = ChildrenTableInfo.class;
			break;
		case 3:// 通知
			cls = NotificationTableInfo.class;
			break;
		case 4:// 作业
			cls = HomeWorkTableInfo.class;
			break;
		case 5:// 考试安排
			cls = ExamPlansTableInfo.class;
			break;
		case 7:// 群组
			cls = GourpsOperationModle.class;
			break;
		case 6:// 评论
			cls = RemarksTableInfo.class;
			break;
		case 9:// 课程表
			cls = CourseTableInfo.class;
			break;
		case 11:// 微课
			cls = WeikeModel.class;
			break;
		case 12:// 电子智慧卡记录
			cls = ExpenseCalendarModel.class;
			break;
		// Types 12 and 13 map to the same model class.
		case 13:// 电子智慧卡记录
			cls = ExpenseCalendarModel.class;
			break;
		}
		return cls;
	}

	/**
	 * 根据message_type获取数据库中的表名
	 */
	public String getTableNameFromType(String message_type) {
		// Parses the type exactly as getClassName does, with the same null result for unmapped
		// types. Types 12 and 13 share xxy_expense_calendar.
		String tableName = null;
		int type = 0;
		try {
			type = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (type) {
		case 2:// 孩子信息
			tableName = "xxy_children";
			break;
		case 3:// 通知
			tableName = "xxy_messages";
			break;
		case 4:// 作业
			tableName = "xxy_homeworks";
			break;
		case 5:// 考试安排
			tableName = "xxy_exam_plans";
			break;
		case 7:// 群组
			tableName = "xxy_gourps_operation";
			break;
		case 6:// 评论
			tableName = "xxy_remarks";
			break;
		case 9:// 课程表
			tableName = "xxy_course_table";
			break;
		case 11:// 微课
			tableName = "xxy_weike_info";
			break;
		case 12:// 电子智慧卡记录
			tableName = "xxy_expense_calendar";
			break;
		case 13:// 电子智慧卡记录
			tableName = "xxy_expense_calendar";
			break;

		}
		return tableName;
	}

	public void showPushInformation(String whoSend, String information) {
		// 定义消息到来时，在顶部状态栏显示的图标
		String ns = Context.NOTIFICATION_SERVICE;
		Context context = getApplicationContext();
		// Builds a status-bar notification that uses the app name as both ticker and title.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		int icon = R.drawable.app_logo;
		CharSequence tickerText = context.getResources().getString(
				R.string.app_name);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = context.getResources().getString(
				R.string.app_name);

		CharSequence contentText = "";
		// If whoSend matches a contact's openFireName in xxy_contacts, the contact's display name
		// replaces it. The text then reads sender:information, or just the information when no
		// sender is given.
		if (!TextUtils.isEmpty(whoSend)) {
			MaillistContentInfo contact = DBTool
					.selectDataReturnObject("xxy_contacts",
							new String[] { "openFireName" },
							new String[] { whoSend },
							MaillistContentInfo.class);
			if (contact != null) {
				whoSend = contact.getName();
			}
			contentText = whoSend + ":" + information;
		} else {
			contentText = information;
		}
		Intent notificationIntent;
		// A tap opens LoginActivity when no activity is tracked. Otherwise it opens the class of
		// the activity currently in front, and SINGLE_TOP reuses that activity if it is already on
		// top.
		if (AppManager.getAppManager().isEmpty()) {
			notificationIntent = new Intent(context, LoginActivity.class);
		} else {
			notificationIntent = new Intent(context, AppManager
					.getAppManager().currentActivity().getClass());
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// The fixed id of 1 makes each call replace the previous notification instead of adding
		// another.
		mNotificationManager.notify(1, notification);
	}

	private AlertDialog dialog_otherPlaceLogin;

	// 其他地方登录要做的事
	private void otherPlaceLoginDoSomeThink() {
		// Uses the same guard as the removal case: the first call shows the Toast and stops the
		// service, and every call attempts the login redirect.
		try {
			if (!isStop) {
				isStop = true;
				Toast.makeText(getApplicationContext(), "您的账号在别处登录!",
						Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			jumpToLoginActivity(); // 最后跳转到登录activity中
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	// 跳转到登录activity
	private void jumpToLoginActivity() {
		// Acts only when an activity is tracked and it is not already LoginActivity, which keeps
		// repeated events from redirecting again. It opens LoginActivity, asks AppManager to exit
		// every other activity, resets app data, stops this service through the current activity
		// if isStop is still false, and then logs out. Every exception is swallowed.
		try {
			if (!AppManager.getAppManager().isEmpty()) {
				if (!AppManager.getAppManager().currentActivity().getClass()
						.getName()
						.equals(LoginActivity.class.getName())) {
					Tool.startOtherActivity(AppManager.getAppManager()
							.currentActivity(), LoginActivity.class);
					AppManager.getAppManager().exitOtherActivity(
							LoginActivity.class);
					MyApp.getInstance().reSetData();
					// 服务尚未停止时，通过当前activity停止服务
					if (!isStop) {
						Intent i = new Intent(AppManager.getAppManager()
								.currentActivity(), MyService.class);
						AppManager.getAppManager().currentActivity()
								.stopService(i);
					}
					MyApp.getInstance().logout(null);
				}
			}
		} catch (Exception e) {

		}

	}

	// 处理系统推送的消息
	private void receiveMessage(Intent intent) {
		// Looks the message up again by id, takes its text digest through CommonUtils and parses
		// that as JSON. Payloads without message_type are ignored, and parse errors are only
		// printed.
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		try {
			String body = CommonUtils.getMessageDigest(message,
					getApplicationContext());
			Log.d(TAG, body);
			JSONObject jo = new JSONObject(body);
			if (!jo.isNull("message_type")) {
				String message_type = jo.getString("message_type");
				if (message_type.equals("0")) {
					// 版本更新
					final UpdateFirmware version = ResolveJsonHelper.getModel(
							body, UpdateFirmware.class);
					// The update record is kept when the pushed version is at least the installed
					// one, but the dialog appears only when it is strictly newer and an activity
					// is showing. For example, with installed version 12, a push of 12 only stores
					// the record, while 13 also prompts. Only a matching apkType replaces the
					// single row in xxy_version.
					if (Tool.getClientVersionCode(getApplicationContext()) <= Integer
							.parseInt(version.getVersion())) {
						try {
							if (jo.getString("apkType").equals("MyEdutoHome")) {
								DBTool.deleteAll("xxy_version");
								DBTool.InsertObject("xxy_version", version);
								if (Tool.getClientVersionCode(getApplicationContext()) < Integer
										.parseInt(version.getVersion())
										&& !AppManager.getAppManager().isEmpty()) {
									// Posted because the dialog must be shown on the main thread.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											isAcceptDialog(version);
										}
									});
								}
							}
						} catch (Exception e1) {
						}
					}
				} else {
					// Every non-update type is stored first. The follow-up steps below run only
					// for types whose text contains none of 3, 4 or 6, such as 7, 11 or 12.
					savePushInfo(body, message_type);
					if (!message_type.contains("3")
							&& !message_type.contains("4")
							&& !message_type.contains("6")) {
						// For type 11, the payload's postTime (or the current time if it is
						// missing) is saved to preferences. It also replaces the current child's
						// type-11 row in xxy_last_receiver_time by deleting the old row and
						// inserting a new one.
						if (message_type.contains("11")) {
							// 记录最后一次收到微课评论的时间
							String receiverTime;
							try {
								receiverTime = jo.getString("postTime");
								Tool.InsertStringToSharedPreferences(
										getApplicationContext(),
										"lastReceiverCommentTime", receiverTime);
							} catch (Exception e1) {
								receiverTime = TimeRender
										.getDate("yy-MM-dd  HH:mm:ss");
								Tool.InsertStringToSharedPreferences(
										getApplicationContext(),
										"lastReceiverCommentTime",
										TimeRender.getDate("yy-MM-dd  HH:mm:ss"));
							}
							DBTool.deleteData("xxy_last_receiver_time",
									new String[] { "objectid", "messageType" },
									new String[] {
											MyApp.getInstance().currentChildId,
											"11" });
							LastReceiverTime remarksTime = new LastReceiverTime();
							remarksTime.setObjectid(MyApp.getInstance().currentChildId);
							remarksTime.setMessageType("11");
							remarksTime.setReceiverTime(receiverTime);
							DBTool.InsertObject("xxy_last_receiver_time",
									remarksTime);
						} else if (message_type.contains("13")
								|| message_type.contains("12")) {
							// Type 12 stops here without any refresh broadcast.
							return;
						}
						// Every remaining type sends the generic notification broadcast. If one of
						// four screens is in front, that screen's refresh action is sent too.
						Intent i1 = new Intent();
						i1.setAction("com.prinerio.notification");
						sendBroadcast(i1);
						// 通知当前界面刷新
						String currentName = null;
						if (AppManager.getAppManager().currentActivity()
								.getClass().getName()
								.equals(InteractionNotificationActivity.class
										.getName())) {
							currentName = "com.prinerio.updateNotificationFrame";
						} else if (AppManager.getAppManager().currentActivity()
								.getClass().getName()
								.equals(InteractionHomewordActivity.class
										.getName())) {
							currentName = "com.prinerio.updateHomeworkFrame";
						} else if (AppManager.getAppManager().currentActivity()
								.getClass().getName()
								.equals(InteractionCommentActivity.class
										.getName())) {
							currentName = "com.prinerio.updateRemarkFrame";
						} else if (AppManager.getAppManager().currentActivity()
								.getClass().getName()
								.equals(ChildCheckWorkActivity.class.getName())) {
							currentName = "com.prinerio.updateCheckWorkFrame";
						}
						// Sends no refresh action when any other screen is in front.
						if (currentName != null) {
							Intent intent11 = new Intent();
							intent11.setAction(currentName);
							sendBroadcast(intent11);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
