/*
 * Runs one screen-recording session over an Engine. The public start, pause, resume and stop calls
 * move the state field through the STATE_* values. Each one asks the engine to act and completes
 * the transition in a Handler callback once the engine reports msg.what == 1. Pause and stop
 * requests that arrive while the session is still starting are held in pendingState and replayed
 * after the engine starts. Frames and audio samples are forwarded only while state equals 2. Each
 * session owns a VideoInfoBase record that is created before the engine starts, then kept or
 * deleted on stop according to a minimum duration.
 */
package cn.milalia.recorder;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.AccountManager;
import cn.milalia.core.biz.BitrateCalculator;
import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.gl.FrameCapturer;
import cn.milalia.recorder.gl.GLConfig;
import cn.milalia.recorder.impl.MicRecorderThread;
import cn.milalia.recorder.media.Engine;
import cn.milalia.recorder.media.MP4;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class Recorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_RESUMING = 5;
    /**
     * STATE_RESUMED shares the value 2 with STATE_STARTED, and STATE_STOPPED shares 0 with
     * STATE_IDLE. So a freshly started session already counts as resumed, and a stopped recorder
     * can be started again.
     */
    public static final int STATE_RESUMED = 2;
    public static final int STATE_STOPING = 7;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_TRY_TO_PAUSE = 8;
    public static final int STATE_TRY_TO_STOP = 9;

    private Engine engine;
    private int maxHeight = 1080;
    private int maxWidth = 1920;
    private boolean recordAudio = true;
    private String cacheFolder;
    private LevelMaxFrameSize maxFrameSize = LevelMaxFrameSize.LEVEL_1920_1080;
    private LevelVideoQuality videoQuality = LevelVideoQuality.LEVEL_MEDIUN;
    private OnRecorderStateListener stateListener;
    private int state;
    /**
     * Holds STATE_TRY_TO_PAUSE or STATE_TRY_TO_STOP while the engine is starting; -1 means nothing
     * is queued. start resets it to -1, and onMuxerStarted clears it after replaying the request.
     */
    protected int pendingState = -1;
    private boolean micDisabled;
    private VideoInfoBase video;

    private String text;
    private HashMap<String, String> customAttrs;

    /**
     * The engine is created before the initial setState call, so a listener could only see the
     * recorder with its engine present. No listener is registered yet at that point, though, so no
     * callback fires here.
     */
    public Recorder(String appKey) {
        MilaLia.init(appKey);
        createEngine();
        setState(STATE_IDLE);
    }

    protected Engine createEngine() {
        engine = new Engine(this);
        return engine;
    }

    public void setMediaOutput(MediaOutput output){
        // The output is only changed before a session begins; calls made in any other state are
        // silently ignored.
        if (state == STATE_IDLE){
        engine.setMediaOutput(output);
        }
    }

    public void setVideoQuality(LevelVideoQuality quality) {
        videoQuality = quality;
    }

    public void setFrameSize(int width,int height){
        engine.setFrameSize(width,height);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    protected void initEngine(){
        engine.init();
    }

    protected void setChannelCount(int channelCount) {
        engine.setChannelCount(channelCount);
    }

    protected void setSampleRate(int sampleRate) {
        engine.setSampleRate(sampleRate);
    }

    public ByteBuffer prepareSoundCopying(int sampleRateInHz,
                                          int channelCount, int samplesPerFrame) {
        // Copied sound replaces the microphone, so startMicRecorder will not spawn its thread for
        // later sessions.
        disableMic();
        setChannelCount(1);
        // Interleaved channels are declared as a single channel at a multiplied rate. For example,
        // 44100 Hz stereo becomes one channel at 88200. The returned buffer holds samplesPerFrame
        // bytes in native byte order.
        setSampleRate(sampleRateInHz * channelCount);
        ByteBuffer buffer = ByteBuffer.allocate(samplesPerFrame);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    public boolean isAvailable() {
        return true;
    }

    public void setCacheFolder(String path) {
        this.cacheFolder = path;
    }

    protected void setOutputPath(String path) {
        engine.setOutputPath(path);
    }

    public String getTmpPath() {
        return engine.getTmpPath();
    }

    public void setMinDuration(long duration) {
        // A negative duration falls back to one second; for example, -5 is stored as 1000.
        long d = duration < 0 ? 1000L : duration;
        AccountManager.getInstance().setMinDuration(d);
    }

    public long getMinDuration() {
        long d = AccountManager.getInstance().getMinDuration();
        // The same fallback applies on read, so callers never see a negative minimum.
        return d < 0 ? 1000L : d;
    }

    public boolean getIsRecordAudio() {
        return recordAudio;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setMaxFrameSize(LevelMaxFrameSize frameSize) {
        // Only maxWidth and maxHeight feed calculateVideoSize, while maxFrameSize itself feeds the
        // bitrate. The enum's declaration order does not matter because each constant is matched
        // by name.
        maxFrameSize = frameSize;
        switch (maxFrameSize) {
            case LEVEL_320_240: {
                maxWidth=320;
                maxHeight=240;
            }
            break;
            case LEVEL_432_240: {
                maxWidth=432;
                maxHeight=240;
            }
            break;
            case LEVEL_400_240: {
                maxWidth=400;
                maxHeight=240;
            }
            break;
            case LEVEL_480_320: {
                maxWidth=480;
                maxHeight=320;
            }
            break;
            case LEVEL_480_360: {
                maxWidth=480;
                maxHeight=360;
            }
            break;
            case LEVEL_800_600: {
                maxWidth=800;
                maxHeight=600;
            }
            break;
            case LEVEL_800_480: {
                maxWidth=800;
                maxHeight=480;
            }
            break;
            case LEVEL_854_480: {
                maxWidth=854;
                maxHeight=480;
            }
            break;
            case LEVEL_1280_720: {
                maxWidth=1280;
                maxHeight=720;
            }
            break;
            case LEVEL_1280_768: {
                maxWidth=1280;
                maxHeight=768;
            }
            break;
            case LEVEL_1920_1080: {
                maxWidth=1920;
                maxHeight=1080;
            }
            break;
            case LEVEL_2048_1152: {
                maxWidth=2048;
                maxHeight=1152;
            }
            break;
            case LEVEL_2560_1440: {
                maxWidth=2560;
                maxHeight=1440;
            }
            break;
            default: {
                maxFrameSize = LevelMaxFrameSize.LEVEL_1920_1080;
                maxWidth=1920;
                maxHeight=1080;
            }
            ;
            break;
        }
    }

    public void setUseES3(boolean use) {
        GLConfig.setUseES3(use);
    }

    public void setOnRecorderStateListener(OnRecorderStateListener l) {
        stateListener = l;
    }

    /**
     * The listener is invoked synchronously on whatever thread calls setState, which includes the
     * engine's Handler callbacks.
     */
    protected void setState(int state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChange(this, state);
        }
    }

    public int getState() {
        return state;
    }

    public void disableMic() {
        micDisabled = true;
    }

    protected void startMicRecorder() {
        if (!micDisabled) {
            // The mic thread's own sample rate overrides any earlier setSampleRate call, with the
            // channel count forced to 1.
            MicRecorderThread mic = new MicRecorderThread(this);
            setChannelCount(1);
            setSampleRate(mic.getSampleRate());
            mic.start();
        }
    }

    public  void start(){
        if (state == STATE_IDLE) {
            ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.start");
            setState(STATE_STARTING);
            // Clears any request left over from a previous session before the engine starts.
            pendingState = -1;
            startMuxer();
        }
    }

    public  void showLastVideoOffLine() {
        // Posts the work to the UI handler, so the lookup and the preview or toast run on the main
        // thread. The overload below does the same work on the caller's thread.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                VideoInfoBase lv = findLastVideo();
                if (lv != null) {
                    // The current text and custom attributes are written into the record and saved
                    // before the preview is shown.
                    applyAttributes(lv);
                    lv.save();
                    MilaLia.showOfflinePreview(lv.getPreviewData(), null);
                } else {
                    int id = ResHelper.getStringRes(MobSDK.getContext(), "srec_there_is_no_local_video");
                    Toast.makeText(MobSDK.getContext(), id, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

    }


    public  void showLastVideoOffLine(final Runnable doingWhenDimiss) {
        VideoInfoBase lv = findLastVideo();
        if (lv != null) {
            applyAttributes(lv);
            lv.save();
            MilaLia.showOfflinePreview(lv.getPreviewData(), null, doingWhenDimiss);
        } else {
            int id = ResHelper.getStringRes(MobSDK.getContext(), "srec_there_is_no_local_video");
            Toast.makeText(MobSDK.getContext(), id, Toast.LENGTH_SHORT).show();
        }
    }

    private int computeVideoBitrate() {
        return BitrateCalculator.calculate(maxFrameSize, videoQuality);
    }

    /**
     * 开始编码器
     */
    protected void startMuxer() {
        // Bitrate, frame rate and output path must all be set before engine.start. The path comes
        // from the record created here, so the file the engine writes is the one later saved or
        // deleted in onMuxerStopped.
        engine.setBitrate(computeVideoBitrate());
        engine.setFrameRate(30);
        video = createVideoInfo();
        setOutputPath(video.getPath());
        if (recordAudio) {
            startMicRecorder();
        }
        engine.start(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    onMuxerStarted();
                }
                else {
                    ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.startMuxer failed");
                    // On failure the state returns to idle without replaying pendingState, and the
                    // created record is not deleted here.
                    setState(STATE_IDLE);
                }
                return false;
            }
        });
    }

    /**
     * 编码器启动后回调
     */
    protected void onMuxerStarted() {
        ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerStart");
        // With nothing pending, state becomes STARTED (2), which is also the value that lets
        // frames and samples through.
        if (pendingState == -1) {
            setState(STATE_STARTED);
        }
        else {
            if (pendingState == Recorder.STATE_TRY_TO_PAUSE) {
                ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.tryToPause");
                setState(Recorder.STATE_PAUSING);
                pauseMuxer();
            }
            else if (pendingState == Recorder.STATE_TRY_TO_STOP) {
                ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.tryToStop");
                setState(Recorder.STATE_STOPING);
                stopMuxer();
            }
            pendingState = -1;
        }
    }


    public void pause() {
        // Pausing while still starting is deferred; the request is replayed by onMuxerStarted once
        // the engine reports success.
        if (state == Recorder.STATE_STARTED) {
            ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.pause");
            setState(STATE_PAUSING);
            pauseMuxer();
        }
        else if (state == Recorder.STATE_STARTING) {
            pendingState = Recorder.STATE_TRY_TO_PAUSE;
        }
    }

    private void pauseMuxer() {
        engine.pause(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                // A result other than 1 leaves the state at PAUSING, so later pause, resume or
                // stop calls are ignored.
                if (msg.what == 1) {
                    onMuxerPaused();
                }
                return false;
            }
        });
    }

    private void onMuxerPaused() {
        ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerPause");
        setState(STATE_PAUSED);
    }

    public void resume() {
        if (state == Recorder.STATE_PAUSED) {
            ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.resume");
            setState(STATE_RESUMING);

            resumeMuxer();
        }
    }

    private void resumeMuxer() {
        engine.resume(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    onMuxerResumed();
                }
                return false;
            }
        });
    }

    private void onMuxerResumed() {
        ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerResume");
        setState(STATE_RESUMED);
    }

    public void stop() {
        // Because STATE_RESUMED equals STATE_STARTED, this also stops a session that has just
        // started. A stop during PAUSING or RESUMING is dropped.
        if (state == Recorder.STATE_RESUMED || state == Recorder.STATE_PAUSED) {
            ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.stop");
            setState(STATE_STOPING);
            stopMuxer();
        }
        else if (state == Recorder.STATE_STARTING) {
            pendingState = Recorder.STATE_TRY_TO_STOP;
        }
    }

    protected void stopMuxer() {
        engine.stop(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    onMuxerStopped();
                }
                return false;
            }
        });
    }

    private void onMuxerStopped() {
        ErrorLogger.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerStop");
        // A recording shorter than the minimum is discarded along with its record. For example,
        // with the default 1000 ms, a 600 ms take is deleted. Longer ones get their duration saved
        // and are handed to the media scanner.
        if (engine.getDuration() < getMinDuration()) {
            video.delete();
        } else {
            video.setDuration(engine.getDuration());
            video.save();
            scanMediaFile(video.getPath());
        }
        setState(STATE_STOPPED);
    }

    public ByteBuffer getInputFrameBuffer() {
        ByteBuffer buffer = null;
        // Returns null in every state other than 2, so callers must check the result before
        // writing pixels into it.
        if (state == STATE_RESUMED) {
            buffer = engine.getInputFrameBuffer();
        }

        return buffer;
    }

    public void offerFrame(ByteBuffer rgba, int size) {
        if (state == STATE_RESUMED) {
            engine.offerFrame(rgba, size);
        }
    }

    public void offerFrame(ByteBuffer rgba) {
        // -1 is passed as the size when the caller does not supply one.
        offerFrame(rgba, -1);
    }

    public void offerSample(byte[] data, int offset, int size) {
        // Samples are dropped when audio recording is off or the session is not in state 2.
        if (recordAudio && state == STATE_RESUMED) {
            if (engine != null) {
                engine.offerSample(data, offset, size);
            }
        }
    }


    protected VideoInfoBase createVideoInfo() {
        VideoInfoBase v = new VideoInfoBase();
        v.initialize();
        // With a cache folder set, only the file name from the default path is kept and moved into
        // that folder. Missing parent directories are created first.
        if (!TextUtils.isEmpty(cacheFolder)) {
            File f = new File(v.getPath());
            File ff = new File(cacheFolder, f.getName());
            if (!ff.getParentFile().exists()) {
                ff.getParentFile().mkdirs();
            }
            v.setPath(ff.getAbsolutePath());
        }
        v.save();
        return v;
    }

    protected VideoInfoBase findLastVideo() {
        ArrayList<VideoInfoBase> videos = VideoInfoBase.listAll();
        int count = videos.size();
        if (count > 0) {
            ArrayList<VideoInfoBase> candidates = new ArrayList<VideoInfoBase>();
            for (VideoInfoBase v : videos) {
                // Only records whose upload state is zero or negative are considered.
                if (v.getUploadState() <= 0) {
                    candidates.add(v);
                }
            }
            //find last one
            if (candidates.size() > 0) {
                // Scans for the greatest create time. Ties keep the earlier entry in list order,
                // and null is returned when no record qualifies.
                VideoInfoBase lv = candidates.get(0);
                for (VideoInfoBase v : candidates) {
                    if (v.getCreateTime() > lv.getCreateTime()) {
                        lv = v;
                    }
                }
                return lv;
            }
        }
        return null;
    }

    public void setForceSoftwareEncoding(boolean video, boolean audio) {
        engine.setForceSoftwareEncoding(video, audio);
    }

    protected void scanMediaFile(String filepath) {
        try {
            // Failures from the scanner call are logged rather than thrown; the completion
            // callback only logs the path and uri.
            MediaScannerConnection.scanFile(MobSDK.getContext(), new String[]{filepath}, new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            ErrorLogger.getInstance().d("MediaScannerConnection >>> path: " + path);
                            ErrorLogger.getInstance().d("MediaScannerConnection >>>  uri: " + uri);
                        }
                    });
        } catch (Throwable t) {
            ErrorLogger.getInstance().w(t);
        }
    }

    public MP4[] listVideos() throws Throwable {
        ArrayList<VideoInfoBase> videos = VideoInfoBase.listAll();
        if (videos == null || videos.size() == 0) {
            return new MP4[0];
        }
        ArrayList<VideoInfoBase> vs = new ArrayList<VideoInfoBase>();
        for (VideoInfoBase v : videos) {
            String path = v.getPath();
            // Records whose file is missing or whose path is empty are skipped, so the array can
            // be shorter than the stored list.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                vs.add(v);
            }
        }

        String name = ReflectHelper.getName(MP4.class);
        // Both the array and each element are built through ReflectHelper by class name. Each MP4
        // wraps one of the filtered records.
        MP4[] mp4s = (MP4[]) ReflectHelper.newInstance("[" + name, new Object[] { vs.size() });
        for (int i = 0; i < mp4s.length; i++) {
            mp4s[i] = (MP4) ReflectHelper.newInstance(name, new Object[] { vs.get(i) });
        }

        if (mp4s.length > 0) {
            Arrays.sort(mp4s, new Comparator<MP4>() {
                public int compare(MP4 a, MP4 b) {
                    // The difference is reduced to its sign instead of being cast to int. This
                    // keeps large gaps between long timestamps from wrapping, and it sorts the
                    // array oldest first.
                    long r = a.getCreateTime() - b.getCreateTime();
                    return r > 0 ? 1 : r < 0 ? -1 : 0;
                }
            });
        }
        return mp4s;
    }

    public MP4 lastVideo() throws Throwable {
        MP4[] videos = listVideos();
        // Since the array is oldest first, the last element is the newest existing video. Null is
        // returned when the array is empty.
        return videos != null && videos.length > 0 ? videos[videos.length - 1] : null;
    }

    /**
     * 设置保存到视频信息中的文字
     */
    public void setText(String text) {
        this.text = text;
    }


    public void addCustomAttr(String key, String attr) {
        // The map is created on first use; a repeated key overwrites the earlier value.
        if (customAttrs == null) {
            customAttrs = new HashMap<String, String>();
        }
        customAttrs.put(key, attr);
    }

    public void addAttrData(String key, String attr) {
        addCustomAttr(key, attr);
    }

    protected void applyAttributes(VideoInfoBase video) {
        if (video != null) {
            // A null text or null map is passed through as is when no text or attributes were set.
            video.setText(text);
            video.setCustomAttrs(customAttrs);
        }
    }

    public static final void addCustomPlatform(String plat, CustomPlatform cp) {
        MilaLia.addCustomPlatform(plat, cp);
    }

    /**
     * 用于计算得到合理的屏幕录制尺寸
     */
    public int[] calculateVideoSize(int sw, int sh) {
        // Dimensions are compared in landscape order so they can be checked against maxWidth by
        // maxHeight, then swapped back.
        int w = sw;
        int h = sh;
        boolean isUsePortrait = false;
        if (w < h) {
            isUsePortrait = true;
            int tmp = w;
            w = h;
            h = tmp;
        }

        int[] currentWH = new int[] { w, h };
        int[] maxWH = new int[] { maxWidth, maxHeight };

        if (currentWH[0] > maxWH[0] || currentWH[1] > maxWH[1]) {
            // When either side exceeds the maximum, BitmapHelper.fixRect supplies a rectangle that
            // fits within it.
            int[] rect = BitmapHelper.fixRect(currentWH, maxWH);
            w = rect[0];
            h = rect[1];
        }

        if (isUsePortrait) {
            int tmp = w;
            w = h;
            h = tmp;
        }


            /* 修改编码尺寸，对齐到32 */

        if (w % 32 > 0) { // %32
            // Width is rounded to the nearest multiple of 32: remainders above 16 round up and the
            // rest round down. For example, 1000 becomes 992 and 1080 becomes 1088.
            int down = w % 32;
            if (down > 16) {
                w = w - down + 32;
            } else {
                w = w - down;
            }
        }

        // Trace for a 1080x1920 portrait screen at the default maximum: the swapped 1920x1080
        // fits, and w rounds to 1088. alignDimension(1088, 1080) returns 1088. The height is
        // 1088*1920/1080 = 1934, trimmed to a multiple of 16, which gives 1920. The result is
        // 1088x1920.
        int orientation = MobSDK.getContext().getResources().getConfiguration().orientation;
        int[] wh = new int[] { w, h };
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wh[0] = alignDimension(w, sw );
            wh[1] = (wh[0] * sh) / sw;
            wh[1] = wh[1] - wh[1] % 16;
        }
        else {
            wh[0] = alignDimension(w, sh);
            wh[1] = (wh[0] * sh) / sw;
            wh[1] = wh[1] - wh[1] % 16;
        }


        // Below Android N, the width is snapped to a size FrameCapturer reports as supported. The
        // height is recomputed from the screen's aspect ratio and trimmed to a multiple of 16. A
        // null result, an empty result or -1 leaves the size unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int[] realSize = FrameCapturer.findSupportedSize(wh[0], wh[1]);
            if (realSize != null && realSize.length > 0 && realSize[0] != -1) {
                wh[0] = realSize[0];
                wh[1] = (wh[0] * sh) / sw;
                wh[1] = wh[1] - wh[1] % 16;
            }
        }

        return wh;
    }


    private int alignDimension(int dimen, int align) {
        // align is first raised to the next multiple of 32; for example, 1000 becomes 1024.
        if (align % 32 != 0) {
            align = align - align % 32 + 32;
        }
        // When dimen is larger, the excess is rounded down to a multiple of 128. For example,
        // dimen 1300 with align 1024 gives diff 276 and returns 1024+256 = 1280. When it is
        // smaller, diff % 128 keeps the negative sign of diff. So dimen 700 with align 1024 gives
        // diff -324, remainder -68, and returns 632.
        int diff = dimen - align;
        if (diff > 0) {
            // too large
            return align + diff - diff % 128;
        } else {
            // too small
            return align + diff + diff % 128;
        }
    }

    /**
     * 展示本地视频列表
     */
    public  void showLocalVideos(final Bitmap initPage) {
        // Delegates to the overload form with no dismiss action.
        MilaLia.showLocalVideos(initPage,null);
    }

    public  void showLocalVideos(final Bitmap initPage, final Runnable doingWhenDismiss) {
        MilaLia.showLocalVideos(initPage,doingWhenDismiss);
    }


    /**
     * 录屏的最大尺寸等级，默认为：1920*1080
     */
    public enum LevelMaxFrameSize {
        LEVEL_480_360,
        LEVEL_1280_720,
        LEVEL_1920_1080,
        LEVEL_320_240,
        LEVEL_400_240,
        LEVEL_432_240,
        LEVEL_480_320,
        LEVEL_800_480,
        LEVEL_800_600,
        LEVEL_854_480,
        LEVEL_1280_768,
        LEVEL_2048_1152,
        LEVEL_2560_1440
    }

    /**
     * 录屏清晰度-分为七级
     */
    public enum LevelVideoQuality {
        LEVEL_SUPER_LOW,
        LEVEL_VERY_LOW,
        LEVEL_LOW,
        LEVEL_MEDIUN,
        LEVEL_HIGH,
        LEVEL_VERY_HIGH,
        LEVEL_SUPER_HIGH
    }
}
