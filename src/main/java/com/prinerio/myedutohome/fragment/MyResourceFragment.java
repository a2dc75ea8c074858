/*
 * Inflates the resource page and closes the hosting activity when its back row is tapped, with the
 * fragment acting as the click listener.
 */
package com.prinerio.myedutohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrafen.yjeduforparent.R;

/**
 * 我的--资源页面
 * 
 *
 */
public class MyResourceFragment extends BaseFragment implements
		View.OnClickListener {

	private View parentVeiw;
	private LinearLayout line_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentVeiw = inflater.inflate(R.layout.myresource, container, false);
		// 初始化ui
		line_back = (LinearLayout) parentVeiw.findViewById(R.id.line_back);
		// 加载点击事件
		line_back.setOnClickListener(this);
		return parentVeiw;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the view id so the fragment can serve as listener for several views; ids
		// other than line_back do nothing.
		switch (view.getId()) {
		case R.id.line_back:
			getActivity().finish();
			break;
		}

	}
}
