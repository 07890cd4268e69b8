/*
 * Draws the circles for a ViewPager once setViewPager has been called. The call registers this
 * view through setOnPageChangeListener, which replaces any listener set there before. It also
 * copies the pager's current item. From then on onPageSelected updates current and redraws. The
 * page count is read again on every draw, and nothing is drawn while the pager or its adapter is
 * missing.
 */
package com.prirevo.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One circle per page of the pager, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private int orientation = LinearLayout.HORIZONTAL;
	private int current = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		current = view.getCurrentItem();
		invalidate();
	}

	// LinearLayout.HORIZONTAL为横向，LinearLayout.VERTICAL为纵向
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// The radius is 3dp converted to pixels, and centres sit 3 radii (9dp) apart.
		float radius = getResources().getDisplayMetrics().density * 3;
		float step = radius * 3;
		// Centres the row of circle centres on the main axis. For example, width 300px, density 2
		// and count 4 give step 18 and start (300 - 54) / 2 = 123, so the centres are at 123, 141,
		// 159 and 177.
		float along = ((orientation == LinearLayout.HORIZONTAL ? getWidth() : getHeight()) - step * (count - 1)) / 2;
		// This is the middle of the cross axis. Dividing by 2f keeps a half pixel when the size is
		// odd.
		float across = (orientation == LinearLayout.HORIZONTAL ? getHeight() : getWidth()) / 2f;
		paint.setColor(Color.WHITE);
		for (int i = 0; i < count; i++) {
			// All circles share one Paint, so the style is set again for each circle.
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			float position = along + step * i;
			if (orientation == LinearLayout.HORIZONTAL) {
				canvas.drawCircle(position, across, radius, paint);
			} else {
				canvas.drawCircle(across, position, radius, paint);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	/**
	 * Left empty: the indicator changes only when a page is selected, not during a drag.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
