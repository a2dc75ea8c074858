/*
 * Base web page screen: onCreate takes the title and address from getPageTitle and getUrl, which
 * subclasses override to show a fixed page. JavaScript is on, and links open inside this WebView.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用网页浏览：显示extra "url"的网页，子类可换成固定地址和标题
 */
public class CommonUseHttpActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back;
	private TextView tv_title;
	private WebView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		web_content = (WebView) findViewById(R.id.web_content);
		// 返回由BaseFragmentActivity.onClick处理
		line_back.setOnClickListener(this);
		// Called during onCreate, so an override must not rely on fields that a subclass sets
		// later in its own onCreate.
		tv_title.setText(getPageTitle());

		web_content.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		web_content.setWebViewClient(new WebViewClient());
		web_content.loadUrl(getUrl());
	}

	/**
	 * 要显示的网页地址
	 */
	protected String getUrl() {
		// Null when the caller passed no "url" extra.
		return getIntent().getStringExtra("url");
	}

	protected String getPageTitle() {
		return "";
	}
}
