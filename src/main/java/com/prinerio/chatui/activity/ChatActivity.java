/*
 * Shows one conversation and sends text and gallery pictures into it. The chat id from the intent
 * selects the SDK conversation; MessageAdapter shows an array snapshot of its messages, rebuilt
 * after every send, every send callback, every matching new-message broadcast and every resume.
 * Sending adds the message to the conversation before handing it to the SDK, so it is listed at
 * once. The static activityInstance points to the open screen between onCreate and onDestroy, and
 * contact names are cached in nicks.
 */
package com.prinerio.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.ralrafen.yjeduforparent.GroupSettingAcitvity;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天页面：单聊（extra userId）或群聊（chatType=2，groupUUid 是聊天群id）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;

	/**
	 * 打开着的聊天页面，关闭后为 null（主页面据此不再提示该会话的新消息）
	 */
	public static ChatActivity activityInstance = null;

	private TextView tv_title;
	private Button btn_group_setting;
	private ListView listView;
	private EditText mEditTextContent;

	private int chatType;
	private String toChatUsername;// 对方的聊天账号，群聊时是聊天群id
	private String groupId;
	private String circleId;
	private String groupName;

	private EMConversation conversation;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;
	private DataBaseTool dbTool;
	private Map<String, String> nicks = new HashMap<String, String>();// 聊天账号 -> 通讯录里的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		dbTool = new DataBaseTool(this);
		// initView must run first, because setUpView writes into tv_title and btn_group_setting.
		initView();
		setUpView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_group_setting = (Button) findViewById(R.id.btn_group_setting);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		btn_group_setting.setOnClickListener(this);
	}

	private void setUpView() {
		// Any chatType other than CHATTYPE_SINGLE is handled as a group chat; a missing extra
		// means single.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			tv_title.setText(getNick(toChatUsername));
		} else {
			toChatUsername = getIntent().getStringExtra("groupUUid");
			groupId = getIntent().getStringExtra("groupId");
			circleId = getIntent().getStringExtra("circleId");
			groupName = getIntent().getStringExtra("groupName");
			tv_title.setText(groupName);
			btn_group_setting.setVisibility(View.VISIBLE);
		}

		// For a group the conversation key is groupUUid, which the receiver compares against getTo
		// of incoming group messages.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 把此会话的未读数置为0
		conversation.resetUnreadMsgCount();

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		adapter.refreshSelectLast();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current snapshot, not the live conversation.
				EMMessage message = adapter.getItem(position);
				if (message.getType() == EMMessage.Type.IMAGE) {
					showBigImage((ImageMessageBody) message.getBody());
				}
			}
		});

		// 注册新消息广播，优先级高于主页面的接收者
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		// Registered for the whole life of the activity and unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			// sendText skips an empty string, but whitespace-only text is sent as it is.
			String s = mEditTextContent.getText().toString();
			sendText(s);
			break;
		case R.id.btn_picture:
			// 从相册选图
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
			break;
		case R.id.btn_group_setting:
			Intent setting = new Intent(this, GroupSettingAcitvity.class);
			setting.putExtra("groupId", groupId);
			setting.putExtra("groupName", groupName);
			setting.putExtra("groupUUid", toChatUsername);
			setting.putExtra("circleId", circleId);
			startActivity(setting);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker gives a result other than RESULT_OK, so nothing is sent.
		if (requestCode == REQUEST_CODE_LOCAL && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				sendPicByUri(selectedImage);
			}
		}
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			sendMessage(message);
			mEditTextContent.setText("");
		}
	}

	/**
	 * 根据图库图片uri发送图片
	 */
	private void sendPicByUri(Uri selectedImage) {
		String picturePath = null;
		// Asks the media store for the file path behind a content uri; a cursor with no row leaves
		// picturePath null.
		Cursor cursor = getContentResolver().query(selectedImage,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		} else {
			// file:// 的uri
			picturePath = selectedImage.getPath();
		}
		// Stops on an empty path or a file that no longer exists, so ImageMessageBody only ever
		// gets an existing file.
		if (TextUtils.isEmpty(picturePath) || !new File(picturePath).exists()) {
			Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(picturePath)));
		sendMessage(message);
	}

	/**
	 * 把消息加入会话并发送，列表随之刷新
	 */
	private void sendMessage(EMMessage message) {
		// Only groups set GroupChat before sending; the receipt is the peer id or the group id.
		if (chatType == CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		message.setReceipt(toChatUsername);
		// Adding to the conversation before sending lets the list show the message at once; the
		// callbacks refresh it again to reflect the send result.
		conversation.addMessage(message);
		adapter.refreshSelectLast();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The SDK callbacks are moved onto the UI thread because they touch the adapter
				// and show a toast.
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.refresh();
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 查看大图：本地有原图就传本地路径，否则传服务器地址
	 */
	private void showBigImage(ImageMessageBody imgBody) {
		Intent intent = new Intent(this, ShowBigImage.class);
		// A local copy that still exists is passed as a file uri; remotepath is always passed as
		// well.
		if (imgBody.getLocalUrl() != null && new File(imgBody.getLocalUrl()).exists()) {
			intent.putExtra("uri", Uri.fromFile(new File(imgBody.getLocalUrl())));
		}
		intent.putExtra("remotepath", imgBody.getRemoteUrl());
		intent.putExtra("username", toChatUsername);
		startActivity(intent);
	}

	/**
	 * 通讯录里的名字，没有则显示聊天账号
	 */
	private String getNick(String username) {
		String nick = nicks.get(username);
		if (nick == null) {
			// Looks up the contact whose openFireName is the chat id.
			MaillistContentInfo contact = dbTool.selectDataReturnObject("xxy_contacts",
					new String[] { "openFireName" }, new String[] { username }, MaillistContentInfo.class);
			nick = contact != null ? contact.getName() : username;
			// The fallback id is cached too, so an unknown id is queried only once per activity.
			nicks.put(username, nick);
		}
		return nick;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the snapshot on return, for example from the big-image or group-setting screen.
		adapter.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		// The receiver is unregistered here because setUpView registered it for the activity's
		// whole life.
		unregisterReceiver(receiver);
	}

	/**
	 * 新消息：是当前会话的就刷新并标为已读；其它会话的留给主页面提示
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// 群聊消息的会话是群id
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// At this point username holds the conversation id to compare: the sender for single
			// chats, the group id for group chats.
			if (!username.equals(toChatUsername)) {
				return;
			}
			// The broadcast is not aborted, so receivers of lower priority still get it; this one
			// only clears the unread count and scrolls to the newest message.
			conversation.resetUnreadMsgCount();
			adapter.refreshSelectLast();
		}
	}

	/**
	 * 会话消息列表，数据是会话消息的快照，refresh 时重取
	 */
	private class MessageAdapter extends BaseAdapter {
		/**
		 * Starts empty, so the list shows nothing until the first refresh in setUpView.
		 */
		private EMMessage[] messages = new EMMessage[0];
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		void refresh() {
			// toArray copies the messages, so rows read a fixed snapshot until the next refresh.
			messages = conversation.getAllMessages().toArray(new EMMessage[0]);
			notifyDataSetChanged();
		}

		void refreshSelectLast() {
			refresh();
			if (messages.length > 0) {
				// Scrolls to the newest message; skipped when the conversation is empty, since -1
				// is not a row.
				listView.setSelection(messages.length - 1);
			}
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public EMMessage getItem(int position) {
			return messages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and reused through the ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_message, parent, false);
				holder = new ViewHolder();
				holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.iv_sendPicture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMMessage message = messages[position];

			// 与上一条相隔5分钟以上才显示时间
			if (position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > 5 * 60 * 1000) {
				holder.timestamp.setText(format.format(new Date(message.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				holder.timestamp.setVisibility(View.GONE);
			}

			// 收到的靠左并显示发送人，发出的靠右
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.ll_row.setGravity(Gravity.LEFT);
				holder.tv_userid.setText(getNick(message.getFrom()));
				holder.tv_userid.setVisibility(View.VISIBLE);
			} else {
				holder.ll_row.setGravity(Gravity.RIGHT);
				holder.tv_userid.setVisibility(View.GONE);
			}

			if (message.getType() == EMMessage.Type.IMAGE) {
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				String url;
				// A local file that still exists is shown through a file uri, otherwise the remote
				// url is loaded.
				if (imgBody.getLocalUrl() != null && new File(imgBody.getLocalUrl()).exists()) {
					url = "file://" + imgBody.getLocalUrl();
				} else {
					url = imgBody.getRemoteUrl();
				}
				// Both views are set every time because a reused row may have shown the other
				// message type.
				holder.tv_chatcontent.setVisibility(View.GONE);
				holder.iv_sendPicture.setVisibility(View.VISIBLE);
				MyApp.getInstance().ImageLoader(url, holder.iv_sendPicture, 0, R.drawable.default_image);
			} else {
				holder.iv_sendPicture.setVisibility(View.GONE);
				holder.tv_chatcontent.setVisibility(View.VISIBLE);
				// Non-image messages show the digest text from CommonUtils.
				holder.tv_chatcontent.setText(CommonUtils.getMessageDigest(message, ChatActivity.this));
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's views so getView skips findViewById on reused rows.
	 */
	private static class ViewHolder {
		LinearLayout ll_row;
		TextView timestamp;
		TextView tv_userid;
		TextView tv_chatcontent;
		ImageView iv_sendPicture;
	}
}
