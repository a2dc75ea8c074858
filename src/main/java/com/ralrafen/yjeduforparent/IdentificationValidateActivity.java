/*
 * Shows the identification validation layout and does nothing more.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;

public class IdentificationValidateActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification_validate);
	}


}
