/*
 * Routes homework version pushes into the shared sync steps, writing missed rows to xxy_homeworks
 * and raising unread type "4". It passes no refresh action, so a fetch sends no broadcast of its
 * own.
 */
package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.model.HomeWorkTableInfo;

/**
 * 类描述：家庭作业（objectType "2"）的数据版本同步，步骤同SynchronizationDateUtils
 * (the badge broadcast for "4" is already the homework screen's refresh action)
 */
public class SynchronizationOperationDateUtils {

	public static void DataVersionOperation(String dataVersion, String objectType, String oldDataVersion,
			boolean isComparison) {
		SynchronizationDateUtils.operation(dataVersion, objectType, oldDataVersion, isComparison, "xxy_homeworks",
				HomeWorkTableInfo.class, "4", null);
	}
}
