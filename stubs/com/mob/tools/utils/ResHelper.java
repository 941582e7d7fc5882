/*
 * Stand-in for the maker's resource helper, written from this library's calls.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** A folder under the app's cache, created when missing. */
	public static String getCachePath(Context context, String folder) {
		File dir = new File(context.getCacheDir(), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
