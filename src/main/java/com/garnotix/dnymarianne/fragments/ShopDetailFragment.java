/*
 * Shows the details of one shop, whose id comes from the "shopId" argument. initViews caches the
 * views and resetViews swaps the content for the loading indicator. refresh then reads the shop on
 * a worker thread and fills the views on the UI thread. The screen switches between a lounge
 * layout and a plain shop layout. A listener registered with the activity keeps the distance text
 * current as the location changes. The navigate and discounts buttons are wired inside the same
 * UI-thread block, so they only act after a load has finished.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.DiscountsActivity;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.listeners.OnActivityLocationChanged;
import com.garnotix.dnymarianne.tools.DatabaseManager;

public class ShopDetailFragment extends BaseFragment {
	/**
	 * Container for all shop details, toggled against the inherited loading view.
	 */
	private View content;
	private TextView headerLabel;
	private TextView brandName;
	private TextView shopName;
	private TextView hours;
	private TextView address;
	private TextView distance;
	private TextView loungeDescription;
	private Button showDiscounts;
	private Button navigate;

	/**
	 * Created on the first completed refresh only, so later refreshes do not register a second
	 * listener with the activity.
	 */
	private OnActivityLocationChanged locationListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout into the inherited fragmentView field before the base implementation
		// runs.
		fragmentView = (ViewGroup) inflater.inflate(R.layout.shop_detail, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initViews() {
		super.initViews();
		content = fragmentView.findViewById(R.id.content);
		headerLabel = (TextView) fragmentView.findViewById(R.id.header_label);
		brandName = (TextView) fragmentView.findViewById(R.id.brand_name);
		shopName = (TextView) fragmentView.findViewById(R.id.shop_name);
		hours = (TextView) fragmentView.findViewById(R.id.hours);
		address = (TextView) fragmentView.findViewById(R.id.address);
		distance = (TextView) fragmentView.findViewById(R.id.distance);
		loungeDescription = (TextView) fragmentView.findViewById(R.id.lounge_description);
		showDiscounts = (Button) fragmentView.findViewById(R.id.show_discounts);
		navigate = (Button) fragmentView.findViewById(R.id.navigate);

		// Default header, replaced by the lounge label in refresh when the shop is a lounge.
		headerLabel.setText(activity.application.getString(R.string.shop_label));
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_shop_detail));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void resetViews() {
		super.resetViews();
		content.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh() {
		super.refresh();
		new Thread() {
			public void run() {
				// The database read runs off the UI thread, and the id comes from the fragment
				// arguments.
				final Shop shop = DatabaseManager.getInstance().getShop(getArguments().getLong("shopId"));
				// View updates must run on the UI thread, so they are posted back to the activity.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (shop.isLounge()) {
							headerLabel.setText(activity.application.getString(R.string.lounge_label));
							// The lounge description is stored as HTML and rendered through
							// Html.fromHtml.
							loungeDescription.setText(Html.fromHtml(shop.getLoungeDescription()));
							loungeDescription.setVisibility(View.VISIBLE);
							showDiscounts.setVisibility(View.GONE);
						} else {
							headerLabel.setText(activity.application.getString(R.string.shop_label));
							loungeDescription.setVisibility(View.GONE);
							showDiscounts.setVisibility(View.VISIBLE);
						}
						brandName.setText(shop.getBrandName());
						String mallName = shop.getMallName();
						shopName.setText(mallName);
						// A null mall name or the literal text "NULL" both leave the shop name
						// blank.
						if (mallName == null || mallName.equals("NULL")) {
							shopName.setText("");
						}
						hours.setText(shop.getOpeningHours());
						address.setText(shop.getAddress(activity.application));
						// Shows an initial distance from the activity's last known location, which
						// gives "n/a" when that location is null.
						updateDistance(activity.getCurrentLocation(), shop.getLocation());
						if (locationListener == null) {
							locationListener = new OnActivityLocationChanged() {

								@Override
								public void onLocationChanged(Location location) {
									// Captures this load's shop, so later location updates measure
									// against it.
									updateDistance(location, shop.getLocation());
								}
							};
							activity.addLocationListener(locationListener);
						}

						navigate.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Builds a "lat, lon" destination, URI-encodes it and passes it as
								// the daddr parameter of a maps URL.
								String myDestination = Uri.encode(shop.getLatitude() + ", " + shop.getLongitude());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(String.format("http://maps.google.com/maps?daddr=%s",
												myDestination)));
								// Targets the Maps app activity explicitly by package and class
								// name, not through a chooser.
								intent.setClassName("com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							}
						});

						showDiscounts.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, DiscountsActivity.class);
								intent.putExtra("shopId", shop.getId());
								activity.startActivity(intent);
							}
						});

						// Reverses resetViews once every field has been filled.
						loading.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}

	/**
	 * Writes "n/a" when either location is null, otherwise the rounded straight-line distance.
	 * Above 1000 m it shows kilometres, so 1500 m becomes 1.5 km through the shared decimal
	 * format. Exactly 1000 m stays in metres.
	 */
	private void updateDistance(Location myLocation, Location shopLocation) {
		if (myLocation == null || shopLocation == null) {
			distance.setText(activity.application.getString(R.string.n_a));
		} else {
			// distanceTo returns float metres, and Math.round turns them into a whole number
			// before the unit choice.
			int meters = Math.round(myLocation.distanceTo(shopLocation));
			if (meters > 1000) {
				distance.setText(
						MyApplication.SIMPLE_DECIMAL_FORMAT.format(meters / 1000f) + " "
								+ activity.application.getString(R.string.kilometers));
			} else {
				distance.setText(meters + " " + activity.application.getString(R.string.meters));
			}
		}
	}
}
