/*
 * Checks how shop distances are ordered and shown from the position given to setLocation. It
 * covers the shops of a discount sorted nearest first, ShopsDistanceComparator on shops less than
 * a metre apart, the distance label changing from metres to kilometres after the position moves,
 * and the label when no position was ever set.
 */
package com.garnotix.dnymarianne;

import static com.garnotix.dnymarianne.DiscountsTest.ids;
import static com.garnotix.dnymarianne.DiscountsTest.text;
import static com.garnotix.dnymarianne.ShopsTest.openShop;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garnotix.dnymarianne.activities.DiscountDetailActivity;
import com.garnotix.dnymarianne.activities.ShopDetailActivity;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopsDistanceComparator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LocationTest extends AppTestBase {

    @Test
    public void discountShopsComeNearestFirst() {
        startApp();
        setLocation(49.1951, 16.6068); // Brno
        Intent intent = new Intent().putExtra("discountId", 103L);
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, intent).setup().get();
        // The list is read only after both shops of discount 103 are present, because the order
        // means nothing until both have loaded.
        waitFor(() -> detail.fragment.getItems().size() == 2);
        assertEquals(List.of(5L, 2L), ids(detail.fragment.getItems()));

        // shops less than a metre apart still sort nearest first
        List<Shop> shops = new ArrayList<>();
        // Ids are added as 3, 2, 1, so the list starts farthest first and the sort has to reverse
        // it. Shop 1 is 0.0000036 degrees north and shop 3 is 0.0000108, so neighbouring gaps stay
        // under a metre.
        for (long id = 3; id > 0; id--) {
            Shop shop = new Shop();
            shop.setId(id);
            shop.setLatitude(49.1951 + id * 0.0000036); // about 0.4 m a step
            shop.setLongitude(16.6068);
            shops.add(shop);
        }
        shops.sort(new ShopsDistanceComparator(detail));
        assertEquals(List.of(1L, 2L, 3L), ids(shops));
    }

    @Test
    public void shopDistanceShowsMetresThenKilometresAfterAMove() {
        startApp();
        setLocation(50.0727, 14.4036); // at Nový Smíchov, 42 m from Kavárna Ořech
        ShopDetailActivity detail = openShop(4);
        assertEquals("42 m", text(detail, R.id.distance));

        setLocation(50.0317, 14.4907); // Westfield Chodov
        // The label is waited on until it ends in " km", so the exact value is read only after the
        // move has been applied.
        waitFor(() -> text(detail, R.id.distance).endsWith(" km"));
        assertEquals("7.77 km", text(detail, R.id.distance));
    }

    @Test
    public void withoutAPositionTheDistanceIsNotAvailable() {
        startApp();
        // No setLocation call comes before this, so the label holds "neuvedeno" and not a
        // distance.
        assertEquals("neuvedeno", text(openShop(4), R.id.distance));
    }
}
