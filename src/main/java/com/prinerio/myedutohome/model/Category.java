/*
 * Holds a named group of MaillistContentInfo entries and exposes them as one sequence whose
 * position 0 is the name.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;
import java.util.List;

public class Category {

	private String mCategoryName;

	private List<MaillistContentInfo> mCategoryItem = new ArrayList<MaillistContentInfo>();

	public Category(String mCategroyName) {
		this.mCategoryName = mCategroyName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(MaillistContentInfo maillistContentInfo) {
		mCategoryItem.add(maillistContentInfo);
	}

	public Object getItem(int pPosition) {
		if (pPosition == 0) {
			return mCategoryName;
		} else {
			return mCategoryItem.get(pPosition - 1);
		}
	}

	/**
	 * The count includes the name slot. With two items the count is 3, position 2 returns the
	 * second item, and positions past the end throw.
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

}
