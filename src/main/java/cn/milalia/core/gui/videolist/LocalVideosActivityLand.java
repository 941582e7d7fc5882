/*
 * Presenter for the landscape list of local videos. initLayout builds the view, binds a
 * LocalVideosAdapter to the grid and shows the video count in the title. The select and cancel
 * buttons switch between browse and multi-select mode. Delete and upload run on a private worker
 * thread behind a progress dialog; the follow-up then goes through UIHandler to dismiss the dialog
 * and reload the list. Upload progress arrives in onUpdate and is passed to the adapter, and
 * onDestroy ends the worker thread after the tasks already queued.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiUtils;

import com.mob.MobSDK;
import com.mob.tools.MobHandlerThread;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

public class LocalVideosActivityLand extends LocalVideosPresenter implements
		VideoInfoBase.OnUpdateListener {

	private SrecLocalVideoLand mView;
	private LocalVideosAdapter adapter;
	/**
	 * Created in initLayout, so onDestroy and every button action assume initLayout ran first.
	 */
	private Handler workHandler;

	@Override
	public void onUpdate(VideoInfoBase video) {
		if (adapter != null) {
			adapter.onUpdate(video);
		}
	}

	@Override
	public void onRemove(VideoInfoBase video) {

	}

	@Override
	public void initLayout() {
		// Each call to initLayout starts a new worker thread, and onDestroy quits only the one
		// held in workHandler.
		MobHandlerThread workThread = new MobHandlerThread();
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
		mView = new SrecLocalVideoLand(activity.getContext());
		mView.backButton.setOnClickListener(this);
		mView.bottomBar.setVisibility(View.GONE);

		setView(mView);
		adapter = new LocalVideosAdapter(activity.getContext());
		adapter.setListener(new OnVideosChange() {
			public void onVideosChange(final int count) {
				// A negative count is shown as zero, so -1 displays "(0)".
				int videoSize = count < 0 ? 0 : count;
				mView.titleView.setText(ResHelper.getStringRes(MobSDK.getContext(),
						"srec_local_video"));
				// The count is appended to the freshly set title, so three videos read as the
				// title text followed by "(3)".
				mView.titleView.append("(" + videoSize + ")");
			}
		});

		mView.setButtonListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Select and cancel are matched by view id, while delete and upload are matched by
				// reference.
				if (v.getId() == mView.selectButton.getId()) {
					// Upload is offered only when the Controller enables it; delete and cancel are
					// always shown in select mode.
					if (Controller.getInstance().isUploadEnabled()) {
						mView.uploadButton.setVisibility(View.VISIBLE);
					}
					mView.deleteButton.setVisibility(View.VISIBLE);
					mView.cancelButton.setVisibility(View.VISIBLE);
					mView.selectButton.setVisibility(View.GONE);
					// Mode changes run on the single worker looper, so they queue in order behind
					// any delete or upload still in progress.
					workHandler.post(new Runnable() {
						public void run() {
							adapter.setSelectMode(true);
						}
					});
				} else if (v.getId() == mView.cancelButton.getId()) {
					mView.uploadButton.setVisibility(View.GONE);
					mView.deleteButton.setVisibility(View.GONE);
					mView.cancelButton.setVisibility(View.GONE);
					mView.selectButton.setVisibility(View.VISIBLE);
					workHandler.post(new Runnable() {
						public void run() {
							adapter.setSelectMode(false);
							adapter.clearSelection();
						}
					});

				} else if (v == mView.deleteButton) {
					final Dialog dialog = GuiUtils
							.createProgressDialog(activity.getContext());
					dialog.show();
					workHandler.post(new Runnable() {

						public void run() {
							for (VideoInfoBase video : adapter.getSelectedVideos()) {
								video.delete();
							}
							// The selection is cleared only after every selected video has been
							// handled.
							adapter.clearSelection();
							// The dialog and the adapter reload are touched from the UIHandler
							// callback instead of the worker thread.
							UIHandler.sendEmptyMessage(0, new Handler.Callback() {

								public boolean handleMessage(Message msg) {
									dialog.dismiss();
									adapter.loadVideos();
									return false;
								}
							});
						}
					});

				} else if (v == mView.uploadButton) {
					final Dialog dialog = GuiUtils
							.createProgressDialog(activity.getContext());
					dialog.show();
					workHandler.post(new Runnable() {

						public void run() {
							for (VideoInfoBase video : adapter.getSelectedVideos()) {
								video.prepareUpload();
								// This presenter becomes the update listener before the upload
								// starts, so progress reaches onUpdate and then the adapter.
								video.setOnUpdateListener(LocalVideosActivityLand.this);
								Controller.getInstance().upload(
										video,
										activity.getContext(), false);
							}
							adapter.clearSelection();
							UIHandler.sendEmptyMessage(0, new Handler.Callback() {

								public boolean handleMessage(Message msg) {
									dialog.dismiss();
									adapter.loadVideos();
									return false;
								}

							});
						}
					});
				}

			}

		});
		mView.gridView.setAdapter(adapter);
		adapter.loadVideos();
	}

	@Override
	public void onDestroy() {
		// the work already queued still runs, then the thread ends
		workHandler.post(new Runnable() {
			public void run() {
				// The runnable runs on the worker thread, so myLooper is the worker's looper;
				// anything posted after this point is discarded by quit.
				Looper.myLooper().quit();
			}
		});
	}

	/**
	 * Handles only the back button, which was given this listener in initLayout.
	 */
	public void onClick(View v) {
		if (v.equals(mView.backButton)) {
			activity.finish();
		}
	}

	public interface OnVideosChange {
		void onVideosChange(int videosSize);
	}

}
