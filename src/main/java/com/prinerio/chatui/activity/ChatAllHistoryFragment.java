/*
 * Shows the chat conversations that have messages, newest first, in a list backed by
 * conversationList, which is the same list object the adapter holds. Reloading therefore clears
 * and refills that list and then notifies the adapter. onActivityCreated must run first, since it
 * builds dbTool, the adapter and the click and long-press handlers; refresh and refreshData only
 * notify once the adapter exists. Tapping a row opens ChatActivity as a group chat when the
 * conversation name matches a stored group uuid, and otherwise as a one-to-one chat. Deleting a
 * row removes the conversation from the chat SDK, the invite messages from that sender, and the
 * row itself; the list reloads on resume and whenever the fragment is shown again.
 */
package com.prinerio.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.prinerio.chatui.adapter.ChatAllHistoryAdapter;
import com.prinerio.chatui.db.InviteMessgeDao;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.GroupModel;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 会话历史列表（最新的在前），点一行进入聊天，长按删除会话
 */
public class ChatAllHistoryFragment extends Fragment {

	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	/**
	 * The adapter holds this list by reference, so reloading must change its contents; assigning a
	 * new list to the field would leave the adapter drawing the old one.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private DataBaseTool dbTool;
	/**
	 * Last value passed to onHiddenChanged; it starts false, so onResume reloads until the
	 * fragment has been hidden.
	 */
	private boolean hidden;

	public RelativeLayout errorItem;// 错误提醒：网络不给力，未连接等
	public TextView errorText;// 错误提醒：网络不给力，未连接等

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbTool = new DataBaseTool(getActivity());
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

		// Filled before the adapter is built so the first draw already has the sorted rows.
		conversationList.addAll(loadConversationsWithRecentChat());
		listView = (ListView) getView().findViewById(R.id.list);
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				// A row for the signed-in account itself gets a toast instead of opening a chat.
				if (username.equals(MyApp.getInstance().getUserName())) {
					Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
				} else {
					// 进入聊天页面；会话名是已存的群uuid则按群聊打开
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// This is the same uuid lookup the adapter uses to name the row, so a row
					// shown with a group name opens as a group chat.
					GroupModel group = dbTool.selectDataReturnObject("xxy_gourp", new String[] { "uuid" },
							new String[] { username }, GroupModel.class);
					if (group != null) {
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						intent.putExtra("groupUUid", group.getUuid());
						intent.putExtra("groupId", group.getId());
						intent.putExtra("groupName", group.getName());
						// circleId is given the group id, the same value as groupId.
						intent.putExtra("circleId", group.getId());
					} else {
						intent.putExtra("userId", username);
					}
					startActivity(intent);
				}
			}
		});
		// 按住删除会话
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			// The position comes from the long-pressed row's menu info.
			EMConversation tobeDeleteCons = adapter
					.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			// 删除此会话及相关的邀请消息
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			// ArrayAdapter.remove works on the list it was given, so this also drops the
			// conversation from conversationList.
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 重绘列表（名字等变了）
	 */
	public void refreshData() {
		// The adapter is null until onActivityCreated has run.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 重新读取会话并刷新
	 */
	public void refresh() {
		// 适配器用的是同一个list，原地重填
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 有消息的会话（不含推送账号 xzx），按最后一条消息的时间倒序
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Empty conversations are dropped, which also means the comparator below only sees
			// conversations that have a last message.
			if (conversation.getAllMessages().size() != 0 && !conversation.getUserName().equals("xzx")) {
				list.add(conversation);
			}
		}
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// The comparison is reversed, checking con2 against con1, so later times sort first.
		// Example: for times 100 and 200, compare(100, 200) returns 1 and 200 goes ahead. Equal
		// times return 0 and keep their relative order, because Collections.sort is stable.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored so that onResume skips the reload while the fragment is hidden.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}
}
