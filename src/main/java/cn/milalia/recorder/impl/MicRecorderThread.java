package cn.milalia.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.recorder.Recorder;

/**
 * Reads the microphone (mono, 16-bit PCM) into the recorder until it is back to idle.
 */
public class MicRecorderThread extends Thread {
    private static final int SAMPLE_RATE = 44100;
    private final Recorder recorder;

    public MicRecorderThread(Recorder recorder) {
        this.recorder = recorder;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public void run() {
        int size = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord mic = null;
        try {
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            mic.startRecording();
            byte[] buffer = new byte[size];
            while (recorder.getState() != Recorder.STATE_IDLE) {
                int n = mic.read(buffer, 0, size);
                if (n < 0) {
                    break;
                }
                recorder.offerSample(buffer, 0, n);
            }
        } catch (Throwable t) {
            ErrorLogger.getInstance().w(t);
        } finally {
            if (mic != null) {
                mic.release();
            }
        }
    }
}
