/*
 * Shows a swipeable run of full-screen guide images with a row of dot indicators, and lets the
 * user leave only from the last page. initUi builds one ImageView page and one dot for each entry
 * of GUIDE_IMAGES and hands the pages to GuidePagerAdapter. Every page change goes through
 * selectPage, which recolours the dots and shows or hides the start button. The start button
 * stores the "frist" flag, opens LoginActivity and closes this screen through AppManager.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件引导页：首次安装后由启动页打开，最后一页的按钮记下"frist"并进入登录页
 */
public class LogoNewGuidelinesPageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// 引导页图片
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_page_1,
			R.drawable.guide_page_2, R.drawable.guide_page_3 };

	private ViewPager vp_guide;
	private LinearLayout ll_dots;
	private Button btn_start;
	/**
	 * li_pages and li_dots line up by index: entry i of each belongs to GUIDE_IMAGES[i], and
	 * selectPage relies on that.
	 */
	private List<ImageView> li_pages;
	private List<ImageView> li_dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_guide);
		initUi();
	}

	private void initUi() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);

		li_pages = new ArrayList<ImageView>();
		li_dots = new ArrayList<ImageView>();
		// One loop fills both lists, so each always holds exactly GUIDE_IMAGES.length entries.
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView page = new ImageView(mContext);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			MyApp.getInstance().ImageLoaderInitial("drawable://" + GUIDE_IMAGES[i],
					page, GUIDE_IMAGES[i]);
			li_pages.add(page);

			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp, so the gap between dots varies with screen
			// density.
			lp.setMargins(8, 0, 8, 0);
			ll_dots.addView(dot, lp);
			li_dots.add(dot);
		}
		vp_guide.setAdapter(new GuidePagerAdapter());
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		// The page-change listener fires only on a change, so the first page's dot and button
		// state must be set here by hand.
		selectPage(0);
	}

	/**
	 * 更新圆点，最后一页显示进入按钮
	 */
	private void selectPage(int position) {
		for (int i = 0; i < li_dots.size(); i++) {
			li_dots.get(i).setImageResource(
					i == position ? R.drawable.blue_point
							: R.drawable.light_blue_point);
		}
		// Only the last index shows the button; with three images, only position 2 makes it
		// visible.
		btn_start.setVisibility(position == li_pages.size() - 1 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_start:
			// 记录已看过引导页，下次启动直接进入登录判断
			Tool.boolenToSharedPreferences(mContext, "frist", true);
			Tool.startOtherActivity(mContext, new Intent(mContext,
					LoginActivity.class));
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return li_pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The prebuilt view is both attached and returned as the page key, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(li_pages.get(position));
			return li_pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the view lets the same ImageView be added again when the user swipes back
			// to this page.
			container.removeView((View) object);
		}
	}
}
