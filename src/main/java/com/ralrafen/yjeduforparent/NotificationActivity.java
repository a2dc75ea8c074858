/*
 * Lists the notices stored locally for the current child, newest first, and opens one in a detail
 * screen when it is tapped. loadData reads the rows of the xxy_messages table whose objectid
 * equals the current child id and passes them through getData, which drops duplicates and sorts
 * them. It then binds the result to the list, or shows the empty-state image when nothing is
 * found. Pull-to-refresh and load-more both set a flag and rerun loadData, which clears that flag.
 * li_info is shared between loadData and the click listener, so a tap reads from the most recently
 * loaded list.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prinerio.myedutohome.adapter.NotificationContentAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.Tool;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:通知
 */
public class NotificationActivity extends BaseXlistFragmentActivity implements
		XListView.IXListViewListener {
	private ImageView img_noData;
	private XListView xlv_content;
	private DataBaseTool dbTool;
	private NotificationContentAdapter adapter;
	/**
	 * Post-time-keyed entries in display order; reassigned by every loadData and indexed by the
	 * click listener.
	 */
	private List<Map.Entry<String, NotificationTableInfo>> li_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initUi();
		loadData();
	}

	public void initUi() {
		dbTool = new DataBaseTool(mContext);
		img_noData = (ImageView) findViewById(R.id.img_noData);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();
	}

	public void loadData() {
		List<NotificationTableInfo> li_notificationInfo = dbTool.selectData("xxy_messages", new String[] { "objectid" },
				new String[] { MyApp.getInstance().currentChildId }, NotificationTableInfo.class);
		li_info = getData(li_notificationInfo);
		// getData builds a new list and never returns null, so only the size check decides which
		// view is shown.
		if (li_info == null || li_info.size() == 0) {
			img_noData.setVisibility(View.VISIBLE);
			xlv_content.setVisibility(View.GONE);
		} else {
			adapter = new NotificationContentAdapter(this, li_info);
			xlv_content.setAdapter(adapter);
			img_noData.setVisibility(View.GONE);
		}
		
		// These flags were set by onRefresh or onLoadMore. Clearing them here ends the pull state,
		// passing 0 after a refresh and 1 after a load-more.
		if (isPullRefleshing) {
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}
		if (isPullLoading) {
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	}

	/**
	 * 对集合按发送时间降序排列
	 */
	public List<Map.Entry<String, NotificationTableInfo>> getData(List<NotificationTableInfo> li_info) {
		// One entry per message id and post time: a notice stored twice shows once, and notices
		// sharing only the post time are all kept.
		Map<String, NotificationTableInfo> map_info = new HashMap<String, NotificationTableInfo>();
		for (NotificationTableInfo nInfo : li_info) {
			map_info.put(nInfo.getMessageId() + nInfo.getPostTime(), nInfo);
		}
		List<Map.Entry<String, NotificationTableInfo>> mappingList = new ArrayList<Map.Entry<String, NotificationTableInfo>>();
		for (NotificationTableInfo nInfo : map_info.values()) {
			// The entry key is the post time alone, not the dedup key. For example, ids a and b
			// posted at the same time T give map keys aT and bT, so both survive as two entries
			// keyed T.
			mappingList.add(new AbstractMap.SimpleEntry<String, NotificationTableInfo>(nInfo.getPostTime(), nInfo));
		}
		// 通过比较器实现比较排序
		Collections.sort(mappingList, new Comparator<Map.Entry<String, NotificationTableInfo>>() {
			// Newer first: a key earlier than the other sorts after it. Equal times give 0.
			public int compare(Map.Entry<String, NotificationTableInfo> mapping1,
					Map.Entry<String, NotificationTableInfo> mapping2) {
				int value = 1;
				// Keys must match yyyy-MM-dd HH:mm:ss. If either key fails to parse, the exception
				// is printed and the comparison returns 1, its starting value.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(mapping1.getKey());
					Date date2 = sdf.parse(mapping2.getKey());
					if (date.before(date2)) {
						value = 1;
					} else if (date.after(date2)) {
						value = -1;
					} else {
						value = 0;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return value;
			}
		});

		return mappingList;
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
			// The click position is one more than the li_info index, so position 1 opens the first
			// notice. The notice is passed as a Serializable extra named info.
			intent.putExtra("info", (Serializable) li_info.get(position - 1).getValue());
			Tool.startOtherActivity(NotificationActivity.this, intent);
		}
	};

	@Override
	public void onRefresh() {
		// Both pull callbacks reload the whole table query through loadData rather than fetching a
		// page.
		isPullRefleshing = true;
		loadData();
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData();
	}
}
