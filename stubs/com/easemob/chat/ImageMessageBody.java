// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.ImageMessageBody), which is not available.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private String localUrl;
	private String remoteUrl;

	public ImageMessageBody() {
	}

	public ImageMessageBody(File localFile) {
		localUrl = localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	@Override
	public String toString() {
		return "image:" + localUrl + ",remoteurl:" + remoteUrl;
	}
}
