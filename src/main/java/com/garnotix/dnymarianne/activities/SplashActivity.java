/*
 * Shows SplashFragment, with no arguments, in a layout without a footer; pressing back exits the
 * app instead of returning to an earlier screen.
 */
package com.garnotix.dnymarianne.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.fragments.SplashFragment;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_pane_no_footer);

		fragmentHolder = findViewById(R.id.fragment);
		fragment = new SplashFragment();
			
		// add fragment
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment, fragment).commitAllowingStateLoss();
	}
	
	/**
	 * From Jelly Bean on, finishAffinity finishes this activity and those below it in the task; on
	 * older versions System.exit ends the whole process instead.
	 */
	@Override
	public void onBackPressed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    finishAffinity();
		} else {
		    System.exit(0);
		}		
	}	
}
