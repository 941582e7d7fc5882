/*
 * Converts design sizes and dp to pixels from the SDK context's display metrics, and builds a bare
 * spinner dialog.
 */
package cn.milalia.core.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ProgressBar;

import com.mob.MobSDK;

public class GuiUtils {

	public static int dipToPx(int dip) {
		// Adds 0.5 before truncating, so positive sizes round to the nearest pixel: 105 dp at
		// density 1.5 gives 158.
		return (int) (dip * metrics().density + 0.5f);
	}

	/**
	 * Scales a size of the layouts' design for the screen's current orientation.
	 */
	public static int scaleSize(int size) {
		Configuration c = MobSDK.getContext().getResources().getConfiguration();
		return scaleSize(size, c.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Scales a size of the 720 x 1280 design: a portrait size (landscape false) by the screen's
	 * short side against 720, a landscape one by its long side against 1280. So a portrait size
	 * stays the same in both orientations. A positive size never scales below 1 px.
	 */
	public static int scaleSize(int size, boolean landscape) {
		DisplayMetrics dm = metrics();
		int base = landscape ? 1280 : 720;
		int side = landscape ? Math.max(dm.widthPixels, dm.heightPixels)
				: Math.min(dm.widthPixels, dm.heightPixels);
		// Rounds up by adding base - 1: 47 on a 1080 x 1920 screen in portrait gives (47 * 1080 +
		// 719) / 720 = 71.
		return (size * side + base - 1) / base;
	}

	/**
	 * A plain dialog holding a spinner. The caller shows and dismisses it.
	 */
	public static Dialog createProgressDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A background of colour 0 is fully transparent, so only the spinner shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}

	private static DisplayMetrics metrics() {
		return MobSDK.getContext().getResources().getDisplayMetrics();
	}

}
