/*
 * Tests the shop list, its alphabet jump and its search, along with the shop detail screen. The
 * list test sets a position before startApp, checks the order of all six shops, jumps by letter
 * and narrows the list with a two-word search before opening a row. The detail tests open
 * ShopDetailActivity through openShop, which LocationTest also uses, and check its texts, the
 * navigation intent, the link to discounts and the lounge variant.
 */
package com.garnotix.dnymarianne;

import static com.garnotix.dnymarianne.DiscountsTest.ids;
import static com.garnotix.dnymarianne.DiscountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnotix.dnymarianne.activities.DiscountsActivity;
import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.fragments.ShopsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ShopsTest extends AppTestBase {

    @Test
    public void searchKeepsShopsMatchingEveryWordAndLettersJumpAndRowsOpenTheDetail() {
        setLocation(50.0755, 14.4378);
        MainActivity main = startApp();
        main.findViewById(R.id.btn_shops).performClick();
        waitFor(() -> shown(main, ShopsFragment.class) && main.fragment.getItems().size() == 6);
        assertEquals(List.of(4L, 1L, 2L, 6L, 5L, 3L), ids(main.fragment.getItems()));

        ListView list = (ListView) main.fragment.fragmentView.findViewById(R.id.list);
        ((ViewGroup) main.findViewById(R.id.alphabet_group)).getChildAt('S' - 'A').performClick();
        assertEquals(4, list.getSelectedItemPosition());

        // Zlatnictví Šťastný matches "privesek" only through its discount; Hůrka is in Brno too
        main.fragment.changeQueryFilter("Brno přívěsek");
        // Both words must match for a shop to stay, and only shop 3 does, even though the search
        // is typed with accents.
        waitFor(() -> ids(main.fragment.getItems()).equals(List.of(3L)));

        // The click at position 1 opens the one remaining shop, whose intent carries shopId 3.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("shopId", 0));
    }

    @Test
    public void detailShowsTheShopItsDiscountsAndNavigates() {
        startApp();
        ShopDetailActivity detail = openShop(2);
        assertEquals("Obchod", text(detail, R.id.header_label));
        assertEquals("Řezníček", text(detail, R.id.brand_name));
        assertEquals("Westfield Chodov", text(detail, R.id.shop_name));
        assertEquals("Po–Ne 9:00–21:00", text(detail, R.id.hours));
        assertEquals("Roztylská 2321/19\n148 00 Praha 4", text(detail, R.id.address));

        detail.findViewById(R.id.navigate).performClick();
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The shop's coordinates go into the daddr query, URL-encoded as "50.0317%2C%2014.4907",
        // and the intent is aimed at the Google Maps package.
        assertEquals("http://maps.google.com/maps?daddr=50.0317%2C%2014.4907", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getComponent().getPackageName());

        detail.findViewById(R.id.show_discounts).performClick();
        Intent discounts = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiscountsActivity.class.getName(), discounts.getComponent().getClassName());
        DiscountsActivity shopDiscounts = Robolectric.buildActivity(DiscountsActivity.class, discounts).setup().get();
        // The discounts screen is built from the detail's intent and lists only discount 103 for
        // shop 2.
        waitFor(() -> ids(shopDiscounts.fragment.getItems()).equals(List.of(103L)));
    }

    @Test
    public void loungeDetailShowsItsTextInsteadOfDiscounts() {
        startApp();
        // Shop 6 is a lounge. Its detail shows a description text and sets show_discounts to GONE.
        ShopDetailActivity detail = openShop(6);
        assertEquals("Salonky", text(detail, R.id.header_label));
        assertEquals("Odpočinek s kávou a poradkyní stylu.", text(detail, R.id.lounge_description));
        assertEquals(View.GONE, detail.findViewById(R.id.show_discounts).getVisibility());
    }

    /**
     * Starts the detail screen with the "shopId" extra. It returns once the content view is shown
     * and the hours text is non-empty, which is how this code tells that the shop has been loaded.
     */
    static ShopDetailActivity openShop(long shopId) {
        Intent intent = new Intent().putExtra("shopId", shopId);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.content).isShown() && !text(detail, R.id.hours).isEmpty());
        return detail;
    }
}
