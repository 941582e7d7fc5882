/*
 * Landscape presenter for the local video detail page. onCreate builds the view, loads the video's
 * URL into it and registers this presenter for the toolbar and share view. onClick then either
 * closes the page or shares the title, URL and thumbnail path.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.Controller;

public class LocalVideoDetailLandPresenter extends LocalVideoDetailPresenter {

	private SrecLocalVideoDetailPort view;

	public void onClick(View v) {
		if (v.equals(view.toolbar)) {
			activity.finish();
		} else if (v.equals(view.shareView)) {
			Controller.getInstance().share(video.getTitle(), video.getUrl(),
					activity.getContext(), imagePath);
		}
	}

	@Override
	public void onCreate() {
		view = new SrecLocalVideoDetailPort(activity.getContext());
		view.loadUrl(video.getUrl());
		setContentView(view);
		view.toolbar.setOnClickListener(this);
		view.shareView.setOnClickListener(this);
	}

}
