/*
 * Shows the user's saved discounts from the local database in a list under a title header and a
 * column-header row. Each refresh starts an AsyncTask that reads the rows off the main thread.
 * Back on the main thread, the task swaps the rows into the fragment's items, notifies the adapter
 * and chooses between the list, the no-results view and the error view. The loading indicator is
 * shown only for the first load, so later refreshes update the list in place.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.adapters.MyDiscountsAdapter;
import com.garnotix.dnymarianne.entities.MyDiscount;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.util.ArrayList;

public class MyDiscountsFragment extends BaseFragment<MyDiscount> {
	private ListView list;

	/**
	 * Created once with this fragment; onPostExecute only replaces items and then notifies it.
	 */
	private MyDiscountsAdapter adapter = new MyDiscountsAdapter(this);

	/**
	 * Cleared by the first task's onPreExecute, so only that first load hides the list behind the
	 * loading indicator.
	 */
	private boolean firstLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup)inflater.inflate(R.layout.list, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		ViewGroup headerView = (ViewGroup)layoutInflater.inflate(R.layout.list_header, null);
		TextView headerLabel = (TextView)headerView.findViewById(R.id.header_label);
		headerLabel.setText(activity.application.getString(R.string.my_discounts));

		// The headers stack in the order they are added: the title first, then the column labels,
		// and neither can be selected.
		ViewGroup tableHeaderView = (ViewGroup)layoutInflater.inflate(R.layout.my_discounts_header, null);

		list = (ListView)fragmentView.findViewById(R.id.list);
		list.addHeaderView(headerView, null, false);
		list.addHeaderView(tableHeaderView, null, false);

		list.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_my_discounts));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void refresh() {
		super.refresh();

		// A new task is needed per refresh because an AsyncTask instance runs only once; if
		// refreshes overlap, each assigns items when it finishes, so the last one to finish wins.
		new AsyncLoadData().execute();
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<MyDiscount> tmpItems = new ArrayList<MyDiscount>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if ( firstLoading ) {
				loading.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				firstLoading = false;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				tmpItems = DatabaseManager.getInstance().getMyDiscounts();
			} catch ( Exception e ) {
				JHGTools.logError(e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// On failure only the error view is shown; the list keeps its current visibility, so
			// after a failed first load it stays hidden.
			if ( !success ) {
				error.setVisibility(View.VISIBLE);
			} else {
				items = tmpItems;
				adapter.notifyDataSetChanged();
				// A null or empty result hides the list and shows the no-results view instead.
				if ( items == null || items.isEmpty() ) {
					list.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.VISIBLE);
					Log.i("my discounts", ""+items.size());
				}
			}
			// Runs in every outcome, so the loading indicator never stays visible after a load.
			loading.setVisibility(View.GONE);
		}
	}
}
