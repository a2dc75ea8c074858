/*
 * Base screen for list pages that share one header. After setting its layout, a subclass calls the
 * init methods to bind the pull-to-refresh list, the child selector, the edit-mode selection
 * widgets, the empty-result image, the left line, and the header (avatar, parent name, school and
 * class). Header values come from the MyApp singleton, and the child list arrives in the launching
 * intent under "childInfo". initHeadInfo must run before initSelectChildView, because the latter
 * writes the class text into tv_class. For non-student logins, both the back button and the system
 * back key return the spinner's selected position to the caller.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseSameTopActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

	public XListView xlv_content;// 内容列表
	/**
	 * These three are static, so every instance shares them, and the most recent initSelectRela
	 * call decides which views they point to.
	 */
	public static CheckBox checkbox_all;// 全选
	public static TextView btn_notif_all_info;// 全选
	public static RelativeLayout btn_notif_all_info_layout;// 全选
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;

	public boolean isFirstJoin = true;// 是否首次加载

	public ImageView img_noData;// 无结果显示
	public ImageView img_userHead;// 头像
	public TextView tv_name;// 父母名称
	public TextView tv_school;// 学校名称
	public TextView tv_class;// 班级
	public ArrayAdapter<String> myChildAdapter;// 孩子名称适配器
	public List<String> li_childNameContent;
	public List<ChildrenTableInfo> li_childContent;// 全部孩子
	public Spinner sp_selectChild;// 选择孩子
	public View view_leftLine;
	public TextView line_edit_tv;// 选择编辑模式
	public RelativeLayout select_notic_rela;// 多选区域
	public RelativeLayout send_notic_rela;// 发送区域
	public Animation anim_in;
	public Animation anim_out;
	public DataBaseTool dbTool;

	public boolean isEditMode = false;// 是否已编辑模式进来的

	public static final int REQUEST_UPDATE_FRAME = 0x59;// 更新头部信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The database helper is created once per screen from the inherited mContext.
		dbTool = new DataBaseTool(mContext);
	}

	/**
	 * 初始化列表
	 *
	 */
	public void initXListView() {
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Only pull-down refresh is enabled, and onRefresh and onLoadMore are empty here, so a
		// subclass must override them for the list to react.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
	}

	/**
	 * 初始化选择孩子
	 */
	public void initSelectChildView() {
		sp_selectChild = (Spinner) findViewById(R.id.spinner);
		// 如果身份不是学生身份就显示spinner 注意的班级的设置可能会一直覆盖的文字
		if (!MyApp.getInstance().isStudentLogin) {
			sp_selectChild.setPrompt("请选择");
			// The child list is whatever the launcher put under "childInfo"; when it is absent,
			// the spinner gets a single placeholder entry instead of names.
			li_childContent = (List<ChildrenTableInfo>) getIntent().getSerializableExtra("childInfo");

			li_childNameContent = new ArrayList<>();
			if (li_childContent != null) {
				for (ChildrenTableInfo childInfo : li_childContent) {
					li_childNameContent.add(childInfo.getName());
				}
			} else {
				li_childNameContent.add("选择");
			}
			myChildAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_child_name_small, R.id.tv_myChildName,
					li_childNameContent);
			sp_selectChild.setAdapter(myChildAdapter);
			// Picks the child whose id equals MyApp's currentChildId; if several match the last
			// one wins, and with no match the index stays 0. For ids [a, b, c] and current id b,
			// index becomes 1 and tv_class shows b's team name.
			int index = 0;
			if (li_childContent != null) {
				for (int i = 0; i < li_childContent.size(); i++) {
					if (li_childContent.get(i).getChildId().equals(MyApp.getInstance().currentChildId)) {
						index = i;
					}
				}
				tv_class.setText(MyTextUtils.getString(li_childContent.get(index).getTeamName()));
			}
			sp_selectChild.setSelection(index);
			// With no list or only one child there is nothing to choose, so the selector row is
			// hidden, and a single child's name is shown before its team name in tv_class.
			if (li_childContent == null || li_childContent.size() == 1) {
				LinearLayout line_selectChild = (LinearLayout) findViewById(R.id.line_selectChild);
				line_selectChild.setVisibility(View.GONE);
				if (li_childContent != null) {
					tv_class.setText(MyTextUtils.getString(li_childContent.get(index).getName())
							+ " " + MyTextUtils.getString(li_childContent.get(index).getTeamName()));
				}
			}
		} else {
			// Student logins never pick a child, so the selector row is hidden.
			LinearLayout line_selectChild = (LinearLayout) findViewById(R.id.line_selectChild);
			line_selectChild.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化选择编辑模式
	 */
	public void initSelectRela() {
		// Binds the edit-mode widgets; the two animations below are only loaded here, not started.
		line_edit_tv = (TextView) findViewById(R.id.line_edit_tv);
		btn_notif_all_info = (TextView) findViewById(R.id.btn_notif_all_info);
		checkbox_all = (CheckBox) findViewById(R.id.checkbox_all);
		send_notic_rela = (RelativeLayout) findViewById(R.id.send_notic_rela);
		select_notic_rela = (RelativeLayout) findViewById(R.id.select_notic_rela);
		btn_notif_all_info_layout = (RelativeLayout) findViewById(R.id.btn_notif_all_info_layout);
		// 动画
		anim_in = AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_in);
		anim_out = AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_out);
	}

	/**
	 * 初始化无结果的显示
	 */
	public void initNoDataView() {
		img_noData = (ImageView) findViewById(R.id.img_noData);
	}

	/**
	 * 初始化左侧的竖向的线条
	 */
	public void initLeftLine() {
		view_leftLine = findViewById(R.id.view_leftLine);
	}

	/**
	 * 初始化头像
	 *
	 */
	public void initHeadInfo() {
		img_userHead = (ImageView) findViewById(R.id.img_userHead);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_class = (TextView) findViewById(R.id.tv_class);
		//设置头像
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_userHead, 0, 0);
		//设置名称
		tv_name.setText(MyTextUtils.getString(MyApp.getInstance().currentUserName));
		tv_school.setText(MyTextUtils.getString(MyApp.getInstance().currentChildSchoolName));
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			if (!MyApp.getInstance().isStudentLogin) {
				// 班级返回选择
				Intent i = new Intent();
				// Returns the spinner's current position under "position" with RESULT_OK; for
				// non-student logins, sp_selectChild must already be bound by initSelectChildView.
				i.putExtra("position", sp_selectChild.getSelectedItemPosition());
				setResult(Activity.RESULT_OK, i);
			}
			// The screen closes through AppManager, and the result set above is delivered when it
			// finishes.
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same branch as the back button, so the system back key also returns the selected
		// position.
		if (!MyApp.getInstance().isStudentLogin) {
			// 班级返回选择
			Intent i = new Intent();
			i.putExtra("position", sp_selectChild.getSelectedItemPosition());
			setResult(Activity.RESULT_OK, i);
		}
		super.onBackPressed();
	}
}
