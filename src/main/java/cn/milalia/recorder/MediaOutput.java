package cn.milalia.recorder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Handed in by the app: gets each encoded sample as the engine writes it to the file.
 */
public interface MediaOutput {
    /**
     * @param video true for an H.264 sample, false for an AAC one
     * @param data  the sample, between its position and limit
     */
    void onSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info);
}
