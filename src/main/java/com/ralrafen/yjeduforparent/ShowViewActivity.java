/*
 * Replays a recorded session from a file. It unpacks the archive named by the "file" intent extra
 * into a temporary directory, then reads the point data, a sound manager and an optional
 * background image from the extracted files. Point and image files are deleted once loaded. It
 * then builds a blue vertical layout with a title bar above a PlayBackLayout, which receives the
 * loaded data.
 */
package com.ralrafen.yjeduforparent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.method.MySoundMannager;
import com.prinerio.myedutohome.model.PointListBean;
import com.prinerio.myedutohome.myview.PlayBackLayout;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.ReadWriteFileUtil;
import com.prinerio.myedutohome.utils.ZipUtil;

import java.io.File;

public class ShowViewActivity extends BaseFragmentActivity  implements View.OnClickListener{
	private RelativeLayout title_layout;
	private TextView tv_title;
	private Bitmap bg;
	private  PointListBean pointListBean;
	private  MySoundMannager mannager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			String filePath = getIntent().getStringExtra("file");
			ZipUtil.unZipFileWithPassword(filePath, Constants.tempFileDir);			
			pointListBean = ReadWriteFileUtil.readPointDataFromFile(this);
			 File pointFile = new File(Constants.pointFilePath);
		        // The point file is removed right after reading, so the data now lives only in
		        // pointListBean.
		        pointFile.delete();
			mannager = new MySoundMannager(Constants.soundFilePath,this);
			File bgImg = new File(Constants.bgImgFilePath);
			// The background is optional. If the image was not in the archive, bg stays null and
			// is passed on as null.
			if(bgImg.exists()) {
				bg= BitmapFactory.decodeFile(Constants.bgImgFilePath);
				bgImg.delete();
			}
			initView();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// If the point data is missing, the activity closes before any view is built.
		if(pointListBean ==null ||pointListBean.getPointList() ==null) {
			finish();
			return;
		}
		
		title_layout = (RelativeLayout) View.inflate(this,R.layout.layout_title_replay, null);
		// The title bar fills the width, and its height comes from a dimension resource.
		title_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.activity_title_height)));
		tv_title = (TextView) title_layout.findViewById(R.id.tv_title);
		tv_title.setText(pointListBean.getTitle() );
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#3496E1"));
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(title_layout);
		layout.addView(new PlayBackLayout(ShowViewActivity.this, pointListBean, mannager, bg));
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
	}
}
