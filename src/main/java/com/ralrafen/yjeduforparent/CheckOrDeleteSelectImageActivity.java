/*
 * Shows one local image. Pressing delete returns RESULT_OK with the caller's position, and the
 * caller removes that item itself; this screen deletes no file. Back is not in the switch, so
 * super.onClick handles it, and it sets no result.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.AppManager;

/**
 * 查看已选的本地图片(extra "path")，删除时把extra "position"原样返回
 */
public class CheckOrDeleteSelectImageActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	private LinearLayout line_back;
	private ImageView iv_image;
	private Button btn_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_or_delete_image);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		line_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(
				"file://" + getIntent().getStringExtra("path"), iv_image,
				MyApp.getInstance().getDisplayImageOptions(R.drawable.default_image));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			Intent data = new Intent();
			// -1 comes back when the caller sent no position.
			data.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(RESULT_OK, data);
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}
}
