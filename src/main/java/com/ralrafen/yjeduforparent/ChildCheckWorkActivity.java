/*
 * Shows the current child's attendance records as a timeline list. onCreate registers a broadcast
 * receiver and fills the header from the current-child fields on MyApp. It then calls loadData,
 * which queries the local "xxy_check_work" table on a single background thread for rows whose
 * stuUserId equals currentChildId. The result is stored in checkWorkModels, and the handler, on
 * the main thread, shows either the list or the no-data image. A
 * "com.prinerio.updateCheckWorkFrame" broadcast reruns the same load, and stopping the screen
 * resets the unread count for type "16" to zero.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.adapter.TimeLineCheckWorkAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildCheckWorkModel;
import com.prinerio.myedutohome.myview.RoundImageView;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 孩子考勤的界面
 * 
 */
public class ChildCheckWorkActivity extends BaseFragmentActivity {
	private TimeLineCheckWorkAdapter timelineAdapter;
	private DataBaseTool dbTool;
	private MyReceiver myReceiver;
	private final static int LOAD_DATA = 0x001;
	private ListView listView;
	private ImageView iv_noCount;
	private TextView tx_schoolName, tx_className;
	private RoundImageView iv_userhead;
	private List<ChildCheckWorkModel> checkWorkModels;
	/**
	 * A single-thread executor runs reloads triggered by repeated broadcasts one after another,
	 * never at the same time.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread, where the views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				dismissMyProDialog();
				// A null or empty result shows the no-data image instead. Each load builds a fresh
				// adapter rather than refreshing the timelineAdapter field.
				if (checkWorkModels != null && checkWorkModels.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					iv_noCount.setVisibility(View.GONE);
					TimeLineCheckWorkAdapter adapter = new TimeLineCheckWorkAdapter(
							ChildCheckWorkActivity.this, checkWorkModels);
					listView.setAdapter(adapter);
				}else {
					iv_noCount.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_check_work);
		dbTool = new DataBaseTool(mContext);
		registerMyReceiver();
		initView();
		loadData(true);

	}

	private void initView() {
		iv_userhead = (RoundImageView) findViewById(R.id.iv_history);
		ImageLoader.getInstance().displayImage(
				MyApp.getInstance().currentHeadUrl,
				iv_userhead,
				MyApp.getInstance().getDisplayImageOptions(
						R.drawable.default_head));
		tx_className = (TextView) findViewById(R.id.tx_class_name);
		tx_schoolName = (TextView) findViewById(R.id.tx_school_name);
		tx_schoolName.setText(MyApp.getInstance().currentChildSchoolName);
		tx_className.setText(MyApp.getInstance().currentChildTeamName);
		iv_noCount = (ImageView) findViewById(R.id.iv_noCount);
		listView = (ListView) findViewById(R.id.listview);
		// A zero divider height lets the rows sit directly against each other.
		listView.setDividerHeight(0);
	}

	/**
	 * 注册接收器
	 */
	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// onReceive checks this same action string, so both must change together.
		filter.addAction("com.prinerio.updateCheckWorkFrame");

		// 注册接收器
		this.registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	private void loadData(final boolean isNeedDialog) {
		if (isNeedDialog) {
			// Every call shown here passes true, so each load, including broadcast reloads, shows
			// the progress dialog.
			showMyProDialog("加载考勤数据中...");
		}
		executors.execute(new Runnable() {

			@Override
			public void run() {
				checkWorkModels = new ArrayList<ChildCheckWorkModel>();
				// This replaces the empty list created just above. A null result is handled by the
				// handler's null check.
				checkWorkModels = dbTool.selectDataArray("xxy_check_work",
						new String[] { "stuUserId" },
						new String[] { MyApp.getInstance().currentChildId },
						ChildCheckWorkModel.class);
				// The message is sent only after checkWorkModels is assigned, so the handler
				// always reads the finished query.
				handler.sendEmptyMessage(LOAD_DATA);
			}
		});
	}

	@Override
	protected void onStop() {
		int NoReadNumber = 0;
		// The count is written as zero and sent under type "16" every time the activity stops.
		UnreadMessagesUtil.savaNoticationNumberAndSend(NoReadNumber, "16");
		super.onStop();
	}

	/**
	 * 注册考勤的接收器，跟新界面
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.updateCheckWorkFrame")) {
				Log.e("-------->", "接收到了界面更新广播！");
				loadData(true);
			}
		}

	}

}
