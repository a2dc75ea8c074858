// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager), which is not available.
// A plain in-memory chat service: login state, conversations, sent messages. Nothing arrives from a
// server; an incoming message is delivered only by receiveForTest (called by a test or a run).
package com.easemob.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private static final int NOTIFY_ID = 341;

	Context appContext; // set by EMChat.init
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private volatile String currentUser;
	private String lastUser;
	private volatile boolean connected;
	// for the notification text: messages and senders since the app was last resumed
	private int notifyCount;
	private final Set<String> notifyFrom = new HashSet<String>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg";
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "easemob.incomingvoicecall.invite";
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** Logs in on a background thread; any non-empty user name is accepted. */
	public void login(final String userName, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The password is ignored and no server is asked, so unlike the real login, wrong
				// credentials never fail; only an empty name does.
				if (TextUtils.isEmpty(userName)) {
					callback.onError(EMError.INVALID_USER_NAME, "invalid user name");
					return;
				}
				synchronized (EMChatManager.this) {
					if (!userName.equals(lastUser)) {
						conversations.clear();
						EMGroupManager.getInstance().clear();
					}
					lastUser = userName;
					currentUser = userName;
					connected = true;
				}
				for (EMConnectionListener l : listeners()) {
					l.onConnected();
				}
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
		connected = false;
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	private List<EMConnectionListener> listeners() {
		synchronized (connectionListeners) {
			return new ArrayList<EMConnectionListener>(connectionListeners);
		}
	}

	/** The conversation with a user or group, created empty when there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username,
					EMGroupManager.getInstance().getGroup(username) != null);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		// isGroup is ignored and only the in-memory entry is dropped, whereas the real SDK also
		// removes the stored messages.
		return conversations.remove(username) != null;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage msg = conversation.getMessage(msgId);
			if (msg != null) {
				return msg;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message as if it had been received or sent before; nothing is broadcast. */
	public void importMessage(EMMessage msg, boolean addToConversation) {
		if (addToConversation) {
			store(msg);
		}
	}

	public void sendMessage(EMMessage msg) {
		if (msg.getFrom() == null) {
			msg.setFrom(currentUser);
		}
		msg.direct = EMMessage.Direct.SEND;
		msg.setUnread(false);
		// Nothing goes over the network: success or failure comes only from the connected flag,
		// and isDelivered is set at once instead of on a server receipt as in the real SDK.
		if (connected) {
			msg.status = EMMessage.Status.SUCCESS;
			msg.isDelivered = true;
		} else {
			msg.status = EMMessage.Status.FAIL;
		}
		store(msg);
	}

	/** Sends on a background thread, like the SDK; the callback runs there. */
	public void sendMessage(final EMMessage msg, final EMCallBack callback) {
		msg.status = EMMessage.Status.INPROGRESS;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendMessage(msg);
				if (msg.status == EMMessage.Status.SUCCESS) {
					callback.onSuccess();
				} else {
					callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "not connected to the chat server");
				}
			}
		}).start();
	}

	private void store(EMMessage msg) {
		String peer;
		if (msg.getChatType() == EMMessage.ChatType.GroupChat) {
			peer = msg.getTo();
		} else {
			peer = msg.direct == EMMessage.Direct.RECEIVE ? msg.getFrom() : msg.getTo();
		}
		EMConversation conversation;
		synchronized (this) {
			conversation = conversations.get(peer);
			if (conversation == null) {
				conversation = new EMConversation(peer,
						msg.getChatType() == EMMessage.ChatType.GroupChat);
				conversations.put(peer, conversation);
			}
		}
		conversation.addMessage(msg);
	}

	/** The app's screens were brought to the front: the notification count starts again. */
	public synchronized void activityResumed() {
		notifyCount = 0;
		notifyFrom.clear();
	}

	/**
	 * TEST/RUN ENTRY (no server exists): delivers one incoming message as the SDK would. A command
	 * message (Type.CMD) goes out as the ordered broadcast getCmdMessageBroadcastAction() with extras
	 * "msgid" and "message" and is not stored. Any other message is stored unread in its conversation
	 * (the sender's, or the group id in getTo() for a group chat), then the ordered broadcast
	 * getNewMessageBroadcastAction() is sent with extras "from", "msgid", "msgType" (Type ordinal),
	 * and once the app's receivers have run, a status-bar notification is made through the listeners
	 * set on EMChatOptions (on the main thread). Needs EMChat.init(Context) to have been called.
	 */
	public void receiveForTest(final EMMessage msg) {
		msg.direct = EMMessage.Direct.RECEIVE;
		msg.status = EMMessage.Status.SUCCESS;
		if (msg.getTo() == null) {
			msg.setTo(currentUser);
		}
		if (msg.getType() == EMMessage.Type.CMD) {
			Intent intent = new Intent(getCmdMessageBroadcastAction());
			intent.setPackage(appContext.getPackageName());
			intent.putExtra("msgid", msg.getMsgId());
			intent.putExtra("message", msg);
			appContext.sendOrderedBroadcast(intent, null);
			return;
		}
		msg.setUnread(true);
		store(msg);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(appContext.getPackageName());
		intent.putExtra("from", msg.getFrom());
		intent.putExtra("msgid", msg.getMsgId());
		intent.putExtra("msgType", msg.getType().ordinal());
		// the notification is made after the app's receivers (MyService sets the group's mute option)
		appContext.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent result) {
				notifyMessage(msg);
			}
		}, null, Activity.RESULT_OK, null, null);
	}

	private void notifyMessage(EMMessage msg) {
		int count;
		int fromUsers;
		synchronized (this) {
			count = ++notifyCount;
			notifyFrom.add(msg.getFrom());
			fromUsers = notifyFrom.size();
		}
		OnMessageNotifyListener listener = chatOptions.notifyListener;
		String ticker = null;
		String text = null;
		String title = null;
		int icon = 0;
		if (listener != null) {
			ticker = listener.onNewMessageNotify(msg);
			text = listener.onLatestMessageNotify(msg, fromUsers, count);
			title = listener.onSetNotificationTitle(msg);
			icon = listener.onSetSmallIcon(msg);
		}
		if (text == null) {
			text = fromUsers + "个联系人发来" + count + "条消息";
		}
		if (title == null) {
			title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo())
					.toString();
		}
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon;
		}
		Intent click = null;
		if (chatOptions.clickListener != null) {
			click = chatOptions.clickListener.onNotificationClick(msg);
		}
		if (click == null) {
			click = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		NotificationManager nm = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("easemob", "chat",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, "easemob");
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (chatOptions.getNotifyBySoundAndVibrate()) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}
		if (click != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFY_ID, builder.build());
	}
}
