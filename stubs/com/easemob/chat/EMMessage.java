// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMMessage), which is not available.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private String msgId = String.valueOf(nextId.incrementAndGet());
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private boolean unread;
	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public boolean isDelivered;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		unread = direct == Direct.RECEIVE;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.SEND);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** Sets the peer (user or group id) a message being sent goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", body:" + body + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type.ordinal());
		out.writeInt(direct.ordinal());
		out.writeString(msgId);
		out.writeInt(chatType.ordinal());
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeInt(unread ? 1 : 0);
		out.writeInt(status.ordinal());
		out.writeInt(isAcked ? 1 : 0);
		out.writeInt(isDelivered ? 1 : 0);
		if (body instanceof TextMessageBody) {
			out.writeInt(1);
			out.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof ImageMessageBody) {
			out.writeInt(2);
			out.writeString(((ImageMessageBody) body).getLocalUrl());
			out.writeString(((ImageMessageBody) body).getRemoteUrl());
		} else if (body instanceof CmdMessageBody) {
			out.writeInt(3);
			out.writeString(((CmdMessageBody) body).action);
		} else {
			// Any other body kind is written as 0 and read back with no body, whereas the real
			// class parcels every body type.
			out.writeInt(0);
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage msg = new EMMessage(Type.values()[in.readInt()], Direct.values()[in.readInt()]);
			msg.msgId = in.readString();
			msg.chatType = ChatType.values()[in.readInt()];
			msg.from = in.readString();
			msg.to = in.readString();
			msg.msgTime = in.readLong();
			msg.unread = in.readInt() == 1;
			msg.status = Status.values()[in.readInt()];
			msg.isAcked = in.readInt() == 1;
			msg.isDelivered = in.readInt() == 1;
			switch (in.readInt()) {
			case 1:
				msg.body = new TextMessageBody(in.readString());
				break;
			case 2:
				ImageMessageBody image = new ImageMessageBody();
				image.setLocalUrl(in.readString());
				image.setRemoteUrl(in.readString());
				msg.body = image;
				break;
			case 3:
				msg.body = new CmdMessageBody(in.readString());
				break;
			}
			return msg;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
