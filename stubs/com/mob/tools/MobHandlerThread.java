/*
 * Stand-in for the maker's handler thread: a HandlerThread with a no-argument constructor.
 */
package com.mob.tools;

import android.os.HandlerThread;

public class MobHandlerThread extends HandlerThread {
	public MobHandlerThread() {
		super("MobHandlerThread");
	}
}
