// Stand-in for ShareSDK's one-key share UI themes (cn.sharesdk.onekeyshare.OnekeyShareTheme), not available.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
