/*
 * Hosts the local videos screen, with the paged grid presenter in landscape and the list presenter
 * in portrait. setBackground only takes effect if it is called before onCreate. onCreate and
 * onDestroy forward to whichever presenter the init hook created.
 */
package cn.milalia.core.gui.videolist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.core.gui.OrientationActivity;

import com.mob.tools.utils.BitmapHelper;

public class LocalVideosActivity extends OrientationActivity {

	private LocalVideosPresenter presenter;
	private BitmapDrawable background;

	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void initLandscape() {
		presenter = new LocalVideosActivityLand();
	}

	@Override
	protected void initPortrait() {
		presenter = new LocalVideosListPresenter();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With no background set, the window uses a color from BitmapHelper.mixAlpha.
		if (background == null) {
			int color = BitmapHelper.mixAlpha(0x7f000000, 0xffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		presenter.setActivity(this);
		presenter.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

}
