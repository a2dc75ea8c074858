/*
 * Shows a button that switches an image between two states on each press, changing the button
 * background, the image and its height together. The mark field records which state the next press
 * leads to.
 */
package com.prinerio.myedutohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

/**
 * 我的--推荐页面
 * 
 *
 */
public class MyRecommendFragment extends BaseFragment {
	private Button btn_1;
	private ImageView img_content;
	/**
	 * True means the next press shows my_recommend_btn4 at 400 height; false means it restores
	 * my_recommend_btn3 at 450 height.
	 */
	private boolean mark = true;// 标记

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myrecommend, null);
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		btn_1 = (Button) view.findViewById(R.id.btn_1);
		img_content = (ImageView) view.findViewById(R.id.img_content);
		/** 初始化点击事件 **/
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mark) {
					btn_1.setBackgroundResource(R.drawable.my_recommend_btn2);
					ViewGroup.LayoutParams params = img_content.getLayoutParams();
					params.height = Tool.dip2px(mContext, 400.0F);
					img_content.setLayoutParams(params);// 设置图片的高度
					img_content.setImageResource(R.drawable.my_recommend_btn4);
				} else {
					btn_1.setBackgroundResource(R.drawable.my_recommend_btn1);
					ViewGroup.LayoutParams params = img_content.getLayoutParams();
					params.height = Tool.dip2px(mContext, 450.0F);
					img_content.setLayoutParams(params);// 设置图片的高度
					img_content.setImageResource(R.drawable.my_recommend_btn3);
				}
				// Flipping after either branch makes presses alternate, so a first press leaves
				// mark false and a second returns it to true.
				mark = !mark;// 标记
			}
		});

	}
}
