/*
 * Shows three pages in a ViewPager, each a new MySpaceTeacherFragment, with a RadioGroup of three
 * tabs as the header. Tabs and pages stay in step both ways. Checking a tab recolours it, slides
 * the underline view and moves the pager. Swiping the pager checks the matching tab, which runs
 * the same checked-change listener. The underline offset is the tab index times the width of the
 * group's first child, which is measured on the first check.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinerio.myedutohome.fragment.MySpaceTeacherFragment;
import com.prinerio.myedutohome.utils.ViewAnimation;

public class MySpaceActivity extends BaseFragmentActivity {

	/**
	 * Width of one tab in pixels, taken from the group's first child on the first check change;
	 * zero means not yet measured, since views have no width before layout.
	 */
	private int rb_width = 0;
	/**
	 * Left offset of the underline, passed as the start of each slide so it moves on from where
	 * the last one ended; e.g. with 120px tabs, going from tab 1 to tab 2 slides from 120 to 240.
	 */
	private int mCurrentLineLeft = 0;

	private ViewPager vp_content;

	private RadioGroup radioGroup;
	private RadioButton rb_webFile, rb_all, rb_collection;
	private View view_line;

	/**
	 * Index of the tab last coloured, so its text can be reset to black before the new tab is
	 * coloured.
	 */
	private int lastSelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myspace);

		initView();
	}

	public void initView() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.setOnPageChangeListener(pageListener);
		// Keeps two pages on each side alive, so with three pages all fragments stay created.
		vp_content.setOffscreenPageLimit(2);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);

		rb_webFile = (RadioButton) findViewById(R.id.rb_webFile);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_collection = (RadioButton) findViewById(R.id.rb_collection);
		view_line = (View) findViewById(R.id.view_line);

		vp_content.setAdapter(mAdapter);

	}

	/**
	 * getItem is only called when the fragment manager has no fragment for that position; each
	 * call stores its new instance in fromTeacherFragment, so that field holds the page created
	 * last, not the one shown.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			case 1:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			case 2:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			default:
				return null;
			}
		}

		@Override
		public int getCount() {
			return 3;
		}
	};

	private MySpaceTeacherFragment fromTeacherFragment;

	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An empty group returns here, leaving the colours, the underline and the pager as
			// they were.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null)
					return;
				rb_width = view.getWidth();
			}

			// Resets the old tab by child index, which assumes the group's children are the tabs
			// in page order 0 to 2.
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}

			if (checkedId == R.id.rb_webFile) {
				rb_webFile.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0,
						0);
				mCurrentLineLeft = 0;

				lastSelectPosition = 0;
				// When reached from onPageSelected the pager is already on this page, so no
				// further page change follows and the two listeners do not loop.
				vp_content.setCurrentItem(0);
			} else if (checkedId == R.id.rb_all) {
				rb_all.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width, 0, 0);
				mCurrentLineLeft = rb_width;

				lastSelectPosition = 1;
				vp_content.setCurrentItem(1);
			} else if (checkedId == R.id.rb_collection) {
				rb_collection.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 2, 0, 0);
				mCurrentLineLeft = rb_width * 2;

				lastSelectPosition = 2;
				vp_content.setCurrentItem(2);
			}
		}
	};

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageSelected(int position) {
			// Checking a tab fires myCheckedChangeListener, which applies the colours and the
			// underline; the adapter's count of 3 limits positions to 0 to 2.
			switch (position) {
			case 0:
				rb_webFile.setChecked(true);
				break;
			case 1:
				rb_all.setChecked(true);
				break;
			case 2:
				rb_collection.setChecked(true);
				break;
			}
		}
	};
}
