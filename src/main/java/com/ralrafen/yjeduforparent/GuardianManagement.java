/*
 * Guardian management screen: the add button opens AddGuardianActivity, and the pop row toggles a
 * popup menu built once in initPopupWindow. The popup's two items route their clicks to the same
 * onClick.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class GuardianManagement extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout pop;
	private ImageView add;
	private PopupWindow popuWindow;
	private View view;
	private int[] location;
	private LinearLayout czjl;
	private LinearLayout czxf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guardian_management);
		
		pop = (LinearLayout) findViewById(R.id.pop);
		pop.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		// Ids other than add and pop, including both popup items, are seen only by super.onClick.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AddGuardianActivity.class);
			startActivity(intent);
			
			break;

		case R.id.pop:
			// A second tap on pop hides the popup.
			if (popuWindow.isShowing()) {
				popuWindow.dismiss();
			} else {
				v.getLocationOnScreen(location);
				// Placed with getX/getY, which are relative to the view's parent, at its
				// lower-right corner plus 50 px down.
				popuWindow.showAtLocation(v,	
						Gravity.NO_GRAVITY,  
						(int) v.getX() + v.getWidth(), (int) v.getY() + v.getHeight()+50);
			}
			break;
		}
	}

	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.popview_guard, null);
		popuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);

		// location must exist before onClick calls getLocationOnScreen, which writes x and y into
		// it.
		location = new int[2];

		czjl = (LinearLayout) view.findViewById(R.id.czjl);
		czjl.setOnClickListener(this);

		czxf = (LinearLayout) view.findViewById(R.id.czxf);
		czxf.setOnClickListener(this);
	}
}
