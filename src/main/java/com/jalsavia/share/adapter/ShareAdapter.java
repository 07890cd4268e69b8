/*
 * Binds a list of shared news items to rows showing a picture, a title, an earning label and an
 * amount. getView fills each row from the item's map and chooses the label from share_type.
 * Tapping a row opens NewsDetailActivity with the item's fields as extras. notify replaces the
 * list and redraws.
 */
package com.jalsavia.share.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavia.share.NewsDetailActivity;
import com.jalsavia.share.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class ShareAdapter extends BaseAdapter {
	private static final String TAG = "DemoAdapter";

	/**
	 * Each map needs non-null news_img, news_title, share_type and share_amount values, plus the
	 * keys read on click, since every value goes through toString().
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private Context context = null;

	private FinalBitmap fb;

	public ShareAdapter(Context context,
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
				R.layout.list_item_share, null);
		ImageView iv_article_photo = (ImageView) inflate
				.findViewById(R.id.iv_article_photo);
		TextView tv_article_title = (TextView) inflate
				.findViewById(R.id.tv_article_title);

		TextView tv_share_type = (TextView) inflate
				.findViewById(R.id.tv_share_type);
		fb.display(iv_article_photo, data.get(position).get("news_img")
				.toString());
		TextView tv_money = (TextView) inflate.findViewById(R.id.tv_money);

		tv_article_title.setText(data.get(position).get("news_title")
				.toString());
		// share_type 1 gives the share-to-earn label and 2 the read-to-earn label; any other value
		// leaves the label as the layout defines it.
		if ("1".equals(data.get(position).get("share_type").toString())) {
			tv_share_type.setText("分享赚：");
		} else if ("2".equals(data.get(position).get("share_type").toString())) {
			tv_share_type.setText("阅读赚：");
		}
		// The amount is shown as received with a yuan sign in front, e.g. "12" becomes "￥12".
		tv_money.setText("￥" + data.get(position).get("share_amount").toString());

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
				toNewsDetailActivity.putExtra("title", data.get(position)
						.get("news_title").toString());
				// The detail screen's news_cate and money extras come from this list's share_type
				// and share_amount.
				toNewsDetailActivity.putExtra("news_cate", data.get(position)
						.get("share_type").toString());
				toNewsDetailActivity.putExtra("money", data.get(position)
						.get("share_amount").toString());
				toNewsDetailActivity.putExtra("img", data.get(position).get("news_img").toString());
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
