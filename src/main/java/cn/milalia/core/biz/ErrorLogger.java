/*
 * Writes the library's messages to the Android log under one tag, through a single shared
 * instance.
 */
package cn.milalia.core.biz;

import android.util.Log;

/**
 * The library's log.
 */
public class ErrorLogger {
	private static final String TAG = "MilaLia";
	private static final ErrorLogger INSTANCE = new ErrorLogger();

	public static ErrorLogger getInstance() {
		return INSTANCE;
	}

	/**
	 * With no arguments the text is logged as it is, so a literal % in it is not read as a format.
	 */
	public void i(String format, Object... args) {
		Log.i(TAG, args.length == 0 ? format : String.format(format, args));
	}

	public void d(String format, Object... args) {
		Log.d(TAG, args.length == 0 ? format : String.format(format, args));
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}
}
