// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager), which is not available.
// Groups live in memory; they come only from createOrUpdateLocalGroup.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();
	/**
	 * Kept in memory only, unlike the SDK, which also stores groups locally.
	 */
	private final LinkedHashMap<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	synchronized void clear() {
		groups.clear();
	}
}
