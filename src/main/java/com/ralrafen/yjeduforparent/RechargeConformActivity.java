/*
 * Confirms a recharge order passed in the "rechargeDetail" extra and pays for it in two steps.
 * onCreate shows the child name from MyApp and the order's content and amount. The pay button
 * calls getOrderFromNetwork, which posts the child id and amount to get an order number. Only a
 * reply with a non-empty order number is written into rechargeDetail and passed on to pay(). pay()
 * sends order number, content and amount joined by ':' to PayStandIn.pay and returns RESULT_PAID
 * only when that returns true.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.RechargeDetail;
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
 * 充值确认：显示订单(extra "rechargeDetail")，向服务器取订单号后交给支付。只有支付结果为已支付时才返回2
 */
public class RechargeConformActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * The code is 2 rather than RESULT_OK (-1), so the caller must test for 2 to detect a
	 * completed payment.
	 */
	private static final int RESULT_PAID = 2;

	private LinearLayout line_back;
	private TextView tv_childName, tv_rechargeContent, tv_rechargeMoney;
	private Button btn_pay;

	private RechargeDetail rechargeDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_conform);
		// The extra must be present: rechargeDetail is read for the labels below, for the order
		// request and for payment.
		rechargeDetail = (RechargeDetail) getIntent().getSerializableExtra("rechargeDetail");

		line_back = (LinearLayout) findViewById(R.id.line_back);
		tv_childName = (TextView) findViewById(R.id.tv_childName);
		tv_rechargeContent = (TextView) findViewById(R.id.tv_rechargeContent);
		tv_rechargeMoney = (TextView) findViewById(R.id.tv_rechargeMoney);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		line_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		tv_childName.setText(MyTextUtils.getString(MyApp.getInstance().currentChildNames));
		tv_rechargeContent.setText(MyTextUtils.getString(rechargeDetail.getRechargeContent()));
		// The amount is shown exactly as stored, with a "￥" prefix; "50" appears as ￥50.
		tv_rechargeMoney.setText("￥" + MyTextUtils.getString(rechargeDetail.getRechargeMoney()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			// Every tap sends a new order request, and each successful reply overwrites the order
			// number stored in rechargeDetail.
			getOrderFromNetwork();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取充值订单号，取到后交给支付
	 */
	private void getOrderFromNetwork() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("studentUserId", MyApp.getInstance().currentChildId);
		ajaxParams.put("rechargeMoney", rechargeDetail.getRechargeMoney());
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GETYKTRECHARGEORDER, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast("获取订单失败，请稍后重试");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				RechargeDetail order = ResolveJsonHelper.getModel(result, RechargeDetail.class);
				// An unparseable reply and a missing or empty order number are treated the same as
				// a network failure, and pay() is not reached.
				if (order == null || TextUtils.isEmpty(order.getOrderNumber())) {
					showToast("获取订单失败，请稍后重试");
					return;
				}
				// The number is stored on the shared rechargeDetail because pay() reads it from
				// there rather than taking a parameter.
				rechargeDetail.setOrderNumber(order.getOrderNumber());
				pay();
			}
		});
	}

	private void pay() {
		// For example, order number A1, content "100星币" and money "10" give the string
		// "A1:100星币:10".
		if (PayStandIn.pay(rechargeDetail.getOrderNumber() + ":" + rechargeDetail.getRechargeContent() + ":"
				+ rechargeDetail.getRechargeMoney())) {
			// The result is set before finishing so the caller's onActivityResult sees code 2.
			setResult(RESULT_PAID);
			AppManager.getAppManager().finishActivity(this);
		} else {
			showToast("支付未完成");
		}
	}
}
