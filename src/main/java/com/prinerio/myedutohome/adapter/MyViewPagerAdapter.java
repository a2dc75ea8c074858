/*
 * Serves a fixed list of prebuilt views as pager pages, adding a view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package com.prinerio.myedutohome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页面的ViewPager适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> li_view;

	public MyViewPagerAdapter(List<View> li_view) {
		this.li_view = li_view;
	}

	@Override
	public int getCount() {
		return li_view.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, which is why instantiateItem returns it and
		// this check compares by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// ViewGroup.addView throws if the child already has a parent, so each view in the list
		// must be a separate instance that is not attached elsewhere.
		container.addView(li_view.get(position));
		return li_view.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
