/*
 * Builds the preview page in code: a video that starts playing at once and fills the space above a
 * fixed-height button bar. All setup must come before showing, because onCreate reads setVideo and
 * setBackground. showForResult also records whether there is a receiver before the page starts,
 * and that decides whether the delete button is built. A press calls finish, setResult and then
 * finish, or a platform's onClick with fresh preview data.
 */
package cn.milalia.core.gui.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one local video, with a close button, a button for each platform the app added, and a
 * delete button when opened with showForResult and a receiver: it closes the page with the result
 * "deleteOnFinish", and the receiver deletes the video.
 */
public class VideoPreviewDialog extends FakeActivity {

	private VideoInfoBase video;
	/**
	 * Set in showForResult and read once in onCreate.
	 */
	private boolean forResult;
	private BitmapDrawable background;

	public void setVideo(VideoInfoBase video) {
		this.video = video;
	}

	/**
	 * Call this before the page shows; with none the window is black.
	 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/**
	 * show() hands on here with no receiver, and only a receiver can act on the delete result.
	 */
	@Override
	public void showForResult(Context context, Intent intent, FakeActivity receiver) {
		forResult = receiver != null;
		super.showForResult(context, intent, receiver);
	}

	@Override
	public void onCreate() {
		Context context = getContext();
		if (background == null) {
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);

		FrameLayout frame = new FrameLayout(context);
		// Height 0 with weight 1 gives the video area all the height that the bar leaves.
		page.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));
		VideoView videoView = new VideoView(context);
		// Wrap-content and centred, so the view keeps the video's own proportions and sits in the
		// middle of the area rather than stretching.
		frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// setVideo must have run before the page shows, or video is null here.
		videoView.setVideoPath(video.getPath());
		videoView.start();

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xff3d4a4e);
		bar.setGravity(Gravity.CENTER);
		// The bar's height is the 47-unit portrait design size, so it stays the same in either
		// orientation.
		page.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				GuiUtils.scaleSize(47, false)));

		addButton(bar, context.getString(ResHelper.getStringRes(context, "srec_close")))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		if (forResult) {
			addButton(bar, context.getString(ResHelper.getStringRes(context, "srec_delete")))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HashMap<String, Object> result = new HashMap<String, Object>();
							// The receiver from MilaLia checks only that this key is present, so
							// the value itself does not matter.
							result.put("deleteOnFinish", true);
							setResult(result);
							finish();
						}
					});
		}
		// Buttons follow the map's insertion order; each press builds the preview data anew, so it
		// carries the video's current title and text.
		for (Map.Entry<String, CustomPlatform> e : MilaLia.getCustomPlatforms().entrySet()) {
			final CustomPlatform platform = e.getValue();
			addButton(bar, e.getKey()).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					platform.onClick(getContext(), video.getPreviewData());
				}
			});
		}
		setContentView(page);
	}

	private TextView addButton(LinearLayout bar, String text) {
		TextView tv = new TextView(bar.getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff187deb);
		// The text size is set in pixels from the portrait design, while the side padding scales
		// with the current orientation.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiUtils.scaleSize(17, false));
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		int m = GuiUtils.scaleSize(15);
		tv.setPadding(m, 0, m, 0);
		bar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return tv;
	}

}
