/*
 * Shared base for the app's screen fragments. Subclasses inflate fragmentView and then call
 * onCreateView here, which finds the loading, error and no-results views, reads the shopId and
 * skipAnimationDelay arguments and calls trackPage. Once the view exists, refresh runs either at
 * once or after the first layout plus a short delay. It runs again after each filter change and on
 * retry. Subclasses extend refresh and call super first, so the standard views are hidden before
 * new content arrives.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.google.android.gms.analytics.Tracker;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.BaseActivity;
import com.garnotix.dnymarianne.entities.MyApplication;

import java.util.ArrayList;

public class BaseFragment<ItemsType> extends DialogFragment {

	public BaseActivity activity;
	public LayoutInflater layoutInflater;
	public ViewGroup fragmentView;
	protected boolean skipAnimationDelay;
	protected ArrayList<ItemsType> items = new ArrayList<ItemsType>();
	protected int categoryFilter = 0;
	protected int discountTierFilter = 0;
	protected long shopIdFilter = 0;
	protected String queryFilter = "";

	protected View loading;
    protected View error;
    protected View noResults;
    protected Button retry;
    protected Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be a MyApplication.
		mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		activity = (BaseActivity) getActivity();

		initViews();
		if (getArguments() != null) {
			// A missing shopId argument sets the filter to 0; when there are no arguments at all,
			// shopIdFilter keeps its previous value.
			shopIdFilter = getArguments().getLong("shopId", 0);
			skipAnimationDelay = getArguments().getBoolean("skipAnimationDelay", false);
		} else {
			skipAnimationDelay = false;
		}

        trackPage();

		return fragmentView;
	}

    protected void trackPage() {
        // override and track current view
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Keeps the view hidden until its first layout with a positive width, then shows it and
		// refreshes 100 ms later on the same thread. The listener removes itself, so this happens
		// only once.
		if (!skipAnimationDelay) {
			fragmentView.setVisibility(View.INVISIBLE);
			fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Layout passes with zero width are ignored, and the listener stays
							// registered for the next one.
							if (fragmentView.getMeasuredWidth() > 0) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										fragmentView.setVisibility(View.VISIBLE);
										refresh();
									}
								}, 100);
								fragmentView
										.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						}
					});
		} else {
			fragmentView.setVisibility(View.VISIBLE);
			refresh();
		}
	}

	public void refresh() {
        resetViews();
	}

	/**
	 * Find standard views:
	 *
	 * (loading, error, no results).
	 */
	protected void initViews() {
		if (fragmentView != null) {
            loading = fragmentView.findViewById(R.id.loading);
            error = fragmentView.findViewById(R.id.error);
            noResults = fragmentView.findViewById(R.id.no_results);
            if (error != null) {
                // The retry button is looked up inside the error view and reruns refresh.
                retry = (Button) error.findViewById(R.id.retry);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
            }
        }
	}

	/**
	 * Hide all standard views:
	 *
	 * (loading, error, no results).
	 */
	public void resetViews() {
        if (loading != null) loading.setVisibility(View.GONE);
        if (error != null) error.setVisibility(View.GONE);
        if (noResults != null) noResults.setVisibility(View.GONE);
	}

	public ArrayList<ItemsType> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemsType> items) {
		this.items = items;
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Each of these setters stores one filter and refreshes at once. Here the int shop id is
	 * widened into the long field.
	 */
	public void changeShopFilter(int shopFilter) {
		this.shopIdFilter = shopFilter;
		refresh();
	}
	
	public void changeCategoryFilter(int categoryFilter) {
		this.categoryFilter = categoryFilter;
		refresh();
	}

	public void changeDiscountFilter(int discountTierFilter) {
		this.discountTierFilter = discountTierFilter;
		refresh();
	}
	
	public void changeQueryFilter(String queryFilter) {
		this.queryFilter = queryFilter;
		refresh();
	}
}
