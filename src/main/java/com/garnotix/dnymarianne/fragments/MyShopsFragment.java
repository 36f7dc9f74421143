/*
 * Shows the user's own shop list. initViews adds a header that cannot be selected and attaches the
 * adapter. Each refresh reloads the MyShop rows from DatabaseManager on a background thread. On
 * the main thread the result replaces items and the adapter is notified. A failure shows the error
 * view, and a null or empty list hides the list and shows noResults.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.adapters.MyShopsAdapter;
import com.garnotix.dnymarianne.entities.MyShop;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.util.ArrayList;

/**
 * The user's ordered shop list. Rows are bound and changed by MyShopsAdapter, which calls refresh
 * after each change.
 */
public class MyShopsFragment extends BaseFragment<MyShop> {
	private ListView list;

	/**
	 * Built with this fragment as soon as the fragment object exists, before any view.
	 */
	private MyShopsAdapter adapter = new MyShopsAdapter(this);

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
		headerLabel.setText(activity.application.getString(R.string.my_shops));

		list = (ListView)fragmentView.findViewById(R.id.list);
		// The header is added before setAdapter, which older platform versions require. false
		// keeps it from being selected.
		list.addHeaderView(headerView, null, false);
		list.setAdapter(adapter);
	}

	@Override
	public void refresh() {
		super.refresh();
		new AsyncLoadData().execute();
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Starts empty, so the field is never null even if the load throws before assigning it.
		 */
		private ArrayList<MyShop> tmpItems = new ArrayList<MyShop>();

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				tmpItems = DatabaseManager.getInstance().getMyShops();
			} catch ( Exception e ) {
				JHGTools.logError(e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if ( !success ) {
				// Only the error view changes; list and noResults keep whatever state the last
				// load left.
				error.setVisibility(View.VISIBLE);
			} else {
				items = tmpItems;
				adapter.notifyDataSetChanged();
				if ( items == null || items.isEmpty() ) {
					list.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				} else {
					// Brings the list back after an earlier empty load hid it.
					list.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
