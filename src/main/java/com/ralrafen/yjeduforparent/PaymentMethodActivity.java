/*
 * Lets the user pick one of three payment rows, marking the choice by showing that row's check
 * image and hiding the other two; the back row closes the screen. The choice lives only in view
 * visibility and is neither returned nor stored.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PaymentMethodActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout line_back;
    private LinearLayout xb;
    private LinearLayout zfb;
    private LinearLayout yl;
    /**
     * Check marks paired with the xb, zfb and yl rows, in that order.
     */
    private ImageView xbimg;
    private ImageView zfbimg;
    private ImageView ylimg;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        xb = (LinearLayout) findViewById(R.id.xb);
        xb.setOnClickListener(this);
        xbimg = (ImageView) findViewById(R.id.xbimg);
        zfbimg = (ImageView) findViewById(R.id.zfbimg);
        ylimg = (ImageView) findViewById(R.id.ylimg);
        zfb = (LinearLayout) findViewById(R.id.zfb);
        zfb.setOnClickListener(this);
        yl = (LinearLayout) findViewById(R.id.yl);
        yl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row case sets all three images, so exactly one mark is visible after any row tap,
        // whatever the layout's starting state.
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.xb:
                xbimg.setVisibility(View.VISIBLE);
                zfbimg.setVisibility(View.GONE);
                ylimg.setVisibility(View.GONE);
                break;
            case R.id.zfb:
                xbimg.setVisibility(View.GONE);
                zfbimg.setVisibility(View.VISIBLE);
                ylimg.setVisibility(View.GONE);
                break;
            case R.id.yl:
                xbimg.setVisibility(View.GONE);
                zfbimg.setVisibility(View.GONE);
                ylimg.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
