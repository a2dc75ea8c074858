package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.RechargeDetail;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.pay.PayStandIn;

/**
 * 充值确认：显示订单(extra "rechargeDetail")并交给支付。只有支付结果为已支付时才返回2
 */
public class RechargeConformActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final int RESULT_PAID = 2;

	private LinearLayout line_back;
	private TextView tv_childName, tv_rechargeContent, tv_rechargeMoney;
	private Button btn_pay;

	private RechargeDetail rechargeDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_conform);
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
		tv_rechargeMoney.setText("￥" + MyTextUtils.getString(rechargeDetail.getRechargeMoney()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:
			if (PayStandIn.pay(rechargeDetail.getRechargeContent() + ":"
					+ rechargeDetail.getRechargeMoney())) {
				setResult(RESULT_PAID);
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
