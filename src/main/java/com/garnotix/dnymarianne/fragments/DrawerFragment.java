/*
 * Builds the side drawer's list, either fixed navigation entries or category filters depending on
 * the "mode" argument, and reports each tap to the hosting activity through
 * NavigationDrawerCallbacks. onCreate restores the selected position from the saved-state bundle
 * or, on a fresh start, from the application object. selectItem writes the position back to the
 * application, and onSaveInstanceState writes it to the bundle. The activity must call setUp with
 * its DrawerLayout before the toggle, the open check or drawer closing can work; until then those
 * fields stay null and the code skips them. refresh rebuilds the items and wires the click
 * handling, so it depends on initViews having found the list.
 */
package com.garnotix.dnymarianne.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.activities.BaseActivity;
import com.garnotix.dnymarianne.adapters.DrawerMenuAdapter;
import com.garnotix.dnymarianne.entities.Category;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.tools.DatabaseManager;

import java.util.ArrayList;

public class DrawerFragment extends BaseFragment<DrawerMenuItem> {
	/**
	 * Values for the "mode" argument; any value other than MODE_NAVIGATION produces the category
	 * filter list in refresh.
	 */
	public static final int MODE_NAVIGATION     = 0;
	public static final int MODE_FILTER         = 1;


	/**
	 * Bundle key under which onSaveInstanceState stores currentSelectedPosition and onCreate reads
	 * it back.
	 */
	private static final String STATE_SELECTED_POSITION       = "selected_navigation_drawer_position";
	private static final String PREF_USER_LEARNED_DRAWER      = "navigation_drawer_learned";
	/**
	 * Holds an index into items, not a ListView row, because header rows are subtracted before
	 * selectItem sets it.
	 */
	private int                 currentSelectedPosition       = 0;
	private NavigationDrawerCallbacks callbacks;
	private ActionBarDrawerToggle     drawerToggle;
	private DrawerLayout              drawerLayout;
	private View                      fragmentContainerView;
	private ListView                  list;
	private boolean                   fromSavedInstanceState;
	private boolean                   firstItemLoaded             = false;

	/**
	 * Created once with this fragment; refresh rebinds it to the list and selectItem only notifies
	 * it, so it is never replaced.
	 */
	private DrawerMenuAdapter adapter = new DrawerMenuAdapter(this);

	private int mode = MODE_NAVIGATION;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the fragment stays in navigation mode.
		if(getArguments() != null) {
			this.mode = getArguments().getInt("mode", MODE_NAVIGATION);
		}

		activity = (BaseActivity) getActivity();

		// Fills in the activity's application reference if it is not yet set, so the
		// saved-position lookup below and the write in selectItem have a target.
		if ( activity != null && activity.application == null ) {
			activity.application = (MyApplication) activity.getApplication();
		}

		// A saved bundle takes priority over the application's stored position, so after a
		// rotation the bundle's value is used even if the application holds a different one.
		if (savedInstanceState != null) {
			currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedInstanceState = true;
		} else {
			if ( activity != null && activity.application != null ) {
				currentSelectedPosition = activity.application.getSavedDrawerPosition();
			}
		}

		// Needed for onOptionsItemSelected to be called, which lets the toggle handle the home
		// button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup)inflater.inflate(R.layout.navigation_drawer, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();

		list = (ListView)fragmentView.findViewById(R.id.list);
	}

	@Override
	public void refresh() {
		super.refresh();

		// ListView row positions count header views, so their count is subtracted to get an index
		// into items; with one header, row 3 maps to item 2.
		list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectItem(position - list.getHeaderViewsCount());
					}
				}
		);

		// The list is rebuilt from scratch, so repeated refreshes do not duplicate entries; the
		// second constructor argument is the action id that MainFragment's buttons also send for
		// the same sections.
		items = new ArrayList<DrawerMenuItem>();

		if (mode == MODE_NAVIGATION) {
			items.add(new DrawerMenuItem(getString(R.string.about), 5, R.drawable.ic_button_about));
			items.add(new DrawerMenuItem(getString(R.string.discounts_and_gifts), 1, R.drawable.ic_button_discounts));
			items.add(new DrawerMenuItem(getString(R.string.shops), 2, R.drawable.ic_button_shops));
			items.add(new DrawerMenuItem(getString(R.string.shops_near_me), 3, R.drawable.ic_button_directions));
			items.add(new DrawerMenuItem(getString(R.string.my_discounts), 7, R.drawable.ic_button_my_shops));
			items.add(new DrawerMenuItem(getString(R.string.lounge_label), 6, R.drawable.ic_button_lounge));
			items.add(new DrawerMenuItem(getString(R.string.menu_contest), 9, R.drawable.ic_button_contest));
		} else {
			// Filter mode starts with an "all" entry whose last argument is 0, then adds one entry
			// per stored category carrying that category's id; every filter entry uses action 100.
			items.add(new DrawerMenuItem(getString(R.string.all), 100, 0, 0));
			for (Category category : DatabaseManager.getInstance().getAllCategories()) {
				items.add(new DrawerMenuItem(category.getName(), 100, 0, category.getId()));
			}
		}

		list.setAdapter(adapter);

		activity.showMain(null);
	}

	/**
	 * Returns false until setUp has supplied a drawer layout.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * fragmentId must name the view that holds this fragment inside the drawer, because
	 * isDrawerOpen checks that view.
	 */
	public void setUp(BaseActivity activity, int fragmentId, DrawerLayout drawerLayout) {
		this.activity = activity;
		fragmentContainerView   = activity.findViewById(fragmentId);
		this.drawerLayout       = drawerLayout;

		drawerToggle = new ActionBarDrawerToggle(
				activity,
				this.drawerLayout,
				R.drawable.ic_navigation_drawer,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		if ( drawerToggle != null ) {
			// syncState is posted so that it runs after layout and after any restored drawer
			// state, which keeps the toggle icon in step with the drawer.
			this.drawerLayout.post(new Runnable() {
				@Override
				public void run() {
					drawerToggle.syncState();
				}
			});

			// Registering the toggle as the drawer listener lets it track each open and close.
			this.drawerLayout.setDrawerListener(drawerToggle);
		}
	}

	/**
	 * Stores the position both here and in the application, so a later onCreate without a bundle
	 * starts on it. It notifies the adapter, closes the drawers and forwards the item only for
	 * non-negative positions, so a tap on a header stores a negative value without navigating.
	 */
	private void selectItem(int position) {
		currentSelectedPosition = position;
		activity.application.setSavedDrawerPosition(position);

		if ( adapter != null ) {
			adapter.notifyDataSetChanged();
		}

		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}

		if (callbacks != null && position >= 0) {
			callbacks.onNavigationDrawerItemSelected(position, items.get(position));
		}
	}

	/**
	 * The hosting activity must implement NavigationDrawerCallbacks; otherwise attaching fails
	 * with a ClassCastException that carries this message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selectItem, which checks for null, never calls into a detached activity.
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding the change keeps the toggle's indicator matching the new configuration.
		if ( drawerToggle != null ) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-button tap to open or close the drawer; any other item
		// falls through to the default handling.
		if ( drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}

	/**
	 * Implemented by the hosting activity; position is the index into items and selectedItem is
	 * the entry at that index.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position, DrawerMenuItem selectedItem);
	}
}
