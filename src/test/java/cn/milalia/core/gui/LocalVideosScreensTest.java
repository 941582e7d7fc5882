package cn.milalia.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.milalia.Host.find;
import static cn.milalia.Host.openPage;
import static cn.milalia.Host.video;
import static cn.milalia.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import cn.milalia.Host;
import cn.milalia.MilaLia;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoLand;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;

import com.mob.tools.MobHandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosScreensTest {

	@Test
	public void portraitListEditsDeletesAndPreviews() throws Exception {
		VideoInfoBase first = video("First", new byte[2048]);
		video("Second", new byte[1100 * 1024]);
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoPort port = (SrecLocalVideoPort) openPage();
		waitFor(() -> port.listView.getChildCount() == 2);
		assertEquals("Local videos (2)", port.titleView.getText().toString());
		SrecLocalVideoItemPort row = (SrecLocalVideoItemPort) port.listView.getChildAt(0);
		assertEquals("First", row.titleText.getText().toString());
		assertEquals("2 KB", row.sizeText.getText().toString());
		assertEquals("1.07 MB", ((SrecLocalVideoItemPort) port.listView.getChildAt(1)).sizeText.getText().toString());

		// a title is edited from its row: OK saves it, a blank one is ignored
		row.titleText.performClick();
		assertEquals(View.VISIBLE, port.titleEditPanel.getVisibility());
		port.titleInput.setText("Renamed");
		port.okButton.performClick();
		row.titleText.performClick();
		port.titleInput.setText("  ");
		port.okButton.performClick();
		assertEquals(View.GONE, port.titleEditPanel.getVisibility());
		assertEquals("Renamed", VideoInfoBase.listAll().get(0).getTitle());

		// a not-uploaded video's thumbnail opens its preview, shown without a result: no delete
		row.thumbnail.performClick();
		View preview = openPage();
		assertNotNull(find(preview, "Close"));
		assertNull(find(preview, "Delete"));

		row.deleteButton.performClick();
		waitFor(() -> port.titleView.getText().toString().equals("Local videos (1)"));
		assertEquals(1, VideoInfoBase.listAll().size());
		assertFalse(new File(first.getPath()).exists());
	}

	private static SrecLocalVideosItemLand[] cells(SrecLocalVideoLand land) {
		return (SrecLocalVideosItemLand[]) land.gridView.getChildAt(0).getTag();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridDeletesSelectedAndFromPreview() throws Exception {
		VideoInfoBase first = video("First", new byte[2048]);
		VideoInfoBase second = video("Second", new byte[2047 * 1024]);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoLand land = (SrecLocalVideoLand) openPage();
		ActivityController<?> landPage = Host.lastPage;
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(2)"));
		assertEquals("1.99 MB", cells(land)[1].sizeText.getText().toString());
		assertEquals(View.VISIBLE, cells(land)[1].getVisibility());
		assertEquals(View.INVISIBLE, cells(land)[2].getVisibility());

		land.selectButton.performClick();
		waitFor(() -> cells(land)[0].checkBox.getVisibility() == View.VISIBLE);
		cells(land)[0].checkBox.performClick();
		land.deleteButton.performClick();
		// the grid's reload after the delete ends before cancel reloads it again
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(1)")
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(first.getPath()).exists());
		assertEquals(1, VideoInfoBase.listAll().size());

		land.cancelButton.performClick();
		waitFor(() -> cells(land)[0].checkBox.getVisibility() == View.GONE);
		cells(land)[0].performClick();
		find(openPage(), "Delete").performClick();
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(0)"));
		assertFalse(new File(second.getPath()).exists());

		// the page's worker thread ends when the page is destroyed
		Thread worker = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof MobHandlerThread && !before.contains(t)).findFirst().get();
		landPage.destroy();
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void offlinePreviewCallsCustomPlatformAndDismisses() throws Exception {
		video("Other", new byte[2048]);
		VideoInfoBase shown = video("Shown", new byte[2048]);
		final HashMap<String, Object> got = new HashMap<String, Object>();
		MilaLia.addCustomPlatform("Mine", (context, data) -> got.putAll(data));
		final boolean[] dismissed = {false};
		MilaLia.showOfflinePreview(shown.getPreviewData(), null, () -> dismissed[0] = true);
		View page = openPage();
		VideoView player = (VideoView) find(page, v -> v instanceof VideoView);
		assertEquals(shown.getPath(), shadowOf(player).getVideoPath());
		find(page, "Mine").performClick();
		assertEquals(shown.getId(), got.get("id"));
		assertEquals(shown.getPath(), got.get("path"));
		find(page, "Close").performClick();
		assertTrue(dismissed[0]);
	}
}
