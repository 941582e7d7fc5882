/*
 * Holds the library's process-wide settings, the app key and the app's added platforms, in static
 * fields, and opens the two library pages. Both page methods build a page and may give it a bitmap
 * background. They then show it for a result with a receiver from dismissReceiver, which runs when
 * the page returns its result: for a preview it can delete the shown video, and then it runs the
 * caller's onDismiss.
 */
package cn.milalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.preview.VideoPreviewDialog;
import cn.milalia.core.gui.videolist.LocalVideosActivity;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The library's entry for the app: its key, the local videos screen, the preview page and the
 * app's own platforms shown on that page. Pages are shown from MobSDK.getContext().
 */
public class MilaLia {

	private static String appKey;
	/**
	 * Insertion ordered, so the preview page's platform buttons follow the order of the
	 * addCustomPlatform calls; adding an existing name replaces its platform but keeps its place.
	 */
	private static final LinkedHashMap<String, CustomPlatform> customPlatforms
			= new LinkedHashMap<String, CustomPlatform>();

	/**
	 * Keeps the key for the uploads.
	 */
	public static void init(String appKey) {
		MilaLia.appKey = appKey;
	}

	public static String getAppKey() {
		return appKey;
	}

	/**
	 * Opens the local videos screen over initPage (when not null). onDismiss, when not null, runs
	 * once the screen closes.
	 */
	public static void showLocalVideos(Bitmap initPage, Runnable onDismiss) {
		Context context = MobSDK.getContext();
		LocalVideosActivity page = new LocalVideosActivity();
		if (initPage != null) {
			page.setBackground(new BitmapDrawable(context.getResources(), initPage));
		}
		page.showForResult(context, null, dismissReceiver(null, onDismiss));
	}

	public static void showOfflinePreview(HashMap<String, Object> previewData, Bitmap bg) {
		showOfflinePreview(previewData, bg, null);
	}

	/**
	 * Opens the preview of the saved video whose id is previewData's "id"; nothing opens when none
	 * has it. The page's delete button deletes the video when the page closes, then onDismiss
	 * (when not null) runs.
	 */
	public static void showOfflinePreview(HashMap<String, Object> previewData, Bitmap bg,
			Runnable onDismiss) {
		// The id must be a Long, as getPreviewData stores it; Long.equals is false for an Integer
		// of the same value, so such an id opens nothing.
		Object id = previewData == null ? null : previewData.get("id");
		for (VideoInfoBase video : VideoInfoBase.listAll()) {
			if (Long.valueOf(video.getId()).equals(id)) {
				Context context = MobSDK.getContext();
				VideoPreviewDialog page = new VideoPreviewDialog();
				page.setVideo(video);
				if (bg != null) {
					page.setBackground(new BitmapDrawable(context.getResources(), bg));
				}
				page.showForResult(context, null, dismissReceiver(video, onDismiss));
				return;
			}
		}
	}

	public static void addCustomPlatform(String name, CustomPlatform platform) {
		customPlatforms.put(name, platform);
	}

	public static LinkedHashMap<String, CustomPlatform> getCustomPlatforms() {
		// The live map is returned, not a copy, so changes made through it reach later preview
		// pages.
		return customPlatforms;
	}

	/**
	 * With video null, as for the local videos screen, the result never deletes anything;
	 * onDismiss still runs.
	 */
	private static FakeActivity dismissReceiver(final VideoInfoBase video, final Runnable onDismiss) {
		return new FakeActivity() {
			public void onResult(HashMap<String, Object> data) {
				if (video != null && data != null && data.containsKey("deleteOnFinish")) {
					video.delete();
				}
				if (onDismiss != null) {
					onDismiss.run();
				}
			}
		};
	}

}
