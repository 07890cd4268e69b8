/*
 * Inflates the guide page and makes its start button open FirstActivity and then finish the
 * activity hosting this fragment.
 */
package com.example.userguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsavia.share.FirstActivity;
import com.jalsavia.share.R;

public class UserGuideFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself. Attaching it here as well would give the view a second parent.
		View v = inflater.inflate(R.layout.fragment_userguide, container, false);
		// 立即体验：进入首页并关闭引导页
		v.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FirstActivity.class));
				getActivity().finish();
			}
		});
		return v;
	}
}
