/*
 * Base for the local videos presenters. It ties a page to LocalVideosActivity and makes it a click
 * listener.
 */
package cn.milalia.core.gui.videolist;

import android.view.View;

import cn.milalia.core.gui.BasePage;

public abstract class LocalVideosPresenter extends BasePage<LocalVideosActivity>
        implements View.OnClickListener {}
