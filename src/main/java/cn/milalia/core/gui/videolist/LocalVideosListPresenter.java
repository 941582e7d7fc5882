/*
 * Portrait presenter for the local videos screen, showing every local video in a list under a
 * title with their count. onCreate loads the videos on the calling thread, builds the view, and
 * gives the list to a VideoListAdapter that receives this presenter. The toolbar closes the page,
 * and the share view hides itself when tapped.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.VideoInfoBase;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

public class LocalVideosListPresenter extends LocalVideosPresenter {

	private SrecLocalVideoPort view;

	@Override
	public void onCreate() {
		view = new SrecLocalVideoPort(activity.getContext());

		setContentView(view);
		ArrayList<VideoInfoBase> videos = VideoInfoBase.getLocalVideos();
		view.toolbar.setOnClickListener(this);
		updateTitle(videos.size());

		VideoListAdapter adapter = new VideoListAdapter(this);
		adapter.setVideoList(videos);
		view.listView.setAdapter(adapter);

		view.shareView.setOnClickListener(this);
	}

	/**
	 * The count fills the "srec_local_video_title" format string. Zero still shows a title, but
	 * any negative count finishes the page instead.
	 */
	public void updateTitle(int rest) {
		if (rest >= 0) {
			int resId = ResHelper.getStringRes(activity.getContext(),
					"srec_local_video_title");
			String title = activity.getContext().getString(resId, rest);
			view.titleView.setText(title);
		} else {
			activity.finish();
		}
	}

	public void onClick(View v) {
		if (v.equals(view.toolbar)) {
			activity.finish();
		} else if (v.equals(view.shareView)) {
			view.shareView.setVisibility(View.GONE);
		}
	}

	public SrecLocalVideoPort getPort() {
		return view;
	}

}
