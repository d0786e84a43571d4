/*
 * Runs the app under Robolectric against a stub server and prints each screen. With a script file,
 * the file's text goes to a StartScript, which is closed by try-with-resources. Otherwise a
 * StartDriver points the app at the server and logs in. It then follows the activities the app
 * starts until the home screen, clicks each footer tab and prints the home screen after each.
 */
package com.melvenix.android.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of `mvn test`): starts the app with the stub server, logs in on the login
 * screen and prints every screen up to the home screen and each of its tabs; with -Dwalk=FILE it runs the script in
 * FILE instead (StartScript: one step a line).
 * Run: mvn -B test -Dtest=StartWalkthrough -Dsurefire.failIfNoSpecifiedTests=false [-Dwalk=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalkthrough {

    @Test
    public void walk() throws Exception {
        // An empty -Dwalk value counts as absent and falls through to the built-in walk.
        String file = System.getProperty("walk");
        if (file != null && !file.isEmpty()) {
            try (StartScript script = new StartScript().goOn()) {
                System.out.println("Stub server " + script.server.url() + "; script " + file);
                // The whole file is read as UTF-8 and run as one text.
                script.run(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)), "UTF-8"));
            }
            return;
        }
        StartDriver d = new StartDriver();
        try {
            d.pointAppAtServer();
            System.out.println("Stub server " + d.server.url() + ": team " + StartDriver.TEAM + ", user " + StartDriver.NAME
                    + " (phone " + StartDriver.PHONE + ", password " + StartDriver.PASSWORD + ")");
            System.out.println("Application: " + d.app().getClass().getName());
            Activity login = StartLoginTest.openLogin(d, true);
            System.out.println(StartDriver.describe(login));
            System.out.println(">> typing " + StartDriver.PHONE + " and the password, pressing login");
            StartLoginTest.typeAndLogin(login, StartDriver.PHONE, StartDriver.PASSWORD);
            HomeMainFragmentActivity home = null;
            // At most 15 started screens are followed, which bounds the walk.
            for (int n = 0; n < 15; n++) {
                // The wait is 30 s until the home screen appears and 8 s after that; null means no
                // further screen started.
                Intent next = d.nextStarted(home == null ? 30000 : 8000);
                if (next == null) break;
                Activity screen = d.open(next);
                // The condition is never true, so this just lets the screen run for 1.5 s before
                // it is described.
                d.waitFor(() -> false, 1500);
                System.out.println(StartDriver.describe(screen));
                if (screen instanceof HomeMainFragmentActivity) home = (HomeMainFragmentActivity) screen;
            }
            // The last message is printed before the assertion fails, to show where the walk
            // stopped.
            if (home == null) System.out.println("latest message: " + StartDriver.message());
            assertNotNull("the home screen opened", home);
            GridView tabs = (GridView) home.findViewById(com.melvenix.client.R.id.home_main_footer_menu);
            // Tabs are clicked in adapter order, and each label is read from a fresh item view.
            for (int p = 0; p < tabs.getAdapter().getCount(); p++) {
                d.clickTab(tabs, p);
                System.out.println(">> tab " + p + " (" + StartDriver.texts(tabs.getAdapter().getView(p, null, tabs)) + ")");
                System.out.println(StartDriver.describe(home));
            }
        } finally {
            // The server is stopped even when an assertion fails.
            d.server.stop();
        }
    }
}
