/*
 * A base for presenters that build the view of one FakeActivity page; setActivity must run before
 * onCreate or setContentView, which hand the built view to that page.
 */
package cn.milalia.core.gui;

import android.view.View;

import com.mob.tools.FakeActivity;

/**
 * A presenter that builds the view of the page it is given. onCreate runs initLayout, which
 * subclasses override, or they override onCreate itself.
 */
public abstract class BasePage<T extends FakeActivity> {

	public T activity;

	public void setActivity(T activity) {
		this.activity = activity;
	}

	public void onCreate() {
		initLayout();
	}

	public void initLayout() {
	}

	public void onDestroy() {
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public void setView(View view) {
		setContentView(view);
	}

}
