/*
 * Shows a pageable list of video lessons fetched from the server, filtered by grade, term, subject
 * and version chosen in a drop-down popup. Each fetch runs on a new background thread and hands
 * the raw JSON to the main-thread handler, which appends rows, toggles the load-more footer and
 * switches between the list, the empty view and the error view. Tapping a priced row for a non-VIP
 * user asks for confirmation, posts the charge on another thread, and opens the full-screen player
 * once the handler gets the outcome.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.SchoolTeacherWeikeAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.SchoolteacherWeiKeInfo;
import com.prinerio.myedutohome.myview.LessonSettingPopupWindow;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolTeacherWeikeActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener,
		LessonSettingPopupWindow.SubmitListener {

	private TextView lessonSettingTextView;
	// 自定义弹出窗口
	private Button screeningButton;
	private LessonSettingPopupWindow screeningPopupWindow;
	/**
	 * Filter values sent with every request; "0" is what submit substitutes for the "all" grade
	 * and subject choices, and every filter starts at "0" to match the initial all-inclusive
	 * label.
	 */
	private String nowSubjectName = "0", nowGradeName = "0", nowTermId = "0",
			nowPublishId = "0";
	private XListView weikeListView;
	private SchoolTeacherWeikeAdapter weikeAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place so the adapter
	 * keeps seeing the same instance.
	 */
	private List<SchoolteacherWeiKeInfo> li_info;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;

	/**
	 * Pull-to-refresh is on from the start, while load-more stays off until the first page shows
	 * at least a full page of rows.
	 */
	public void initUi() {
		li_info = new ArrayList<SchoolteacherWeiKeInfo>();
		lessonSettingTextView = (TextView) findViewById(R.id.weike_lesson_setting_text);
		lessonSettingTextView.setText("全部年级>全部学期>全部科目>全部版本");
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		weikeListView = (XListView) findViewById(R.id.weike_lv_content);
		screeningButton = (Button) findViewById(R.id.weike_stack_screening_button);
		screeningButton.setOnClickListener(clickListener);
		weikeListView.setPullRefreshEnable(true);
		weikeListView.setPullLoadEnable(false);
		weikeListView.setXListViewListener(this);
		weikeListView.setOnItemClickListener(ItemListener);
		weikeListView.setRefreshTimeText();
	}

	AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// List positions are offset by one from li_info, so the row at position 1 reads
			// li_info index 0; an empty URL is rejected before any price or VIP check.
			if (TextUtils.isEmpty(li_info.get(position - 1).getFileUrl())) {
				showToast(R.string.video_http_null);
			} else if (!MyApp.getInstance().isVip) {// 扣除积分后才能看视频
				if (li_info.get(position - 1).getPrice() > 0) {
					isAcceptDialog(li_info.get(position - 1), position - 1);
				} else {

					if (li_info.get(position - 1).getFileUrl().length() > 0) {
						Intent i = new Intent(mContext,
								VideoFullScreenActivity.class);
						i.putExtra("videoPath", li_info.get(position - 1)
								.getFileUrl());
						Tool.startOtherActivity(mContext, i);

					} else {

						showToast(R.string.video_http_null);
					}

				}
			} else {
				if (li_info.get(position - 1).getFileUrl().length() > 0) {
					Intent i = new Intent(mContext,
							VideoFullScreenActivity.class);
					i.putExtra("videoPath", li_info.get(position - 1)
							.getFileUrl());
					Tool.startOtherActivity(mContext, i);

				} else {

					showToast(R.string.video_http_null);
				}
			}

		}
	};
	/**
	 * Paging values are kept as strings because they are sent as-is; currentPage is parsed to
	 * advance it and readPageCount to size the footer check.
	 */
	private String currentPage = "1";
	private String readPageCount = "15";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolteacher_weike);
		initUi();
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}

	/**
	 * The request reads nowSubjectName, currentPage and readPageCount from the fields when the
	 * thread runs rather than from the matching parameters.
	 */
	private void loadData(final String subjectName, final String gradeName,
			final String termId, final String publishId, String current,
			String pageCount) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					String result = NetWorkHelper.getInstance().weiKe(
							nowSubjectName, gradeName, termId, publishId,
							currentPage, readPageCount);

					// An empty or failed response goes straight to the error view; showAndHideView
					// posts to the handler, so calling it from this worker thread is allowed.
					if (TextUtils.isEmpty(result)) {
						showAndHideView(-1);
					} else {
						// What value 0 is FILLDATA.
						handler.sendMessage(handler.obtainMessage(0, result));
					}

				} catch (Exception error) {
					System.out.println(error.toString());
					showAndHideView(-1);
				}
			}
		};
		new Thread(run).start();

	}

	/**
	 * Message codes overlap with view marks (FILLDATA equals NODATA, UPDATE_PEICE equals SUCCESS),
	 * which is harmless only because view marks travel through post() rather than as messages.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:

				String result = (String) msg.obj;
				List<SchoolteacherWeiKeInfo> li_newContent = ResolveJsonHelper
						.getModelArray(result, SchoolteacherWeiKeInfo.class);
				// A null parse result counts as an error, while an empty array falls through to
				// the no-data view below.
				if (li_newContent == null) {

					showAndHideView(ERROR);

				} else {

					for (SchoolteacherWeiKeInfo weike : li_newContent) {
						li_info.add(weike);
					}

					// The adapter is built once around li_info; later pages only need a change
					// notification.
					if (weikeAdapter == null) {

						weikeAdapter = new SchoolTeacherWeikeAdapter(li_info,
								mContext);
						weikeListView.setAdapter(weikeAdapter);
					} else {

						weikeAdapter.notifyDataSetChanged();
					}

					// The footer check uses the accumulated size, not the page just received: with
					// 15 per page, 9 rows hide load-more, and after two pages of 15 and 10 rows
					// the total of 25 keeps it enabled.
					int loadCount = Integer.parseInt(readPageCount);
					if (li_info.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}

					if (li_info.size() == 0) {

						showAndHideView(NODATA);
					} else {

						showAndHideView(SUCCESS);
					}

				}

				// Runs after both success and parse failure so a pull gesture never stays stuck
				// spinning.
				stopPullIndicators();

				break;
			case UPDATE_PEICE:

				// The message carries the li_info index of the item just paid for.
				int position = (Integer) msg.obj;

				if (li_info.get(position).getFileUrl().length() > 0) {
					Intent i = new Intent(mContext, VideoFullScreenActivity.class);
					i.putExtra("videoPath", li_info.get(position).getFileUrl());
					Tool.startOtherActivity(mContext, i);

				} else {

					showToast(R.string.video_http_null);
				}
				break;
			default:

				break;

			}
		}

	};
	/**
	 * ERROR, NODATA and SUCCESS are the marks showAndHideView switches on; FILLDATA and
	 * UPDATE_PEICE are handler message codes.
	 */
	private static final int ERROR = -1;
	private static final int FILLDATA = 0x00;
	private static final int SUCCESS = 0x01;
	private static final int NODATA = 0x00;
	private static final int UPDATE_PEICE = 0x01;

	/**
	 * Posted to the handler so worker threads can change the footer safely on the UI thread.
	 */
	private void setShowFooterView(final boolean isShowFooterView) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				weikeListView.setPullLoadEnable(isShowFooterView);

			}
		});
	}

	/**
	 * The popup is created once and reused; each button press toggles it open below the top bar or
	 * closed.
	 */
	private void showWindow() {
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new LessonSettingPopupWindow(mContext, this,
					this);
			screeningPopupWindow.setOutsideTouchable(true);
			// On PopupWindow, dismissing on an outside touch relies on a background drawable being
			// set alongside setOutsideTouchable.
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!screeningPopupWindow.isShowing()) {
			screeningPopupWindow.showAsDropDown(
					findViewById(R.id.fragment_bookstack_top_bar), 0, 0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weike_stack_screening_button:
				showWindow();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The dialog cannot be cancelled by back or outside touch, so the user must pick confirm or
	 * cancel.
	 */
	public void isAcceptDialog(final SchoolteacherWeiKeInfo weikeInfo,
			final int position) {
		new AlertDialog.Builder(mContext)
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage(
						"本资源需要"
								+ Tool.subZeroAndDot(weikeInfo.getPrice()
										.toString()) + "积分,是否确定? \n 如果已经购买不会重复扣费！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The charge is requested only when a video URL exists, so a user
								// is not billed for an item that cannot play.
								if (weikeInfo.getFileUrl().length() > 0) {
									updatePrice(position);
									showToast("正在请求中，请稍后...");
									dialog.dismiss();
								} else {
									showToast(R.string.video_http_null);
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						}).show();
	}

	private void updatePrice(final int position) {
		Runnable run = new Runnable() {

			@Override
			public void run() {

				try {
					// Sends user, price, school, poster and item ids with the fixed type code "4";
					// an empty response ends silently with no toast.
					String result = NetWorkHelper.getInstance().updatePrice(
							MyApp.getInstance().currentUserId,
							String.valueOf(li_info.get(position).getPrice()),
							MyApp.getInstance().currentChildSchoolId,
							li_info.get(position).getPosterId(),
							li_info.get(position).getId(), "4");
					if (!TextUtils.isEmpty(result)) {

						JSONObject object = new JSONObject(result);
						int status = object.getInt("status");

						// Status 0 shows a success toast and opens the player; 1 shows the
						// server's errorMsg; -1 opens the player without the toast; any other
						// status is reported as a failure.
						if (status == 0) {
							showToast("扣费成功");
							handler.sendMessage(handler.obtainMessage(
									UPDATE_PEICE, position));
						} else if (status == 1) {
							showToast(object.getString("errorMsg"));
						} else if (status == -1) {
							handler.sendMessage(handler.obtainMessage(
									UPDATE_PEICE, position));
						} else {
							showToast("操作失败");
						}
					}

				} catch (Exception e) {
					showToast("操作失败");
				}
			}
		};
		new Thread(run).start();
	}

	@Override
	public void onRefresh() {
		// The list is cleared and the adapter notified before reloading, so the view never shows
		// rows that were removed.
		isPullRefleshing = true;
		currentPage = "1";
		li_info.clear();
		if (weikeAdapter != null) {
			weikeAdapter.notifyDataSetChanged();
		}
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Advances the page as a number and stores it back as a string, e.g. "2" becomes "3".
		currentPage = (Integer.parseInt(currentPage) + 1) + "";
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}

	@Override
	public void submit(String gradeName, String gradeId, String termName,
			String termId, String subjectName, String subjectId,
			String versionName, String versionId) {
		String showTextString = gradeName + ">" + termName + ">" + subjectName
				+ ">" + versionName;
		lessonSettingTextView.setText(showTextString);
		nowGradeName = gradeName;
		nowTermId = termId;
		nowSubjectName = subjectName;
		nowPublishId = versionId;
		currentPage = "1";

		// The "all" labels map to "0" for subject and grade only; term and version ids are stored
		// exactly as the popup supplies them.
		if (nowSubjectName.equals("全部科目")) {

			nowSubjectName = "0";

		}

		if (nowGradeName.equals("全部年级")) {
			nowGradeName = "0";
		}
		lessonSettingTextView.setText(showTextString);

		// Shows the spinner while the filtered first page loads, and clears the old rows so the
		// new page is not appended to them.
		weikeListView.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);

		if (li_info != null) {
			li_info.clear();
		}
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);

	}

	/** Stops whichever pull indicator is running and clears its flag. */
	private void stopPullIndicators() {
		if (isPullRefleshing) {
			isPullRefleshing = false;
			// 设置更新时间
			weikeListView.setRefleahTime(0);
		}
		if (isPullLoading) {
			isPullLoading = false;
			// 设置更新时间
			weikeListView.setRefleahTime(1);
		}
	}

	/**
	 * Mark -1 shows the error image, 0 the empty image, 1 the list; the work is posted so it runs
	 * on the UI thread.
	 */
	private void showAndHideView(final int mark) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				switch (mark) {
				case -1:

					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.netword_exception_logo);
					stopPullIndicators();
					waitImageView.setClickable(true);
					// The retry tap reloads with the current filters and page, showing the spinner
					// until the handler switches views again.
					waitImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							weikeListView.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							loadData(nowSubjectName, nowGradeName, nowTermId,
									nowPublishId, currentPage, readPageCount);
						}
					});
					break;
				// With no rows there is nothing to page, so load-more is turned off too.
				case 0:

					setShowFooterView(false);
					// 设置显示notFound
					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.collect_null);
					waitImageView.setClickable(false);
					break;
				case 1:

					weikeListView.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

	}


	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

}
