/*
 * Gives CommonUseHttpActivity the school-news address for the current child's school and the title
 * "学校要闻".
 */
package com.ralrafen.yjeduforparent;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.utils.HttpUrl;

/**
 * 学校要闻：当前孩子学校的要闻网页
 */
public class SchoolNewsActivity extends CommonUseHttpActivity {

	@Override
	protected String getUrl() {
		// "schoolId=" is appended directly, with no separator of its own, to whatever
		// HttpUrl.SCHOOLNEWS ends with.
		return HttpUrl.SCHOOLNEWS + "schoolId="
				+ MyApp.getInstance().currentChildSchoolId;
	}

	@Override
	protected String getPageTitle() {
		return "学校要闻";
	}
}
