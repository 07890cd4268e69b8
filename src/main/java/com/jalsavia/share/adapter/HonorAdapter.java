/*
 * Binds a ranking list to rows showing a rank label, a nickname and a week amount. getView fills
 * each row from the item's map and picks the rank text and colors from the row's position alone,
 * so the list must already be in rank order. notify replaces the list and redraws.
 */
package com.jalsavia.share.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavia.share.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ResourceAsColor")
public class HonorAdapter extends BaseAdapter {
	private static final String TAG = "DemoAdapter";

	/**
	 * Each map needs non-null week_amount and nikename values, because both go through toString().
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private Context context = null;

	private FinalBitmap fb;

	public HonorAdapter(Context context,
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
				R.layout.list_item_honor, null);
		ImageView iv_ranking = (ImageView) inflate
				.findViewById(R.id.iv_ranking);
		TextView tv_ranking = (TextView) inflate.findViewById(R.id.tv_ranking);
		TextView tv_money = (TextView) inflate.findViewById(R.id.tv_money);
		TextView tv_nikename = (TextView) inflate
				.findViewById(R.id.tv_nikename);

		tv_money.setText(data.get(position).get("week_amount").toString());
		tv_nikename.setText(data.get(position).get("nikename").toString());
		
		// Every row gets gray texts here; positions 0 and 1 then recolor only the rank text, to
		// red and gold.
		if(position>=0){
			int gray = context.getResources().getColor(R.color.gray);
			tv_ranking.setTextColor(gray);
			tv_money.setTextColor(gray);
			tv_nikename.setTextColor(gray);
		}

		// The label is the position plus one, e.g. position 4 shows fifth place; positions 9 and
		// beyond all show the tenth-place label.
		if (position == 0) {
			tv_ranking.setText("第一名");
			tv_ranking.setTextColor(context.getResources().getColor(R.color.red));
		} else if (position == 1) {
			tv_ranking.setText("第二名");
			tv_ranking.setTextColor(context.getResources().getColor(R.color.gold));
		} else if (position == 2) {
			tv_ranking.setText("第三名");
		} else if (position == 3) {
			tv_ranking.setText("第四名");
		} else if (position == 4) {
			tv_ranking.setText("第五名");
		} else if (position == 5) {
			tv_ranking.setText("第六名");
		} else if (position == 6) {
			tv_ranking.setText("第七名");
		} else if (position == 7) {
			tv_ranking.setText("第八名");
		} else if (position == 8) {
			tv_ranking.setText("第九名");
		} else if (position >= 9) {
			tv_ranking.setText("第十名");
		}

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
