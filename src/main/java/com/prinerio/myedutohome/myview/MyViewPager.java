/*
 * A ViewPager whose swipe paging can be switched off, which treats IllegalArgumentException from
 * touch handling as an unhandled touch, and which leaves a drag to a nested ViewPager until that
 * pager is at its first or last page.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可关闭手势翻页的ViewPager。页面里还有ViewPager(复合题的小题)时，由里面的ViewPager先翻页，
 * 翻到头了才翻外面的页。
 */
public class MyViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false时只能用setCurrentItem翻页，手势滑动无效
	 */
	public void setPagingEnabled(boolean enabled) {
		this.isPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is off, touches are neither intercepted nor handled here, so children still
		// get them.
		if (!isPagingEnabled) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 页面里的PhotoView双指缩放时可能抛出pointerIndex越界
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPagingEnabled) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true means the child can still move in dx's direction, so this pager leaves
		// the drag to it. Example: an inner pager of 3 pages at item 2 with dx < 0 gives 2 < 2,
		// false, so the outer pager turns instead.
		if (v != this && v instanceof ViewPager) {
			ViewPager inner = (ViewPager) v;
			if (inner.getAdapter() != null) {
				// dx>0 向右滑，看上一页
				int current = inner.getCurrentItem();
				return dx > 0 ? current > 0 : current < inner.getAdapter().getCount() - 1;
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
