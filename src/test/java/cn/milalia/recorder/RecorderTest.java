package cn.milalia.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.milalia.Host.find;
import static cn.milalia.Host.idle;
import static cn.milalia.Host.openPage;
import static cn.milalia.Host.video;


import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.media.MP4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private static final int W = 64, H = 48, FRAME = W * H * 3 / 2;
    private final List<Integer> states = new ArrayList<Integer>();
    private final AtomicInteger[] written = {new AtomicInteger(), new AtomicInteger()};
    private Recorder rec;
    private File folder;

    @Before
    public void setUp() {
        // The device's encoders: pass-through H.264 and AAC.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        rec = new Recorder("key");
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recordings");
        rec.setCacheFolder(folder.getPath());
        rec.setFrameSize(W, H);
        rec.setMinDuration(0);
        rec.setOnRecorderStateListener((r, s) -> states.add(s));
        rec.setMediaOutput((video, data, info) -> written[video ? 0 : 1].addAndGet(info.size));
    }

    @Test
    public void recordsAVideoWithoutThePausedTime() throws Throwable {
        rec.prepareSoundCopying(22050, 2, 2048);
        long t0 = System.currentTimeMillis();
        rec.start();
        idle();
        ByteBuffer frame = rec.getInputFrameBuffer();
        for (int i = 0; i < W * H * 4; i += 4) {
            frame.put(i, (byte) 255); // red
        }
        rec.offerFrame(frame);
        rec.offerSample(new byte[3000], 0, 3000);
        Thread.sleep(40);
        rec.pause();
        idle();
        rec.offerFrame(frame);
        Thread.sleep(300);
        rec.resume();
        idle();
        Thread.sleep(40);
        rec.offerFrame(frame, -1);
        rec.stop();
        idle();
        long total = System.currentTimeMillis() - t0;

        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 2, 7, 0), states);
        MP4 last = rec.lastVideo();
        File file = new File(last.getPath());
        assertEquals(folder, file.getParentFile());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Two frames and the sound, each sample handed to the MediaOutput as written.
        assertEquals(2 * FRAME + 3000, bytes.length);
        assertEquals(2 * FRAME, written[0].get());
        assertEquals(3000, written[1].get());
        // Red as YUV420 semi-planar: Y 82, then U 90 and V 240 interleaved.
        assertArrayEquals(new byte[] {82, 82, 90, (byte) 240},
                new byte[] {bytes[0], bytes[W * H - 1], bytes[W * H], bytes[W * H + 1]});
        assertEquals(1, rec.listVideos().length);
        VideoInfoBase v = VideoInfoBase.getLocalVideos().get(0);
        assertEquals(last.getPath(), v.getPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(last.getPath()));
        assertTrue(v.getDuration() + " of " + total, v.getDuration() >= 80 && v.getDuration() <= total - 250);
    }

    @Test
    public void aRecordingShorterThanTheMinimumLeavesNothing() throws Throwable {
        rec.setMinDuration(60000);
        rec.setRecordAudio(false);
        rec.start();
        idle();
        rec.offerFrame(rec.getInputFrameBuffer());
        rec.stop();
        idle();
        assertEquals(Arrays.asList(1, 2, 7, 0), states);
        assertNull(rec.lastVideo());
        assertTrue(VideoInfoBase.listAll().isEmpty());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void pauseAndStopAskedWhileStartingWaitForTheEngine() {
        rec.setRecordAudio(false);
        rec.start();
        rec.pause();
        assertEquals(Arrays.asList(1), states);
        idle();
        rec.stop();
        idle();
        rec.start();
        rec.stop();
        idle();
        assertEquals(Arrays.asList(1, 3, 4, 7, 0, 1, 7, 0), states);
    }

    @Test(timeout = 10000)
    public void theMicrophoneFeedsTheSound() throws Throwable {
        rec.start();
        idle();
        rec.offerFrame(rec.getInputFrameBuffer());
        while (written[1].get() == 0) {
            Thread.sleep(5);
        }
        rec.stop();
        idle();
        assertEquals(written[0].get() + written[1].get(), new File(rec.lastVideo().getPath()).length());
    }

    @Test
    public void calculateVideoSizeFitsTheLevelAndAligns() {
        // Portrait 1080x2340 in 1920x1080: fixRect 886x1920, width to 32: 896,
        // alignDimension(896, 1080 -> 1088) = 1088 - 192 - 64 = 832, height 832*2340/1080 = 1802 -> 1792.
        assertArrayEquals(new int[] {832, 1792}, rec.calculateVideoSize(1080, 2340));
        // Landscape 2340x1080: 1920x886, alignDimension(1920, 1088) = 1088 + 832 - 64 = 1856,
        // height 1856*1080/2340 = 856 -> 848.
        RuntimeEnvironment.setQualifiers("+land");
        assertArrayEquals(new int[] {1856, 848}, rec.calculateVideoSize(2340, 1080));
        // The 480x320 level: fixRect 480x221, width to 32: 480, alignDimension(480, 1088) = 1088 - 608 - 96 = 384,
        // height 384*1080/2340 = 177 -> 176.
        rec.setMaxFrameSize(Recorder.LevelMaxFrameSize.LEVEL_480_320);
        assertArrayEquals(new int[] {384, 176}, rec.calculateVideoSize(2340, 1080));
    }

    @Test
    public void showLastVideoOffLineOpensTheNewestNotUploadedVideo() throws Exception {
        rec.showLastVideoOffLine();
        idle();
        assertEquals("There is no local video", ShadowToast.getTextOfLatestToast());

        saved();
        VideoInfoBase newest = saved();
        saved().prepareUpload();
        rec.setText("text");
        rec.addCustomAttr("level", "3");
        final List<HashMap<String, Object>> clicked = new ArrayList<HashMap<String, Object>>();
        Recorder.addCustomPlatform("Mine", (context, data) -> clicked.add(data));
        rec.showLastVideoOffLine();
        idle();
        find(openPage(), "Mine").performClick();
        HashMap<String, Object> data = clicked.get(0);
        assertEquals(newest.getId(), data.get("id"));
        assertEquals("text", data.get("text"));
        assertEquals("3", ((HashMap<?, ?>) data.get("attrs")).get("level"));
    }

    private static VideoInfoBase saved() throws Exception {
        Thread.sleep(5); // a later create time
        return video(null, null);
    }
}
