/*
 * Binary-searches a MyArrayList, whose entries must be in ascending getcTime() order, for the
 * index whose time equals or brackets a given value. pointBinarySearch narrows low and height
 * using the codes isMatch returns. isMatch compares the middle entry's time and one of its
 * neighbours with the value. Values past either end clamp to the last or first index, and an empty
 * list gives -1.
 */
package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.model.MyArrayList;

public class MyBinarySearch {

	/**
	 * Codes returned by isMatch. MATCH_HEIGHT means the value is at or past the next entry, so the
	 * search moves right. MATCH_LOW means it is at or before the previous entry, so the search
	 * moves left.
	 */
	private static final int MATCH = 1;
	private static final int MATCH_HEIGHT = 2;
	private static final int MATCH_LOW = 3;
	private static final int HEIGHEST = 4;//最高点
	private static final int LOWEST =5;//最低点

	/**
	 * 二分查找法,缺陷:有重复数字的情况下只能找到一个并不是第一个
	 *
	 * @param pointList
	 *            数组
	 * @param scale
	 * @return int 数组下标
	 */
	public static int pointBinarySearch(MyArrayList pointList,long scale) {

		int low = 0;
		int height = pointList.size() - 1;
		int middle = 0; // 定义中间变量
		int size = pointList.size();
		if (low > height || low > size - 1) {
			return -1;
		}
		while (height <= size - 1) { // 折半的循环(不找相同值)
			// Subtraction binds tighter than the shift, so this is low plus half the span: low 2
			// and height 7 give 4. For times 10, 20, 30 and scale 25, middle 1 holds 20 and the
			// next entry holds 30, so 1 is returned. Scale 35 moves right and clamps to 2, and
			// scale 5 moves left and clamps to 0.
			middle = (height - low >> 1) + low;
			int result = isMatch(scale, middle, pointList, size);
			if (result == MyBinarySearch.MATCH) { // 匹配成功
				return middle;
			} else if (result == MyBinarySearch.MATCH_LOW) { // 当前值大于 要匹配的值,向前走
				height = middle - 1;
			} else if (result == MyBinarySearch.MATCH_HEIGHT) { // 当前值小于要匹配的值,向后走
				low = middle + 1;
			}else if (result == MyBinarySearch.HEIGHEST) { //最高点
				return pointList.size()-1;
			}else if (result == MyBinarySearch.LOWEST) { //最低点
				return 0;
			}

		}

		return -1; // 找不到跟退出循环
	}

	/**
	 * 是否找到
	 *
	 * @param scale
	 * @param middle
	 * @param pointList
	 * @return
	 */
	private static int isMatch(long scale, int middle, MyArrayList pointList, int maxsize) {

		if (scale > pointList.get(middle).getcTime()) {
			if ((middle + 1) >= maxsize){
				return MyBinarySearch.HEIGHEST;
			}
			// 当前值小于要匹配的值
			if (scale < pointList.get(middle + 1).getcTime()) {
				// Matching against the next neighbour returns middle, the lower end of the
				// bracketing pair.
				return MyBinarySearch.MATCH;
			} else {
				return MyBinarySearch.MATCH_HEIGHT; // 没找到,需要向后面推进
			}
		} else if (scale < pointList.get(middle).getcTime()) {
			// 当前值大于要匹配的值
			if (middle <=0){
				// 最低点
				return MyBinarySearch.LOWEST;
			}
			if (scale > pointList.get(middle - 1).getcTime()) {
				// Matching against the previous neighbour also returns middle, here the upper end
				// of the pair.
				return MyBinarySearch.MATCH;
			} else {
				return MyBinarySearch.MATCH_LOW; // 没找到,需要向前面推进
			}

		} else {
			return MyBinarySearch.MATCH; // 匹配
		}
	}
}
