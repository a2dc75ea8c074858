/*
 * Shows the teachers of the current child's class as a pinyin-sorted contact list, with a letter
 * side bar, name search, and chat and dial actions. initData runs on a background thread. It reads
 * stored teacher contacts for the current user and class, and only when none are found does it
 * fetch the list over the network. Database results go straight to FILLDATA. Network results go to
 * FILL_NETWORK_DATA, which merges rows that share a phone number and then posts FILLDATA. FILLDATA
 * sorts li_content and installs a new adapter, and the search watcher and item buttons read
 * li_content and li_search_content.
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
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师
 *
 */
public class TeacherContactsFragment extends BaseFragment {
	private static final String TAG = TeacherContactsFragment.class.getSimpleName();
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText et_search;// 输入文字
	private ActionSlideExpandableListView sortListView;
	private List<MaillistContentInfo> li_content;
	private DataBaseTool dbTool;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Holds the current search matches. When it is non-empty, item clicks index into it instead of
	 * li_content, because the adapter was last given this list.
	 */
	private List<MaillistContentInfo> li_search_content = new ArrayList<MaillistContentInfo>();
	private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 弹出软键盘时平移窗口，避免遮挡输入框
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		View view =
				inflater.inflate(R.layout.fragment_contact,null);
		initUi(view);
		// The progress dialog is shown before loading starts. The loading paths in initData and
		// the handler each end by calling dismissMyProDialog.
		showMyProDialog();
		initData();
		return view;
	}
	//初始化控件
	public void initUi(View view){

		dbTool=new DataBaseTool(mContext);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator(characterParser);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);// 首字母栏
		dialog = (TextView) view.findViewById(R.id.dialog);// 首字母显示
		sideBar.setTextView(dialog);
		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ActionSlideExpandableListView) view.findViewById(R.id.lv_content);

		sortListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, View button, int position) {

				if (button.getId() == R.id.buttonA) {
					Intent intent  = new Intent(mContext, ChatActivity.class);
					// Positions refer to the list the adapter shows: the search matches when there
					// are any, otherwise the full list.
					if(li_search_content!=null&&li_search_content.size()>0)
					{
						intent.putExtra("userId",li_search_content.get(position).getOpenFireName());
					}else
					{
						intent.putExtra("userId",li_content.get(position).getOpenFireName());
					}
					Tool.startOtherActivity(mContext, intent);
				} else if (button.getId() == R.id.buttonB) {
					Uri telUri;
					if(li_search_content!=null&&li_search_content.size()>0)
					{
						telUri = Uri.parse("tel:" + li_search_content.get(position).getPhoneNumber());

					}else
					{
						telUri = Uri.parse("tel:" + li_content.get(position).getPhoneNumber());
					}
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
					Tool.startOtherActivity(mContext, returnIt);
				}


			}
		}, R.id.buttonA, R.id.buttonB);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (li_content != null && li_content.size() > 0) {
				li_search_content.clear();
				String text = et_search.getText().toString().trim();
				for (MaillistContentInfo info : li_content) {
					// The match is a plain case-sensitive substring test on the name. An empty
					// search string matches every contact, so clearing the box refills the matches
					// with the whole list in li_content's order.
					if (info.getName().contains(text)) {
						li_search_content.add(info);
					}
				}
				adapter.updateContent(li_search_content);
			}
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case FILLDATA:// 从数据库中更新数据
					Log.i(TAG, "result从数据库更新数据");
					try {
						// li_content is set before this message is sent, either by initData from
						// the database or by the merge in FILL_NETWORK_DATA.
						if (li_content != null && li_content.size() > 0) {
							sideBar.setVisibility(View.VISIBLE);
							// 根据a-z进行排序
							Collections.sort(li_content, pinyinComparator);
							// A new adapter is built on every FILLDATA, so the side bar and the
							// search use the latest one.
							adapter = new SortAdapter(mContext, li_content,true);
							sortListView.setAdapter(adapter);
						} else {
							sideBar.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						System.out.println(e.toString());
					} finally {
						dismissMyProDialog();
					}

					break;
				case FILL_NETWORK_DATA:// 从网络数据库中更新数据
					String strResult = (String) msg.obj;
					try {
						JSONObject jobject = new JSONObject(strResult);
						try {
							Log.i(TAG, "result" + strResult);
							li_content = ResolveJsonHelper.getModelArray(
									jobject.getString("teacherList"), MaillistContentInfo.class);
							if (li_content != null && li_content.size() > 0) {
								// Teachers are keyed by phone number, so several rows for the same
								// teacher become one entry whose subject text joins the subjects
								// with "/".
								Map<String, MaillistContentInfo> teacherMap = new HashMap<String, MaillistContentInfo>();
								for (MaillistContentInfo minfo : li_content) {
									MaillistContentInfo teacher = teacherMap.get(minfo.getPhoneNumber());
									//用于记录科目名称，避免teacher对象为空的时候丢失科目数据
									String subjectName=minfo.getSubjectName();
									// The first row seen for a phone number becomes the merged
									// entry. It is tagged with the current user id and contact
									// type teacher, and its subject is cleared so the text is
									// rebuilt from the rows, starting with this one.
									if(teacher ==null){
										minfo.setObjectid(MyApp.getInstance().currentUserId);
										minfo.setContactType("teacher");
										teacher  = minfo;

										teacher.setSubjectName("");
									}
                                    // Example for one phone number: a row of type 2 with subject
                                    // Math gives "Math". A later row of type 1 with subject
                                    // Chinese then gives the red 班主任 label followed by "/Math",
                                    // because type 1 rows add the label and not their own subject.
                                    if (minfo.getType().equals("1")) {
                                        if (TextUtils.isEmpty(teacher.getSubjectName())){
                                            teacher.setSubjectName("<font color = 'red'>班主任</font>");
                                        }else{
                                            teacher.setSubjectName("<font color = 'red'>班主任</font>" + "/" + teacher.getSubjectName());
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(teacher.getSubjectName())){
                                            teacher.setSubjectName(subjectName);
                                        }else{
                                            teacher.setSubjectName(teacher.getSubjectName() + "/" + subjectName);
                                        }
                                    }
									teacherMap.put(teacher.getPhoneNumber(), teacher);
								}

								if (teacherMap.size() > 0) {
									// li_content is rebuilt from the map values in HashMap order,
									// and FILLDATA sorts it by pinyin afterwards.
									li_content.clear();
									//获取teacherMap集合
									Set<Map.Entry<String, MaillistContentInfo>> entrySet = teacherMap.entrySet();
									for (Map.Entry<String, MaillistContentInfo> entry : entrySet) {
										MaillistContentInfo teacher = entry.getValue();
										li_content.add(teacher);
										Log.i("techerInfo",teacher.toString());
									}
									// Posted to the same handler, so FILLDATA runs only after this
									// message has finished, including its finally block.
									handler.sendEmptyMessage(FILLDATA);
								}
							}

						} catch (JSONException e) {
							System.out.println(e.toString());
						}
					} catch (JSONException e1) {
						System.out.println(e1.toString());
					} finally {
						dismissMyProDialog();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {

		Runnable run=new Runnable() {

			@Override
			public void run() {
				// Without a class id no query is made, li_content stays as it was, and no list is
				// built.
				if(MyApp.getInstance().currentChildTeamId==null){
					dismissMyProDialog();
				}else{
					String teamId=MyApp.getInstance().currentChildTeamId;
					li_content = dbTool.selectDataArray("xxy_contacts",
							new String[] {"objectid",
							"teamId", "contactType" }, new String[] {MyApp.getInstance().currentUserId
							, teamId, "teacher" },
							MaillistContentInfo.class);
					if (li_content != null&&li_content.size()>0) {
						handler.sendEmptyMessage(FILLDATA);
					} else {
						try {
							// The network call runs synchronously on this worker thread. Its reply
							// string is passed to the handler as msg.obj for parsing.
							String result = NetWorkHelper.getInstance().Maillist(teamId);
							Log.i("TeacherContactsFragment", "result:" + result);
							// An empty reply counts as a failure: the dialog closes and the
							// load-failed message is shown.
							if (TextUtils.isEmpty(result)) {
								dismissMyProDialog();
								showToast(R.string.loaddata_fail);
							} else {
								handler.sendMessage(handler.obtainMessage(
										FILL_NETWORK_DATA, result));
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} catch (IOException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						}
					}
				}

			}
		};
		new Thread(run).start();
	}

}
