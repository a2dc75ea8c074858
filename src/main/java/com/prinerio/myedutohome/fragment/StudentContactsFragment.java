/*
 * Shows the students of the current child's team as a contact list sorted by pinyin, with a letter
 * side bar for jumping and two row actions, chat and dial. A worker thread loads contacts from the
 * local xxy_contacts table and asks the server only when none are cached. Both paths end in
 * handler, which sorts li_content in place, binds a SortAdapter and closes the progress dialog
 * opened in onCreateView.
 */
package com.prinerio.myedutohome.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.adapter.SortAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.myview.ActionSlideExpandableListView;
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

public class StudentContactsFragment extends BaseFragment {

	private CharacterParser characterParser;
	private SortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	private ActionSlideExpandableListView sortListView;
	/**
	 * Shared by the loader thread, the handler and the row actions. Row positions index this list
	 * after it has been sorted.
	 */
	private List<MaillistContentInfo> li_content;
	private DataBaseTool dbTool;
	private static final int FILLDATA = 0;
    private static final int FILL_NETWORK_DATA = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contact, null);
		initUi(view);
		// Opened before the load starts; each load path below ends by dismissing it.
		showMyProDialog();
		initData();

		return view;
	}

	/**
	 * 初始化ui
	 * 
	 * @param view
	 */
	public void initUi(View view) {
		this.dbTool = new DataBaseTool(mContext);
		this.characterParser = CharacterParser.getInstance();
		this.li_content = new ArrayList<MaillistContentInfo>();
		this.pinyinComparator = new PinyinComparator(characterParser);

		this.sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		this.dialog = (TextView) view.findViewById(R.id.dialog);

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// adapter stays null until data arrives, so a letter touched before then gives -1
				// and is ignored. Only the first character of the touched letter is looked up.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ActionSlideExpandableListView) view
				.findViewById(R.id.lv_content);
		sortListView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View listView, View buttonview,
							int position) {
						// buttonA opens a chat addressed by the contact's getOpenFireName value.
						// buttonB opens the dialer with the number filled in, without placing the
						// call.
						if (buttonview.getId() == R.id.buttonA) {
							Intent intent = new Intent(StudentContactsFragment.this.mContext,
		                            ChatActivity.class);
							intent.putExtra("userId",
									li_content.get(position).getOpenFireName());
							Tool.startOtherActivity(StudentContactsFragment.this.mContext, intent);
						} else if (buttonview.getId() == R.id.buttonB) {
							Uri telUri = Uri.parse("tel:"
									+ li_content.get(position)
											.getPhoneNumber());
							Intent returnIt = new Intent(Intent.ACTION_DIAL,
									telUri);
							Tool.startOtherActivity(StudentContactsFragment.this.mContext, returnIt);
						}
					}
				}, R.id.buttonA, R.id.buttonB);
	}

	private void initData() {

		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Without a team id nothing is loaded: the dialog is closed and the list stays
				// empty.
				if (MyApp.getInstance().currentChildTeamId == null) {
					dismissMyProDialog();
				} else {
					String teamId = MyApp.getInstance().currentChildTeamId;
					// Cached contacts are matched by current user, team and the student contact
					// type.
					li_content = dbTool.selectDataArray("xxy_contacts",
							new String[] { "objectid", "teamId",
									"contactType" }, new String[] {
									MyApp.getInstance().currentUserId, teamId,
									"student" }, MaillistContentInfo.class);

					if (null != li_content && li_content.size() > 0) {

						// 从数据库中读取的数据进行对数据进行填充
						handler.sendEmptyMessage(FILLDATA);
					} else {

						try {
							// The blocking request runs on this worker thread, off the UI thread.
							// An empty reply or an I/O failure closes the dialog and shows a
							// load-failure message.
							String result = NetWorkHelper.getInstance()
									.Maillist(teamId);
							if (TextUtils.isEmpty(result)) {
								dismissMyProDialog();
								StudentContactsFragment.this.showToast(R.string.loaddata_fail);
							} else {

								// The raw reply travels as msg.obj and is parsed in handler.
								handler.sendMessage(handler.obtainMessage(
										FILL_NETWORK_DATA, result));
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							dismissMyProDialog();
							StudentContactsFragment.this.showToast(R.string.loaddata_fail);
						} catch (IOException e) {
							e.printStackTrace();
							dismissMyProDialog();
							StudentContactsFragment.this.showToast(R.string.loaddata_fail);
						}
					}
				}
			}
		};
		new Thread(run).start();
	}
                                                                                                   
	/**
	 * Receives both outcomes from initData. Each case closes the progress dialog in finally, even
	 * when sorting or parsing fails.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:

				try {
					if (null != li_content && li_content.size()>0) {
						sideBar.setVisibility(View.VISIBLE);
						// Sorting in place keeps li_content and the adapter's rows in the same
						// order.
						Collections.sort(li_content, pinyinComparator);
						adapter = new SortAdapter(mContext, li_content, false);
						sortListView.setAdapter(adapter);
					}
				} catch (Exception e) {
					System.out.println(e.toString());

				} finally {

					dismissMyProDialog();
				}

				break;

			case FILL_NETWORK_DATA:

				String result = (String) msg.obj;
				try {
					// Contacts come from the studentList field. A missing field or bad JSON skips
					// the binding, so no new adapter is set.
					JSONObject object = new JSONObject(result);
					li_content = ResolveJsonHelper.getModelArray(
							object.getString("studentList"),
							MaillistContentInfo.class);
					if (null != li_content && li_content.size()>0) {
						sideBar.setVisibility(View.VISIBLE);
						Collections.sort(li_content, pinyinComparator);
						adapter = new SortAdapter(mContext, li_content, false);
						sortListView.setAdapter(adapter);
					}

				} catch (JSONException e) {
					System.out.println(e.toString());
				} finally {
					dismissMyProDialog();
				}
				break;
			}

		}
	};

}
