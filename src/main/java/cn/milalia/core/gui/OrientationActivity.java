/*
 * Picks one of two layout hooks by the host activity's orientation at the moment the page is
 * created.
 */
package cn.milalia.core.gui;

import android.content.res.Configuration;

import com.mob.tools.FakeActivity;

/**
 * A page with one layout per orientation. onCreate calls the hook for the screen's current
 * orientation, so subclasses call super.onCreate() before they use what the hook made.
 */
public abstract class OrientationActivity extends FakeActivity {

	protected abstract void initLandscape();

	protected abstract void initPortrait();

	@Override
	public void onCreate() {
		// Any orientation other than landscape, undefined included, takes the portrait hook.
		if (activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			initLandscape();
		} else {
			initPortrait();
		}
	}

}
