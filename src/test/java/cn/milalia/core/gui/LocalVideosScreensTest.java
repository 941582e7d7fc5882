package cn.milalia.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoLand;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.core.gui.videolist.SrecLocalVideosItemLand;

import com.mob.tools.FakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosScreensTest {

	private static VideoInfoBase video(String title) throws Exception {
		VideoInfoBase v = new VideoInfoBase();
		v.initialize();
		v.setTitle(title);
		FileOutputStream out = new FileOutputStream(v.getPath());
		out.write(new byte[2048]);
		out.close();
		v.save();
		return v;
	}

	/** The system's part: starts the page's host activity. */
	private static View openHost() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity host = Robolectric.buildActivity(FakeActivity.HostActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Idles the main looper until done holds, giving the screens' threads up to 5 s. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static View find(View v, Predicate<View> match) {
		if (match.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	@Test
	public void portraitListEditsDeletesAndPreviews() throws Exception {
		VideoInfoBase first = video("First");
		video("Second");
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoPort port = (SrecLocalVideoPort) openHost();
		waitFor(() -> port.listView.getChildCount() == 2);
		assertEquals("Local videos (2)", port.titleView.getText().toString());
		SrecLocalVideoItemPort row = (SrecLocalVideoItemPort) port.listView.getChildAt(0);
		assertEquals("First", row.titleText.getText().toString());
		assertEquals("2 KB", row.sizeText.getText().toString());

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
		View preview = openHost();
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
		VideoInfoBase first = video("First");
		VideoInfoBase second = video("Second");
		MilaLia.showLocalVideos(null, null);
		final SrecLocalVideoLand land = (SrecLocalVideoLand) openHost();
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(2)"));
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
		find(openHost(), "Delete").performClick();
		waitFor(() -> land.titleView.getText().toString().equals("Local videos(0)"));
		assertFalse(new File(second.getPath()).exists());
	}

	@Test
	public void offlinePreviewCallsCustomPlatformAndDismisses() throws Exception {
		video("Other");
		VideoInfoBase shown = video("Shown");
		final HashMap<String, Object> got = new HashMap<String, Object>();
		MilaLia.addCustomPlatform("Mine", (context, data) -> got.putAll(data));
		final boolean[] dismissed = {false};
		MilaLia.showOfflinePreview(shown.getPreviewData(), null, () -> dismissed[0] = true);
		View page = openHost();
		VideoView player = (VideoView) find(page, v -> v instanceof VideoView);
		assertEquals(shown.getPath(), shadowOf(player).getVideoPath());
		find(page, "Mine").performClick();
		assertEquals(shown.getId(), got.get("id"));
		assertEquals(shown.getPath(), got.get("path"));
		find(page, "Close").performClick();
		assertTrue(dismissed[0]);
	}
}
