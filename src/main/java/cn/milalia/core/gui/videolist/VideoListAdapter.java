/*
 * Shows a list of local videos as rows with a thumbnail, title, size or upload progress, and an
 * upload or share button. setVideoList swaps in a new list and starts a background thread that
 * renders and saves one fixed-size thumbnail per video. After each thumbnail the thread sends a
 * UIHandler callback to refresh the list, and a last callback closes the progress dialog. getView
 * registers the adapter as each video's update listener, so onRemove and onUpdate change the list
 * in place. Clicks are routed through tags: each child view's tag is its row, and the row's tag is
 * its video.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;
import cn.milalia.core.gui.preview.VideoPreviewDialog;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频列表的Adapter
 */
public class VideoListAdapter extends BaseAdapter implements View.OnClickListener,
		VideoInfoBase.OnUpdateListener {
	private LocalVideosListPresenter presenter;
	private ArrayList<VideoInfoBase> videos;
	/**
	 * Maps video id to the saved thumbnail file path. A missing entry makes getView draw a
	 * transparent background and passes null as the image path on click.
	 */
	private Map<Long, String> thumbnailPaths;
	/**
	 * Pixel size of every generated thumbnail; the width is also the size requested from
	 * getThumbnail.
	 */
	private int itemWidth;
	private int itemHeight;

	public VideoListAdapter(LocalVideosListPresenter presenter) {
		this.presenter = presenter;

		itemWidth = GuiUtils.dipToPx(105);
		itemHeight = GuiUtils.dipToPx(62);
	}

	/**
	 * The adapter keeps the caller's list itself rather than a copy, so onRemove and onUpdate also
	 * change the caller's list.
	 */
	public void setVideoList(final ArrayList<VideoInfoBase> list) {
		videos = list;

		// Each list has its own map, shared by the thumbnail thread and the UI thread.
		final Map<Long, String> paths = Collections.synchronizedMap(new HashMap<Long, String>());
		thumbnailPaths = paths;

		final Dialog dialog = GuiUtils.createProgressDialog(presenter.getPort().getContext());
		dialog.show();
		// 在后台线程中生成并保存缩略图
		new Thread() {
			public void run() {
				for (VideoInfoBase info : list) {
					// A failure for one video is logged and the loop goes on, so that video simply
					// has no path entry.
					try {
						Bitmap thumb = info.getThumbnail(itemWidth);
						Bitmap bm = createThumbnail(thumb);
						String thumbPath = BitmapHelper.saveBitmap(presenter
								.getPort().getContext(), bm);
						paths.put(info.getId(), thumbPath);
						// One refresh per saved thumbnail lets rows fill in as their images become
						// ready, instead of all at the end.
						UIHandler.sendEmptyMessage(0, new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								notifyDataSetChanged();
								return false;
							}
						});
					} catch (Throwable t) {
						ErrorLogger.getInstance().w(t);
					}
				}

				// Sent after the loop, so the dialog is closed only once every video has been
				// tried.
				UIHandler.sendEmptyMessage(0, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						return false;
					}
				});
			}
		}.start();
	}

	@Override
	public void notifyDataSetChanged() {
		// Keeps the presenter's title in step with the item count on every refresh, including
		// refreshes from the thumbnail thread's callbacks.
		if (presenter != null) {
			presenter.updateTitle(getCount());
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public VideoInfoBase getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the video id, so it changes when earlier items are removed.
		return position;
	}

	@Override
	public void onRemove(VideoInfoBase info) {
		// Matching is by id rather than by object, because the info passed in need not be the same
		// object held in the list. An unknown id changes nothing and triggers no refresh.
		long videoId = info.getId();

		VideoInfoBase video = null;

		for (VideoInfoBase vid : videos) {
			if (vid.getId() == videoId) {
				video = vid;
				break;
			}
		}
		if (video != null) {
			videos.remove(video);
			thumbnailPaths.remove(videoId);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdate(VideoInfoBase info) {
		notifyDataSetChanged();

		long videoId = info.getId();
		int index = -1;

		int count = videos.size();
		for (int i = 0; i < count; i++) {
			VideoInfoBase video = videos.get(i);
			if (video.getId() == videoId) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			videos.remove(index);
			videos.add(index, info);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Rows are recycled, so every tag, listener and visibility below is set again on each call
		// rather than only when the row is created.
		if (view == null) {
			view = new SrecLocalVideoItemPort(parent.getContext());
		}

		SrecLocalVideoItemPort holder = (SrecLocalVideoItemPort) view;

		VideoInfoBase video = getVideo(position);
		video.setOnUpdateListener(this);

		holder.setTag(video);
		holder.thumbnail.setTag(holder);
		holder.thumbnail.setOnClickListener(this);

		try {
			String imgPath = thumbnailPaths.get(video.getId());

			// A recycled row would otherwise keep the previous video's image, so a missing path
			// sets a transparent ColorDrawable(0).
			if (!TextUtils.isEmpty(imgPath)) {
				Bitmap thumb = BitmapHelper.getBitmap(imgPath);

				// setBackground exists from API 16; older versions use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.thumbnail.setBackground(new BitmapDrawable(parent
							.getResources(), thumb));
				} else {
					holder.thumbnail.setBackgroundDrawable(new BitmapDrawable(parent
							.getResources(), thumb));
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.thumbnail.setBackground(new ColorDrawable(0));
				} else {
					holder.thumbnail.setBackgroundDrawable(new ColorDrawable(0));
				}
			}

		} catch (Throwable t) {
			ErrorLogger.getInstance().w(t);
		}

		holder.titleText.setText(getTitle(video, parent.getContext()));
		holder.titleText.setTag(holder);
		holder.titleText.setOnClickListener(this);

		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressLabel.setVisibility(View.INVISIBLE);
		holder.sizeText.setVisibility(View.VISIBLE);

		holder.deleteButton.setTag(holder);
		holder.deleteButton.setOnClickListener(this);

		video.setOnUpdateListener(this);
		if (video.isUploading()) {
			holder.actionButton.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(video.getProgress());
			holder.progressBar.setTag(holder);
			holder.progressBar.setOnClickListener(this);

			holder.progressLabel.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.progressLabel.setVisibility(View.INVISIBLE);

			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setTag(holder);
			holder.actionButton.setOnClickListener(this);

			holder.sizeText.setVisibility(View.VISIBLE);
			try {
				// Sizes under 1 KB show as "1 KB". The MB value has two truncated decimals:
				// 2,621,440 bytes gives 2560 KB, 2560 % 1024 = 512, 512 * 100 / 1024 = 50, shown
				// as "2.50 MB". For 1034 KB the decimal part is 0 and the padding gives "1.00 MB".
				int size = (int) (video.getFileSize() / 1024);
				if (size < 1) {
					holder.sizeText.setText("1 KB");
				} else if (size < 1024) {
					holder.sizeText.setText(size + " KB");
				} else {
					int point = size % 1024 * 100 / 1024;
					holder.sizeText.setText((size / 1024) + "." + (point < 10 ? "0" : "") + point + " MB");
				}
			} catch (Throwable t) {
				ErrorLogger.getInstance().w(t);
			}
		}
		// The uploaded state overrides the visibility set above. With sharing enabled the button
		// reads share; otherwise it shows the uploaded label. The title is disabled in both cases.
		if (video.isUploaded()) {
			holder.progressLabel.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);

			holder.actionButton.setTag(holder);
			holder.actionButton.setOnClickListener(this);

			int uploadedId = ResHelper.getStringRes(MobSDK.getContext(), "srec_video_uploaded");
			if (Controller.getInstance().isShareEnabled()) {
				holder.actionButton.setEnabled(true);
				int shareId = ResHelper.getStringRes(MobSDK.getContext(),
						"srec_share");
				holder.actionButton.setText(shareId);
			} else {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText(uploadedId);
			}

			holder.titleText.setEnabled(false);
		} else if (!video.isUploading()) {
			holder.progressBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);

			holder.actionButton.setTag(holder);
			holder.actionButton.setOnClickListener(this);

			int uploadId = ResHelper.getStringRes(MobSDK.getContext(),
					"srec_upload");
			holder.actionButton.setText(uploadId);
			holder.titleText.setEnabled(true);
		}

		// Turning uploads off hides the action button in every state, overriding all the branches
		// above.
		if (!Controller.getInstance().isUploadEnabled()) {
			holder.actionButton.setVisibility(View.GONE);
		}

		return view;
	}

	// 将截图垂直居中绘制到固定尺寸的缩略图上
	private Bitmap createThumbnail(Bitmap bm) throws Throwable {
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap newBitmap = Bitmap.createBitmap(itemWidth, itemHeight, config);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int h = bm.getHeight();
		canvas.drawBitmap(bm, 0, (itemHeight - h) / 2, paint);

		return newBitmap;
	}

	private String getTitle(VideoInfoBase video, Context context) {
		// Falls back from the video's title to its default title, then to a string resource, then
		// to an empty string. A title made only of whitespace counts as missing.
		String title = video.getTitle();
		if (title == null || TextUtils.isEmpty(title.trim())) {
			title = video.getDefaultTitle();
			if (title == null || TextUtils.isEmpty(title.trim())) {
				int initTitleId = ResHelper.getStringRes(context,
						"srec_share_a_video_clip");
				title = context.getString(initTitleId);
				if (title == null || TextUtils.isEmpty(title.trim())) {
					title = "";
				}
			}
		}
		return title;
	}

	@Override
	public void onClick(View v) {
		// Relies on the tags set in getView: the clicked view's tag is its row, and the row's tag
		// is its video.
		SrecLocalVideoItemPort holder = (SrecLocalVideoItemPort) v.getTag();
		final VideoInfoBase video = (VideoInfoBase) holder.getTag();

		if (v.equals(holder.thumbnail)) {
			// Uploaded videos open the detail screen with the saved thumbnail path; others open a
			// preview dialog.
			if (video.isUploaded()) {
				LocalVideoDetailActivity activity = new LocalVideoDetailActivity();
				activity.imagePath = thumbnailPaths.get(video.getId());
				activity.video = video;
				activity.show(v.getContext(), null);
			} else {
				VideoPreviewDialog dialog = new VideoPreviewDialog();
				dialog.setVideo(video);
				dialog.show(v.getContext(), null);
			}
		} else if (v.equals(holder.titleText)) {
			// The edit panel is shared by all rows. Its button listeners are replaced on each
			// title click, so OK applies to the video whose title was clicked last.
			presenter.getPort().titleEditPanel.setVisibility(View.VISIBLE);
			presenter.getPort().titleInput.setText(holder.titleText.getText());
			presenter.getPort().cancelButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							presenter.getPort().titleEditPanel.setVisibility(View.GONE);
						}
					});

			presenter.getPort().okButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String title = presenter.getPort().titleInput.getText()
									.toString().trim();
							// Blank input leaves the title unchanged, but the keyboard and panel
							// are closed either way.
							if (!TextUtils.isEmpty(title)) {
								video.setTitle(title);
								video.save();
								notifyDataSetChanged();
							}

							DeviceHelper.getInstance(
									presenter.getPort().getContext()).hideSoftInput(presenter.getPort().titleInput);
							presenter.getPort().titleEditPanel.setVisibility(View.GONE);
						}
					});
		} else if (v.equals(holder.deleteButton)) {
			// The list is not changed here; removal from the adapter happens only through
			// onRemove.
			video.delete();
		} else if (v.equals(holder.actionButton)) {
			if (video.isUploaded()) {
				if (Controller.getInstance().isShareEnabled()) {
					Controller.getInstance().share(video.getTitle(), video.getUrl(), v.getContext(),
							thumbnailPaths.get(video.getId()));
				}
			} else {
				// The adapter registers itself as the video's listener again right before the
				// upload is started.
				video.prepareUpload();
				video.setOnUpdateListener(this);
				Controller.getInstance().upload(video, v.getContext(), false);
			}
		}
	}

}
