/*
 * Lists a child's homework from the local database, reduced to one entry per day and subject and
 * ordered newest first. loadData queries rows for the current child, and getData reduces and sorts
 * that list in place. The result goes into a new HomeWordAdapter, or the no-data image shows
 * instead. Pull-to-refresh, load-more and the update broadcast each rerun loadData; the receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinerio.myedutohome.adapter.HomeWordAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.myview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 宝贝作业界面
 */
public class HomeWordActivity extends BaseXlistFragmentActivity implements
		XListView.IXListViewListener {

	private ImageView img_noData;

	private DataBaseTool dbTool;

	private XListView xlv_content;

	private List<HomeWorkTableInfo> li_info;

	private HomeWordAdapter adapter;

	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeword);

		initUi();
		registerMyReceiver();
		loadData();
	}

	public void initUi() {
		dbTool = new DataBaseTool(mContext);
		img_noData = (ImageView) findViewById(R.id.img_noData);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Load-more starts disabled; onLoadMore would only reload the same rows.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();

	}

	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateHomeWordData");
		registerReceiver(myReceiver, filter);
	}

	public void loadData() {
		// Rows whose objectid equals the current child id.
		li_info = dbTool.selectData("xxy_homeworks",
				new String[] { "objectid" },
				new String[] { MyApp.getInstance().currentChildId },
				HomeWorkTableInfo.class);
		if (li_info == null || li_info.size() == 0) {
			img_noData.setVisibility(View.VISIBLE);
			xlv_content.setVisibility(View.GONE);
		} else {
			// getData replaces li_info's contents before the adapter is built, so the adapter sees
			// the reduced, sorted list.
			getData(li_info);
			adapter = new HomeWordAdapter(this, li_info);
			xlv_content.setAdapter(adapter);
			xlv_content.setVisibility(View.VISIBLE);
			img_noData.setVisibility(View.GONE);
		}

		// Each flag is cleared once the reload ends, and setRefleahTime gets 0 after a refresh and
		// 1 after a load.
		if (isPullRefleshing) {
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}

		if (isPullLoading) {
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	}

	public void getData(List<HomeWorkTableInfo> li_info) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, HomeWorkTableInfo> map = new HashMap<String, HomeWorkTableInfo>();
		// The key is the day part of postTime joined with the subject name. Example: two maths
		// entries on the same day at 08:00 and 17:30 share a key, and the 17:30 one is kept.
		for (HomeWorkTableInfo homeWork : li_info) {
			if (map.get(formatDay(homeWork.getPostTime())
					+ homeWork.getSubjectName()) == null) {
				map.put(formatDay(homeWork.getPostTime())
						+ homeWork.getSubjectName(), homeWork);
			} else {
				HomeWorkTableInfo homeWork2 = map.get(formatDay(homeWork
						.getPostTime()) + homeWork.getSubjectName());
				try {
					Date date = sdf.parse(homeWork.getPostTime());
					Date date2 = sdf.parse(homeWork2.getPostTime());
					// The later time wins, and equal times keep the current item; if either time
					// fails to parse, the stored entry stays.
					if (date2.after(date)) {
						map.put(formatDay(homeWork2.getPostTime())
								+ homeWork2.getSubjectName(), homeWork2);
					} else {
						map.put(formatDay(homeWork.getPostTime())
								+ homeWork.getSubjectName(), homeWork);
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
			}
		}
		// The list is refilled from the map in HashMap order, which is why it is sorted
		// afterwards.
		li_info.clear();
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			li_info.add(map.get(it.next()));
		}

		Collections.sort(li_info, new Comparator<HomeWorkTableInfo>() {
			@Override
			public int compare(HomeWorkTableInfo lhs, HomeWorkTableInfo rhs) {
				// Newest first. Times that fail to parse sort last.
				int ret;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = null;
				Date date2 = null;
				try {
					date = sdf.parse(lhs.getPostTime());
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				try {
					date2 = sdf.parse(rhs.getPostTime());
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				if (date == null || date2 == null) {
					// Example: an unparsable lhs against a parsed rhs gives 1 - 0 = 1, placing lhs
					// after; two unparsable times give 0.
					ret = (date == null ? 1 : 0) - (date2 == null ? 1 : 0);
				} else {
					ret = date2.compareTo(date);
				}
				return ret;
			}
		});
	}

	public String formatDay(String strDate) {
		// Returns the text before the first space; a time with no space makes indexOf return -1,
		// and substring throws StringIndexOutOfBoundsException.
		return strDate.substring(0, strDate.indexOf(" "));
	}

	private void deleteDataFromDataBase(List<HomeWorkTableInfo> li_delete) {
		try {
			
			// Each row is matched on both objectid and postTime; an exception stops the remaining
			// deletes and is ignored.
			for (HomeWorkTableInfo info : li_delete) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("objectid", info.getObjectid());
				map.put("postTime", info.getPostTime());
				dbTool.deleteData("xxy_homeworks", map);
			}
		} catch (Exception e) {
		}

	}

	// 刷新及加载更多-----------------------------------------------------------------------
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		loadData();
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData();
	}

	@Override
	protected void onDestroy() {
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	// 自定义广播接收作业的数据---------------------------------------------------
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked even though the filter admits only this one.
			if (intent.getAction().equals("com.prinerio.updateHomeWordData")) {
				loadData();
			}
		}
	}

}
