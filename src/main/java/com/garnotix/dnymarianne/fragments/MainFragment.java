/*
 * Home screen of seven buttons, each leading to a drawer section. initViews attaches one shared
 * click listener to all of them. The listener maps the clicked view's id to an action id, and
 * showItemFragment sends a DrawerMenuItem with that action to the activity's
 * onNavigationDrawerItemSelected, the same entry point the drawer uses. onStart reports a screen
 * view to the analytics tracker.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;

public class MainFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup)inflater.inflate(R.layout.main, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// One variable is reused for every button; each id must exist in R.layout.main, or
		// setOnClickListener is called on null.
		Button button = (Button)fragmentView.findViewById(R.id.btn_about);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_discounts_and_gifts);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_shops);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_shops_near_me);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_my_discounts);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_lounge);
		button.setOnClickListener(buttonClickListener);

		button = (Button)fragmentView.findViewById(R.id.btn_contest);
		button.setOnClickListener(buttonClickListener);

	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_main));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * The action ids match those DrawerFragment gives the same sections; for example, the about
	 * button sends 5, just as the drawer's about entry does. Views with any other id do nothing.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_about:
					showItemFragment(5); break;
				case R.id.btn_discounts_and_gifts:
					showItemFragment(1); break;
				case R.id.btn_shops:
					showItemFragment(2); break;
				case R.id.btn_shops_near_me:
					showItemFragment(3); break;
				case R.id.btn_my_discounts:
					showItemFragment(7); break;
				case R.id.btn_lounge:
					showItemFragment(6); break;
				case R.id.btn_contest:
					showItemFragment(9); break;
			}
		}
	};

	/**
	 * The item carries only an action id and an empty title, and it is not taken from the drawer's
	 * items.
	 */
	private void showItemFragment(int drawerMenuActionId) {
		DrawerMenuItem fakeItem = new DrawerMenuItem("", drawerMenuActionId);
		// 88 marks a selection that does not come from the drawer list
		activity.onNavigationDrawerItemSelected(88, fakeItem);
	}
}
