/*
 * Shows the user guide screen by inflating its layout and placing a new UserGuideFragment in the
 * container.
 */
package com.example.userguide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalsavia.share.R;

public class UserGuideActivity extends FragmentActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userguide);
		
		// Only add on a fresh start, because after recreation the fragment manager restores the
		// existing fragment and adding again would stack a second one.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();   
			FragmentTransaction ft = fm.beginTransaction();  
			UserGuideFragment fragment = new UserGuideFragment();   
			ft.add(R.id.container, fragment);   
			ft.commit();   
		}
	}
	

}
