/*
 * Lists shops under a fixed header and offers an A–Z strip that scrolls to the first matching
 * shop. refresh starts an AsyncTask that loads shops for the inherited category and query filters
 * and publishes them into the shared items list. A query of several words is answered by
 * intersecting the per-word results, which are then sorted by distance. Tapping a row opens the
 * detail screen with that shop's id.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.adapters.ShopsAdapter;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopsDistanceComparator;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopsFragment extends BaseFragment<Shop> {
	/**
	 * The adapter is built with this fragment as its argument.
	 */
	private ShopsAdapter adapter = new ShopsAdapter(this);
	private ViewGroup headerView;

	private TextView headerLabel;
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initViews() {
		super.initViews();
		headerView = (ViewGroup) layoutInflater.inflate(R.layout.list_header, null);
		headerLabel = (TextView) headerView.findViewById(R.id.header_label);
		headerLabel.setText(activity.application.getString(R.string.shops));

		list = (ListView) fragmentView.findViewById(R.id.list);
		// The header is passed as not selectable, but it still occupies list position 0.
		list.addHeaderView(headerView, null, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				Intent intent = new Intent(activity, ShopDetailActivity.class);
				// Click positions include the header, so its count is subtracted. With one header,
				// position 1 maps to items index 0.
				intent.putExtra("shopId", items.get(position - list.getHeaderViewsCount()).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});

		// The index strip is built once, when the views are first set up.
		setAlphabetIndex();
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_shops));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void refresh() {
		super.refresh();
		new AsyncLoadData().execute();
	}

	private void setAlphabetIndex() {

		// Each letter becomes one clickable TextView in the alphabet_group layout.
		char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
		// Get the LinearLayout
		LinearLayout vg = (LinearLayout) fragmentView.findViewById(R.id.alphabet_group);
		// Add a TextView for each character in our alphabet

		for (char c : alphabet) {
			TextView t = new TextView(getActivity());
			// The bold font is loaded from the app's assets for each letter.
			Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
			t.setTypeface(typeface);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t.setPadding(2, 0, 2, 0);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Get the letter that has been clicked by looking for the
					// clicked view
					TextView letter = (TextView) v;
					// Find out where to scroll the ListView by searching for
					// that letter
					for (int i = 0; items != null && i < items.size(); i++) {
						// Selects the first item whose display name starts with the tapped letter.
						// The test is case-sensitive, and the items are scanned in their current
						// order.
						if (items.get(i).getDisplayName(activity.application)
								.startsWith(letter.getText().toString())) {
							// List positions include the header view
							list.setSelection(i + list.getHeaderViewsCount());
							break;
						}
					}
				}
			});
			t.setText(String.valueOf(c));
			t.setTextColor(Color.BLACK);
			// The strip stays hidden until letters are added to it.
			vg.setVisibility(View.VISIBLE);
			vg.addView(t);
		}
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Collects results on the background thread, and items is only replaced in onPostExecute
		 * on the UI thread.
		 */
		private ArrayList<Shop> tmpItems = new ArrayList<Shop>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list while loading, and onPostExecute decides what to show afterwards.
			loading.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Void... opt) {
			try {
				if (queryFilter != null && !queryFilter.isEmpty()) {
					DatabaseManager manager = DatabaseManager.getInstance();
					// Splits on single spaces, so "nike sport" gives two words and one database
					// query per word.
					String[] query = queryFilter.split(" ");
					List<ArrayList<Shop>> queriedShops = new ArrayList<ArrayList<Shop>>();
					for (String filter : query) {
						// Each word is stripped of accents and lower-cased before filtering.
						queriedShops.add(manager.filterShopsWithDiscounts(categoryFilter,
								manager.stripAccents(filter).toLowerCase()));
					}
					// Starts at 1 because the first list always contains the shop being tested.
					int count = 1;
					for (int j = 0; j < queriedShops.get(0).size(); j++) {
						for (int i = 1; i < queriedShops.size(); i++) {
							for (Shop shop : queriedShops.get(i)) {
								// The break counts a shop at most once per list, even if a list
								// holds it twice.
								if (shop.getId() == queriedShops.get(0).get(j).getId()) {
									count++;
									break;
								}
							}
						}
						// A shop is kept only if it appears in every per-word list. With two
						// words, a shop found in both reaches count 2 and stays.
						if (count < queriedShops.size()) {
							queriedShops.get(0).remove(j);
							// Steps back after removal so the element shifted into slot j is still
							// checked.
							j--;
						}
						count = 1;
					}
					tmpItems = queriedShops.get(0);
					// Only multi-filter results are sorted here, by distance through the activity.
					Collections.sort(tmpItems, new ShopsDistanceComparator(activity));
				} else {
					// Without a query, a single filterShops call supplies the list.
					tmpItems = DatabaseManager.getInstance().filterShops(categoryFilter, queryFilter);
				}
				return true;
			} catch (Exception e) {
				JHGTools.logError(e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (!success) {
				error.setVisibility(View.VISIBLE);
			} else {
				items = tmpItems;
				adapter.notifyDataSetChanged();
				// A null or empty result hides the list and shows the no-results view.
				if (items == null || items.isEmpty()) {
					list.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
			}
			// Loading is hidden on both the success and the error path.
			loading.setVisibility(View.GONE);
		}
	}
}
