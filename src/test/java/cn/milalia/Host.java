package cn.milalia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.core.biz.VideoInfoBase;

import com.mob.tools.FakeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The host's part in the tests: launching pages, running the main looper, finding views. */
public class Host {

	/** The host activity of the page opened last. */
	public static ActivityController<FakeActivity.HostActivity> lastPage;

	/** Starts the last page's host activity and returns the page's view. */
	public static View openPage() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		lastPage = Robolectric.buildActivity(FakeActivity.HostActivity.class, i).setup();
		Activity host = lastPage.get();
		idle();
		return ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, giving the library's threads up to 5 s. */
	public static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	public static View find(View v, Predicate<View> match) {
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

	public static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** A saved video whose file holds data (no file when data is null). */
	public static VideoInfoBase video(String title, byte[] data) throws Exception {
		VideoInfoBase v = new VideoInfoBase();
		v.initialize();
		v.setTitle(title);
		if (data != null) {
			FileOutputStream out = new FileOutputStream(v.getPath());
			out.write(data);
			out.close();
		}
		v.save();
		return v;
	}
}
