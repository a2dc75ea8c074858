/*
 * Routes remark version pushes into the shared sync steps. It writes missed rows to xxy_remarks,
 * raises unread type "6" and broadcasts the remark screen's refresh action when rows arrive.
 */
package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.model.RemarksTableInfo;

/**
 * 类描述：老师评语（objectType "3"）的数据版本同步，步骤同SynchronizationDateUtils
 */
public class SynchronizationRemarkDateUtils {

	public static void DataVersionOperation(String dataVersion, String objectType, String oldDataVersion,
			boolean isComparison) {
		SynchronizationDateUtils.operation(dataVersion, objectType, oldDataVersion, isComparison, "xxy_remarks",
				RemarksTableInfo.class, "6", "com.prinerio.updateRemarkFrame");
	}
}
