/*
 * Draws one row per conversation in the list it is given, reusing row views through a ViewHolder
 * kept in the view tag. For each row it finds a display name and avatar with local queries: first
 * the group table by uuid, then contacts by openFireName, and if neither matches it falls back to
 * the raw conversation name. The unread badge, the last-message digest from CommonUtils and a
 * short timestamp fill in the rest of the row.
 */
package com.prinerio.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.GroupModel;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.ralrafen.yjeduforparent.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 会话列表：名字（群名取自 xxy_gourp，联系人取自 xxy_contacts）、最后一条消息、时间和未读数
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private LayoutInflater inflater;
	private DataBaseTool dbTool;

	/**
	 * textViewResourceId is passed on to ArrayAdapter, but the rows themselves are inflated from
	 * row_chat_history in getView.
	 */
	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		dbTool = new DataBaseTool(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their holder, and every field below is set on each call so no value
		// from the previous row is left behind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		// 会话名：群聊是聊天群id，单聊是对方的聊天账号
		String username = conversation.getUserName();
		// Up to two database queries run for each row every time it is drawn.
		GroupModel group = dbTool.selectDataReturnObject("xxy_gourp", new String[] { "uuid" },
				new String[] { username }, GroupModel.class);
		if (group != null) {
			holder.name.setText(group.getName());
			holder.avatar.setImageResource(R.drawable.group_bg);
		} else {
			MaillistContentInfo contact = dbTool.selectDataReturnObject("xxy_contacts",
					new String[] { "openFireName" }, new String[] { username }, MaillistContentInfo.class);
			if (contact != null) {
				holder.name.setText(contact.getName());
				MyApp.getInstance().ImageLoader(contact.getHeadUrl(), holder.avatar, 0, R.drawable.default_avatar);
			} else {
				holder.name.setText(username);
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the row whether or not a count
			// is shown.
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		// Rows coming from ChatAllHistoryFragment always have messages, but for an empty
		// conversation this branch clears both text fields.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message.setText(CommonUtils.getMessageDigest(lastMessage, getContext()));
			holder.time.setText(getTimestampString(new Date(lastMessage.getMsgTime())));
		} else {
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	/**
	 * 今天的消息显示时分，更早的显示月日
	 */
	private static String getTimestampString(Date date) {
		// The same-day check compares both the year and the day of year, because day of year alone
		// would also match the same day in another year. Today's messages show a time such as
		// 09:05; older ones show only month and day.
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else {
			pattern = "MM-dd";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	private static class ViewHolder {
		/** 和谁的聊天记录 */
		TextView name;
		/** 消息未读数 */
		TextView unreadLabel;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
	}
}
