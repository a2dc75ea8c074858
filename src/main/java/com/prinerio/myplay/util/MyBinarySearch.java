/*
 * Finds a position by timestamp in a list of PointBean sorted by ascending getTime. It uses a
 * binary search that also clamps out-of-range times to the first or last index.
 */
package com.prinerio.myplay.util;

import com.prinerio.myplay.model.PointBean;

import java.util.ArrayList;

/**
 * 二分法查找类
 * 
 */
public class MyBinarySearch {

	private static final int MATCH = 1;
	private static final int MATCH_LOW = 3;
	private static final int MATCH_HEIGHEST = 4;
	private static final int MATCH_LOWEST = 5;
	private static final int MATCH_HEIGHT = 2;

	/**
	 * Returns -1 for an empty list. With times 10, 20, 30: scale 20 gives 1, scale 25 gives 1,
	 * scale 35 clamps to 2 and scale 5 clamps to 0. When scale lies strictly between two times,
	 * the result is whichever of the two neighbours the probe reaches first.
	 */
	public static int pointBinarySearch(ArrayList<PointBean> pointList,
			long scale) {
		int low;
		int height;
		int middle;
		low = 0;
		int length = pointList.size();
		height = length - 1;

		if (low > height || low > length - 1) {
			return -1;
		} else {
			while (height <= length - 1) {
				middle = low + ((height - low) >> 1);
				int match = isMatch(scale, middle, pointList, length);
				if (match == MATCH) {
					return middle;
				} else if (match == MATCH_LOW) {
					height = middle - 1;
				} else if (match == MATCH_HEIGHT) {
					low = middle + 1;
				} else if (match == MATCH_HEIGHEST) {
					return pointList.size() - 1;
				} else if (match == MATCH_LOWEST) {
					return 0;
				}
			}
			return -1;
		}
	}

	private static int isMatch(long scale, int middle,
			ArrayList<PointBean> pointList, int length) {
		if (scale > pointList.get(middle).getTime()) {
			if (middle + 1 >= length) {
				return MATCH_HEIGHEST;
			} else if (scale < pointList.get(middle + 1).getTime()) {
				return MATCH;
			} else {
				return MATCH_HEIGHT;
			}
		} else if (scale < pointList.get(middle).getTime()) {
			if (middle <= 0) {
				return MATCH_LOWEST;
			} else if (scale > pointList.get(middle - 1).getTime()) {
				return MATCH;
			} else {
				return MATCH_LOW;
			}
		} else {
			return MATCH;
		}
	}
}
