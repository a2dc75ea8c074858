// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMError), which is not available.
package com.easemob;

public class EMError {

	public static final int INVALID_USER_NAME = -1003;
	public static final int CONNECTION_CONFLICT = -1014;
	public static final int USER_REMOVED = -1023;
	public static final int UNABLE_CONNECT_TO_SERVER = -1001;
}
