/*
 * Robolectric tests drive the discount screens through their real views, against the API data that
 * AppTestBase starts. They cover the list's tier filters, alphabet jump and row tap; the detail's
 * fields, image, My discounts toggle and note saving; and the My discounts list with a gift, an id
 * absent from the data, row recycling and deletion. Each test calls startApp first and then waits
 * with waitFor, because loading runs in background tasks that finish on the main looper.
 */
package com.garnotix.dnymarianne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotix.dnymarianne.activities.DiscountDetailActivity;
import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.MyDiscount;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.fragments.DiscountsFragment;
import com.garnotix.dnymarianne.fragments.MyDiscountsFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DiscountsTest extends AppTestBase {

    @Test
    public void tiersNarrowTheListAndLettersJumpAndRowsOpenTheDetail() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_discounts_and_gifts).performClick();
        // Six discounts in the default data; the wait covers both the fragment switch and its
        // background load.
        waitFor(() -> shown(main, DiscountsFragment.class) && main.fragment.getItems().size() == 6);

        main.findViewById(R.id.filter_he25).performClick();
        // List equality also compares order, so each filter must return exactly these ids in this
        // sequence; a change of sort order fails here.
        waitFor(() -> ids(main.fragment.getItems()).equals(List.of(105L, 103L, 102L)));
        main.findViewById(R.id.filter_he30).performClick();
        waitFor(() -> ids(main.fragment.getItems()).equals(List.of(105L, 102L)));
        main.findViewById(R.id.filter_gift).performClick();
        // The gift filter keeps only 104.
        waitFor(() -> ids(main.fragment.getItems()).equals(List.of(104L)));
        main.findViewById(R.id.filter_all).performClick();
        // Going back to all restores the full six, proving the earlier filters did not drop rows
        // for good.
        waitFor(() -> main.fragment.getItems().size() == 6);

        ListView list = (ListView) main.fragment.fragmentView.findViewById(R.id.list);
        ViewGroup letters = (ViewGroup) main.findViewById(R.id.alphabet_group);
        // The child index is the letter's offset from A, so 'L' is child 11; the jump must select
        // list position 4.
        letters.getChildAt('L' - 'A').performClick();
        assertEquals(4, list.getSelectedItemPosition());

        // Clicking position 1 must start DiscountDetailActivity with 105 as the long extra
        // discountId.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscountDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105L, detail.getLongExtra("discountId", 0));
    }

    @Test
    public void detailShowsTheDiscountTogglesMyDiscountsAndKeepsTheNote() {
        startApp();
        // A location is set before the detail opens; the wait then needs two items in its fragment
        // and the image shown.
        setLocation(50.0755, 14.4378);
        Intent intent = new Intent().putExtra("discountId", 103L);
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, intent).setup().get();
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        waitFor(() -> detail.fragment.getItems().size() == 2 && image.getVisibility() == View.VISIBLE);
        assertEquals("Kožené boty", text(detail, R.id.title));
        assertEquals("- 25%", text(detail, R.id.discount));
        assertEquals("Sleva na kožené boty všech značek.", text(detail, R.id.description));
        assertEquals("Druhý pár ještě levněji.", text(detail, R.id.benefit));
        // the image as the API serves it, 64 x 48, not a stand-in for an unreadable answer
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // The first tap adds 103 and shows the toast, the second removes it, each checked straight
        // in the database.
        detail.findViewById(R.id.my_discounts).performClick();
        assertTrue(DatabaseManager.getInstance().isMyDiscount(103));
        assertEquals(detail.getString(R.string.added_to_my_discounts), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.my_discounts).performClick();
        assertFalse(DatabaseManager.getInstance().isMyDiscount(103));

        EditText notes = (EditText) detail.findViewById(R.id.notes);
        // The field is focused before its text changes, and the note must already be stored in the
        // discount row when onBackPressed returns.
        notes.requestFocus();
        notes.setText("Vzít věrnostní kartu");
        detail.onBackPressed();
        assertEquals("Vzít věrnostní kartu", DatabaseManager.getInstance().getDiscount(103).getNote());
    }

    @Test
    public void myDiscountsListsDeletesAndOpensThem() {
        MainActivity main = startApp();
        DatabaseManager.getInstance().saveMyDiscount(new MyDiscount(104));
        // 999 matches no discount, so its row must show the not-found text instead of discount
        // data.
        DatabaseManager.getInstance().saveMyDiscount(new MyDiscount(999));
        main.findViewById(R.id.btn_my_discounts).performClick();
        waitFor(() -> shown(main, MyDiscountsFragment.class));
        ListView list = (ListView) main.fragment.fragmentView.findViewById(R.id.list);
        // Waits for four child views; child 2 is the gift row and child 3 the missing discount's
        // row.
        waitFor(() -> shown(main, MyDiscountsFragment.class) && list.getChildCount() == 4);

        View gift = list.getChildAt(2);
        assertEquals("Stříbrný přívěsek", ((TextView) gift.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.gift), ((TextView) gift.findViewById(R.id.discount)).getText().toString());
        assertEquals("Šperky", ((TextView) gift.findViewById(R.id.type)).getText().toString());
        assertEquals(main.getString(R.string.err_my_discount_not_found),
                ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());

        gift.performClick();
        assertEquals(104L, shadowOf(main).getNextStartedActivity().getLongExtra("discountId", 0));

        // the gift's row recycled for the missing discount keeps nothing of the gift
        list.getAdapter().getView(3, gift, list);
        // Binding row 3 into the gift's view must clear the discount and type text and remove the
        // click listener.
        assertEquals("", ((TextView) gift.findViewById(R.id.discount)).getText().toString());
        assertEquals("", ((TextView) gift.findViewById(R.id.type)).getText().toString());
        assertFalse(gift.hasOnClickListeners());

        // Deleting the missing discount's row leaves one item, both in the fragment and in the
        // database.
        list.getChildAt(3).findViewById(R.id.delete).performClick();
        waitFor(() -> main.fragment.getItems().size() == 1);
        assertEquals(1, DatabaseManager.getInstance().getMyDiscounts().size());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<Long> ids(List<?> items) {
        List<Long> ids = new ArrayList<>();
        // Works for both kinds of list: shops by their id, and any other item cast to Discount, so
        // a third item type would throw ClassCastException.
        for (Object item : items) ids.add(item instanceof Shop ? ((Shop) item).getId() : ((Discount) item).getId());
        return ids;
    }
}
