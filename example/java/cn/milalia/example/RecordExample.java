/*
 * Drives the library end to end under Robolectric. It configures a Recorder, feeds it 40 generated
 * RGBA frames and 40 matching PCM buffers with a pause after the twentieth, and stops. It then
 * prints the saved videos, opens the local videos screen and clicks the first row's upload button
 * until the first saved video reports uploaded. Robolectric supplies the encoders, the main looper
 * and the activity launch, so each recorder call that posts work is followed by idle() to run that
 * work before the next step.
 */
package cn.milalia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.videolist.SrecLocalVideoItemPort;
import cn.milalia.core.gui.videolist.SrecLocalVideoPort;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.media.MP4;

import cn.milalia.stub.UploadServer;

import com.mob.tools.FakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The library's start, as an app uses it: set up a Recorder, record generated frames and sound for
 * a moment with a pause, stop, list the videos, open the local videos screen and upload the video
 * from it to the stand-in upload server.
 * Robolectric is the host (the device's encoders, the main looper, the launcher of activities).
 * Run: mvn -B test -Pexample -Dtest=RecordExample
 */
@RunWith(RobolectricTestRunner.class)
public class RecordExample {

    @Test
    public void record() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();

        // The app sets up a recorder for its screen.
        Recorder recorder = new Recorder("example-app-key");
        recorder.setMaxFrameSize(Recorder.LevelMaxFrameSize.LEVEL_320_240);
        recorder.setVideoQuality(Recorder.LevelVideoQuality.LEVEL_HIGH);
        recorder.setCacheFolder(new File(app.getCacheDir(), "example").getPath());
        recorder.setMinDuration(1000);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The frame buffers and the encoder buffer sizes below are all derived from this computed
        // size.
        final int[] size = recorder.calculateVideoSize(dm.widthPixels, dm.heightPixels);
        recorder.setFrameSize(size[0], size[1]);
        System.out.println("screen " + dm.widthPixels + "x" + dm.heightPixels + ", video " + size[0] + "x" + size[1]);
        recorder.setOnRecorderStateListener((r, state) -> System.out.println("state " + state));
        // 2940 bytes is 1470 samples of 2 bytes, and 44100 / 30 = 1470, so each offered buffer
        // covers one video frame's time.
        ByteBuffer sound = recorder.prepareSoundCopying(44100, 1, 2940); // 1/30 s of mono 16-bit PCM

        // The host's part: the device's H.264 and AAC encoders (pass-through stand-ins).
        int frameBytes = size[0] * size[1] * 3 / 2;
        // Each encoder copies its input to its output unchanged; the video buffers hold w * h * 3
        // / 2 bytes, a 4:2:0 YUV frame, so a 320 x 240 video would need 115,200 bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        recorder.start();
        idle();
        // 40 passes of at least 33 ms each span about 1.3 s, above the 1000 ms minimum duration
        // set above.
        for (int i = 0; i < 40; i++) {
            if (i == 20) {
                recorder.pause();
                idle();
                Thread.sleep(300);
                recorder.resume();
                idle();
            }
            ByteBuffer frame = recorder.getInputFrameBuffer();
            for (int p = 0; p < size[0] * size[1]; p++) { // RGBA: a colour that changes each frame
                // Absolute putInt writes big-endian, so the bytes are R = i*6, G = the column's
                // low 8 bits, B = 255 - i*6, A = 255; i stays below 40, so i*6 never exceeds 234
                // and every channel fits a byte.
                frame.putInt(4 * p, (i * 6) << 24 | (p % size[0] & 255) << 16 | (255 - i * 6) << 8 | 255);
            }
            recorder.offerFrame(frame);
            for (int s = 0; s < sound.capacity() / 2; s++) { // a 440 Hz tone
                // The sample index i * 1470 + s carries on from the previous buffer, so the sine
                // runs unbroken across buffers; amplitude 8000 stays inside the 16-bit range.
                sound.putShort(2 * s, (short) (8000 * Math.sin(2 * Math.PI * 440 * (i * 1470 + s) / 44100)));
            }
            recorder.offerSample(sound.array(), 0, sound.capacity());
            Thread.sleep(33);
        }
        recorder.stop();
        idle();

        for (MP4 mp4 : recorder.listVideos()) {
            System.out.println("video " + mp4.getPath() + ": " + new File(mp4.getPath()).length() + " bytes");
        }

        // The app's upload server (the stand-in here) and its local videos screen; the host launches it.
        UploadServer server = new UploadServer(0);
        server.start();
        // Set before the screen opens, since Controller.isUploadEnabled reports false while the
        // address is null.
        Controller.getInstance().setUploadUrl(server.getUrl());
        recorder.showLocalVideos(null);
        idle();
        // showLocalVideos only records an activity start; the started intent is taken from the
        // application's shadow and built here through its create, start and resume steps.
        Activity screen = Robolectric.buildActivity(FakeActivity.HostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("local videos screen:" + texts);

        // The user presses the row's upload button.
        SrecLocalVideoPort list = (SrecLocalVideoPort) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Polls, running the main looper each time, for up to 100 x 20 ms = 2 s until the list has
        // a row.
        for (int i = 0; i < 100 && list.listView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        ((SrecLocalVideoItemPort) list.listView.getChildAt(0)).actionButton.performClick();
        // The upload runs on its own thread, so this polls for at most 250 x 20 ms = 5 s; listAll
        // is ordered by id, so index 0 is the oldest saved video.
        for (int i = 0; i < 250 && !VideoInfoBase.listAll().get(0).isUploaded(); i++) {
            Thread.sleep(20);
            idle();
        }
        System.out.println("uploaded to " + VideoInfoBase.listAll().get(0).getUrl());
        server.stop();
    }

    /**
     * Runs every task queued on the paused main looper before the test goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first, appending each non-empty text as " [text]"; a view that is
     * not VISIBLE is skipped together with all of its children.
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
