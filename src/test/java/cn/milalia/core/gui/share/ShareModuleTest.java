package cn.milalia.core.gui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

	private String shareAndReadToast(String url) {
		Context context = RuntimeEnvironment.getApplication();
		ShareModule.share("My clip", url, context, null);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shareWithUrlShowsSuccess() {
		assertEquals("Share succeeded", shareAndReadToast("http://127.0.0.1/v/1.mp4"));
	}

	@Test
	public void shareWithoutUrlShowsFailure() {
		assertEquals("Share failed", shareAndReadToast(null));
	}
}
