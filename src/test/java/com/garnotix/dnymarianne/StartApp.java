package com.garnotix.dnymarianne;

import android.widget.Button;

import com.garnotix.dnymarianne.activities.MainActivity;
import com.garnotix.dnymarianne.entities.DrawerMenuItem;
import com.garnotix.dnymarianne.fragments.DrawerFragment;

import org.junit.Test;

/**
 * The app in its host: starts SplashActivity against the API stand-in with a position in Prague,
 * goes on to the main screen and prints what it shows. Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        setLocation(50.0755, 14.4378);
        MainActivity main = startApp();
        System.out.println("== " + main.getActionBar().getTitle());
        for (int id : new int[]{R.id.btn_about, R.id.btn_discounts_and_gifts, R.id.btn_shops, R.id.btn_shops_near_me,
                R.id.btn_my_discounts, R.id.btn_lounge, R.id.btn_contest}) {
            System.out.println("[" + ((Button) main.findViewById(id)).getText() + "]");
        }
        for (int container : new int[]{R.id.navigation_drawer_container, R.id.filter_drawer_container}) {
            DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(container);
            StringBuilder entries = new StringBuilder(container == R.id.filter_drawer_container ? "filter: " : "menu: ");
            for (DrawerMenuItem item : drawer.getItems()) entries.append(item.getName()).append(" | ");
            System.out.println(entries);
        }
    }
}
