package cn.milalia.recorder.gl;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.Arrays;

/**
 * Frame sizes the device can capture and encode.
 */
public class FrameCapturer {
    private static final String AVC = "video/avc";

    /**
     * The nearest size to w x h that the device's H.264 encoder supports, or {-1} when the device
     * lists no H.264 encoder.
     */
    public static int[] findSupportedSize(int w, int h) {
        // The video capabilities came with Android 5.0.
        for (int i = 0; Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo ci = MediaCodecList.getCodecInfoAt(i);
            if (ci.isEncoder() && Arrays.asList(ci.getSupportedTypes()).contains(AVC)) {
                MediaCodecInfo.VideoCapabilities vc = ci.getCapabilitiesForType(AVC).getVideoCapabilities();
                int width = vc.getSupportedWidths().clamp(w);
                width -= width % vc.getWidthAlignment();
                int height = vc.getSupportedHeightsFor(width).clamp(h);
                return new int[] {width, height - height % vc.getHeightAlignment()};
            }
        }
        return new int[] {-1};
    }
}
