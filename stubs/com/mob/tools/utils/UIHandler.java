/*
 * Stand-in for the maker's main-thread handler, written from this library's calls: each callback
 * runs on the main looper.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	private static Handler handler;

	private static synchronized Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					Object[] pair = (Object[]) msg.obj;
					Message m = (Message) pair[0];
					return ((Handler.Callback) pair[1]).handleMessage(m);
				}
			});
		}
		return handler;
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	/** The message is copied, so one that is being handled may be sent on. */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return handler().sendMessage(wrap(msg, callback));
	}

	public static boolean sendEmptyMessageAtTime(int what, long uptimeMillis, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return handler().sendMessageAtTime(wrap(msg, callback), uptimeMillis);
	}

	private static Message wrap(Message msg, Handler.Callback callback) {
		Message m = handler().obtainMessage();
		m.obj = new Object[] {Message.obtain(msg), callback};
		return m;
	}
}
