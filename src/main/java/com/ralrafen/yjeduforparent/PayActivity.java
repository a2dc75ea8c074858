/*
 * Shows the current child's name and school, loads the child's service period from the server, and
 * runs a payment for that child. The names and ids come from the MyApp singleton. getServiceDate
 * posts the school and student ids and fills order_time when the reply arrives. The pay button
 * passes "缴费:" plus the child id to PayStandIn.pay. Only when that returns true does it open
 * UsingTimeActivity with "success" set to "1" and close this screen.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UsingTimeModel;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.prinerio.pay.PayStandIn;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 缴费：显示当前孩子的使用期限并交给支付。只有支付结果为已支付时才带"success"重新打开使用期限页
 */
public class PayActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back;
	private TextView stuname_tv, stu_school, order_time;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		stuname_tv = (TextView) findViewById(R.id.stuname_tv);
		stu_school = (TextView) findViewById(R.id.stu_school);
		order_time = (TextView) findViewById(R.id.order_time);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		line_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		stuname_tv.setText(MyTextUtils.getString(MyApp.getInstance().currentChildNames));
		stu_school.setText(MyTextUtils.getString(MyApp.getInstance().currentChildSchoolName));
		// The request starts after the name fields are filled; order_time keeps its layout text
		// until a usable reply arrives.
		getServiceDate();
	}

	// 获取使用期限
	private void getServiceDate() {
		AjaxParams params = new AjaxParams();
		params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
		params.put("studentUserId", MyApp.getInstance().currentChildId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GETUSERTIMEPAGEMSG, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure only shows a toast: order_time stays unchanged and no retry is made.
				showToast("网络异常,请检查网络");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				UsingTimeModel model = ResolveJsonHelper.getModel(result,
						UsingTimeModel.class);
				// A null model, meaning the reply could not be parsed, or a service date equal to
				// the literal text "null" leaves order_time as it was.
				if (model != null && !"null".equals(model.getServiceDate())) {
					order_time.setText(MyTextUtils.getString(model.getServiceDate()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			// PayStandIn.pay is read synchronously as a boolean; false keeps the user here with a
			// toast, and the button can be pressed again.
			if (PayStandIn.pay("缴费:" + MyApp.getInstance().currentChildId)) {
				Intent intent = new Intent(mContext, UsingTimeActivity.class);
				// The flag is the string "1", not a boolean, so the receiving screen must read it
				// as a string extra.
				intent.putExtra("success", "1");
				startActivity(intent);
				// Finishing after startActivity means Back from UsingTimeActivity does not return
				// to this payment screen.
				AppManager.getAppManager().finishActivity(this);
			} else {
				showToast("支付未完成");
			}
			break;
		default:
			break;
		}
	}
}
