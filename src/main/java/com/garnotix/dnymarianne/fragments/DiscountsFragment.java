/*
 * Lists discounts matching the shop, category, tier and query filter fields, and opens a detail
 * screen when one is tapped. refresh starts AsyncLoadData, which reads the filtered list from
 * DatabaseManager in the background and swaps it into the adapter on the UI thread. The radio
 * buttons in the fixed footer call changeDiscountFilter with a tier value. They are built only
 * when the list is not limited to one shop. A row of letters lets the user jump to the first
 * discount whose title starts with the tapped letter.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.DiscountDetailActivity;
import com.garnotix.dnymarianne.adapters.DiscountsAdapter;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.util.ArrayList;

public class DiscountsFragment extends BaseFragment<Discount> {

	private DiscountsAdapter adapter = new DiscountsAdapter(this);

	private ViewGroup fixedFooter, headerView, footerView;

	private ListView list;
	private RadioButton filterAll, filterHe25, filterHe30, filterGift;
	private TextView headerLabel;

	/**
	 * Only the first load hides the list behind the spinner; later refreshes, such as filter
	 * changes, keep the old list visible until the new one arrives.
	 */
	private boolean firstLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.list, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		headerView = (ViewGroup) layoutInflater.inflate(R.layout.list_header,
				null);
		headerLabel = (TextView) headerView.findViewById(R.id.header_label);
		headerLabel.setText(activity.application
				.getString(R.string.discounts_label));

		// Filters are only shown when the list is not limited to one shop
		if (shopIdFilter <= 0) {
			// The footer is added to a fixed container outside the ListView, so it stays in place
			// while the list scrolls.
			fixedFooter = (ViewGroup) fragmentView
					.findViewById(R.id.fixed_footer);
			footerView = (ViewGroup) layoutInflater.inflate(
					R.layout.discounts_footer, null);

			filterAll = (RadioButton) footerView.findViewById(R.id.filter_all);
			filterAll
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Each listener acts only on isChecked true; a radio group also
							// reports the previously checked button turning off, and that event is
							// ignored, so a selection triggers changeDiscountFilter once.
							if (isChecked)
								changeDiscountFilter(0);
						}
					});

			filterHe25 = (RadioButton) footerView.findViewById(R.id.filter_he25);
			filterHe25.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						changeDiscountFilter(5);
				}
			});

			filterHe30 = (RadioButton) footerView.findViewById(R.id.filter_he30);
			filterHe30.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						changeDiscountFilter(6);
				}
			});

			filterGift = (RadioButton) footerView.findViewById(R.id.filter_gift);
			filterGift
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked)
								changeDiscountFilter(4);
						}
					});

			fixedFooter.addView(footerView);
			fixedFooter.setVisibility(View.VISIBLE);
		}

		// list
		list = (ListView) fragmentView.findViewById(R.id.list);
		list.addHeaderView(headerView, null, false);
		list.setAdapter(adapter);
		// One header sits above the rows, so tapping position 1 opens items.get(0).
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						DiscountDetailActivity.class);
				intent.putExtra("discountId", items
						.get(position - list.getHeaderViewsCount()).getId());
				activity.startActivity(intent);
			}

		});
		
		// Runs after the list is set up, because the letter handlers scroll list.
		setAlphabetIndex();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Set screen name. It should be descriptive.
		mTracker.setScreenName(getResources().getString(
				R.string.ga_screenName_discounts));
		mTracker.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public void refresh() {
		super.refresh();
		new AsyncLoadData().execute();
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean> {

		private ArrayList<Discount> tmpItems = new ArrayList<Discount>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (firstLoading) {
				loading.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				firstLoading = false;
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				// All four filter fields go to the database in one query; the result may be null
				// or empty, which onPostExecute handles.
				tmpItems = DatabaseManager.getInstance().filterDiscounts(
						shopIdFilter, categoryFilter, discountTierFilter,
						queryFilter);

				return true;
			} catch (Exception e) {
				JHGTools.logError(e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				error.setVisibility(View.VISIBLE);
			} else {

				items = tmpItems;
				adapter.notifyDataSetChanged();
				// Both a null result and an empty one hide the list and show the no-results view.
				if (items == null || items.isEmpty()) {
					list.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
				}
			}
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one clickable TextView per letter A to Z into alphabet_group and makes that group
	 * visible.
	 */
	private void setAlphabetIndex(){
		char[] alphabet = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
		LinearLayout alphabetGroup;

		alphabetGroup = (LinearLayout)fragmentView.findViewById(R.id.alphabet_group);

		for(char character : alphabet){
			TextView letter = new TextView(getActivity());

			Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Bold.ttf"); 
			letter.setTypeface(type);

			letter.setTextSize(TypedValue.COMPLEX_UNIT_SP ,13);

			letter.setPadding(2, 0, 2,0);
			letter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextView letter = (TextView) v;
					// Scans items in list order and stops at the first title that starts with the
					// letter; the match is case-sensitive, so a title starting with "a" does not
					// match "A", and if nothing matches the list does not move.
					for(int i = 0 ; items != null && i < items.size(); i++){
						if(items.get(i).getTitle().startsWith(letter.getText().toString())){
							// List positions include the header view
							list.setSelection(i + list.getHeaderViewsCount());
							break;
						}
					}
				}
			});

			letter.setText(String.valueOf(character));
			letter.setTextColor(Color.BLACK);
			alphabetGroup.setVisibility(View.VISIBLE);
			alphabetGroup.addView(letter);
		}
	}
}
