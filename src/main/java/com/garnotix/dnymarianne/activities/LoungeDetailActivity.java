/*
 * Single-pane screen that shows a LoungeDetailFragment in R.id.fragment and gives it the launching
 * intent's extras as its arguments; drawers are not set up.
 */
package com.garnotix.dnymarianne.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.fragments.LoungeDetailFragment;

public class LoungeDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_pane);
		
		fragmentHolder = findViewById(R.id.fragment);
		fragment = new LoungeDetailFragment();
		fragment.setArguments(getIntent().getExtras());		
			
		// add fragment
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment, fragment).commitAllowingStateLoss();
	}
	
	/**
	 * Returning false shows no options menu, so the inherited search and filter items are never
	 * created on this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
