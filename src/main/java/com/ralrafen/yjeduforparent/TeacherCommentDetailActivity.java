/*
 * Shows one teacher remark in full: initUi reads the RemarksTableInfo passed under the "info"
 * extra, as TeacherCommentsActivity sends on an item click, copies its poster name, content, time
 * and position into text views, and hands the icon to the app's image loader.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.RemarksTableInfo;

public class TeacherCommentDetailActivity extends BaseFragmentActivity {

	private ImageView img_head;
	private TextView tv_name,tv_content,tv_time,tv_position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachercommentsdetail);
		initUi();
	}

	public void initUi(){
		img_head=(ImageView) findViewById(R.id.img_head);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_position=(TextView) findViewById(R.id.tv_position);
		
		// If the extra is missing, info is null and the next line throws.
		RemarksTableInfo info = (RemarksTableInfo) getIntent().getSerializableExtra("info");
		tv_name.setText(info.getPosterName());
		tv_content.setText(info.getContent());
		tv_time.setText(info.getPostTime());
		tv_position.setText(info.getPosition());
		
		MyApp.getInstance().ImageLoader(info.getIcon(), img_head, 0,0);
	}
}
