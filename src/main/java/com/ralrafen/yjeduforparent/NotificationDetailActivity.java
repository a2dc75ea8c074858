/*
 * Shows the sender, time, title and body of the single notice handed over by the notification
 * list.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.widget.TextView;

import com.prinerio.myedutohome.model.NotificationTableInfo;

public class NotificationDetailActivity extends BaseFragmentActivity {
	private TextView tv_sendMessageName, tv_time, tv_title, tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetail);
		initUi();
	}

	public void initUi() {
		tv_sendMessageName = (TextView) findViewById(R.id.tv_sendMessageName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		// Reads the notice that NotificationActivity put under info. Without that extra, info is
		// null and the setText calls below throw.
		NotificationTableInfo info = (NotificationTableInfo) getIntent().getSerializableExtra("info");
		tv_sendMessageName.setText(info.getPosterName());
		tv_time.setText(info.getPostTime());
		tv_title.setText(info.getTitle());
		tv_content.setText(info.getContent());
		
	}
}
