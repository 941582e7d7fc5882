/*
 * Shows the detail page for one local video, with a landscape or a portrait presenter chosen
 * through the OrientationActivity hooks. Callers set video and imagePath before showing the page,
 * and the chosen init hook copies both into the new presenter. onCreate then sets the window
 * background and hands control to that presenter, so one of the hooks must already have created
 * it.
 */
package cn.milalia.core.gui.videolist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.utils.BitmapHelper;

public class LocalVideoDetailActivity extends OrientationActivity {

	public String imagePath;
	public VideoInfoBase video;
	private LocalVideoDetailPresenter presenter;
	private BitmapDrawable background;

	@Override
	protected void initLandscape() {
		presenter = new LocalVideoDetailLandPresenter();
		presenter.imagePath = imagePath;
		presenter.video = video;
	}

	@Override
	protected void initPortrait() {
		presenter = new LocalVideoDetailPortPresenter();
		presenter.imagePath = imagePath;
		presenter.video = video;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// When no background drawable is held, the window gets a flat color from
		// BitmapHelper.mixAlpha. Otherwise the stored drawable is used.
		if (background == null) {
			int color = BitmapHelper.mixAlpha(0x7f000000, 0xffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		presenter.setActivity(this);
		presenter.onCreate();
	}

}
