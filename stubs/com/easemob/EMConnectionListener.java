// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMConnectionListener), which is not available.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
