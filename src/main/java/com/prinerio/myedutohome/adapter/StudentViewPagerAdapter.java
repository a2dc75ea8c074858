/*
 * Serves the fragments in li_fragment to a ViewPager as pages in list order, so page count and
 * positions follow the list the caller passes in.
 */
package com.prinerio.myedutohome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 电子学生证的页面：消费记录、充值记录
 */
public class StudentViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> li_fragment;

	public StudentViewPagerAdapter(FragmentManager fm, List<Fragment> li_fragment) {
		super(fm);
		this.li_fragment = li_fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return li_fragment.get(position);
	}

	@Override
	public int getCount() {
		return li_fragment.size();
	}
}
