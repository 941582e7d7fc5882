/*
 * Stand-in for the maker's SDK entry point, written from this library's calls: only getContext().
 */
package com.mob;

import android.content.Context;

public class MobSDK {
	/** No caller hands a context in, so the running application is asked for itself. */
	public static Context getContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Throwable t) {
			return null;
		}
	}
}
