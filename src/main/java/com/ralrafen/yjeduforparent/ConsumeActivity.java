/*
 * Shows the activity_consume layout and adds no behaviour beyond the base activity.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;

public class ConsumeActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
    }

}
