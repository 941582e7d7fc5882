package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

/**
 * One cell of the landscape grid: the thumbnail, whose layout params LocalVideosAdapter sizes
 * before adding the cell, with the play badge, the upload spinner, the status, the select check
 * box, and the size and duration along the bottom.
 */
public class SrecLocalVideosItemLand extends FrameLayout {

	public View thumbnail;
	public TextView sizeText;
	public TextView durationText;
	public View badge;
	public ProgressBar progressView;
	public TextView statusView;
	public CheckBox checkBox;

	public SrecLocalVideosItemLand(Context context) {
		super(context);
		int size = GuiUtils.scaleSize(14);
		thumbnail = new View(context);
		addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0x7fffffff);
		badge = new View(context);
		badge.setBackground(circle);
		int b = GuiUtils.scaleSize(40);
		addView(badge, new LayoutParams(b, b, Gravity.CENTER));

		progressView = new ProgressBar(context);
		addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		statusView = SrecLocalVideoPort.label(context, null, 0xffffffff, size);
		statusView.setBackgroundColor(0x7f000000);
		addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		checkBox = new CheckBox(context);
		addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		LinearLayout info = new LinearLayout(context);
		info.setBackgroundColor(0x7f000000);
		addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		sizeText = SrecLocalVideoPort.label(context, null, 0xffffffff, size);
		info.addView(sizeText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		durationText = SrecLocalVideoPort.label(context, null, 0xffffffff, size);
		info.addView(durationText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

}
