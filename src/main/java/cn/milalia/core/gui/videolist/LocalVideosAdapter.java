/*
 * Feeds a ViewPagerAdapter with pages of local videos, twelve to a page in three rows of four.
 * loadVideos fetches the list on a background thread and posts the refill to the UI thread.
 * getView builds or reuses a page, and bindItem fills each cell with a cached thumbnail, size,
 * duration, upload status and selection checkbox. Each bound video reports back through onUpdate
 * and onRemove, which edit the list and redraw, with progress redraws throttled. The optional
 * listener hears the new count after loads and removals.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.TimeFormatter;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.preview.VideoPreviewDialog;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalVideosAdapter extends ViewPagerAdapter implements
		VideoInfoBase.OnUpdateListener {

	private Context context;
	private LocalVideosActivityLand.OnVideosChange listener;
	private final int ROWS = 3;
	private final int COLUMNS = 4;
	/**
	 * The spacing in pixels for 6 dp. It is used for the gaps between cells in both directions and
	 * subtracted when sizing thumbnails.
	 */
	private int itemSpacing;
	private ArrayList<VideoInfoBase> videos;
	/**
	 * Only updatePageCount sets this value, and getCount returns it, so it goes stale until the
	 * next recount.
	 */
	private int pageCount;
	private Dialog loadingDialog;
	/**
	 * throttle is the time since the last refresh. lastDate is when that refresh happened, and
	 * stays 0 until the first update. refreshPending is set while a later refresh is queued.
	 */
	private long throttle = 0L;
	private long lastDate = 0L;
	private boolean refreshPending;

	public LocalVideosAdapter(Context context) {
		this.context = context;
		this.itemSpacing = GuiUtils.dipToPx(6);
		this.videos = new ArrayList<VideoInfoBase>();
	}

	public void setListener(LocalVideosActivityLand.OnVideosChange listener) {
		this.listener = listener;
	}

	/**
	 * An open dialog is dismissed first so only one is shown. The list empties at once and is
	 * refilled on the UI thread after the background load, which closes its own dialog.
	 */
	public void loadVideos() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		loadingDialog = GuiUtils.createProgressDialog(context);
		loadingDialog.show();

		videos.clear();
		final Dialog dialog = loadingDialog;
		// The local video query runs off the UI thread. The refill, listener call, recount and
		// redraw are then posted through UIHandler so they happen on the UI thread.
		new Thread() {
			public void run() {
				final ArrayList<VideoInfoBase> loaded = VideoInfoBase.getLocalVideos();
				UIHandler.sendEmptyMessage(1, new Handler.Callback() {
					public boolean handleMessage(Message msg) {

						// A null or empty result leaves the list empty. The listener hears 0 for
						// an empty result but nothing for null. Each result replaces the list, so
						// overlapping loads add no video twice.
						videos.clear();
						if (loaded != null && loaded.size() > 0) {
							videos.addAll(loaded);
						}

						if (listener != null && loaded != null) {
							listener.onVideosChange(loaded.size());
						}
						updatePageCount();
						invalidate();
						dialog.dismiss();
						return false;
					}
				});
			}
		}.start();
	}

	/**
	 * Ceiling division by the twelve cells on a page. For 25 videos, 25 / 12 is 2, and since 24 is
	 * less than 25 one more page is added, giving 3. For no videos the result is 0 pages.
	 */
	private void updatePageCount() {
		if (videos == null) {
			pageCount = 0;
		}
		pageCount = videos.size() / (COLUMNS * ROWS);
		if (pageCount * COLUMNS * ROWS < videos.size()) {
			pageCount++;
		}
	}

	public int getCount() {
		return pageCount;
	}

	/**
	 * A new page is a vertical layout of three rows, each holding four cells with spacer views
	 * between them. The cell array is stored as the view's tag, so a reused page skips the build
	 * and is only rebound.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout parentView = new LinearLayout(context);
			parentView.setOrientation(LinearLayout.VERTICAL);
			final LinearLayout.LayoutParams matchMatchLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			matchMatchLayoutParams.weight = 1;
			final LinearLayout.LayoutParams matchItemSpacingLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemSpacing);
			final LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			weightLayoutParams.weight = 1;
			final LinearLayout.LayoutParams itemSpacingLayoutParams = new LinearLayout.LayoutParams(
					itemSpacing, ViewGroup.LayoutParams.MATCH_PARENT);

			SrecLocalVideosItemLand[] items = new SrecLocalVideosItemLand[COLUMNS
					* ROWS];
			// Thumbnail size is computed once, when a page is built. A 1000 px wide parent with 18
			// px spacing gives (1000 - 54) / 4 = 236 px per cell.
			int width = (parent.getWidth() - (COLUMNS - 1) * itemSpacing)
					/ COLUMNS;
			int height = (parent.getHeight() - (ROWS - 1) * itemSpacing) / ROWS;
			for (int i = 0; i < ROWS; i++) {
				LinearLayout rowView = new LinearLayout(context);
				parentView.addView(rowView, matchMatchLayoutParams);
				for (int j = 0; j < COLUMNS; j++) {
					items[i * COLUMNS + j] = new SrecLocalVideosItemLand(
							context);
					items[i * COLUMNS + j].thumbnail.getLayoutParams().width = width;
					items[i * COLUMNS + j].thumbnail.getLayoutParams().height = height;
					rowView.addView(items[i * COLUMNS + j], weightLayoutParams);
					if (j < COLUMNS - 1) {
						rowView.addView(new View(context),
								itemSpacingLayoutParams);
					}
				}
				if (i < ROWS - 1) {
					parentView.addView(new View(context),
							matchItemSpacingLayoutParams);
				}
			}
			parentView.setTag(items);
			convertView = parentView;
		}

		SrecLocalVideosItemLand[] items = (SrecLocalVideosItemLand[]) convertView
				.getTag();
		// Page p binds cells to videos 12p through 12p + 11, so page 1 shows videos 12 to 23.
		for (int i = 0; i < items.length; i++) {
			bindItem(position * items.length + i, items[i]);
		}

		return convertView;
	}

	/**
	 * Positions past the end of the list are made INVISIBLE rather than GONE, so a partly filled
	 * last page keeps its grid shape.
	 */
	private void bindItem(int position, final SrecLocalVideosItemLand item) {
		if (position >= videos.size()) {
			item.setVisibility(View.INVISIBLE);
			return;
		} else {
			item.setVisibility(View.VISIBLE);
		}

		final VideoInfoBase video = videos.get(position);
		// Registering the adapter here lets onUpdate and onRemove hear about progress and removal
		// for every video that has been shown.
		video.setOnUpdateListener(this);
		try {
			String thumbnailPath = getThumbnailPath(video);
			Bitmap itemBitmap = null;
			// Thumbnails are cached as JPEG files named by video id. On the first bind, one is
			// drawn from the video at the cell width and saved. Later binds only decode the file.
			if (TextUtils.isEmpty(thumbnailPath)) {
				Bitmap oriImage = video.getThumbnail(item.thumbnail.getLayoutParams().width);
				itemBitmap = createThumbnail(item.thumbnail, oriImage);
				thumbnailPath = saveThumbnail(video, itemBitmap);
			} else {
				itemBitmap = BitmapHelper.getBitmap(thumbnailPath);
			}
			// setBackground exists from API 16. Older devices use setBackgroundDrawable instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				item.thumbnail.setBackground(new BitmapDrawable(context
						.getResources(), itemBitmap));
			} else {
				item.thumbnail.setBackgroundDrawable(new BitmapDrawable(context
						.getResources(), itemBitmap));
			}
		} catch (Throwable t) {
			// A thumbnail failure is logged, and the cell shows no picture rather than another
			// video's.
			item.thumbnail.setBackgroundColor(0);
			ErrorLogger.getInstance().w(t);
		}

		try {
			// Size and duration each have their own try, so a failure reading one still lets the
			// other be shown.
			if (video.isUploading()) {
				// 上传中不显示
			} else {
				try {
					long size = video.getFileSize();
					// Below 1024 KB the size shows in whole KB. Above that it shows as MB with two
					// decimals, so 1536 KB shows as "1.50 MB".
					int sizeKb = (int) (size / 1024);
					if (sizeKb < 1) {
						// Under 1 KB the text is "1 KB".
						item.sizeText.setText(1 + " KB");
					} else if (sizeKb < 1024) {
						item.sizeText.setText(sizeKb + " KB");
					} else {
						// The remainder is scaled to hundredths by integer division. 1100 KB gives
						// 76 * 100 / 1024 = 7, padded to "1.07 MB".
						int decimal = sizeKb % 1024 * 100 / 1024;
						item.sizeText.setText((sizeKb / 1024) + "."
								+ (decimal < 10 ? "0" : "") + decimal + " MB");
					}
				} catch (Throwable t) {
					ErrorLogger.getInstance().w(t);
				}

				try {
					long duration = video.getDuration();
					// getDuration is divided by 1000 to get whole seconds, so 90500 gives 90
					// before formatting.
					int showDuration = (int) (duration / 1000);
					// Durations under one second show as 1 second.
					if (showDuration < 1) {
						showDuration = 1;
					}
					item.durationText.setText(TimeFormatter
							.formatDuration(showDuration));
				} catch (Throwable t) {
					ErrorLogger.getInstance().w(t);
				}
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		// Badge, progress and status visibility are reset on every bind, because a reused cell may
		// still show the previous video's state. The status is then set again below.
		item.badge.setVisibility(View.VISIBLE);
		item.progressView.setVisibility(View.INVISIBLE);
		item.statusView.setVisibility(View.INVISIBLE);

		// A tap on an uploaded video opens its detail page with a thumbnail path, creating the
		// file if it is missing. If that fails, the path stays null. A tap on any other video
		// opens the preview dialog, whose result goes to handleResult.
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (video.isUploaded()) {
					LocalVideoDetailActivity detail = new LocalVideoDetailActivity();
					detail.video = video;

					String imagePath = null;
					try {
						imagePath = getThumbnailPath(video);
						if (TextUtils.isEmpty(imagePath)) {
							Bitmap oriImage = video.getThumbnail(item.thumbnail.getLayoutParams().width);
							Bitmap bitmap = createThumbnail(item.thumbnail,oriImage);
							imagePath = saveThumbnail(video, bitmap);
						}
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
					detail.imagePath = imagePath;
					detail.show(v.getContext(), null);
				} else {
					VideoPreviewDialog preview = new VideoPreviewDialog();
					preview.setVideo(video);
					preview.showForResult(v.getContext(), null,
							new FakeActivity() {
								public void onResult(HashMap<String, Object> data) {
									handleResult(data, video);
								}
							});
				}
			}
		});
		// The listener is replaced on every bind because cells are reused. Checking adds the video
		// only if it is absent, so the list holds no duplicates. The setChecked calls below only
		// confirm the current membership.
		item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (selectedVideos == null) {
					selectedVideos = new ArrayList<VideoInfoBase>();
				}

				if (isChecked) {
					if (!selectedVideos.contains(video)) {
						selectedVideos.add(video);
					}
				} else {
					selectedVideos.remove(video);
				}

			}
		});
		// In select mode the checkbox mirrors selectedVideos. Otherwise it is GONE and takes no
		// space.
		if(selectMode){
			if (selectedVideos != null && selectedVideos.contains(video)) {
				item.checkBox.setChecked(true);
			} else {
				item.checkBox.setChecked(false);
			}
			item.checkBox.setVisibility(View.VISIBLE);
		}else{
			item.checkBox.setVisibility(View.GONE);
		}
		final int uploadedTextId = ResHelper.getStringRes(context,
				"srec_uploaded");
		if (video.isUploading()) {
			item.statusView.setVisibility(View.VISIBLE);
			item.statusView.setText("" + video.getProgress() + "%");
			if (video.getProgress() == 100) {
				// switch the percentage to the "uploaded" label shortly after completion
				UIHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + 2000L, new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						item.statusView.setText(uploadedTextId);
						return false;
					}
				});
			}
		} else {
			// An idle video shows the uploaded label if it has been uploaded. Otherwise the status
			// view is removed.
			if (video.isUploaded()) {
				item.statusView.setVisibility(View.VISIBLE);
				item.statusView.setText(uploadedTextId);
			} else {
				item.statusView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only bindItem reads this flag. setSelectMode reloads the list, so every cell is rebound and
	 * its checkbox redrawn.
	 */
	private boolean selectMode = false;

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		loadVideos();
	}

	/**
	 * Created lazily. loadVideos does not clear it, so a selection survives reloads until
	 * clearSelection. contains and remove rely on VideoInfoBase equality.
	 */
	private List<VideoInfoBase> selectedVideos;

	/**
	 * Never returns null. It returns the live list, so a caller's changes alter the selection
	 * itself.
	 */
	public List<VideoInfoBase> getSelectedVideos() {
		if (selectedVideos == null) {
			selectedVideos = new ArrayList<VideoInfoBase>();
		}
		return selectedVideos;
	}

	/**
	 * Only empties the list. Checkboxes show the change the next time their cells are bound.
	 */
	public void clearSelection() {
		if (selectedVideos != null) {
			selectedVideos.clear();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 to cache/images/<id>.jpg, replacing any earlier
	 * file. The stream is closed in finally even if compress throws. getThumbnailPath later finds
	 * the file by the same name.
	 */
	private String saveThumbnail(VideoInfoBase video, Bitmap bitmap)
			throws Throwable {
		String path = ResHelper.getCachePath(context, "images");
		File file = new File(path, video.getId() + ".jpg");
		FileOutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			os.flush();
		} finally {
			os.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Uses the same naming as saveThumbnail and returns null when nothing is saved yet, which
	 * callers catch with TextUtils.isEmpty.
	 */
	private String getThumbnailPath(VideoInfoBase video) throws Throwable {
		String path = ResHelper.getCachePath(context, "images");
		File file = new File(path, video.getId() + ".jpg");
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * The output matches the cell's layout size, and the source is drawn at x 0. For a 200 px cell
	 * and a 150 px source the top offset is 25. A taller source gets a negative offset and is
	 * cropped evenly at the top and bottom.
	 */
	private Bitmap createThumbnail(View itemView, Bitmap oriImage) throws Throwable{
		Bitmap bitmap = Bitmap.createBitmap(itemView.getLayoutParams().width, itemView
				.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setAntiAlias(true);
		int oriHeight = oriImage.getHeight();
		// centre the source image vertically inside the item
		canvas.drawBitmap(oriImage, 0, (itemView.getLayoutParams().height - oriHeight) / 2, p);
		return bitmap;
	}

	/**
	 * Only the presence of the "deleteOnFinish" key matters, not its value. A null result or one
	 * without the key leaves the video alone.
	 */
	private void handleResult(HashMap<String, Object> data, VideoInfoBase video) {
		if (video != null) {
			video.setOnUpdateListener(this);
			if (data != null && data.containsKey("deleteOnFinish")) {
				video.delete();
			}
		}
	}

	@Override
	public void onRemove(VideoInfoBase removed) {
		long id = removed.getId();
		VideoInfoBase one = null;
		for (VideoInfoBase vib : videos) {
			if (vib.getId() == id) {
				one = vib;
				break;
			}
		}

		if (one != null) {
			videos.remove(one);
			UIHandler.sendEmptyMessage(0, new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					updatePageCount();
					invalidate();

					if (listener != null) {
						listener.onVideosChange(videos.size());
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onUpdate(VideoInfoBase video) {
		Log.e("LocalAdapter"," percent >> "+ video.getProgress());
		if (videos != null && videos.size() > 0) {
			// idx ends at videos.size() when no id matches, and then the update is ignored. On a
			// match, the stored entry is replaced by the updated instance.
			int idx = 0;
			for (VideoInfoBase vib : videos) {
				if (vib.getId() == video.getId()) {
					break;
				} else {
					idx++;
				}
			}

			if (idx < videos.size()) {
				videos.remove(idx);
				videos.add(idx, video);
				// throttle is measured before lastDate is set, so the first update after
				// construction sees a gap from 0 and refreshes. Updates within 1200 ms of a
				// refresh are stored and redrawn once that time is over, except the one that
				// ends an upload, which is redrawn at once.
				throttle = System.currentTimeMillis() - lastDate;

				if (lastDate == 0L) {
					lastDate = System.currentTimeMillis();
				}

				// refresh the pages at most every 1.2 seconds, and when an upload ends
				if (throttle > 1200L || !video.isUploading()) {
					lastDate = System.currentTimeMillis();

					updatePageCount();
					invalidate();
				} else if (!refreshPending) {
					refreshPending = true;
					// The redraw is delayed by the rest of the 1200 ms window, so 400 ms after a
					// refresh it comes 800 ms later. While it is pending, further updates only
					// replace list entries, and this one callback draws them all.
					UIHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + 1200L - throttle,
							new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							refreshPending = false;
							lastDate = System.currentTimeMillis();
							updatePageCount();
							invalidate();
							return false;
						}
					});
				}
			}
		}
	}
}
