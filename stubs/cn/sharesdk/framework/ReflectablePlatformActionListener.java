/*
 * Stand-in for the share framework's action listener, written from this library's calls: each
 * outcome is sent to the callback registered for it as a message whose obj is
 * {platform, action, response map or Throwable}.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class ReflectablePlatformActionListener {
	private int completeWhat, cancelWhat, errorWhat;
	private Handler.Callback completeCallback, cancelCallback, errorCallback;

	public void setOnCompleteCallback(int what, Handler.Callback callback) {
		completeWhat = what;
		completeCallback = callback;
	}

	public void setOnCancelCallback(int what, Handler.Callback callback) {
		cancelWhat = what;
		cancelCallback = callback;
	}

	public void setOnErrorCallback(int what, Handler.Callback callback) {
		errorWhat = what;
		errorCallback = callback;
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> response) {
		send(completeCallback, completeWhat, new Object[] {platform, action, response});
	}

	public void onCancel(Platform platform, int action) {
		send(cancelCallback, cancelWhat, new Object[] {platform, action, null});
	}

	public void onError(Platform platform, int action, Throwable t) {
		send(errorCallback, errorWhat, new Object[] {platform, action, t});
	}

	private static void send(Handler.Callback callback, int what, Object[] obj) {
		if (callback != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			callback.handleMessage(msg);
		}
	}
}
