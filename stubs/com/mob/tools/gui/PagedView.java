/*
 * Stand-in for the maker's pager view, written from this library's calls: shows one page of a
 * ViewPagerAdapter at a time and turns the page on a horizontal swipe.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagedView extends FrameLayout {
	private ViewPagerAdapter adapter;
	private int currentPage;
	private final GestureDetector detector;

	public PagedView(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				setCurrentPage(currentPage + (vx < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		removeAllViews();
		setCurrentPage(0);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		int count = adapter == null ? 0 : adapter.getCount();
		currentPage = Math.max(0, Math.min(page, count - 1));
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		if (count == 0) {
			removeAllViews();
			return;
		}
		View view = adapter.getView(currentPage, old, this);
		if (view != old) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return true;
	}
}
