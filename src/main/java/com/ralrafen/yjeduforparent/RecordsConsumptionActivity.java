/*
 * Reuses RechargeRecordActivity's layout, empty list and back button, then overwrites the "充值记录"
 * title set by super.onCreate with "消费记录".
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 星币消费记录：平台没有提供记录接口，列表为空时显示暂无数据
 */
public class RecordsConsumptionActivity extends RechargeRecordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("消费记录");
	}
}
