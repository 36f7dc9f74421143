/*
 * Shows the contest page by loading HTML text held by the application object into a WebView; each
 * start records an analytics screen view under the contest screen name.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.garnotix.dnymarianne.R;

public class ContestFragment extends BaseFragment {

    private WebView web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = (ViewGroup) inflater.inflate(R.layout.contest, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs from the base onCreateView after the standard views are found, so fragmentView is
        // already inflated here.
        web = (WebView) fragmentView.findViewById(R.id.web);
    }

    @Override
    public void onStart() {
        super.onStart();

        mTracker.setScreenName(getResources().getString(R.string.ga_screenName_contest));
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void refresh() {
        super.refresh();

        // The base class calls this once the view is laid out, and again on retry if the layout
        // has an error view.
        web.loadDataWithBaseURL("http://www.mallguide.example/",
                activity.application.getContest(),
                "text/html",
                "utf-8",
                null);
    }
}
