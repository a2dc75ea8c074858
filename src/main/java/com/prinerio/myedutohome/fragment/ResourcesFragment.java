/*
 * Runs a five-tab resource header in which checking a radio button turns the previously selected
 * button's text black and the new one's red. It also slides an indicator line under the new
 * button. Three fields carry state between check events: the measured button width, the
 * indicator's current offset and the index of the last selected button.
 */
package com.prinerio.myedutohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinerio.myedutohome.utils.ViewAnimation;
import com.ralrafen.yjeduforparent.R;

public class ResourcesFragment extends BaseFragment {
	private RadioGroup radioGroup;
	private RadioButton rb_webFile, rb_all, rb_collection, rb_4, rb_5;
	private View view_line;

	/**
	 * Stays 0 until the first check event, then takes the first child's width once layout has
	 * given it one. Tab n's indicator is placed at n times this width, assuming equal-width
	 * buttons.
	 */
	private int rb_width = 0;
	/**
	 * The indicator's current x offset, used as the start of the next slide animation.
	 */
	private int mCurrentLineLeft = 0;
	/**
	 * Child index whose text is reset to black on the next change; it starts at 0, the first tab.
	 */
	private int lastSelectPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resource, null);
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_webFile = (RadioButton) view.findViewById(R.id.rb_webFile);
		rb_all = (RadioButton) view.findViewById(R.id.rb_all);
		rb_collection = (RadioButton) view.findViewById(R.id.rb_collection);
		rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
		rb_5 = (RadioButton) view.findViewById(R.id.rb_5);
		view_line = (View) view.findViewById(R.id.view_line);
	}

	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				// With no children, the handler returns before changing any colour or offset.
				if (view == null)
					return;
				rb_width = view.getWidth();
			}
			// The colour is reset by child index, so the child order must match the indices 0 to 4
			// assigned in the branches below.
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}

			/**
			 * 根据RadioButton的选择动态改变indicator的位置，indicator有一个滑行的动画。
			 */
			if (checkedId == R.id.rb_webFile) {
				rb_webFile.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0,
						0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_all) {
				rb_all.setTextColor(getResources().getColor(R.color.red));
				// Example: with a width of 200, moving from rb_all to rb_collection slides the
				// line from 200 to 400.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_collection) {
				rb_collection.setTextColor(getResources()
						.getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 2, 0, 0);
				mCurrentLineLeft = rb_width * 2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_4) {
				rb_4.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 3, 0, 0);
				mCurrentLineLeft = rb_width * 3;
				lastSelectPosition = 3;
			} else if (checkedId == R.id.rb_5) {
				rb_5.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 4, 0, 0);
				mCurrentLineLeft = rb_width * 4;
				lastSelectPosition = 4;
			}
		}
	};
}
