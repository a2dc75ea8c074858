/*
 * Lists the current child's exam plans from the local table xxy_exam_plans, grouped by postTime
 * with groups sorted newest first. Pull to refresh and load more both just reread the database
 * through loadData, which also resets the refresh-time labels. A long press asks for confirmation,
 * deletes the rows of that group and reloads the list.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prinerio.myedutohome.adapter.ExamArrangementAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ExamPlansTableInfo;
import com.prinerio.myedutohome.myview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试安排
 *
 */
public class ExamArrangementActivity extends BaseXlistFragmentActivity 
implements XListView.IXListViewListener{
	
private ExamArrangementAdapter adapter;
	
	private XListView xlv_content;//内容列表
	private ImageView img_noData;// 没有数据时候显示的界面
	private DataBaseTool dbTool;// 数据库工具
	private List<ExamPlansTableInfo> li_info;// 考试
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_arrangement);
		initUi();// 初始化UI控件
		loadData();// 从本地加载数据
	}
	
	/**
	 *初始化UI控件
	 */
	public void initUi() {
		dbTool = new DataBaseTool(mContext);
		img_noData = (ImageView) findViewById(R.id.img_noData);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		
		// Pull-up loading is turned off, so the list offers only pull-down refresh.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
	}
	
	/**
	 * 从数据库中加载数据
	 */
	public void loadData() {
		li_info = dbTool.selectData("xxy_exam_plans",
				new String[] { "objectid" },
				new String[] { MyApp.getInstance().currentChildId },
				ExamPlansTableInfo.class);
		// A null or empty result shows the no-data image and hides the list.
		if (li_info == null || li_info.size() == 0) {// 没有数据是显示无数据图片
			img_noData.setVisibility(View.VISIBLE);
			xlv_content.setVisibility(View.GONE);
		} else {// 有数据时加载数据并删除无数据的图片
			// The adapter receives grouped entries, each holding the postTime and its list of
			// rows.
			adapter = new ExamArrangementAdapter(this,getData(li_info));
			xlv_content.setAdapter(adapter);
			xlv_content.setOnItemLongClickListener(longClickListener);
			img_noData.setVisibility(View.GONE);
		}

		// These flags are set by onRefresh and onLoadMore just before the reload; clearing them
		// keeps a plain load from touching the refresh labels.
		if (isPullRefleshing) {// 下拉刷新成功设置刷新时间
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}
		if (isPullLoading) {// 加载完成设置刷新时间
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	
	}
	
	/**
	 * 长按事件
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The clicked position is reduced by one before indexing the adapter, so position 0 is
			// treated as a row that is not an adapter item.
			Dialog dialog = new AlertDialog.Builder(mContext)
					.setMessage("是否删除此条记录?")
					.setTitle("提示")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// This deletes every row of the current child that has the
									// pressed group's postTime, not only one subject.
									dbTool.deleteData(
													"xxy_exam_plans",
													new String[] { "objectid", "postTime" },
													new String[] {
															MyApp.getInstance().currentChildId,
															((List<ExamPlansTableInfo>) adapter.getItem(position - 1)).get(0).getPostTime()});
									// Reloading after the delete rebuilds the groups; if that was
									// the last group, the no-data image appears.
									loadData();
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			dialog.show();
			return true;
		}
	};
	
	
	
	
	// 把获取的考试详情数据去重并按时间排序
		public List<Map.Entry<String, List<ExamPlansTableInfo>>> getData(List<ExamPlansTableInfo> li_info) {
			// Groups rows by postTime in a HashMap. When a row's postTime is already present,
			// earlier rows with the same non-null subject name are removed and the new row is
			// appended, so the last row read wins. For example, rows (t1, Math A), (t1, English),
			// (t1, Math B) leave the group t1 as [English, Math B]. Rows with a null subject name
			// never match and are all kept.
			Map<String, List<ExamPlansTableInfo>> map_info = new HashMap<String, List<ExamPlansTableInfo>>();
			for (ExamPlansTableInfo nInfo : li_info) {
				if (map_info.get(nInfo.getPostTime()) != null) {
					List<ExamPlansTableInfo> li = map_info.get(nInfo.getPostTime());
					List<ExamPlansTableInfo> li_delete = new ArrayList<ExamPlansTableInfo>();
					for (ExamPlansTableInfo myInfo : li) {
						if (myInfo.getSubjectName() != null
								&& nInfo.getSubjectName() != null
								&& myInfo.getSubjectName().equals(
										nInfo.getSubjectName())) {
							li_delete.add(myInfo);
						}
					}

					li.removeAll(li_delete);
					li.add(nInfo);
					map_info.put(nInfo.getPostTime(), li);

				} else {

					List<ExamPlansTableInfo> li = new ArrayList<ExamPlansTableInfo>();
					li.add(nInfo);
					map_info.put(nInfo.getPostTime(), li);

				}

			}

			// The map's entries are copied into a list so they can be sorted; a new
			// SimpleDateFormat is built for each comparison.
			List<Map.Entry<String, List<ExamPlansTableInfo>>> mappingList = new ArrayList<Map.Entry<String, List<ExamPlansTableInfo>>>(
					map_info.entrySet());
			Collections
					.sort(mappingList,
							new Comparator<Map.Entry<String, List<ExamPlansTableInfo>>>() {
								@Override
								public int compare(Map.Entry<String, List<ExamPlansTableInfo>> mapping1,
										Map.Entry<String, List<ExamPlansTableInfo>> mapping2) {
									// Entries are sorted newest first. Equal times return 0; keys
									// that do not parse as "yyyy-MM-dd HH:mm:ss" return -1.
									int i = -1;
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									try {
										Date date = sdf.parse(mapping1
												.getKey());
										Date date2 = sdf.parse(mapping2
												.getKey());
										if (date.before(date2)) {
											i = 1;
										} else if (date.after(date2)) {
											i = -1;
										} else {
											i = 0;
										}
									} catch (ParseException e) {
										System.out.println(e.toString());
									}
									return i;
								}
							});

			return mappingList;

		}

	@Override
	public void onRefresh() {
		// The reload is synchronous from the database, so the flag is cleared and the time set
		// before this method returns.
		isPullRefleshing=true;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Does the same reload as onRefresh; only the flag differs, which picks label 1 instead of
		// 0.
		isPullLoading=true;
		loadData();
	}
}
