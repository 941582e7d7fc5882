/*
 * Stand-in for the maker's pager adapter, written from this library's calls: pages for a
 * PagedView.
 */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
	PagedView pager;

	public abstract int getCount();

	/** convertView is the page view shown before, for reuse. */
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/** Redraws the pager's page. */
	public void invalidate() {
		if (pager != null) {
			pager.setCurrentPage(pager.getCurrentPage());
		}
	}
}
