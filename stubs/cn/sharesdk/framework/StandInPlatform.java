/*
 * Stand-in for a share platform: the one platform the share framework stand-in knows. It is
 * signed in to nobody.
 */
package cn.sharesdk.framework;

public class StandInPlatform extends Platform {
	@Override
	public String getName() {
		return "StandIn";
	}
}
