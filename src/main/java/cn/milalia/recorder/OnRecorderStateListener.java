package cn.milalia.recorder;

/**
 * Told each state the recorder enters (Recorder.STATE_*).
 */
public interface OnRecorderStateListener {
    void onStateChange(Recorder recorder, int state);
}
