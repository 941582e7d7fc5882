package cn.milalia.recorder.gl;

/**
 * 不支持时的回调接口。
 */
public interface NotSupportReason {
    /**
     * @param reason 失败原因
     */
    void onNotSupport(String reason);
}
