package cn.milalia.recorder.gl;

/**
 * Settings of the GL frame capture.
 */
public class GLConfig {
    private static boolean useES3;

    public static void setUseES3(boolean use) {
        useES3 = use;
    }
}
