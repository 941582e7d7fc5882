/*
 * Lays out one local-video row in code and exposes its child views as public fields for other code
 * to fill and wire. The row itself sets no listeners and no content beyond the fixed labels.
 */
package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.core.gui.GuiUtils;

/**
 * One row of the portrait list: the thumbnail (105 x 62 dp, the size VideoListAdapter draws),
 * the title, the size or the upload progress, and the action and delete buttons.
 */
public class SrecLocalVideoItemPort extends LinearLayout {

	public View thumbnail;
	public TextView titleText;
	public TextView sizeText;
	public ProgressBar progressBar;
	public TextView progressLabel;
	public TextView deleteButton;
	public TextView actionButton;

	public SrecLocalVideoItemPort(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding follows the current orientation's scale, while the text size uses the portrait
		// scale in both orientations.
		int m = GuiUtils.scaleSize(10);
		setPadding(m, m, m, m);
		int size = GuiUtils.scaleSize(15, false);

		thumbnail = new View(context);
		// The thumbnail alone is sized in dp rather than by the design scale, so its size matches
		// what is drawn into it.
		addView(thumbnail, new LayoutParams(GuiUtils.dipToPx(105), GuiUtils.dipToPx(62)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(m, 0, m, 0);
		// Width 0 and weight 1 give the text column all the width that the two buttons leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleText = SrecLocalVideoPort.label(context, null, 0xff333333, size);
		titleText.setGravity(Gravity.LEFT);
		titleText.setSingleLine();
		texts.addView(titleText);
		sizeText = SrecLocalVideoPort.label(context, null, 0xff999999, size);
		sizeText.setGravity(Gravity.LEFT);
		texts.addView(sizeText);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Max 100, so upload percentages from 0 to 100 can be set as they are.
		progressBar.setMax(100);
		texts.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		progressLabel = SrecLocalVideoPort.label(context, "srec_uploading", 0xff999999, size);
		progressLabel.setGravity(Gravity.LEFT);
		texts.addView(progressLabel);

		actionButton = SrecLocalVideoPort.label(context, "srec_upload", 0xff187deb, size);
		actionButton.setPadding(m, m, m, m);
		addView(actionButton);
		deleteButton = SrecLocalVideoPort.label(context, "srec_delete", 0xff187deb, size);
		deleteButton.setPadding(m, m, m, m);
		addView(deleteButton);
	}

}
