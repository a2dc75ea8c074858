/*
 * Lets the user pick up to MAX_COUNT images from the device's MediaStore and returns their file
 * paths. onCreate queries every image path once into li_allImage, newest first. Tapping a grid
 * cell toggles that path in li_selectImage, and ImageAdapter redraws each cell's check box from
 * that list. The finish button returns the selected paths, in the order they were picked, as the
 * "fileUrls" string list with RESULT_OK.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册(MediaStore)选择多张图片，最多MAX_COUNT张，返回本地路径列表 "fileUrls"
 */
public class SelectMoreImageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * The cap is checked only when adding a path; a selected image can always be deselected.
	 */
	private static final int MAX_COUNT = 9;

	private LinearLayout line_back;
	private GridView gv_images;
	private Button btn_finish;

	private List<String> li_allImage;// 相册中的全部图片
	/**
	 * This is declared as ArrayList because putStringArrayListExtra needs that type.
	 */
	private ArrayList<String> li_selectImage;// 已选中的图片
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_more_image);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		gv_images = (GridView) findViewById(R.id.gv_images);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		line_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

		li_selectImage = new ArrayList<String>();
		// The gallery is read only once, so images added while this screen is open do not appear.
		li_allImage = loadImages();
		adapter = new ImageAdapter();
		gv_images.setAdapter(adapter);
		gv_images.setOnItemClickListener(itemListener);
		updateFinishText();
	}

	/**
	 * 查询手机中的图片，最新的在前
	 */
	private List<String> loadImages() {
		List<String> li_path = new ArrayList<String>();
		// Only the DATA column (the file path) is requested, sorted by DATE_MODIFIED descending so
		// the newest images come first.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty list and an empty grid; finish then returns an empty
		// "fileUrls" list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Index 0 is DATA because the projection holds that single column.
				li_path.add(cursor.getString(0));
			}
			cursor.close();
		}
		return li_path;
	}

	/**
	 * This field is set before onCreate runs, but it touches the lists only on a click, by which
	 * point onCreate has filled them.
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String path = li_allImage.get(position);
			if (li_selectImage.contains(path)) {
				// Because path is a String, this calls remove(Object) and removes the entry by
				// value, not by index.
				li_selectImage.remove(path);
			} else if (li_selectImage.size() >= MAX_COUNT) {
				showToast("最多只能选择" + MAX_COUNT + "张图片");
			} else {
				li_selectImage.add(path);
			}
			// The whole grid is redrawn so every check box matches li_selectImage after the
			// toggle.
			adapter.notifyDataSetChanged();
			updateFinishText();
		}
	};

	private void updateFinishText() {
		// For example, three picks show "完成(3/9)".
		btn_finish.setText("完成(" + li_selectImage.size() + "/" + MAX_COUNT + ")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:
			Intent data = new Intent();
			// The list may be empty if nothing was selected; the result is still RESULT_OK.
			data.putStringArrayListExtra("fileUrls", li_selectImage);
			setResult(RESULT_OK, data);
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return li_allImage.size();
		}

		@Override
		public Object getItem(int position) {
			return li_allImage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_image, null);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			ImageLoader.getInstance().displayImage(
					"file://" + li_allImage.get(position), iv_image,
					MyApp.getInstance().getDisplayImageOptions(R.drawable.default_image));
			// The check state is worked out from li_selectImage on every call, so a recycled
			// convertView never keeps a stale tick.
			cb_select.setChecked(li_selectImage.contains(li_allImage.get(position)));
			return convertView;
		}
	}
}
