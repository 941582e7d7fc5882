package cn.milalia.recorder.media;

import cn.milalia.core.biz.VideoInfoBase;

/**
 * A recorded video as Recorder.listVideos hands it out (made by reflection from its VideoInfoBase).
 */
public class MP4 {
    private final VideoInfoBase video;

    public MP4(VideoInfoBase video) {
        this.video = video;
    }

    public long getCreateTime() {
        return video.getCreateTime();
    }

    public String getPath() {
        return video.getPath();
    }
}
