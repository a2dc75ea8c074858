// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.CmdMessageBody), which is not available.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}
