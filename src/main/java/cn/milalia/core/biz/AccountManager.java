/*
 * A single shared holder for the minimum video duration in milliseconds, which stays -1 until
 * something sets it.
 */
package cn.milalia.core.biz;

/**
 * The library's account settings.
 */
public class AccountManager {
	private static final AccountManager INSTANCE = new AccountManager();
	private long minDuration = -1;

	public static AccountManager getInstance() {
		return INSTANCE;
	}

	public void setMinDuration(long ms) {
		minDuration = ms;
	}

	/** -1 until set. */
	public long getMinDuration() {
		return minDuration;
	}
}
