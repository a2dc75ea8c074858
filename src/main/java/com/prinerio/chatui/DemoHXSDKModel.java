/*
 * Extends the chat model with contacts read from the local address-book table and a way to close
 * the chat message database.
 */
package com.prinerio.chatui;

import android.content.Context;

import com.prinerio.applib.model.HXSDKModel;
import com.prinerio.chatui.db.InviteMessgeDao;
import com.prinerio.chatui.domain.User;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.MaillistContentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长端的聊天数据：联系人取自通讯录表 xxy_contacts
 */
public class DemoHXSDKModel extends HXSDKModel {

	public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	/**
	 * 通讯录里的联系人，以聊天账号（openFireName）为键
	 */
	public Map<String, User> getContactList() {
		// Built anew on every call; a null query result gives an empty map, and two rows with the
		// same openFireName keep the later one.
		Map<String, User> users = new HashMap<String, User>();
		DataBaseTool dbTool = new DataBaseTool(context);
		List<MaillistContentInfo> contacts = dbTool.selectTableAllData("xxy_contacts", MaillistContentInfo.class);
		if (contacts != null) {
			for (MaillistContentInfo contact : contacts) {
				User user = new User(contact.getOpenFireName());
				user.setNick(contact.getName());
				users.put(contact.getOpenFireName(), user);
			}
		}
		return users;
	}

	/**
	 * 关闭聊天模块的数据库
	 */
	public void closeDB() {
		InviteMessgeDao.closeDB();
	}
}
