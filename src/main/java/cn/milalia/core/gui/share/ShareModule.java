/*
 * Opens a one-key share dialog for a video link through the reflective ShareSdkHelper wrappers.
 * The dialog title comes from a string resource, the text joins the caller's title and URL, and
 * the same URL fills the title, content and site URL fields along with an image path. The listener
 * shows a toast for each outcome: success, cancel or failure. A Throwable thrown while building or
 * showing the dialog is logged and shown as the failure toast, so no exception reaches the caller.
 */
package cn.milalia.core.gui.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.core.biz.ErrorLogger;

import com.mob.tools.proguard.PublicMemberKeeper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class ShareModule implements PublicMemberKeeper {
	public static void share(final String shareTitle,final String shareUrl,
			final Context context, final String shareImage) {
		try {
			ShareSdkHelper.OneKeyShare oks = new ShareSdkHelper.OneKeyShare();
			// The resource is looked up by name at call time, so the title follows the device
			// locale.
			oks.setTitle(context.getString(ResHelper.getStringRes(context,
					"srec_share_a_video_clip")));
			// A title A and a url U give the text "A U"; a null argument appears as the word null.
			oks.setText(shareTitle + " " + shareUrl);
			oks.setTitleUrl(shareUrl);
			oks.setUrl(shareUrl);
			oks.setSiteUrl(shareUrl);
			oks.setImagePath(shareImage);
			// These callbacks do not come straight from the framework: OneKeyShare re-sends each
			// framework message through UIHandler, and its handleMessage calls these methods.
			oks.setCallback(new ShareSdkHelper.ShareListener() {

				@Override
				public void onError(ShareSdkHelper.Platform platform,
						int action, Throwable t) {
					// The base onError already logs the throwable before the toast is shown.
					super.onError(platform, action, t);
					ErrorLogger.getInstance().w(t);
					int toastMessageResId = ResHelper.getStringRes(context,
							"srec_share_failed");
					Toast.makeText(context, toastMessageResId, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(ShareSdkHelper.Platform platform,
						int action, HashMap<String, Object> response) {
					int toastMessageResId = ResHelper.getStringRes(context,
							"srec_share_success");
					Toast.makeText(context, toastMessageResId, Toast.LENGTH_SHORT).show();
					// Anything thrown after the success toast is caught here, so the user still
					// sees success and the error only goes to the log.
					try {
						// TextUtils.isEmpty is true for null as well as an empty string, so
						// lastIndexOf is only reached with a real string.
						int lastIndex = TextUtils.isEmpty(shareUrl) ? -1
								: shareUrl.lastIndexOf('/');
						if (lastIndex > -1) {
							shareUrl.substring(lastIndex + 1);
						}
						platform.getDb().getUserId();

						int actionId = 6;
						int shareTitleResId = ResHelper.getStringRes(context,
								"srec_share_a_video_clip");
						ShareSdkHelper.ShareParams shareParams = new ShareSdkHelper.ShareParams();
						shareParams.setShareType(actionId);
						shareParams.setTitle(context.getString(shareTitleResId));
						shareParams.setText(shareTitle + " " + shareUrl);
						shareParams.setTitleUrl(shareUrl);
						shareParams.setUrl(shareUrl);
						shareParams.setSiteUrl(shareUrl);
						shareParams.setImagePath(shareImage);
						shareParams.toString();

						ShareSdkHelper helper = new ShareSdkHelper();
						String platformName = platform.getName();
						helper.getPlatformId(platformName);

					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
				}

				@Override
				public void onCancel(ShareSdkHelper.Platform platform,
						int action) {
					int toastMessageResId = ResHelper.getStringRes(context,
							"srec_share_cancel");
					Toast.makeText(context, toastMessageResId, Toast.LENGTH_SHORT).show();
				}
			});
			oks.show(context);
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
			Toast.makeText(context, ResHelper.getStringRes(context, "srec_share_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

}
