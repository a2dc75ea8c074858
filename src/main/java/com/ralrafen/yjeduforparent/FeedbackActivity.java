/*
 * Fixes the web screen to the feedback page, appending the current user id unescaped to
 * HttpUrl.FEEDBACK.
 */
package com.ralrafen.yjeduforparent;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.utils.HttpUrl;

/**
 * 意见反馈：平台的反馈网页
 */
public class FeedbackActivity extends CommonUseHttpActivity {

	@Override
	protected String getUrl() {
		return HttpUrl.FEEDBACK + "userId=" + MyApp.getInstance().currentUserId;
	}

	@Override
	protected String getPageTitle() {
		return "意见反馈";
	}
}
