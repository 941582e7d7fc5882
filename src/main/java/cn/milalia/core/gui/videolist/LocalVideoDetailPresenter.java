/*
 * Shared base for the detail presenters. It holds the video and thumbnail path that
 * LocalVideoDetailActivity copies in before onCreate.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.BasePage;

public abstract class LocalVideoDetailPresenter extends BasePage<LocalVideoDetailActivity> implements View.OnClickListener {

	public String imagePath;
	public VideoInfoBase video;

}
