/*
 * Serializable record of a circle member change. It declares no methods, so its private fields are
 * filled and read reflectively or through serialization.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 圈组成员增删记录（表xxy_gourps_operation）
 */
public class GourpsOperationModle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName;
	private String circleUserRecordId;
	private String uuid;
	private String circleId;
	private String message_type;
	private String status;
}
