/*
 * Formats a count of seconds as minutes and seconds; 6000 gives "100:00".
 */
package cn.milalia.core.biz;

public class TimeFormatter {
	/** Minutes and seconds, two digits each: 65 gives "01:05". */
	public static String formatDuration(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
