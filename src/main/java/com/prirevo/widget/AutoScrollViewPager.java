/*
 * A Runnable that reposts itself on a Handler moves the pager one page per interval.
 * startAutoScroll first removes any pending run, so repeated starts never stack, and
 * stopAutoScroll removes the pending run. At the last page it jumps to page 0 when isCycle is set
 * and otherwise stays put, while the Runnable keeps firing.
 */
package com.prirevo.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval once started.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean isCycle = true;
	private boolean isBorderAnimation = true;
	// 滑动到边界时的模式，应用只用0（不处理）
	private int slideBorderMode = 0;
	/**
	 * Handler() binds to the looper of the thread that builds the view, normally the main thread
	 * where the page changes must happen.
	 */
	private final Handler handler = new Handler();
	private final Runnable scroll = new Runnable() {

		@Override
		public void run() {
			scrollOnce();
			// Reposting after each step means a new value from setInterval takes effect from the
			// next step.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scroll);
		handler.postDelayed(scroll, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scroll);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or fewer than two pages nothing moves, but run() still reposts and keeps
		// polling.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// For example, with 3 pages and page 2 showing, next is 3 and not below 3. With isCycle it
		// jumps to 0, animated only if isBorderAnimation is set.
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			setCurrentItem(0, isBorderAnimation);
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}
}
