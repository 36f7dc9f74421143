/*
 * Checks under Robolectric that the main activity's home buttons and navigation drawer entries
 * open their screens, that a launch intent flagged "contest_requested" opens the contest screen,
 * and that the filter drawer and search view narrow the discounts list. The helpers drawerList and
 * screen find a drawer's inner list and build the conditions handed to waitFor.
 */
package com.garnotix.dnymarianne.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garnotix.dnymarianne.AppTestBase;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.fragments.AboutFragment;
import com.garnotix.dnymarianne.fragments.ContestFragment;
import com.garnotix.dnymarianne.fragments.DiscountsFragment;
import com.garnotix.dnymarianne.fragments.LoungeFragment;
import com.garnotix.dnymarianne.fragments.MainFragment;
import com.garnotix.dnymarianne.fragments.MyDiscountsFragment;
import com.garnotix.dnymarianne.fragments.MyMapFragment;
import com.garnotix.dnymarianne.fragments.ShopsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    /**
     * BUTTONS[i], SCREENS[i] and drawer position i belong together, so all three orders must
     * change together when a screen is added or moved.
     */
    private static final int[] BUTTONS = {R.id.btn_about, R.id.btn_discounts_and_gifts, R.id.btn_shops,
            R.id.btn_shops_near_me, R.id.btn_my_discounts, R.id.btn_lounge, R.id.btn_contest};
    private static final Class<?>[] SCREENS = {AboutFragment.class, DiscountsFragment.class, ShopsFragment.class,
            MyMapFragment.class, MyDiscountsFragment.class, LoungeFragment.class, ContestFragment.class};

    @Test
    public void buttonsAndDrawerEntriesOpenTheirScreens() {
        MainActivity main = startApp();
        ListView drawer = drawerList(main, R.id.navigation_drawer_container);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Drawer position 0 with a throwaway item is expected to bring back MainFragment,
            // which holds the home buttons, before each click.
            main.onNavigationDrawerItemSelected(0, new DrawerMenuItem("", 99));
            waitFor(screen(main, MainFragment.class));
            main.findViewById(BUTTONS[i]).performClick();
            waitFor(screen(main, SCREENS[i]));
            // The drawer is expected to open SCREENS[i] at position i as well.
            drawer.performItemClick(null, i, 0);
            waitFor(screen(main, SCREENS[i]));
        }
    }

    @Test
    public void contestRequestedOpensContest() {
        startApp();
        Intent intent = new Intent().putExtra("contest_requested", true);
        // A second MainActivity is built from an intent carrying the flag, after startApp has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(screen(main, ContestFragment.class));
    }

    @Test
    public void filterDrawerAndSearchNarrowTheList() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_discounts_and_gifts).performClick();
        // The served data gives 6 discounts before any filter.
        waitFor(() -> main.fragment.getItems().size() == 6);

        // "all" then the categories in id order: position 2 is Obuv
        drawerList(main, R.id.filter_drawer_container).performItemClick(null, 2, 0);
        waitFor(() -> main.fragment.getItems().size() == 1);
        assertEquals(103, ((Discount) main.fragment.getItems().get(0)).getId());

        // Position 0 ("all") clears the category and brings back all 6.
        drawerList(main, R.id.filter_drawer_container).performItemClick(null, 0, 0);
        waitFor(() -> main.fragment.getItems().size() == 6);
        assertTrue(main.searchMenuItem.isVisible());
        main.searchMenuItem.expandActionView();
        // Passing false sets the query without submitting it, so the typed text alone must narrow
        // the list to discount 106.
        main.searchView.setQuery("kabaty", false);
        waitFor(() -> main.fragment.getItems().size() == 1);
        assertEquals(106, ((Discount) main.fragment.getItems().get(0)).getId());
    }

    static ListView drawerList(MainActivity main, int container) {
        // The list is looked up inside the given container, so the filter drawer's list and the
        // navigation drawer's list stay apart.
        return (ListView) main.findViewById(container).findViewById(R.id.list);
    }

    static java.util.function.BooleanSupplier screen(MainActivity main, Class<?> fragmentClass) {
        // The check sits in a lambda so it is evaluated on each call rather than once here.
        return () -> shown(main, fragmentClass);
    }
}
