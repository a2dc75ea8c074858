/*
 * Shows the parent contacts of the current child's team as a pinyin-sorted list with a letter side
 * bar, a name search box and per-row chat and dial buttons. onCreateView shows a progress dialog
 * and starts a background thread. That thread reads contacts from the local database for the
 * current user, the team and type "parent". If none are stored, it fetches JSON from the network
 * instead. Results reach the Handler, which sorts them, builds the SortAdapter, shows the side bar
 * and closes the dialog. Typing in the search box copies matching contacts into li_search_content,
 * and row button positions are looked up in that list while it has any entry.
 */
package com.prinerio.myedutohome.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.adapter.SortAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.myview.ActionSlideExpandableListView;
import com.prinerio.myedutohome.myview.ClearEditText;
import com.prinerio.myedutohome.myview.SideBar;
import com.prinerio.myedutohome.tool.CharacterParser;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.PinyinComparator;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

//家长通讯录
public class ParentContactsFragment extends BaseFragment {
	/**
	 * FILLDATA means li_content already holds database rows; FILL_NETWORK_DATA carries the raw
	 * JSON string in msg.obj, which is parsed on the Handler's thread.
	 */
	private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;

	private ClearEditText et_search;
	private ActionSlideExpandableListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	private List<MaillistContentInfo> li_content;
	private PinyinComparator pinyinComparator;
	private DataBaseTool dbTool;
	/**
	 * While this list has at least one entry, button clicks resolve their row position against it
	 * instead of li_content.
	 */
	private List<MaillistContentInfo> li_search_content = new ArrayList<MaillistContentInfo>();

	// 重写onCreateView方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 软键盘弹出时平移窗口内容
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		View view = inflater.inflate(R.layout.fragment_contact, null);
		// initUi must run before initData, because the loader thread's Handler messages use
		// sideBar, sortListView and dbTool, which are set here.
		initUi(view);
		// 显示进度条
		showMyProDialog();
		// 初始化通讯录数据
		initData();
		return view;
	}

	// 初始化Ui
	public void initUi(View view) {
		dbTool = new DataBaseTool(mContext);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// The comparator orders contacts by the pinyin of their names, which lets the side bar's
		// letters map to sections of the list.
		pinyinComparator = new PinyinComparator(characterParser);

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// Until a Handler message has built the adapter, a touch gives -1 and the list stays
			// put. Otherwise the list jumps to the first row whose section matches the first
			// character of the touched letter.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ActionSlideExpandableListView) view
				.findViewById(R.id.lv_content);
		// The listener is registered only for buttonA and buttonB inside each expanded row.
		sortListView
				.setItemActionListener(
						new ActionSlideExpandableListView.OnActionClickListener() {

							@Override
							public void onClick(View listView,
									View buttonview, int position) {
								// buttonA opens ChatActivity and passes the contact's OpenFire
								// name as the "userId" extra.
								if (buttonview.getId() == R.id.buttonA) {
									Intent intent = new Intent(
											mContext,
											ChatActivity.class);
									if (li_search_content != null
											&& li_search_content
													.size() > 0) {
										intent.putExtra(
												"userId",
												li_search_content
														.get(position)
														.getOpenFireName());
									} else {
										intent.putExtra(
												"userId",
												li_content
														.get(position)
														.getOpenFireName());
									}
									Tool.startOtherActivity(
											mContext,
											intent);
								} else if (buttonview.getId() == R.id.buttonB) {
									// buttonB builds a "tel:" URI from the contact's phone number.
									// ACTION_DIAL opens the dialer with the number filled in and
									// does not place the call.
									Uri telUri = null;
									if (li_search_content != null
											&& li_search_content
													.size() > 0) {
										telUri = Uri.parse("tel:"
												+ li_search_content
														.get(position)
														.getPhoneNumber());
									} else {
										telUri = Uri
												.parse("tel:"
														+ li_content.get(position)
																.getPhoneNumber());
									}
									Intent returnIt = new Intent(
											Intent.ACTION_DIAL, telUri);
									Tool.startOtherActivity(
											mContext, returnIt);
								}
							}
						}, R.id.buttonA, R.id.buttonB);
	}

	/**
	 * Only afterTextChanged does any work, so filtering runs once per edit on the final text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before contacts are loaded, edits are ignored, which also avoids using an adapter
			// that does not exist yet.
			if (li_content != null && li_content.size() > 0) {
				li_search_content.clear();
				String searchText = et_search.getText()
						.toString().trim();
				// Matching is a plain substring test on the trimmed text, so an empty box matches
				// every contact and clearing it restores the full list.
				for (MaillistContentInfo info : li_content) {
					if (info.getName().contains(searchText)) {
						li_search_content.add(info);
					}
				}

				// The adapter is handed the search list itself, so it and the click handler read
				// the same entries.
				adapter.updateContent(li_search_content);
			}
		}

	};

	// 初始化数据源
	private void initData() {
		// The database query and network call block, so they run on a new thread. Views are
		// updated only through the Handler, except for closing the dialog and showing toasts.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// With no current child team selected, nothing is loaded and only the progress
				// dialog is closed.
				if (MyApp.getInstance().currentChildTeamId == null) {
					// 关闭进度条
					dismissMyProDialog();
				} else {
					final String teamId = MyApp
							.getInstance().currentChildTeamId;
					// 先查询本地数据
					li_content = dbTool
							.selectDataArray(
									"xxy_contacts",
									new String[] { "objectid", "teamId",
											"contactType" },
									new String[] {
											MyApp.getInstance().currentUserId,
											teamId, "parent" },
									MaillistContentInfo.class);
					// When local rows exist, the first contact whose name equals the current
					// user's name is removed, so the user does not appear in their own list. Only
					// that first match is dropped.
					if (li_content != null && li_content.size() > 0) {
						// 将用户自己过滤掉
						int location = -1;
						for (int i = 0; i < li_content.size(); i++) {
							MaillistContentInfo info = li_content.get(i);
							if (info
									.getName()
									.equals(MyApp.getInstance().currentUserName)) {
								location = i;
								break;
							}
						}
						if (location != -1) {
							li_content.remove(location);
						}
						handler.sendEmptyMessage(FILLDATA);
					} else {
						// With no local rows, the team's list is requested from the network. An
						// empty reply, or a protocol or I/O exception, closes the dialog and shows
						// the load-failure toast.
						try {
							String json = NetWorkHelper.getInstance()
									.Maillist(teamId);
							if (TextUtils.isEmpty(json)) {
								// 关闭进度条
								dismissMyProDialog();
								showToast(R.string.loaddata_fail);
							} else {
								handler.sendMessage(handler.obtainMessage(
										FILL_NETWORK_DATA, json));
							}
						} catch (ClientProtocolException e1) {
							e1.printStackTrace();
							// 关闭进度条
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} catch (IOException e1) {
							e1.printStackTrace();
							// 关闭进度条
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						}
					}

				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * The Handler binds to the looper of the thread that constructs the fragment, so sorting,
	 * adapter creation and view changes happen there rather than on the loader thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any exception while sorting or building the adapter is only printed. The finally
			// block closes the progress dialog in every outcome.
			case FILLDATA:
				try {
					if (li_content != null && li_content.size() > 0) {
						// 显示右侧字母栏
						sideBar.setVisibility(View.VISIBLE);

						// 根据a-z进行排序源数据
						Collections.sort(
								li_content,
								pinyinComparator);
						adapter = new SortAdapter(
								mContext, li_content,
								false);
						sortListView.setAdapter(adapter);
					}
				} catch (Exception e2) {
					System.out.println(e2.toString());
				} finally {
					// 关闭进度条
					dismissMyProDialog();
				}
				break;
			// The JSON's "parentList" array becomes the contact list. A JSON error is printed and
			// the dialog is still closed in finally.
			case FILL_NETWORK_DATA:
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);
					li_content = ResolveJsonHelper.getModelArray(
							object.getString("parentList"),
							MaillistContentInfo.class);
					if (li_content != null && li_content.size() > 0) {
						for (MaillistContentInfo minfo : li_content) {
							// A contact with a position gets its name rewritten before sorting.
							// For example, name A with position B becomes "A的B", and sorting and
							// search then use that combined name.
							if (minfo.getPosition() != null)
								minfo.setName(minfo.getName() + "的"
										+ minfo.getPosition());
						}
						// 显示右侧字母栏
						sideBar.setVisibility(View.VISIBLE);

						// 根据a-z进行排序源数据
						Collections.sort(
								li_content,
								pinyinComparator);
						adapter = new SortAdapter(
								mContext, li_content,
								false);
						sortListView.setAdapter(adapter);
					}
				} catch (JSONException e1) {
					System.out.println(e1.toString());
				} finally {
					// 关闭进度条
					dismissMyProDialog();
				}
				break;
			default:
				break;
			}
		}

	};
}
