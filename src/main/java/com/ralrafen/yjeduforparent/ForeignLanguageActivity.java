/*
 * Shows a static foreign language page whose only interaction is the back row, which closes the
 * activity.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class ForeignLanguageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout line_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreignlanguage);
        initUi();
        initListener();
    }
    private void initListener() {
        line_back.setOnClickListener(this);
    }

    private void initUi() {
        line_back = (LinearLayout) this.findViewById(R.id.line_back);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; then the back row closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
