/*
 * Tests the splash start-up against ApiServer. It covers a first run that fills the database and
 * stored pages, a repeat run whose unchanged timestamp leads to no further downloads, offline runs
 * with and without stored data, and leaving with back. The SharedPreferences file "info" holds the
 * night_seen flag, and ApiServer.requests lists the paths asked for, which one test compares
 * before and after a start.
 */
package com.garnotix.dnymarianne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.activities.SplashActivity;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.tools.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

public class SyncTest extends AppTestBase {

    private static final int[] MAIN_BUTTONS = {R.id.btn_about, R.id.btn_discounts_and_gifts, R.id.btn_shops,
            R.id.btn_shops_near_me, R.id.btn_my_discounts, R.id.btn_lounge, R.id.btn_contest};

    @Test
    public void startReachesMainScreenWithItsSevenButtons() {
        MainActivity main = startApp();
        for (int id : MAIN_BUTTONS) assertTrue(main.findViewById(id).isShown());
    }

    @Test
    public void firstStartFillsDatabaseAndPagesThenOffersNightAndNext() {
        // Built without startApp, the splash runs the first download itself. The night button
        // becoming VISIBLE is the sign it has finished.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.btn_night).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_next).getVisibility());

        DatabaseManager db = DatabaseManager.getInstance();
        assertEquals(6, db.getShopsCount());
        assertEquals(6, db.getDiscountsCount());
        assertEquals(5, db.getCategoriesCount());
        // Shop 2 belongs to categories 2 and 1 in that order, and discount 103 links shops 2 and
        // 5.
        assertEquals(Arrays.asList(2, 1), db.getCategoriesForShop(db.getShop(2)));
        List<Long> shopIds = new ArrayList<>();
        for (Shop shop : db.getShopsForDiscount(db.getDiscount(103))) shopIds.add(shop.getId());
        assertEquals(Arrays.asList(2L, 5L), shopIds);
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(application.getAbout().contains("O aplikaci Dny Marianne"));
        assertTrue(application.getContest().contains("Soutěž"));
        assertTrue(application.getOcQuadrio().contains("Quadrio"));
        assertTrue(application.getOcMost().contains("Galerie Most"));
        assertTrue(application.getOcChodov().contains("Chodov"));
        assertTrue(application.getOcSmichov().contains("Nový Smíchov"));
        assertTrue(application.getTimestamp() > 0);
        assertEquals(2, application.getApiVersion());

        // "night" remembers itself and asks MainActivity for the contest
        splash.findViewById(R.id.btn_night).performClick();
        // The started intent is read only after the splash is finishing.
        waitFor(splash::isFinishing);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("contest_requested", false));
        // The flag is written to the same "info" preferences that splashPreferences reads.
        assertTrue(splash.getSharedPreferences("info", Context.MODE_PRIVATE).getBoolean("night_seen", false));
    }

    @Test
    public void unchangedTimestampDownloadsNothingAndNightSeenStartsByItself() {
        startApp();
        // Marking night as seen lets the next splash carry on without showing btn_next. asked
        // records how many requests were made up to this point.
        splashPreferences().edit().putBoolean("night_seen", true).apply();
        int asked = ApiServer.requests().size();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(View.GONE, splash.findViewById(R.id.btn_next).getVisibility());
        List<String> requests = ApiServer.requests();
        // Only the requests made after asked are compared. The one /api/timestamp call is all that
        // happens when the timestamp has not changed.
        assertEquals(Arrays.asList("/api/timestamp"), requests.subList(asked, requests.size()));
    }

    @Test
    public void offlineWithStoredDataGoesOnToMainScreen() {
        startApp();
        // After a first start has stored data, a second startApp with the server stopped still
        // reaches the main screen with all 6 shops.
        ApiServer.stop();
        MainActivity main = startApp();
        assertTrue(main.findViewById(R.id.btn_shops).isShown());
        assertEquals(6, DatabaseManager.getInstance().getShopsCount());
    }

    @Test
    public void failedDownloadWithNothingStoredShowsConnectionError() throws Exception {
        ApiServer.stop();
        // Restarted on a new empty temporary directory, the server has nothing to serve. The
        // splash then shows btn_next and the connection_error toast, and stores no shops.
        ApiServer.start(Files.createTempDirectory("empty-api"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseManager.getInstance().getShopsCount());
    }

    @Test
    public void backLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back on the splash finishes it at once.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    /**
     * Opens the same "info" file that SplashActivity reads through getSharedPreferences.
     */
    private static android.content.SharedPreferences splashPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
    }
}
