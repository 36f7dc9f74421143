package com.garnotix.dnymarianne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.garnotix.dnymarianne.activities.BaseActivity;
import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.activities.SplashActivity;
import com.garnotix.dnymarianne.fragments.MainFragment;
import com.garnotix.dnymarianne.tools.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Starts the app as its launcher does, against the API stand-in, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_DATA);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Each test has a new data folder, but DatabaseManager is a process-wide singleton: drop it so
     * the next test's application opens its own database.
     */
    @After
    public void dropDatabaseManager() throws Exception {
        if (DatabaseManager.getInstance() != null) DatabaseManager.getInstance().getHelper().close();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    public static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Opens the activity the manifest launches, lets it sync, taps "next" when the splash shows its
     * buttons, and opens the MainActivity it starts, up to its main fragment.
     */
    public static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> splash.isFinishing() || splash.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        if (!splash.isFinishing()) {
            splash.findViewById(R.id.btn_next).performClick();
            waitFor(splash::isFinishing);
        }
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> shown(main, MainFragment.class));
        return main;
    }

    /** The activity's current fragment is of that class and shows. */
    public static boolean shown(BaseActivity activity, Class<?> fragmentClass) {
        return fragmentClass.isInstance(activity.fragment) && activity.fragment.fragmentView != null
                && activity.fragment.fragmentView.isShown();
    }
}
