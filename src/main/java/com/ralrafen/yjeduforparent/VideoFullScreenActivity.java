/*
 * Plays the video whose URI string arrives in the "videoPath" intent extra. It shows full screen
 * with standard media controls and starts as soon as the activity is created.
 */
package com.ralrafen.yjeduforparent;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoFullScreenActivity extends BaseFragmentActivity {

	private VideoView video_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is drawn without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_fullscreen);
		video_view = (VideoView) findViewById(R.id.video_view);
		video_view.setMediaController(new MediaController(this));
		video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
		video_view.start();
	}
}
