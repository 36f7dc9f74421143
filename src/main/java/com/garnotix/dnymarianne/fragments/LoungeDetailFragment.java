/*
 * Shows one lounge's HTML page in a WebView. onCreate reads the lounge from the "lounge"
 * parcelable argument, and refresh maps its url field to one of four HTML strings held by the
 * application object and loads that string into the WebView. onStart reports a screen view to the
 * analytics tracker.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.Lounge;

public class LoungeDetailFragment extends BaseFragment {

	private WebView web;
	private Lounge lounge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires arguments that contain a "lounge" parcelable; without arguments getArguments()
		// returns null and this line throws.
		lounge = getArguments().getParcelable("lounge");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup)inflater.inflate(R.layout.lounge_detail, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		web = (WebView)fragmentView.findViewById(R.id.web);
	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.setScreenName(getResources().getString(R.string.ga_screenName_lounge_detail));
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void refresh() {
		super.refresh();

		// The url field is used here as a key, not as an address; a value other than the four
		// known keys leaves source null, and the WebView is loaded with null data.
		String source = null;

		if ( "quadrio".equals(lounge.getUrl())) {
			source = activity.application.getOcQuadrio();
		} else if ( "most".equals(lounge.getUrl())) {
			source = activity.application.getOcMost();
		} else if ( "chodov".equals(lounge.getUrl())) {
			source = activity.application.getOcChodov();
		} else if ( "smichov".equals(lounge.getUrl())) {
			source = activity.application.getOcSmichov();
		}

		// The base URL lets relative links and resources inside the HTML string resolve against
		// it.
		web.loadDataWithBaseURL("http://www.lounge-portal.example/", source, "text/html", "utf-8", null);

	}
}
