package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 星币消费记录：平台没有提供记录接口，列表为空时显示暂无数据
 */
public class RecordsConsumptionActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back;
	private TextView tv_title;
	private ListView lv_record;
	private TextView tv_noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_record);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_record = (ListView) findViewById(R.id.lv_record);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		line_back.setOnClickListener(this);
		tv_title.setText("消费记录");
		lv_record.setEmptyView(tv_noData);
	}
}
