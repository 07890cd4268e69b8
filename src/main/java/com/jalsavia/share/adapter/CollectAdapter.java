/*
 * Binds a list of news items, each a map of string keys, to rows of an editing list in which every
 * row has a check box. getView fills the image, title, earning label and amount from the item's
 * map. It ticks the box when the item's news_id is in the shared Data.collect_ids collection and
 * keeps that collection in step as the box changes. Tapping a row opens NewsDetailActivity with
 * the item's fields as extras, and notify swaps in a new list and redraws.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavia.share.NewsDetailActivity;
import com.jalsavia.share.R;
import com.jalsavia.share.application.Data;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 类功能 ：我的收藏编辑模式
 * 
 */
@SuppressLint("ResourceAsColor")
public class CollectAdapter extends BaseAdapter {
	private static final String TAG = "DemoAdapter";

	/**
	 * Row source; each map needs a non-null value for every key that getView and the click handler
	 * read, because each value is passed through toString().
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private Context context = null;

	/**
	 * Loads each row's picture into its ImageView from the item's news_img string.
	 */
	private FinalBitmap fb;

	public CollectAdapter(Context context,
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
		// The id is just the row's position, so ids shift when notify replaces the list.
		return position;
	}

	/**
	 * 
	 * 获取每一项View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no check state carries over from an earlier row;
		// the box state comes only from Data.collect_ids.
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.list_item_collect_del, null);
		ImageView iv_article_photo = (ImageView) inflate
				.findViewById(R.id.iv_article_photo);
		TextView tv_article_title = (TextView) inflate
				.findViewById(R.id.tv_article_title);

		TextView tv_share_type = (TextView) inflate
				.findViewById(R.id.tv_share_type);
		
		CheckBox ck = (CheckBox) inflate.findViewById(R.id.checkBox);
		// This runs before the listener below is attached, so setting the initial state cannot add
		// or remove the id.
		ck.setChecked(Data.collect_ids.contains(data.get(position).get("news_id").toString()));
		fb.display(iv_article_photo, data.get(position).get("news_img").toString());
		

		TextView tv_money = (TextView) inflate.findViewById(R.id.tv_money);

		tv_article_title.setText(data.get(position).get("news_title")
				.toString());
		// Category 1 gives the share-to-earn label and 2 the read-to-earn label; any other value
		// leaves the label text as the layout defines it.
		if ("1".equals(data.get(position).get("news_cate").toString())) {
			tv_share_type.setText("分享赚：");
		} else if ("2".equals(data.get(position).get("news_cate").toString())) {
			tv_share_type.setText("阅读赚：");
		}
		// The amount is shown as received with a yuan sign in front, e.g. "3.5" becomes "￥3.5".
		tv_money.setText("￥" + data.get(position).get("commission_amount").toString());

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
				toNewsDetailActivity.putExtra("news_cate", data.get(position)
						.get("news_cate").toString());
				toNewsDetailActivity.putExtra("money", data.get(position)
						.get("commission_amount").toString());
				toNewsDetailActivity.putExtra("img", data.get(position).get("news_img").toString());
				// The cast below requires context to be an Activity; the slide animation applies
				// to the activity just started.
				context.startActivity(toNewsDetailActivity);// 跳转！
				((Activity) context)
						.overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
			}
		});

		// The selection is kept in the shared Data.collect_ids, keyed by news_id, not in this
		// adapter. It therefore outlives the row view, and a redrawn row shows it again.
		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Rows are keyed by news_id, so two rows with the same id share one check state;
				// ticking both calls add twice.
				if(isChecked){
					// 记录选中的新闻ID
					Data.collect_ids.add(data.get(position).get("news_id").toString());

				}else{
					Data.collect_ids.remove(data.get(position).get("news_id").toString());

				}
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
		// Keeps the caller's list object, then makes the list view ask getCount and getView again;
		// this overload takes a list, unlike Object.notify().
		this.data = data;
		this.notifyDataSetChanged();
	}

}
