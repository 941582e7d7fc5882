/*
 * Stand-in for the one-key share panel, written from this library's calls. show() shares to the
 * framework stand-in's one platform: complete when there is a URL to share, error when there is
 * none.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ReflectablePlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private ReflectablePlatformActionListener callback;
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setCallback(ReflectablePlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatformList()[0];
		if (callback == null) {
			return;
		}
		if (TextUtils.isEmpty(params.getUrl())) {
			callback.onError(platform, Platform.ACTION_SHARE,
					new IllegalArgumentException("nothing to share: no URL"));
		} else {
			HashMap<String, Object> response = new HashMap<String, Object>();
			response.put("shared", params.toString());
			response.put("sso", !ssoDisabled);
			callback.onComplete(platform, Platform.ACTION_SHARE, response);
		}
	}
}
