/*
 * Shows the getgoods layout and nothing more, with no listeners or data loading.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;

public class getGoodsActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgoods);
	}

}
