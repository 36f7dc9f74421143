/*
 * Checks DatabaseManager filtering and other rules without driving the UI. The filter tests pass
 * numeric shop, category, tier and search arguments and compare the ordered ids. One test stores
 * 1500 extra shops inside a single transaction to fill a large category, and another recreates the
 * discounts table without a note column before calling DatabaseHelper.onUpgrade from versions 16
 * and 15. The last two tests check Shop address formatting and OnApiResultListener passing an
 * exception thrown in onSuccess to onFail.
 */
package com.garnotix.dnymarianne;

import static com.garnotix.dnymarianne.DiscountsTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopCategory;
import com.garnotix.dnymarianne.listeners.OnApiResultListener;
import com.garnotix.dnymarianne.tools.CustomTypefaceSpan;
import com.garnotix.dnymarianne.tools.DatabaseHelper;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.j256.ormlite.misc.TransactionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class RulesTest extends AppTestBase {

    @Test
    public void discountFiltersCombineShopCategoryTierAndSearch() {
        startApp();
        DatabaseManager db = DatabaseManager.getInstance();
        // With the other arguments at 0 and null only the shop restricts the result, and shop 5
        // gives 105 then 103.
        assertEquals(List.of(105L, 103L), ids(db.filterDiscounts(5, 0, 0, null)));
        // a shop without links has none; a quote in the search text is only text
        assertEquals(List.of(), ids(db.filterDiscounts(6, 0, 0, null)));
        assertEquals(List.of(), ids(db.filterDiscounts(0, 0, 0, "d'or")));
        // The second argument set to 1 gives 102 then 106, and an empty search string removes
        // neither of them.
        assertEquals(List.of(102L, 106L), ids(db.filterDiscounts(0, 1, 0, "")));
        // "up to 30 %" keeps 30 and leaves the gift out; "50 % and more" has none
        assertEquals(List.of(101L, 103L, 102L, 106L), ids(db.filterDiscounts(0, 0, 1, null)));
        assertEquals(List.of(), ids(db.filterDiscounts(0, 0, 3, null)));
        // The filters combine: the second argument 1, tier 6 and the search "saty" together leave
        // only 102.
        assertEquals(List.of(102L), ids(db.filterDiscounts(0, 1, 6, "saty")));
    }

    @Test
    public void shopFiltersByCategoryAndTakeTheShopsOfMatchingDiscounts() {
        startApp();
        DatabaseManager db = DatabaseManager.getInstance();
        // Category 2 holds shops 2 and 5. The lower-case search "brno" then keeps only shop 5.
        assertEquals(List.of(2L, 5L), ids(db.filterShops(2, null)));
        assertEquals(List.of(5L), ids(db.filterShops(2, "brno")));
        // an unlinked category has none; a quote in the search text is only text
        assertEquals(List.of(), ids(db.filterShops(42, "smichov")));
        assertEquals(List.of(), ids(db.filterShops(0, "d'or")));
        // filterShopsWithDiscounts also matches the search against discounts, which is how
        // "privesek" finds shop 3.
        assertEquals(List.of(3L), ids(db.filterShopsWithDiscounts(0, "privesek")));
        assertEquals(List.of(2L, 5L), ids(db.filterShopsWithDiscounts(2, "kozene")));
    }

    @Test
    public void categoryWithMoreThan990ShopsIsQueriedInBatches() throws Exception {
        startApp();
        DatabaseManager db = DatabaseManager.getInstance();
        TransactionManager.callInTransaction(db.getHelper().getConnectionSource(), () -> {
            // Ids 1000 to 2499 make 1500 shops, all in category 7. Ids divisible by 3 run from
            // 1002 to 2499 in steps of 3, so (2499 - 1002) / 3 + 1 = 500 of them get "trh".
            for (int id = 1000; id < 2500; id++) {
                Shop shop = new Shop();
                shop.setId(id);
                shop.setShopName("Stánek " + id);
                shop.setNoAccent(id % 3 == 0 ? "trh" : "stanek");
                db.addShop(shop);
                db.addShopCategory(new ShopCategory(id, 7));
            }
            return null;
        });
        // All 1500 shops of the category must come back, and the search must keep exactly the 500
        // "trh" shops across the whole range.
        assertEquals(1500, db.filterShops(7, null).size());
        assertEquals(500, db.filterShops(7, "trh").size());
    }

    @Test
    public void upgradeFrom15RebuildsAndFrom16AddsTheNoteColumn() throws Exception {
        startApp();
        DatabaseHelper helper = DatabaseManager.getInstance().getHelper();
        // Replaces discounts with a table that has no note column and holds one row, id 7, so the
        // upgrade starts from that layout.
        helper.getDiscountsDao().executeRawNoArgs("DROP TABLE `discounts`");
        helper.getDiscountsDao().executeRawNoArgs("CREATE TABLE `discounts` (`id` INTEGER PRIMARY KEY, `title` VARCHAR, "
                + "`description` VARCHAR, `benefit` VARCHAR, `imageUrl` VARCHAR, `discount` INTEGER, `gift` SMALLINT, "
                + "`categoryId` INTEGER, `noAccent` VARCHAR)");
        helper.getDiscountsDao().executeRawNoArgs("INSERT INTO `discounts` (`id`, `title`) VALUES (7, 'Starý')");
        // From 16 the upgrade keeps row 7 and adds the note column, and a note written to it reads
        // back unchanged.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 16, 18);
        Discount kept = DatabaseManager.getInstance().getDiscount(7);
        kept.setNote("poznámka");
        DatabaseManager.getInstance().updateDiscountNote(kept);
        assertEquals("poznámka", DatabaseManager.getInstance().getDiscount(7).getNote());

        // From 15 the upgrade rebuilds the data: the shop count drops to 0, the stored timestamp
        // returns to 0, and a note can still be written and read for id 7.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 15, 18);
        assertEquals(0, DatabaseManager.getInstance().getShopsCount());
        assertEquals(0, ((MyApplication) RuntimeEnvironment.getApplication()).getTimestamp());
        kept.setNote("nová");
        DatabaseManager.getInstance().updateDiscountNote(kept);
        assertEquals("nová", DatabaseManager.getInstance().getDiscount(7).getNote());
    }

    @Test
    public void addressesSkipMissingParts() {
        Context context = RuntimeEnvironment.getApplication();
        Shop shop = new Shop();
        // An empty Shop gives "neuvedeno" for both the full and the short address.
        assertEquals("neuvedeno", shop.getAddress(context));
        assertEquals("neuvedeno", shop.getShortAddress(context));
        // A street of "NULL" and an empty zip both count as missing, so only the city remains.
        shop.setStreet("NULL");
        shop.setZip("");
        shop.setCity("Brno");
        assertEquals("Brno", shop.getAddress(context));
        assertEquals("Brno", shop.getShortAddress(context));
        SpannableStringBuilder styled = shop.getStyledAddress(context);
        // The styled form keeps its ", " separator even without a street. Its single
        // CustomTypefaceSpan starts at index 2, right after that separator.
        assertEquals(", Brno", styled.toString());
        CustomTypefaceSpan[] spans = styled.getSpans(0, styled.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, styled.getSpanStart(spans[0]));
        shop.setStreet("Ve Vaňkovce 1");
        shop.setZip("602 00");
        // The full form puts the street on its own line followed by zip and city. The short form
        // joins street and city with ", " and leaves out the zip.
        assertEquals("Ve Vaňkovce 1\n602 00 Brno", shop.getAddress(context));
        assertEquals("Ve Vaňkovce 1, Brno", shop.getShortAddress(context));
    }

    @Test
    public void apiListenerHandsFailuresOfOnSuccessToOnFail() {
        AtomicReference<Exception> failed = new AtomicReference<>();
        IllegalStateException thrown = new IllegalStateException("bad data");
        OnApiResultListener<String> listener = new OnApiResultListener<String>() {
            @Override
            public void onSuccess(String responseData) {
                throw thrown;
            }

            @Override
            public void onFail(Context context, String message, Exception exception) {
                failed.set(exception);
                super.onFail(context, message, exception);
            }
        };
        // The exception thrown by onSuccess reaches onFail as the same object, and no toast
        // appears on that path.
        listener.onSafeSuccess("x");
        assertSame(thrown, failed.get());
        assertEquals(0, ShadowToast.shownToastCount());

        listener.onFail(RuntimeEnvironment.getApplication(), "Server mimo provoz", thrown);
        // Calling onFail directly with a context shows two toasts, and one of them is the given
        // message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Server mimo provoz"));
    }
}
