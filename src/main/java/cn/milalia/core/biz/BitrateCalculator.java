/*
 * Derives the video bitrate from the pixel count parsed out of the frame-size level's name and
 * from the quality's position.
 */
package cn.milalia.core.biz;

import cn.milalia.recorder.Recorder;

/**
 * The video bitrate for a frame-size level and a quality.
 */
public class BitrateCalculator {
	/**
	 * Bits per second at 30 frames per second: from 0.02 bits per pixel at the lowest quality up to
	 * 0.14 at the highest. The level's name gives its size (LEVEL_W_H).
	 */
	public static int calculate(Recorder.LevelMaxFrameSize size, Recorder.LevelVideoQuality quality) {
		// LEVEL_320_240 splits into LEVEL, 320 and 240, so at the first quality this gives 76,800
		// pixels x 30 x 1 / 50 = 46,080 bps.
		String[] wh = size.name().split("_");
		long pixels = Long.parseLong(wh[1]) * Long.parseLong(wh[2]);
		return (int) (pixels * 30 * (quality.ordinal() + 1) / 50);
	}
}
