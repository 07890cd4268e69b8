/*
 * Shows each map of a list as a row holding its "title". The item id is simply the position. The
 * maps Data.TYPES builds carry that key.
 */
package com.jalsavia.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsavia.share.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TypesAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> data = null;

	private Context context = null;

	public TypesAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Because the parent is
		// null, layout params from the row XML's root are not applied.
		View inflate = LayoutInflater.from(context).inflate(R.layout.list_item_type, null);
		TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		// Each map needs a non-null "title", or toString() throws NullPointerException.
		tv_name.setText(data.get(position).get("title").toString());
		return inflate;
	}
}
