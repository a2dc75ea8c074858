/*
 * Shows the current child's notification messages from the local xxy_messages table, keeps them in
 * step with the server, and lets the parent mark them read or delete them. Reads run on a single
 * background executor that replaces li_content and then posts LOAD_DATA to the main-thread
 * handler, which sorts the list newest first and hands it to the adapter. A broadcast, a child
 * switch, pull gestures, a returning detail screen and a server sync all trigger the same reload.
 * Deletion goes to the server first and only then removes local rows and re-reads the table. On
 * stop, the unread count of the loaded list is saved and sent.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.InteractionNotificationAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.SynchronizationDateUtils;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionNotificationActivity extends BaseSameTopActivity {
	private static final String TAG = InteractionNotificationActivity.class
			.getSimpleName();
	private MyReceiver myReceiver;
	/**
	 * Replaced wholesale by each background query, then sorted and read on the main thread; the
	 * adapter is refreshed with the new list each time.
	 */
	private List<NotificationTableInfo> li_content = new ArrayList<NotificationTableInfo>();
	private InteractionNotificationAdapter notifitcationAdapter;
	/**
	 * Passed to the adapter as its checkbox mode; true while edit mode is on.
	 */
	private boolean isCheck = false;
	/**
	 * One worker thread, so queries submitted here run one at a time in submission order.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	private static final int LOAD_DATA = 1;
	/**
	 * Last local data version for this child; stays empty when none is stored, and is sent as is
	 * in the sync request.
	 */
	private String dataVersion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_notification);
		registerMyReceiver();
		initUi();
		// The adapter must exist before this call, because the LOAD_DATA handler refreshes it; the
		// local read shows stored rows while the server sync below runs.
		loadData(true);
		getSynServerData();
	}

	private void initUi() {
		initHeadInfo();
		initNoDataView();
		initXListView();
		initSelectRela();
		initLeftLine();
		initSelectChildView();
		notifitcationAdapter = new InteractionNotificationAdapter(mContext,
				li_content, isCheck);
		xlv_content.setAdapter(notifitcationAdapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectChild.setOnItemSelectedListener(selectListener);
		// The select-all checkbox only reflects state; the select-all button changes the selection
		// through AllButon.
		checkbox_all.setClickable(false);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; any broadcast with this action reloads
	 * the list with a progress dialog.
	 */
	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateNotificationFrame");
		registerReceiver(myReceiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.prinerio.updateNotificationFrame")) {
				loadData(true);
			}
		}
	}

	/**
	 * Queries every row whose objectid is the current child id off the main thread, and the
	 * handler then updates the views. isNeedDialog is false for pull gestures and the reload after
	 * a server sync.
	 */
	private void loadData(final boolean isNeedDialog) {
		if (isNeedDialog) {
			showMyProDialog("正在加载数据");
		}
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content = dbTool.selectDataArray(
						"xxy_messages",
						new String[] { "objectid" },
						new String[] { MyApp.getInstance().currentChildId },
						NotificationTableInfo.class);
				handler.sendEmptyMessage(LOAD_DATA);
			}

		});
	}

	/**
	 * Keys entries by post time, so entries sharing a post time collapse to one (a later one
	 * replaces an earlier one), then sorts newest first. Modifies and returns the list passed in.
	 * For 10:00 and 12:00 on one day, compare(lhs=10:00, rhs=12:00) gives 12:00.compareTo(10:00) =
	 * 1, so 12:00 comes first.
	 */
	private List<NotificationTableInfo> mySort(
			List<NotificationTableInfo> li_content) {
		Map<String, NotificationTableInfo> map = new HashMap<String, NotificationTableInfo>();
		for (int i = 0; i < li_content.size(); i++) {
			if (map.get(li_content.get(i)) == null) {
				map.put(li_content.get(i).getPostTime(), li_content.get(i));
			}
		}
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		li_content.clear();
		while (iterator.hasNext()) {
			li_content.add(map.get(iterator.next()));
		}
		// Newest post time first
		Collections.sort(li_content, new Comparator<NotificationTableInfo>() {
			@Override
			public int compare(NotificationTableInfo lhs,
					NotificationTableInfo rhs) {
				// Stays 1 if either post time fails to parse as yyyy-MM-dd HH:mm:ss.
				int i = 1;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date1 = sdf.parse(lhs.getPostTime());
					Date date2 = sdf.parse(rhs.getPostTime());
					// Equal times give 0.
					i = date2.compareTo(date1);
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return i;
			}
		});
		return li_content;
	}

	/**
	 * isFirstJoin swallows the first callback, which a Spinner delivers when it first shows its
	 * selection, so only a later choice switches child. A switch updates the app-wide current
	 * child ids and the header texts, then reloads that child's rows.
	 */
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int i,
				long id) {
			if (isFirstJoin) {
				isFirstJoin = false;
				return;
			} else {
				MyApp.getInstance().currentChildId = li_childContent.get(i)
						.getChildId();
				MyApp.getInstance().currentChildTeamId = li_childContent.get(i)
						.getTeamId();
				MyApp.getInstance().currentChildSchoolId = li_childContent
						.get(i).getSchoolId();
				MyApp.getInstance().currentChildSchoolName = li_childContent
						.get(i).getSchoolName();
				tv_school.setText(MyTextUtils.getString(li_childContent.get(i)
						.getSchoolName()));
				tv_class.setText(MyTextUtils.getString(li_childContent.get(i)
						.getTeamName()));
				loadData(true);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; 89 is the request code used when opening a notification's
		// details.
		if (resultCode == -1 && requestCode == 89) {
			loadData(true);
		}
	}

	@Override
	public void onRefresh() {
		// The flag tells the LOAD_DATA handler to finish the pull; onLoadMore does the same for
		// the footer, and both reload the whole table rather than a page.
		isPullRefleshing = true;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData(false);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_edit:
			// Edit mode is refused on an empty list.
			if (li_content == null || li_content.size() == 0) {
				showToast(getString(R.string.warm_no_content_toast));
				break;
			}
			// Toggling edit mode flips isCheck and isEditMode together and redraws the adapter
			// with or without checkboxes, sliding the delete bar in or out.
			if (!isEditMode) {
				line_edit_tv.setText(getResources().getString(
						R.string.exid_edit_txt));
				isCheck = true;
				isEditMode = true;
				if (notifitcationAdapter != null) {
					notifitcationAdapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.setVisibility(View.VISIBLE);
				select_notic_rela.startAnimation(anim_in);
			} else {
				line_edit_tv.setText(getResources()
						.getString(R.string.edit_txt));
				isCheck = false;
				isEditMode = false;
				if (notifitcationAdapter != null) {
					notifitcationAdapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.setVisibility(View.GONE);
				select_notic_rela.startAnimation(anim_out);
			}
			break;
		case R.id.btn_notif_all_info_layout:
			AllButon();
			break;
		case R.id.btm_delect_info:
			if (notifitcationAdapter.getSelectItems().size() > 0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(InteractionNotificationActivity.this);
				final CustomDialog dialog;
				builder.setMessage(R.string.delect_infor_suer)
						.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The selection is checked again here, at the moment of
								// confirming, before anything is sent.
								if (notifitcationAdapter.getSelectItems().size() > 0) {
									// ownerType and actionType are both sent as "1".
									delectObejct(
											notifitcationAdapter.getSelectItems(),
											MyApp.getInstance().currentChildId,
											"1", "1");
									dialog.cancel();
								} else {
									showToast(R.string.null_data);
									dialog.cancel();
								}

							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				dialog.show();
			} else {
				showToast(R.string.no_item_selected);
			}
			break;
		}
	}

	/**
	 * Chooses between select-all and clear-all by the button's current text, then swaps the text
	 * so the next press does the opposite.
	 */
	public void AllButon() {
		if (btn_notif_all_info.getText().equals("全选")) {
			notifitcationAdapter.allChecked();
			checkbox_all.setChecked(true);
			btn_notif_all_info.setText("取消全选");
		} else {
			notifitcationAdapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}

	/**
	 * Re-reads the child's rows after a server delete, clears the adapter's selection and sends a
	 * broadcast with the updated notification action. If rows remain, edit mode stays on; if none
	 * remain, edit mode ends, the select-all controls reset and the empty image replaces the list.
	 */
	private void afterDeleted(final int deletedNumber) {
		executors.execute(new Runnable() {
			@Override
			public void run() {
				li_content = dbTool.selectDataArray(
						"xxy_messages",
						new String[] { "objectid" },
						new String[] { MyApp.getInstance().currentChildId },
						NotificationTableInfo.class);
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifitcationAdapter.removeAllChecked();
						Tool.sendBroadcast(mContext,
								"com.prinerio.myedutohome.updateReceiverNotification");
						if (li_content.size() > 0) {
							li_content = mySort(li_content);
							isCheck = true;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content,
										isCheck);
							}
						} else {
							isCheck = false;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content,
										isCheck);
							}
							line_edit_tv.setText(getResources().getString(
									R.string.edit_txt));
							isEditMode = false;
							AllChecked();
							xlv_content.setVisibility(View.GONE);
							img_noData.setVisibility(View.VISIBLE);
							select_notic_rela.startAnimation(anim_out);
							select_notic_rela.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	/**
	 * Static, so it can be called without an activity reference; resets the controls to the
	 * not-all-selected state, while NoAllChecked sets the all-selected state.
	 */
	public static void AllChecked() {
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}

	public static void NoAllChecked() {
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}

	/**
	 * Sends the selected ids as a JSON array in ownerId, signs the parameters and posts them. Only
	 * a body of exactly "1" counts as success; then each id's local row is deleted by messageId
	 * and the list is re-read through afterDeleted. Any other body, or a network failure, leaves
	 * local rows untouched.
	 */
	public void delectObejct(final ArrayList<String> arrayList, String userId,
			String ownerType, String actionType) {
		final AjaxParams params = new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				if (t.equals("1")) {
					showToast(getResources()
							.getString(R.string.delect_success));
					for (int i = 0; i < arrayList.size(); i++) {
						dbTool.deleteData(
								"xxy_messages",
								new String[] { "messageId" },
								new String[] { arrayList.get(i) });
					}
					afterDeleted(arrayList.size());
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(t);
			}

			@Override
			public void onStart() {
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}

	/**
	 * Created on the main thread, so LOAD_DATA handling runs there even though the query ran on
	 * the executor. An empty result hides the list and shows the no-data image without refreshing
	 * the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if (li_content.size() == 0) {
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
				} else {
					li_content = mySort(li_content);
					notifitcationAdapter.refreshData(li_content, isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
				}
				// Each pull flag is cleared once the reload it started completes, passing 0 to the
				// list for a refresh and 1 for load more.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				dismissMyProDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int i,
				long id) {
			// List positions are offset by one for the list header
			if (li_content.get(i - 1).getReadStatus() == 0) {
				// Marks the row read in the database by setting readStatus to "1" where objectid
				// is the current child id and postTime is the clicked item's time, then updates
				// the in-memory item so the list redraws without a reload.
				dbTool.updateData(
						"xxy_messages",
						new String[] { "readStatus" },
						new String[] { "objectid",
								"postTime" }, new String[] {
								"1", MyApp.getInstance().currentChildId,
								li_content.get(i - 1).getPostTime() });
				li_content.get(i - 1).setReadStatus(1);
				if (notifitcationAdapter != null) {
					notifitcationAdapter.notifyDataSetInvalidated();
				}
			}
			// Opened for a result, so returning with RESULT_OK reloads the list.
			Intent intent = new Intent(
					mContext,
					InteractionNotificationDetailActivity.class);
			intent.putExtra("info", (Serializable) li_content.get(i - 1));
			startActivityForResult(intent, 89);
		}
	};

	/**
	 * Sends the stored data version for this child and object type "1". The response is parsed on
	 * a new thread: the returned version is stored, each returned notification is inserted or
	 * updated by child id and post time, and the table is re-read.
	 */
	private void getSynServerData() {
		showMyProDialog("加载数据中");
		DataVersion dataVersionModle = dbTool.selectDataReturnObject(
				"xxy_data_version", new String[] {
						"userId", "objectType" },
				new String[] { MyApp.getInstance().currentChildId, "1" },
				DataVersion.class);
		// With no stored version the empty string is sent.
		if (dataVersionModle != null) {
			dataVersion = dataVersionModle.getDataVersion();
		}
		AjaxParams params = new AjaxParams();
		params.put("objectType", "1");
		params.put("userId", MyApp.getInstance().currentChildId);
		params.put("dataVersion", dataVersion);
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.SYNSERVERDATA, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(final String result) {
				Runnable run = new Runnable() {
					@Override
					public void run() {
						dismissMyProDialog();
						try {
							// A null or empty body is ignored; getString throws JSONException if
							// dataVersion or data is missing, and that is only logged.
							if (result != null && !result.equals("")) {
								System.out.println("同步通知>>>>>>>"
										+ result.toString());
								JSONObject object = new JSONObject(result);
								String dataVersion = object
										.getString("dataVersion");
								if (dataVersion != null) {
									String resultDate = object
											.getString("data");
									List<NotificationTableInfo> modelArray = ResolveJsonHelper
											.getModelArray(
													resultDate,
													NotificationTableInfo.class);

									SynchronizationDateUtils
											.DataVersionOperation(dataVersion,
													"1", null, false);
									if (modelArray != null
											&& modelArray.size() > 0) {
										modelArray = mySort(modelArray);
										// Passes the number of notifications received, under the
										// same type "3" that onStop uses.
										UnreadMessagesUtil.savaAddNoticationNumbers(modelArray.size(), "3");
										for (int j = 0; j < modelArray.size(); j++) {
											dbTool.insertOrUpdate(
													"xxy_messages",
													modelArray.get(j),
													new String[] {
															"objectid",
															"postTime" },
													new String[] {
															MyApp.getInstance().currentChildId,
															modelArray.get(j)
																	.getPostTime() });
										}
										loadData(false);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				// Runs on a new plain thread; the loadData call at its end queues the read on the
				// executor only after the inserts finish.
				new Thread(run).start();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Counts unread items in the last loaded list, so read statuses 0, 1, 0 give 2, and saves
		// and sends that count with type "3"; a null or empty list sends 0.
		int NoReadNumber = 0;
		if (li_content != null && li_content.size() > 0) {
			for (int i = 0; i < li_content.size(); i++) {
				if(li_content.get(i).getReadStatus() == 0){
					NoReadNumber += 1;
				}
			}
		}
		UnreadMessagesUtil.savaNoticationNumberAndSend(NoReadNumber, "3");
	}
}
