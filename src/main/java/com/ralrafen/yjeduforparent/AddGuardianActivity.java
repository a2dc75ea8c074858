/*
 * Shows the addguard layout and adds no behaviour beyond its base activity.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;

/**
 * 添加监护人
 */
public class AddGuardianActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addguard);
	}
}
