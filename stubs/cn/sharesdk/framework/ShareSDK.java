/*
 * Stand-in for the share framework, written from this library's calls (through reflection). It
 * knows one platform, the stand-in StandInPlatform.
 */
package cn.sharesdk.framework;

public class ShareSDK {
	private static final Platform[] platforms = {new StandInPlatform()};

	public static Platform[] getPlatformList() {
		return platforms.clone();
	}

	/** The platform's index in the list, or -1 for an unknown name. */
	public static int platformNameToId(String name) {
		for (int i = 0; i < platforms.length; i++) {
			if (platforms[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
