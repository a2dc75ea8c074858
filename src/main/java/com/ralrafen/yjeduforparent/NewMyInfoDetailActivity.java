/*
 * Shows the signed-in user's head image, name and phone number and opens
 * IdentificationValidateActivity from the identification row. All values are read once in onCreate
 * from fields on the MyApp singleton. Changes made on another screen therefore appear only after
 * this activity is created again.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.Tool;

/**
 * 个人资料：头像、姓名、手机号码，以及身份认证入口。数据来自MyApp的当前用户
 */
public class NewMyInfoDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back, line_identification;
	private ImageView img_head;
	private TextView tv_name, tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_detail);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_identification = (LinearLayout) findViewById(R.id.line_identification);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		line_back.setOnClickListener(this);
		line_identification.setOnClickListener(this);

		// ImageLoader fetches the head image asynchronously, so the view may fill in after
		// onCreate returns.
		ImageLoader.getInstance().displayImage(
				MyApp.getInstance().currentHeadUrl, img_head,
				MyApp.getInstance().getDisplayImageOptions(R.drawable.default_head));
		tv_name.setText(MyTextUtils.getString(MyApp.getInstance().currentUserName));
		tv_phone.setText(MyTextUtils.getString(MyApp.getInstance().currentUserPhoneNumber));
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, and line_back has no case here, so any response to it comes
		// from BaseFragmentActivity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_identification:
			Tool.startOtherActivity(mContext, IdentificationValidateActivity.class);
			break;
		default:
			break;
		}
	}
}
