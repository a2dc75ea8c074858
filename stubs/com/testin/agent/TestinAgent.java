// Stand-in for the Testin crash-report agent (com.testin.agent.TestinAgent), which is not available.
// Nothing is reported.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
