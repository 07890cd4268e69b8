/*
 * Binds a list of news items to feed rows showing a picture, a category icon, a title with a
 * bracketed type prefix, a publish time and a share count. getView builds each row from the item's
 * map and styles the prefix through LinkBuilder. Tapping a row opens NewsDetailActivity with the
 * item's fields as extras, sliding in from the left. notify replaces the list and redraws.
 */
package com.jalsavia.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.jalsavia.share.NewsDetailActivity;
import com.jalsavia.share.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FirstAdapter extends BaseAdapter {
	private static final String TAG = "DemoAdapter";

	/**
	 * Each map needs non-null tname, title, publish_time, share_count, news_img and news_cate
	 * values, plus the keys read on click, since every value goes through toString().
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private Context context = null;

	private FinalBitmap fb;

	public FirstAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		super();
		this.data = data;
		this.context = context;
		fb = FinalBitmap.create(context);
	}

	/**
	 * 获取总条数
	 * 
	 * @return int
	 * 
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 从指定位置获取对象
	 * 
	 * @return Object
	 * 
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * 获取指定位置的ID
	 * 
	 * @return long
	 * 
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row's position, so ids shift when notify replaces the list.
		return position;
	}

	/**
	 * 
	 * 获取每一项View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call.
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.list_item_first_and_sec, null);
		ImageView iv_article_photo = (ImageView) inflate
				.findViewById(R.id.iv_article_photo);

		ImageView iv_news_cate = (ImageView) inflate
				.findViewById(R.id.iv_news_cate);
		TextView tv_article_title = (TextView) inflate
				.findViewById(R.id.tv_article_title);
		TextView tv_publish_time = (TextView) inflate
				.findViewById(R.id.tv_publish_time);
		TextView tv_share_count = (TextView) inflate
				.findViewById(R.id.tv_share_count);
		// The title text is the type name in brackets followed by the title, e.g. tname "Tech" and
		// title "New phone" give "[Tech]New phone".
		tv_article_title.setText("["+data.get(position).get("tname").toString()+"]"+data.get(position).get("title").toString());
		
		List<Link> links = new ArrayList<Link>();
		
	    // The link text is built exactly like the prefix above, so it matches that bracketed part
	    // of the title.
	    Link firstLink = new Link("["+data.get(position).get("tname").toString()+"]");
	    
	    firstLink.setTextColor(Color.parseColor("#B4B5B6"));
	    firstLink.setUnderlined(false);
	    // The typeface is loaded from the ALGER.TTF asset on each getView call.
	    firstLink.setTypeface(Typeface.createFromAsset(context.getAssets(), "ALGER.TTF"));
	    links.add(firstLink);

	    // build() works on the text already in the view, so setText must run before it.
	    LinkBuilder.on(tv_article_title)
	            .addLinks(links)
	            .build();
		tv_publish_time.setText(data.get(position).get("publish_time")
				.toString());
		tv_share_count.setText(data.get(position).get("share_count").toString());
		fb.display(iv_article_photo, data.get(position).get("news_img")
				.toString());

		// Category 1 and 2 choose the icon; any other value keeps whatever image the layout gives
		// iv_news_cate.
		if ("1".equals(data.get(position).get("news_cate").toString())) {
			iv_news_cate.setImageResource(R.drawable.fengxiangzhuan);
		} else if ("2".equals(data.get(position).get("news_cate").toString())) {
			iv_news_cate.setImageResource(R.drawable.yuedulingshang);
		}

		inflate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler reads the adapter's data field at click time, so after notify it
				// reads the same position in the new list.
				Intent toNewsDetailActivity = new Intent(context,
						NewsDetailActivity.class);
				toNewsDetailActivity.putExtra("news_id",
						data.get(position).get("news_id").toString());
				toNewsDetailActivity.putExtra("news_url",
						data.get(position).get("news_url").toString());
				toNewsDetailActivity.putExtra("share_url",
						data.get(position).get("share_url").toString());
				toNewsDetailActivity.putExtra("day_type",
						data.get(position).get("day_type").toString());
				toNewsDetailActivity.putExtra("platform", data.get(position)
						.get("platform").toString());
				// This list keeps its title under title and its amount under commission, while the
				// extras still use the names title and money.
				toNewsDetailActivity.putExtra("title", data.get(position)
						.get("title").toString());
				toNewsDetailActivity.putExtra("news_cate", data.get(position)
						.get("news_cate").toString());
				toNewsDetailActivity.putExtra("money", data.get(position)
						.get("commission").toString());
				toNewsDetailActivity.putExtra("img",data.get(position).get("news_img").toString());
				// The cast below requires context to be an Activity; the slide animation applies
				// to the activity just started.
				context.startActivity(toNewsDetailActivity);// 跳转！
				((Activity) context)
						.overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
			}
		});
		return inflate;
	}

	/**
	 * 
	 * 设置适配器
	 * 
	 * @return void
	 */
	public void notify(ArrayList<HashMap<String, Object>> data) {
		// Keeps the caller's list object, then makes the list view call getCount and getView
		// again.
		this.data = data;
		this.notifyDataSetChanged();
	}

}
