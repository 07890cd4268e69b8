/*
 * Keeps a stack of the page views that destroyItem removed. On the next instantiateItem, it offers
 * the most recent one to getView as convertView. The page object is the view itself, which is what
 * isViewFromObject compares against. A reused view may have shown any position, so getView must
 * reset all of its content.
 */
package com.prirevo.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A PagerAdapter that builds each page with getView and hands removed pages back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayList<View> recycled = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes from the end, so the last view removed is reused first. It is null while no view
		// has been removed.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
