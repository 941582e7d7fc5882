/*
 * Wraps ShareSDK framework objects that are reached only by reflection. Each wrapper holds a raw
 * Object and forwards calls by method name through ReflectHelper, so any call can throw Throwable
 * if the class or method cannot be resolved. OneKeyShare.setCallback registers one handler under
 * message ids 1, 2 and 3 for complete, cancel and error, and that handler re-sends each message
 * through UIHandler. OneKeyShare.handleMessage then unpacks the Object[] payload (platform,
 * action, then data or throwable) and calls the ShareListener. ShareListener is a base class: only
 * onError does anything by default, and that is logging.
 */
package cn.milalia.core.gui.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.ErrorLogger;

import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareSdkHelper {

	/**
	 * The static calls below name the class by its simple name "ShareSDK", which this import
	 * registers. Because they are instance methods, the import has always run before they are
	 * called.
	 */
	public ShareSdkHelper() throws Throwable {
		ReflectHelper.importClass("cn.sharesdk.framework.ShareSDK");
	}

	/**
	 * Returns null when the framework returns null. An empty framework list gives a zero-length
	 * array, and each element is wrapped in a new Platform.
	 */
	public Platform[] getPlatforms() throws Throwable {
		Object result = ReflectHelper.invokeStaticMethod("ShareSDK",
				"getPlatformList");
		if (result != null) {
			Object[] objPlats = (Object[]) result;
			Platform[] plats = new Platform[objPlats.length];
			for (int i = 0; i < plats.length; i++) {
				plats[i] = new Platform(objPlats[i]);
			}
			return plats;
		}
		return null;
	}

	/**
	 * The result is unboxed from Integer, so a null reflective result throws NullPointerException
	 * instead of returning a value.
	 */
	public int getPlatformId(String platformName) throws Throwable {
		return (Integer) ReflectHelper.invokeStaticMethod("ShareSDK",
				"platformNameToId", platformName);
	}

	public static class Platform implements Handler.Callback {

		private Object platform;
		private ShareListener listener;

		/**
		 * The constructor is private, so only code inside ShareSdkHelper, such as getPlatforms and
		 * OneKeyShare.handleMessage, can wrap a framework platform.
		 */
		private Platform(Object platform) {
			this.platform = platform;
		}

		public String getName() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(platform,
					"getName");
		}

		/**
		 * Returns null when the framework has no db object, so callers must check before calling
		 * getUserId.
		 */
		public PlatformDb getDb() throws Throwable {
			Object db = ReflectHelper.invokeInstanceMethod(platform, "getDb");
			if (db != null) {
				return new PlatformDb(db);
			}
			return null;
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (listener != null) {
				// The what values 1, 2 and 3 match the callback ids that OneKeyShare.setCallback
				// registers. In msg.obj, index 1 holds the action as an Integer and index 2 holds
				// the payload; any other what is ignored.
				switch (msg.what) {
				case 1: {
					Object[] res = (Object[]) msg.obj;
					int action = (Integer) res[1];
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>) res[2];
					listener.onComplete(this, action, data);
				}
					break;
				case 2: {
					Object[] res = (Object[]) msg.obj;
					int action = (Integer) res[1];
					listener.onCancel(this, action);
				}
					break;
				case 3: {
					Object[] res = (Object[]) msg.obj;
					int action = (Integer) res[1];
					Throwable t = (Throwable) res[2];
					listener.onError(this, action, t);
				}
					break;
				}
			}
			return false;
		}

	}

	public static class ShareParams {

		private Object params;

		public ShareParams() throws Throwable {
			// The two-argument import registers the nested class, whose binary name uses '$',
			// under the alias that newInstance uses on the next line.
			ReflectHelper.importClass("Platform.ShareParams",
					"cn.sharesdk.framework.Platform$ShareParams");
			params = ReflectHelper.newInstance("Platform.ShareParams");
		}

		public void setShareType(int shareType) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setShareType",
					shareType);
		}

		public void setText(String text) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setText", text);
		}

		public void setTitle(String title) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setTitle", title);
		}

		public void setTitleUrl(String titleUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setTitleUrl",
					titleUrl);
		}

		public void setUrl(String url) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setUrl", url);
		}

		public void setSiteUrl(String siteUrl) throws Throwable {
			ReflectHelper
					.invokeInstanceMethod(params, "setSiteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) throws Throwable {
			ReflectHelper.invokeInstanceMethod(params, "setImagePath",
					imagePath);
		}

		@Override
		public String toString() {
			// Guards a null params, so toString never throws here.
			return params == null ? null : params.toString();
		}

	}

	public static class PlatformDb {

		private Object db;

		public PlatformDb(Object db) {
			this.db = db;
		}

		public String getUserId() throws Throwable {
			return (String) ReflectHelper.invokeInstanceMethod(db, "getUserId");
		}

	}

	/**
	 * A caller creates it, sets the content fields, sets the callback and only then calls show; a
	 * callback set after show would not be attached to the dialog already opened.
	 */
	public static class OneKeyShare implements Handler.Callback {

		private Object onekeyShare;
		private ShareListener listener;

		public OneKeyShare() throws Throwable {
			ReflectHelper.importClass("cn.sharesdk.onekeyshare.OnekeyShare");
			onekeyShare = ReflectHelper
					.newInstance("OnekeyShare");
			ReflectHelper.invokeInstanceMethod(onekeyShare,
					"disableSSOWhenAuthorize");
		}

		public void setText(String text) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setText", text);
		}

		public void setTitle(String title) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setTitle", title);
		}

		public void setTitleUrl(String titleUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setTitleUrl",
					titleUrl);
		}

		public void setUrl(String url) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setUrl", url);
		}

		public void setSiteUrl(String siteUrl) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setSiteUrl",
					siteUrl);
		}

		public void setImagePath(String imagePath) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setImagePath",
					imagePath);
		}

		/**
		 * The listener is stored before the framework callback is built, so a message delivered
		 * right after registration finds it set.
		 */
		public void setCallback(ShareListener l) throws Throwable {
			listener = l;
			ReflectHelper.importClass(
					"cn.sharesdk.framework.ReflectablePlatformActionListener");
			Object cb = ReflectHelper.newInstance(
					"ReflectablePlatformActionListener");
			// The framework may call this on any thread. The message is passed on unchanged to
			// UIHandler with this OneKeyShare as the target, so the what value and payload reach
			// handleMessage below intact.
			Handler.Callback handlerCb = new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					UIHandler.sendMessage(msg, OneKeyShare.this);
					return false;
				}
			};
			// These ids become msg.what in handleMessage. Changing one requires changing the
			// matching case in both handleMessage switches.
			ReflectHelper.invokeInstanceMethod(cb, "setOnCompleteCallback", 1,
					handlerCb);
			ReflectHelper.invokeInstanceMethod(cb, "setOnCancelCallback", 2,
					handlerCb);
			ReflectHelper.invokeInstanceMethod(cb, "setOnErrorCallback", 3,
					handlerCb);
			ReflectHelper.invokeInstanceMethod(onekeyShare, "setCallback", cb);
		}

		public void show(Context context) throws Throwable {
			ReflectHelper.invokeInstanceMethod(onekeyShare, "show", context);
		}

		/**
		 * Each callback wraps res[0] in a new Platform, so two callbacks for the same platform
		 * give different wrapper objects. When no listener is set, the message is dropped.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			if (listener != null) {
				switch (msg.what) {
				case 1: {
					Object[] res = (Object[]) msg.obj;
					Platform platform = new Platform(res[0]);
					int action = (Integer) res[1];
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>) res[2];
					listener.onComplete(platform, action, data);
				}
					break;
				case 2: {
					Object[] res = (Object[]) msg.obj;
					Platform platform = new Platform(res[0]);
					int action = (Integer) res[1];
					listener.onCancel(platform, action);
				}
					break;
				case 3: {
					Object[] res = (Object[]) msg.obj;
					Platform platform = new Platform(res[0]);
					int action = (Integer) res[1];
					Throwable t = (Throwable) res[2];
					listener.onError(platform, action, t);
				}
					break;
				}
			}
			return false;
		}

	}

	/**
	 * Subclasses override only the outcomes they need. Calling super.onError keeps the default
	 * logging.
	 */
	public static class ShareListener {

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
		}

		public void onError(Platform platform, int action, Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		public void onCancel(Platform platform, int action) {
		}

	}

}
