// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroup), which is not available.
package com.easemob.chat;

public class EMGroup {

	private final String groupId;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
