/*
 * Exercises the map screen and the saved list of own shops. The map tests count GoogleMap markers
 * after the map is opened from the main button or from its own activity, narrow them with a
 * search, and follow an info-window click to the shop detail intent. The list test stores three
 * MyShop rows directly through DatabaseManager and opens the list from the drawer. It then ticks,
 * moves, deletes and opens rows, checking the adapter items, the row views and the stored rows
 * after each step.
 */
package com.garnotix.dnymarianne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.activities.MyMapActivity;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.entities.MyShop;
import com.garnotix.dnymarianne.fragments.MyMapFragment;
import com.garnotix.dnymarianne.fragments.MyShopsFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MapAndMyShopsTest extends AppTestBase {

    @Test
    public void mapShowsShopsMatchingTheSearchAndInfoWindowsOpenTheDetail() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_shops_near_me).performClick();
        // The MapView only exists once MyMapFragment is shown, so the markers are counted after
        // that. Six matches the six shops counted in SyncTest.
        waitFor(() -> shown(main, MyMapFragment.class));
        GoogleMap map = ((MapView) main.fragment.fragmentView.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMarkers().size() == 6);

        main.fragment.changeQueryFilter("Brno");
        // The search "Brno" leaves two markers. The second is shop 3, checked by title and by
        // exact coordinates with a delta of 0.
        waitFor(() -> map.getMarkers().size() == 2);
        Marker marker = map.getMarkers().get(1);
        assertEquals("Zlatnictví Šťastný", marker.getTitle());
        assertEquals(49.1875, marker.getPosition().latitude, 0);
        assertEquals(16.6128, marker.getPosition().longitude, 0);

        map.clickInfoWindow(marker);
        // The info-window click starts the detail screen with that marker's shop, 3, as the
        // "shopId" extra.
        assertEquals(3L, shadowOf(main).getNextStartedActivity().getLongExtra("shopId", 0));
    }

    @Test
    public void mapActivityShowsTheMapAlone() {
        startApp();
        MyMapActivity alone = Robolectric.buildActivity(MyMapActivity.class).setup().get();
        GoogleMap map = ((MapView) alone.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMarkers().size() == 6);
    }

    @Test
    public void myShopsRenumberTickMoveDeleteAndOpen() {
        MainActivity main = startApp();
        DatabaseManager db = DatabaseManager.getInstance();
        // Shops 1, 4 and 2 are stored with positions 1, 4 and 7, which leaves gaps. The last row
        // still shows "3", so the screen numbers rows from their order and not from the stored
        // values.
        int position = 1;
        for (long shopId : new long[]{1, 4, 2}) {
            MyShop myShop = new MyShop(shopId);
            myShop.setPosition(position);
            db.saveMyShop(myShop);
            position += 3;
        }
        main.onNavigationDrawerItemSelected(0, new DrawerMenuItem("", 4));
        waitFor(() -> shown(main, MyShopsFragment.class));
        ListView list = (ListView) main.fragment.fragmentView.findViewById(R.id.list);
        // Three shops give four children, and shop rows are children 1 to 3. Child 1 is the first
        // shop, which is why its up arrow is INVISIBLE.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Módní salon Růžička", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(3).findViewById(R.id.position)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.up).getVisibility());

        list.getChildAt(1).findViewById(R.id.visited).performClick();
        // getMyShops renumbers and saves, so the waits read without it while a row's thread writes
        waitFor(() -> {
            try {
                return db.getHelper().getMyShopsDao().queryForId(1L).isVisited();
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        });

        // Moving the first row down swaps shops 1 and 4. The items and the row views are waited on
        // separately because the views update after the items.
        list.getChildAt(1).findViewById(R.id.down).performClick();
        waitFor(() -> shopIds(main.fragment.getItems()).equals(List.of(4L, 1L, 2L)));
        waitFor(() -> "Kavárna Ořech".equals(((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString()));
        // Moving the last row, shop 2, up places it between shops 4 and 1.
        list.getChildAt(3).findViewById(R.id.up).performClick();
        waitFor(() -> shopIds(main.fragment.getItems()).equals(List.of(4L, 2L, 1L)));

        waitFor(() -> list.getChildCount() == 4);
        // Deleting row 1 removes shop 4, which leaves 2 then 1 in storage, and shop 1 keeps the
        // visited tick set above.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getChildCount() == 3 && main.fragment.getItems().size() == 2);
        assertEquals(List.of(2L, 1L), shopIds(db.getMyShops()));
        assertTrue(db.getMyShops().get(1).isVisited());

        // Row 1 is now shop 2, so clicking it starts the detail screen with shopId 2.
        list.getChildAt(1).performClick();
        assertEquals(2L, shadowOf(main).getNextStartedActivity().getLongExtra("shopId", 0));
    }

    /**
     * Casts each element to MyShop and collects getShopId in list order. Any other element type
     * throws ClassCastException.
     */
    private static List<Long> shopIds(List<?> myShops) {
        List<Long> ids = new ArrayList<>();
        for (Object myShop : myShops) ids.add(((MyShop) myShop).getShopId());
        return ids;
    }
}
