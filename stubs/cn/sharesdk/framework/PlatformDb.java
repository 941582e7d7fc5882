/*
 * Stand-in for the share framework's per-platform account store: nobody is signed in.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserId() {
		return null;
	}
}
