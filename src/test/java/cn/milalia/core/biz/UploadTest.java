package cn.milalia.core.biz;

import static org.junit.Assert.*;
import static cn.milalia.Host.idle;
import static cn.milalia.Host.openPage;
import static cn.milalia.Host.video;
import static cn.milalia.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.milalia.MilaLia;
import cn.milalia.core.gui.videolist.LocalVideosAdapter;
import cn.milalia.core.gui.videolist.SrecLocalVideoDetailPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoLand;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;
import cn.milalia.stub.UploadServer;

import com.mob.tools.gui.PagedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private UploadServer server;

	@After
	public void tearDown() {
		Controller.getInstance().setUploadUrl(null);
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		server = new UploadServer(0);
		server.start();
		Controller.getInstance().setUploadUrl(server.getUrl());
	}

	private static VideoInfoBase stored(long id) {
		for (VideoInfoBase v : VideoInfoBase.listAll()) {
			if (v.getId() == id) {
				return v;
			}
		}
		return null;
	}

	private static SrecLocalVideoItemPort row(SrecLocalVideoPort port) {
		return (SrecLocalVideoItemPort) port.listView.getChildAt(0);
	}

	@Test
	public void portraitUploadThenDetailPageSharesAndCloses() throws Exception {
		startServer();
		byte[] data = new byte[40000];
		new Random(7).nextBytes(data);
		video(null, data);
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoPort port = (SrecLocalVideoPort) openPage();
		waitFor(() -> port.listView.getChildCount() == 1);
		// holding the store's lock stops the upload at saving its first piece's progress
		synchronized (VideoInfoBase.class) {
			row(port).actionButton.performClick();
			final VideoInfoBase sending = (VideoInfoBase) row(port).getTag();
			waitFor(() -> sending.getProgress() > 0);
			assertTrue(sending.getProgress() < 100);
			assertEquals(View.VISIBLE, row(port).progressBar.getVisibility());
		}
		waitFor(() -> row(port).actionButton.getVisibility() == View.VISIBLE
				&& "Share".equals(row(port).actionButton.getText().toString()));
		VideoInfoBase saved = VideoInfoBase.listAll().get(0);
		assertTrue(saved.isUploaded());
		assertTrue(saved.getUrl().startsWith(server.getUrl().replace("/upload", "/")));
		assertArrayEquals(data, server.getFile(saved.getUrl()));

		row(port).thumbnail.performClick();
		SrecLocalVideoDetailPort detail = (SrecLocalVideoDetailPort) openPage();
		assertEquals(saved.getUrl(), shadowOf(detail.webView).getLastLoadedUrl());
		detail.shareView.performClick();
		idle();
		assertEquals("Share succeeded", ShadowToast.getTextOfLatestToast());
		detail.toolbar.performClick();
		assertTrue(((Activity) detail.getContext()).isFinishing());
	}

	private static SrecLocalVideosItemLand[] cells(SrecLocalVideoLand land) {
		return (SrecLocalVideosItemLand[]) land.gridView.getChildAt(0).getTag();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeUploadsTheSelectedVideos() throws Exception {
		startServer();
		final VideoInfoBase a = video(null, new byte[5000]);
		final VideoInfoBase b = video(null, new byte[7000]);
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoLand land = (SrecLocalVideoLand) openPage();
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(2)"));
		land.selectButton.performClick();
		waitFor(() -> cells(land)[0].checkBox.getVisibility() == View.VISIBLE);
		cells(land)[0].checkBox.performClick();
		cells(land)[1].checkBox.performClick();
		land.uploadButton.performClick();
		waitFor(() -> server.getFileCount() == 2 && stored(a.getId()).isUploaded()
				&& stored(b.getId()).isUploaded());
		waitFor(() -> "Uploaded".equals(cells(land)[0].statusView.getText().toString())
				&& "Uploaded".equals(cells(land)[1].statusView.getText().toString()));
	}

	@Test
	public void gridShowsTheLastProgressThatCameBetweenRedraws() throws Exception {
		VideoInfoBase v = video(null, new byte[5000]);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LocalVideosAdapter adapter = new LocalVideosAdapter(host);
		final PagedView grid = new PagedView(host);
		grid.setAdapter(adapter);
		adapter.loadVideos();
		waitFor(() -> grid.getChildCount() == 1);
		v.setOnUpdateListener(adapter);
		v.prepareUpload();
		idle();
		SrecLocalVideosItemLand cell = ((SrecLocalVideosItemLand[]) grid.getChildAt(0).getTag())[0];
		assertEquals("0%", cell.statusView.getText().toString());
		// 100% comes within the 1.2 s after the last redraw, so it shows when they are over
		v.setUploadProgress(100);
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals("100%", cell.statusView.getText().toString());
	}

	@Test
	public void noServerLeavesNotUploadedAndNoAddressHidesUpload() throws Exception {
		startServer();
		server.stop();
		server = null;
		final VideoInfoBase v = video(null, new byte[3000]);
		v.prepareUpload();
		Controller.getInstance().upload(v, RuntimeEnvironment.getApplication(), false);
		waitFor(() -> !stored(v.getId()).isUploading());
		assertTrue(stored(v.getId()).getUploadState() <= 0);
		assertNull(stored(v.getId()).getUrl());

		Controller.getInstance().setUploadUrl(null);
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoPort port = (SrecLocalVideoPort) openPage();
		waitFor(() -> port.listView.getChildCount() == 1);
		assertEquals(View.GONE, row(port).actionButton.getVisibility());
	}

	@Test
	public void storeKeepsIdsAndAttrsAndListsOnlyExistingFiles() throws Exception {
		VideoInfoBase a = video(null, new byte[10]);
		VideoInfoBase gone = video(null, null);
		assertNotEquals(a.getId(), gone.getId());
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("level", "3");
		a.setCustomAttrs(attrs);
		a.save();
		assertEquals(2, VideoInfoBase.listAll().size());
		assertEquals(1, VideoInfoBase.getLocalVideos().size());
		assertEquals(attrs, VideoInfoBase.getLocalVideos().get(0).getPreviewData().get("attrs"));
	}
}
