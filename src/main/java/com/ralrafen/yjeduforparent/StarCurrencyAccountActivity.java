/*
 * Shows the star currency account screen and a dropdown popup anchored under its title bar.
 * onCreate looks up the views, makes show_view toggle the popup, then builds the popup once in
 * initPopupWindow. That order matters because initPopupWindow reads frame_title, so it must run
 * after the findViewById calls. One onClick handles both the toggle and the two popup rows, which
 * open RecordsConsumptionActivity and RechargeRecordActivity.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 
 * 虚拟货币界面 弹出窗口
 * 
 */
public class StarCurrencyAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

	private View view;// 弹出框的视图
	private PopupWindow popuWindow;// 弹出框
	private LinearLayout czjl, czxf;// 弹出框中的按钮
	/**
	 * Screen coordinates of frame_title, filled once in initPopupWindow and reused for every popup
	 * placement.
	 */
	private int[] location;

	private RelativeLayout frame_title;// 标题
	private LinearLayout show_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_currency_account);

		show_view = (LinearLayout) findViewById(R.id.show_view);

		frame_title = (RelativeLayout) findViewById(R.id.frame_title);

		show_view.setOnClickListener(this);

		initPopupWindow();
	}

	/**
	 * 
	 * 监听事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.show_view:// 标题
			if (popuWindow.isShowing()) {
				popuWindow.dismiss();
			} else {
				// Places the popup's top-left corner 120 px left of the title's right edge and 50
				// px below its bottom; with the title at (0, 60) and 720 × 100 in size, it lands
				// at (600, 210).
				popuWindow.showAtLocation(frame_title, Gravity.NO_GRAVITY,
						location[0] + frame_title.getWidth() - 120, location[1] + frame_title.getHeight() + 50);
			}
			break;
		case R.id.czxf:// 充值消费
			intent.setClass(getApplicationContext(), RecordsConsumptionActivity.class);
			startActivity(intent);
			break;
		case R.id.czjl:// 充值记录
			intent.setClass(getApplicationContext(), RechargeRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 
	 * 初始化弹出框
	 * 
	 */
	private void initPopupWindow() {

		view = getLayoutInflater().inflate(R.layout.popview, null);

		// 创建一个popuWindow弹出框，宽高都是根据视图大小来定义的
		popuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);

		location = new int[2];// 标题栏在屏幕上的位置

		frame_title.getLocationOnScreen(location);

		czjl = (LinearLayout) view.findViewById(R.id.czjl);
		czjl.setOnClickListener(this);
		czxf = (LinearLayout) view.findViewById(R.id.czxf);
		czxf.setOnClickListener(this);

	}
}
