package com.garnotix.dnymarianne.activities;

import android.os.Bundle;

import com.garnotix.dnymarianne.R;

/**
 * The main screen with the navigation and filter drawers. The drawers open the main fragment, or
 * the contest when the intent has contest_requested, through showMain.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		fragmentHolder = findViewById(R.id.fragment);
		initDrawers();
	}
}
