/*
 * Base activity for every screen here. It hosts one main content BaseFragment in R.id.fragment and
 * builds the options menu, whose search box and filter button feed that fragment. Once a subclass
 * calls initDrawers, it also wires a left navigation drawer and a right filter drawer, and their
 * selections come back through onNavigationDrawerItemSelected. It owns a Play services
 * LocationClient, connected from onStart to onStop, which caches the last fix and passes each
 * update to registered listeners. Message and question dialogs, a tagged DialogFragment slot and a
 * static foreground flag are shared helpers for subclasses and fragments.
 */
package com.garnotix.dnymarianne.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.fragments.AboutFragment;
import com.garnotix.dnymarianne.fragments.AdvertismentFragment;
import com.garnotix.dnymarianne.fragments.BaseFragment;
import com.garnotix.dnymarianne.fragments.ContestFragment;
import com.garnotix.dnymarianne.fragments.DiscountsFragment;
import com.garnotix.dnymarianne.fragments.DrawerFragment;
import com.garnotix.dnymarianne.fragments.LoungeFragment;
import com.garnotix.dnymarianne.fragments.MainFragment;
import com.garnotix.dnymarianne.fragments.MyDiscountsFragment;
import com.garnotix.dnymarianne.fragments.MyMapFragment;
import com.garnotix.dnymarianne.fragments.MyShopsFragment;
import com.garnotix.dnymarianne.fragments.ShopsFragment;
import com.garnotix.dnymarianne.listeners.OnActivityLocationChanged;
import com.garnotix.dnymarianne.listeners.SimpleCallbackListener;
import com.garnotix.dnymarianne.tools.JHGTools;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity implements DrawerFragment.NavigationDrawerCallbacks, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    /**
     * Cast from getApplication in onCreate, so the application class must be MyApplication or
     * onCreate throws ClassCastException.
     */
    public MyApplication application;
    protected ActionBar actionBar;
    /**
     * fragment is the current main content fragment that receives search, category and back
     * events; secondaryFragment is only used by refreshAllFragments.
     */
    public BaseFragment fragment, secondaryFragment;
    /**
     * Last DialogFragment passed to showFragmentDialog; it is shown under the tag "dialog", which
     * removeOldFragmentDialog looks up.
     */
    public DialogFragment dialogFragment;
    protected DrawerLayout drawerLayout;
    protected DrawerFragment navigationDrawerFragment, filterDrawerFragment;
    protected MenuItem searchMenuItem, filterMenuItem;
    protected View fragmentHolder;
    protected SearchView searchView;

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop; connection results
     * come back to this activity's callbacks.
     */
    private LocationClient locationClient;
    private ConnectionResult connectionResult;
    /**
     * Last known fix, read when the client connects; it stays null if Play services has no fix
     * yet.
     */
    private Location currentLocation;
    /**
     * Listeners notified by onLocationChanged; duplicates are allowed and each copy is notified.
     */
    private ArrayList<OnActivityLocationChanged> registeredLocationListeners = new ArrayList<>();
    /**
     * Request code passed to the Play services resolution activity and error dialog, so their
     * result can be matched when it returns to this activity.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    protected FragmentManager fragmentManager;
    /**
     * Static, so it is shared by all BaseActivity subclasses: onResume sets it and onPause clears
     * it. Because the outgoing activity pauses before the next one resumes, it ends up true when
     * moving between two of them.
     */
    private static boolean inForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        // getActionBar can return null for themes without an action bar; every action bar step is
        // then skipped, including initDrawers.
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.app_title);
        }
        locationClient = new LocationClient(this, this, this);
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        if (actionBar != null) {
            try {
                // Looks up the platform's internal action bar title view by name to change its
                // font. If the id is not found, the view is null and the resulting exception is
                // swallowed, leaving the default font.
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView titleTextView = (TextView) findViewById(titleId);
                titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf"));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    /**
     * Starts a transaction that removes the fragment tagged "dialog" unless keepInStack is true.
     * With returnTransaction true, the uncommitted transaction is returned for the caller to
     * finish; otherwise it is committed here and null is returned.
     */
    public FragmentTransaction removeOldFragmentDialog(boolean returnTransaction, boolean keepInStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (!keepInStack && prev != null) {
            ft.remove(prev);
        }
        if (!returnTransaction) {
            ft.commit();
            ft = null;
        }
        return ft;
    }

    public void showFragmentDialog(DialogFragment dialogFragment, boolean keepInStack) {
        try {
            // Keeping the transaction open lets DialogFragment.show add the new dialog and apply
            // the removal in the same commit; with keepInStack true the old dialog stays in place.
            // Errors are logged, not thrown.
            FragmentTransaction ft = removeOldFragmentDialog(true, keepInStack);
            this.dialogFragment = dialogFragment;
            this.dialogFragment.show(ft, "dialog");
        } catch (Exception e) {
            JHGTools.logError(e);
        }
    }

    public void refreshActiveFragment() {
        if (fragment != null) fragment.refresh();
    }

    public void showMessage(int resource) {
        showMessage(getString(resource));
    }

    public void showMessage(String message) {
        showMessage(message, null, false);
    }

    public void showMessage(String message, final SimpleCallbackListener onCancelledListener, boolean autoLink) {
        // The message is parsed as HTML, so raw <, > or & characters are read as markup. Linkify
        // then adds web and email links, and LinkMovementMethod makes them clickable.
        SpannableString spannableMessage = new SpannableString(Html.fromHtml(message));
        ViewGroup messageView = (ViewGroup) getLayoutInflater().inflate(R.layout.message_view, null);
        TextView textView = (TextView) messageView.findViewById(R.id.text);
        textView.setText(spannableMessage);
        // autoLink also sets the TextView's own auto-link mask on top of the spans added below.
        if (autoLink) {
            textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        }
        Linkify.addLinks(spannableMessage, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(messageView);
        // Close cancels rather than dismisses, so onCancelledListener runs for this button as well
        // as for back or an outside tap on the cancelable dialog.
        builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (onCancelledListener != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onCancelledListener.callback();
                }
            });
        }

        // Any failure while creating or showing the dialog is logged and swallowed.
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            JHGTools.logError(e);
        }
    }

    /**
     * Renders the message the same way as showMessage. Each button runs its callback if one is
     * given and otherwise cancels the dialog. No cancel listener is set, so back or an outside tap
     * runs neither callback.
     */
    public void showQuestion(String message, String positiveText, final SimpleCallbackListener positiveListener, String negativeText, final SimpleCallbackListener negativeListener, boolean autoLink) {
        SpannableString spannableMessage = new SpannableString(Html.fromHtml(message));
        ViewGroup messageView = (ViewGroup) getLayoutInflater().inflate(R.layout.message_view, null);
        TextView textView = (TextView) messageView.findViewById(R.id.text);
        textView.setText(spannableMessage);
        if (autoLink) {
            textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        }
        Linkify.addLinks(spannableMessage, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(messageView);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) positiveListener.callback();
                else dialog.cancel();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeListener != null) negativeListener.callback();
                else dialog.cancel();
            }
        });
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            JHGTools.logError(e);
        }
    }

    public void showAdvertisment(View v) {
    }

    /**
     * Acts only in MainActivity: it routes an empty-labelled DrawerMenuItem through the drawer
     * handler. Example: with intent extra contest_requested set to true, the action id is 9 and
     * ContestFragment is shown; otherwise it is 99 and MainFragment is shown. The handler ignores
     * the position argument.
     */
    public void showMain(View v) {
        if (this instanceof MainActivity) {
            int actionId = 99;
            if (getIntent() != null && getIntent().getBooleanExtra("contest_requested", false)) {
                actionId = 9;
            }
            DrawerMenuItem fakeItem = new DrawerMenuItem("", actionId);
            onNavigationDrawerItemSelected(99, fakeItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This must run before any drawer selection, because onNavigationDrawerItemSelected uses
        // searchMenuItem and searchView, which are set here.
        getMenuInflater().inflate(R.menu.main, menu);
        filterMenuItem = menu.findItem(R.id.filter);
        searchMenuItem = menu.findItem(R.id.search);
        // Expanding search swaps in the launcher icon; collapsing restores the home icon and
        // clears the current fragment's text filter by passing null.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                actionBar.setIcon(R.drawable.ic_launcher);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                actionBar.setIcon(R.drawable.ic_action_home);
                fragment.changeQueryFilter(null);
                return true;
            }
        });
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every edit, including the empty string left after clearing, goes straight to the
                // current fragment as its query filter.
                if (fragment != null && newText != null) {
                    fragment.changeQueryFilter(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.filter:
                // toggle filter
                toggleFilter();
                break;
            case android.R.id.home:
                // close opened drawers
                if (navigationDrawerFragment != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (navigationDrawerFragment != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    // Neither drawer is open: with a drawer toggle present the item goes to super,
                    // and on screens without one home acts as back through goUp.
                    if (navigationDrawerFragment != null && navigationDrawerFragment.getDrawerToggle() != null) {
                        result = super.onOptionsItemSelected(item);
                    } else {
                        goUp();
                    }
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void goUp() {
        onBackPressed();
    }

    public void refreshAllFragments() {
        if (fragment != null) fragment.refresh();
        if (secondaryFragment != null) secondaryFragment.refresh();
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance and returns true to consume back; otherwise
        // the default back handling runs.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses call this after setContentView with a layout that contains drawer_layout and both
     * drawer containers. The drawer fragments are created once and reused on later calls. Both are
     * placed in one transaction committed with state loss allowed, and setUp then binds each one
     * to the DrawerLayout. Without an action bar nothing is done, and any exception is logged.
     */
    protected void initDrawers() {
        try {
            if (actionBar != null) {
                // left drawer for navigation
                if (navigationDrawerFragment == null) {
                    navigationDrawerFragment = new DrawerFragment();
                    Bundle navigationArguments = new Bundle();
                    navigationArguments.putInt("mode", DrawerFragment.MODE_NAVIGATION);
                    navigationDrawerFragment.setArguments(navigationArguments);
                }
                // right drawer for filter
                if (filterDrawerFragment == null) {
                    filterDrawerFragment = new DrawerFragment();
                    Bundle filterArguments = new Bundle();
                    filterArguments.putInt("mode", DrawerFragment.MODE_FILTER);
                    filterDrawerFragment.setArguments(filterArguments);
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.navigation_drawer_container, navigationDrawerFragment);
                fragmentTransaction.replace(R.id.filter_drawer_container, filterDrawerFragment).commitAllowingStateLoss();

                // Set up the drawer.
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
                drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.RIGHT);
                navigationDrawerFragment.setUp(this, R.id.navigation_drawer_container, drawerLayout);
                filterDrawerFragment.setUp(this, R.id.filter_drawer_container, drawerLayout);
            }
        } catch (Exception e) {
            JHGTools.logError(e);
        }
    }

    /**
     * Closes the navigation drawer first so both drawers are never open together, then toggles the
     * filter drawer. This needs drawerLayout from initDrawers.
     */
    private void toggleFilter() {
        if (filterDrawerFragment != null) {
            if (navigationDrawerFragment != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    /**
     * Maps the item's action id, not its position, to a new main fragment and sets search
     * visibility, search hint and filter availability for it. Example: id 3 shows MyMapFragment
     * with mode 1, search visible and the filter locked. Id 100 only changes the current
     * fragment's category filter without replacing it, and any other id does nothing. Ids 1 to 99
     * need the menu items from onCreateOptionsMenu and drawerLayout from initDrawers.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, DrawerMenuItem item) {
        BaseFragment newFragment = null;
        switch (item.getActionId()) {
            case 1:
                searchMenuItem.setVisible(true);
                searchView.setQueryHint(getString(R.string.search_hint_discounts));
                enableFilter();
                newFragment = new DiscountsFragment();
                break;
            case 2:
                searchMenuItem.setVisible(true);
                searchView.setQueryHint(getString(R.string.search_hint));
                enableFilter();
                newFragment = new ShopsFragment();
                break;
            case 3:
                searchMenuItem.setVisible(true);
                searchView.setQueryHint(getString(R.string.search_hint));
                disableFilter();
                newFragment = new MyMapFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("mode", 1);
                newFragment.setArguments(arguments);
                break;
            case 4:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new MyShopsFragment();
                break;
            case 5:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new AboutFragment();
                break;
            case 6:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new LoungeFragment();
                break;
            case 7:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new MyDiscountsFragment();
                break;
            case 8:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new AdvertismentFragment();
                break;
            case 9:
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new ContestFragment();
                break;
            case 99:
                // main activity only
                searchMenuItem.setVisible(false);
                disableFilter();
                newFragment = new MainFragment();
                break;
            case 100:
                // category click
                if (fragment != null) fragment.changeCategoryFilter(item.getCategoryId());
                break;
        }
        // fragment is switched before the commit so that search and back events reach the new
        // fragment at once. commitAllowingStateLoss lets this run after state is saved, but the
        // change may then be lost on restore.
        if (newFragment != null) {
            fragment = newFragment;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Shows the filter button and unlocks the right drawer for swiping; disableFilter hides the
     * button and locks that drawer closed so a swipe cannot open it.
     */
    protected void enableFilter() {
        filterMenuItem.setVisible(true);
        // enable swipe to open sliding menu
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    protected void disableFilter() {
        filterMenuItem.setVisible(false);
        // disable swipe to open sliding menu
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting ends the updates requested in onConnected, so listeners get no fixes while
        // the activity is stopped.
        locationClient.disconnect();
        super.onStop();
    }

    /**
     * getErrorDialog returns null when Play services has no dialog for the code, and then nothing
     * is shown.
     */
    private void showErrorDialog(int errorCode) {
        // get the error dialog from google play services
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
        // if google play services has a dialog to show
        if (errorDialog != null) {
            // create a new ErrorDialogFragment and show it
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(), "Location Updates");
        }
    }

    /**
     * Wraps a Play services Dialog so the FragmentManager manages it. setDialog must be called
     * before show, because onCreateDialog returns whatever is stored.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        // global field to hold the error dialog
        private Dialog mDialog = null;

        public ErrorDialogFragment() {
            super();
        }

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        // return the stored dialog as the dialog to show
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mDialog;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Reads the last known fix, which can be null when there is none yet, then listens for
        // moves until onStop disconnects the client.
        currentLocation = locationClient.getLastLocation();
        locationClient.requestLocationUpdates(LocationRequest.create(), this);
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Keeps the result. If Play services offers a resolution, it starts that activity with request
     * code 9000 and logs any failure to start it; otherwise it shows the error dialog for the
     * code.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        } else {
            // error
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes go to listeners in the order they were added, skipping nulls. Because the list is
        // iterated directly, listeners must not add or remove themselves during the callback. The
        // cached currentLocation is set only by onConnected and setCurrentLocation.
        for (OnActivityLocationChanged listener : registeredLocationListeners) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * A listener added twice is notified twice; each removeLocationListener call drops one
     * occurrence.
     */
    public void addLocationListener(OnActivityLocationChanged listener) {
        registeredLocationListeners.add(listener);
    }

    public void removeLocationListener(OnActivityLocationChanged listener) {
        registeredLocationListeners.remove(listener);
    }

    /**
     * Null until a connection provides a fix or setCurrentLocation is called.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }
}
