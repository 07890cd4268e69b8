/*
 * Supplies banner pages to a recycling pager, loading each item's "ad_img" URL through FinalBitmap
 * into a reused ImageView. When looping is turned on with setInfiniteLoop, getCount reports
 * Integer.MAX_VALUE and getPosition folds the pager index back into the list with a modulo.
 * Tapping a page opens WebDetailActivity for ad_type "1" or NewsDetailActivity for ad_type "2",
 * passing fields from that item's map, and does nothing for other types.
 */
package com.prirevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirevo.jakewharton.salvage.RecyclingPagerAdapter;
import com.prirevo.utils.ListUtils;
import com.jalsavia.share.NewsDetailActivity;
import com.jalsavia.share.R;
import com.jalsavia.share.WebDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> imageIdList;

	/**
	 * Item count captured once in the constructor; getPosition wraps with this value, while
	 * getCount reads the list size live.
	 */
	private int size;
	private boolean isInfiniteLoop;
	private FinalBitmap fb;

	public ImagePagerAdapter(Context context,
			ArrayList<HashMap<String, Object>> imageIdList) {
		// 创建FinalBitmap，这句一定要启动，不然后面无法使用
		fb = FinalBitmap.create(context);

		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(imageIdList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Example: with 3 items and looping on, pager position 7 maps to item 1; with looping off
		// the index is used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A new ImageView is built only when the pager offers no recycled view, and its holder is
		// kept in the view tag for reuse.
		if (view == null) {

			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							Log.i("TAG","position "+position);
						}
					});
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every item map must hold a non-null "ad_img", since toString is called on it directly.
		fb.display(holder.imageView, imageIdList.get(getPosition(position)).get("ad_img").toString());
		// The listener is set on every bind, so a recycled view opens the item for its current
		// position rather than the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (imageIdList.size()>0) {
					if ("1".equals(imageIdList.get(getPosition(position)).get("ad_type").toString())) {
				    	Intent conn_act=new Intent(context, WebDetailActivity.class);
				    	conn_act.putExtra("title", "详情");
				    	conn_act.putExtra("url", imageIdList.get(getPosition(position)).get("ad_url").toString());
				    	
				    	context.startActivity(conn_act);
				    	((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else if ("2".equals(imageIdList.get(getPosition(position)).get("ad_type").toString())){
						// Every key read below must be present and non-null in the item map, since
						// toString is called on each value.
						Intent conn_act=new Intent(context, NewsDetailActivity.class);
						conn_act.putExtra("news_id", imageIdList.get(getPosition(position)).get("type_value").toString());
				    	conn_act.putExtra("news_url", imageIdList.get(getPosition(position)).get("news_url").toString());
				    	conn_act.putExtra("share_url", imageIdList.get(getPosition(position)).get("share_url").toString());
				    	conn_act.putExtra("day_type", imageIdList.get(getPosition(position)).get("day_type").toString());
				    	conn_act.putExtra("platform", imageIdList.get(getPosition(position)).get("platform").toString());
				    	conn_act.putExtra("title", imageIdList.get(getPosition(position)).get("title").toString());
				    	conn_act.putExtra("news_cate", imageIdList.get(getPosition(position)).get("news_cate").toString());
				    	conn_act.putExtra("money", imageIdList.get(getPosition(position)).get("commission").toString());
				    	conn_act.putExtra("img", imageIdList.get(getPosition(position)).get("ad_img").toString());
				    	
				    	context.startActivity(conn_act);
				    	((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}


				}
			}
		});
		return view;
	}

	private static class ViewHolder {

		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the setting can be chained onto the constructor call.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
