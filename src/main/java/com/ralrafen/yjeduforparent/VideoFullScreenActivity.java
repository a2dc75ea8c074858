package com.ralrafen.yjeduforparent;

/**
 * Opened by item clicks in WeiKeActivity, which passes the video URL as the videoPath extra.
 */
public class VideoFullScreenActivity extends BaseFragmentActivity {

}
