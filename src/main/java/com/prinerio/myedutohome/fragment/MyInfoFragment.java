/*
 * Builds the resource market's "my" page. It inflates fragment_resource_myinfo, fills in the
 * current user's name and head image from MyApp, and wires the back row to this fragment's click
 * handler. The values are read once in onCreateView, so a later change shows only when the view is
 * recreated.
 */
package com.prinerio.myedutohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.ralrafen.yjeduforparent.R;

/**
 * 资源市场--我的页面：当前用户的头像和名字
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout line_back;
	private ImageView img_head;
	private TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resource_myinfo, container, false);
		line_back = (LinearLayout) view.findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		img_head = (ImageView) view.findViewById(R.id.img_head);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(MyApp.getInstance().currentUserName);
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_head, 0, R.drawable.default_head);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the back row is registered with this listener, so any other id falls through
		// without action.
		switch (v.getId()) {
		case R.id.line_back:
			// 与资源市场其他页面一样，返回即关闭资源市场
			getActivity().finish();
			break;
		}
	}
}
