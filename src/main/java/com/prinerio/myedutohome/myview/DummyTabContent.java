/*
 * Gives TabHost a new blank View for each tab, whatever its tag, so the tab area itself shows
 * nothing.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * TabHost的空内容：标签页的内容由Fragment显示，这里只给一个空View
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
