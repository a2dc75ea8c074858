/*
 * Shows two lists, exam and weike, each backed by a MySpaceContentAdapter built with a different
 * boolean flag, and then sizes each list's height from its rows.
 */
package com.prinerio.myedutohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinerio.myedutohome.adapter.MySpaceContentAdapter;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

/**
 * 我的--空间--老师页面
 * 
 *
 */
public class MySpaceTeacherFragment extends BaseFragment {
	private ListView lv_exam;// 考试ListView
	private ListView lv_weike;// 微课展示ListView

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myspace_content, null);
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		lv_exam = (ListView) view.findViewById(R.id.lv_exam);
		lv_weike = (ListView) view.findViewById(R.id.lv_weike);

		// The same adapter class serves both lists, with false for the exam list and true for the
		// weike list.
		MySpaceContentAdapter examAdapter = new MySpaceContentAdapter(mContext,
				false);
		MySpaceContentAdapter weikeAdapter = new MySpaceContentAdapter(
				mContext, true);
		lv_exam.setAdapter(examAdapter);
		lv_weike.setAdapter(weikeAdapter);
		// -------------- 根据子项设置ListView的高度
		Tool.setListViewHeightBasedOnChildren(lv_exam);
		Tool.setListViewHeightBasedOnChildren(lv_weike);

	}
}
