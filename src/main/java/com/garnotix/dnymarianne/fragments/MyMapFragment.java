/*
 * Plots shops on a map. refresh starts a background load that filters shops by category and by the
 * accent-stripped, lowercased search text. Back on the main thread it clears the map and adds one
 * marker per shop, recording each marker's id against its shop id. Tapping a marker's info window
 * looks that id up and starts ShopDetailActivity with the shop id. The MapView's lifecycle calls
 * are forwarded from the fragment's own, so the map creates, resumes, pauses and is destroyed with
 * it.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.garnotix.dnymarianne.tools.JHGTools;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shops near me: every shop matching the search text as a marker on the map. A marker's info
 * window opens that shop's detail.
 */
public class MyMapFragment extends BaseFragment<Shop> implements GoogleMap.OnInfoWindowClickListener {

	private MapView mapView;
	/**
	 * Maps marker id to shop id. It is rebuilt together with the markers on each load, so ids from
	 * a cleared map no longer resolve.
	 */
	private HashMap<String, Long> markerShopIds = new HashMap<String, Long>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.my_map, container, false);
		mapView = (MapView) fragmentView.findViewById(R.id.map);
		// MapView must receive onCreate before its map is used, so the call comes before getMap.
		mapView.onCreate(savedInstanceState);
		mapView.getMap().setOnInfoWindowClickListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		// Pauses the map before the fragment, the reverse of onResume's order.
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before onCreateView ran.
		if (mapView != null) mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void refresh() {
		super.refresh();
		new AsyncLoadData().execute();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// null for a marker not recorded by the latest load, in which case the tap does nothing.
		Long shopId = markerShopIds.get(marker.getId());
		if (shopId != null) {
			Intent intent = new Intent(activity, ShopDetailActivity.class);
			intent.putExtra("shopId", shopId.longValue());
			activity.startActivity(intent);
		}
	}

	private class AsyncLoadData extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<Shop> tmpItems;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The search text is matched like the shop list's, accents stripped and lowercased.
				DatabaseManager manager = DatabaseManager.getInstance();
				// null when no search text is set, and passed to filterShops unchanged.
				String query = queryFilter == null ? null : manager.stripAccents(queryFilter).toLowerCase();
				tmpItems = manager.filterShops(categoryFilter, query);
				// A null result counts as a failure, so onPostExecute leaves the current markers
				// in place.
				return tmpItems != null;
			} catch (Exception e) {
				JHGTools.logError(e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// On failure the map keeps its previous markers and no error view is shown.
			if (!success) return;
			items = tmpItems;
			GoogleMap map = mapView.getMap();
			// Both the map and the id table are cleared before adding, so repeated refreshes do
			// not stack duplicate markers.
			map.clear();
			markerShopIds.clear();
			for (Shop shop : items) {
				Marker marker = map.addMarker(new MarkerOptions()
						.position(shop.getLatLng())
						.title(shop.getDisplayName(activity.application))
						.snippet(shop.getShortAddress(activity.application)));
				// The map assigns marker ids, so the table must be filled from the marker that
				// addMarker returns.
				markerShopIds.put(marker.getId(), shop.getId());
			}
		}
	}
}
