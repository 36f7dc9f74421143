/*
 * Lists the lounges read from the bundled asset exclusive.json, under a title header that cannot
 * be clicked. initViews parses the file with Gson into Lounge objects and hands them to
 * LoungesAdapter. A tap starts LoungeDetailActivity with the chosen lounge as the "lounge" extra,
 * which LoungeDetailFragment reads back. If the asset cannot be opened, the stack trace is printed
 * and the list gets no header, adapter or click handler. onStart reports a screen view to the
 * analytics tracker.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.LoungeDetailActivity;
import com.garnotix.dnymarianne.adapters.LoungesAdapter;
import com.garnotix.dnymarianne.entities.Lounge;
import com.garnotix.dnymarianne.entities.Shop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoungeFragment extends BaseFragment<Shop> {
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup)inflater.inflate(R.layout.list, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Inflated with a null parent, so the layout parameters on list_header's root are not
		// applied as they would be with a parent.
		ViewGroup headerView = (ViewGroup)layoutInflater.inflate(R.layout.list_header, null);
		TextView headerLabel = (TextView)headerView.findViewById(R.id.header_label);
		headerLabel.setText(activity.application.getString(R.string.lounge_label));

		InputStream is = null;

		try{
			is = getActivity().getAssets().open("exclusive.json");
		}catch(IOException e){
			e.printStackTrace();
		}

		if(is != null){
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			JsonReader jsonReader = new JsonReader(bufferedReader);

			Gson gson = new GsonBuilder().create();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// Lounge objects rather than maps.
			Type listType = new TypeToken<ArrayList<Lounge>>() {}.getType();

			// The whole array is read in one call; the final local is captured by the click
			// listener below.
			final List<Lounge> items = gson.fromJson(jsonReader, listType);
			try{
				// Closing the JsonReader also closes the wrapped readers and the asset stream.
				jsonReader.close();
			}catch(IOException e){
				e.printStackTrace();
			}

			LoungesAdapter adapter = new LoungesAdapter(getActivity(), items);

			list = (ListView) fragmentView.findViewById(R.id.list);
			// Passing false for selectable makes the header ignore taps; it is added before
			// setAdapter, which older platforms require.
			list.addHeaderView(headerView, null, false);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(activity, LoungeDetailActivity.class);
					// Row positions include the header, so its count is subtracted: row 1 becomes
					// items.get(0).
					intent.putExtra("lounge", items.get(position - list.getHeaderViewsCount()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			});

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_lounge));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
}
