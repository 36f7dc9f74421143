/*
 * Covers screens that show stored HTML pages, the lounge list and its detail, the advertisement
 * link, the message and question dialogs, and the unsupported screen. Pages are compared through
 * page, which reads the data last loaded into the fragment's WebView through its Robolectric
 * shadow. Dialogs are taken from ShadowAlertDialog and driven by clicking their buttons, and the
 * callbacks count into AtomicInteger values that waitFor checks.
 */
package com.garnotix.dnymarianne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.garnotix.dnymarianne.activities.BaseActivity;
import com.garnotix.dnymarianne.activities.LoungeDetailActivity;
import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.fragments.AboutFragment;
import com.garnotix.dnymarianne.fragments.AdvertismentFragment;
import com.garnotix.dnymarianne.fragments.ContestFragment;
import com.garnotix.dnymarianne.fragments.LoungeFragment;
import com.garnotix.dnymarianne.fragments.UnsupportedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class PagesAndMessagesTest extends AppTestBase {

    @Test
    public void aboutAndContestShowTheStoredPages() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_about).performClick();
        // page stays null until the WebView has loaded data, so this wait covers both the fragment
        // switch and the load.
        waitFor(() -> shown(main, AboutFragment.class) && page(main) != null);
        assertEquals(main.application.getAbout(), page(main));

        // The drawer item with value 9 leads to ContestFragment, whose page must include the
        // expected phrase.
        main.onNavigationDrawerItemSelected(0, new DrawerMenuItem("", 9));
        waitFor(() -> shown(main, ContestFragment.class) && page(main) != null);
        assertTrue(page(main).contains("vyhrajte víkend"));
    }

    @Test
    public void loungesListTheirLogosAndOpenTheirPages() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_lounge).performClick();
        waitFor(() -> shown(main, LoungeFragment.class));
        ListView list = (ListView) main.fragment.fragmentView.findViewById(R.id.list);
        // The rows are read only once all five children exist. Child 3 is checked for its title,
        // its address and a loaded logo drawable.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("Westfield Chodov", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());
        assertEquals("Roztylská 2321/19, Praha 4", ((TextView) list.getChildAt(3).findViewById(R.id.shop_name)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.logo)).getDrawable());

        // The item click at position 3 starts LoungeDetailActivity. That intent is passed back to
        // Robolectric to build the detail, whose page must equal the text stored in MyApplication.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoungeDetailActivity detail = Robolectric.buildActivity(LoungeDetailActivity.class, intent).setup().get();
        waitFor(() -> page(detail) != null);
        assertEquals(((MyApplication) detail.getApplication()).getOcChodov(), page(detail));
    }

    @Test
    public void advertisementOpensTheSponsorsPage() {
        MainActivity main = startApp();
        // The drawer item with value 8 shows AdvertismentFragment, and its mini_button sends an
        // ACTION_VIEW intent for the sponsor address.
        main.onNavigationDrawerItemSelected(0, new DrawerMenuItem("", 8));
        waitFor(() -> shown(main, AdvertismentFragment.class));
        main.findViewById(R.id.mini_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.sponsor.example/campaign/", intent.getDataString());
    }

    @Test
    public void messagesShowTheirTextAndCallBack() {
        MainActivity main = startApp();
        AtomicInteger cancelled = new AtomicInteger(), yes = new AtomicInteger();
        // The message text is HTML, so the bold tags are removed from what is shown: "Sleva
        // <b>končí</b> zítra" is displayed as "Sleva končí zítra". The neutral button runs the
        // given callback exactly once.
        main.showMessage("Sleva <b>končí</b> zítra", cancelled::incrementAndGet, false);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sleva končí zítra", ((TextView) message.findViewById(R.id.text)).getText().toString());
        message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> cancelled.get() == 1);

        // The positive button runs the yes callback. The negative button has a null callback, so
        // it only closes the dialog and yes stays at 1.
        main.showQuestion("Smazat?", "Ano", yes::incrementAndGet, "Ne", null, false);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> yes.get() == 1);
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !question.isShowing());
        assertEquals(1, yes.get());
    }

    @Test
    public void unsupportedScreenShowsItsLayout() {
        MainActivity main = startApp();
        // UnsupportedFragment is placed straight into R.id.fragment by a transaction. hasText then
        // searches the whole container for the unsupported string.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new UnsupportedFragment()).commit();
        waitFor(() -> hasText(main.findViewById(R.id.fragment), main.getString(R.string.unsupported)));
    }

    private static String page(BaseActivity activity) {
        WebView web = (WebView) activity.fragment.fragmentView.findViewById(R.id.web);
        // Returns the data of the last loadDataWithBaseURL call on the WebView, or null if there
        // was none.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Searches the view tree depth first. It returns true at the first TextView whose whole text
     * equals the given string and false for any other view that has no children.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        return false;
    }
}
