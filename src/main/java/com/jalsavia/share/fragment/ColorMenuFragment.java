/*
 * Lists the categories in Data.TYPES; a tap builds a ColorFragment for that index with this
 * fragment's day_type and hands it to the hosting activity's switchContent.
 */
package com.jalsavia.share.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalsavia.share.FirstActivity;
import com.jalsavia.share.R;
import com.jalsavia.share.SecondActivity;
import com.jalsavia.share.adapter.TypesAdapter;
import com.jalsavia.share.application.Data;

public class ColorMenuFragment extends Fragment {
	
	/**
	 * Copied into every ColorFragment created from a tap, so it must be set before the list is
	 * used.
	 */
	private int day_type=1;
    public int getDay_type() {
		return day_type;
	}

	public void setDay_type(int day_type) {
		this.day_type = day_type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, null);
		ListView listview_types = (ListView) v.findViewById(R.id.listview_types);

		TypesAdapter adpter = new TypesAdapter(getActivity(), Data.TYPES);
		listview_types.setAdapter(adpter);
		listview_types.setOnItemClickListener(listener);
		return v;
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// 更换当前页
			
			 ColorFragment newContent = new ColorFragment();
			 // The list position is used directly as the Data.TYPES index, which holds because
			 // this list adds no header rows.
			 newContent.setPositon(position);
			 newContent.setDay_type(day_type);
			 if (newContent != null)
			 switchFragment(newContent);
		}
	};

	// the meat of switching the above fragment
	private void switchFragment(ColorFragment fragment) {
		// Only a SecondActivity or FirstActivity host switches content; with another host or a
		// detached fragment the tap does nothing.
		if (getActivity() != null) {

			if (getActivity() instanceof SecondActivity) {
				SecondActivity sa = (SecondActivity) getActivity();
				sa.switchContent(fragment);
			}

			else if (getActivity() instanceof FirstActivity) {
				FirstActivity fa = (FirstActivity) getActivity();
				fa.switchContent(fragment);
			}

		}

	}
}
