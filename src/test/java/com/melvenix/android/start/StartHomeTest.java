/*
 * Drives the app from its launcher through a successful login against a stub server, then checks
 * that the home screen opens and that its Me tab shows the user's team. Each test gets a new
 * StartDriver in setUp, and tearDown stops that driver's server.
 */
package com.melvenix.android.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the login the home screen opens with the signed-in user's data (waits here until the login reaches home). */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.pointAppAtServer();
    }

    @After
    public void tearDown() throws Exception {
        driver.server.stop();
    }

    @Test
    public void startAndLogin() throws Exception {
        // Reuses StartLoginTest's helpers to reach the login screen without printing, enter the
        // driver's phone and password, and press login.
        StartLoginTest.typeAndLogin(StartLoginTest.openLogin(driver, false), StartDriver.PHONE, StartDriver.PASSWORD);
        // Waits up to 20000 ms for the app to start the home screen; a null result means it never
        // started.
        Intent home = driver.waitForStarted(HomeMainFragmentActivity.class, 20000);
        assertNotNull("after the login the home screen opens", home);
        // The started intent only names the screen, so the driver opens it here before any view
        // can be looked up.
        final HomeMainFragmentActivity activity = driver.open(home);
        GridView tabs = (GridView) activity.findViewById(R.id.home_main_footer_menu);
        driver.clickTab(tabs, HomeMainFragmentActivity.TAB_ME);
        // The team text comes from a server reply after the tab switch, so the view texts are
        // checked repeatedly for up to 10000 ms.
        assertTrue("the Me tab shows the signed-in user's team from the server", driver.waitFor(() ->
                StartDriver.texts(activity.getWindow().getDecorView()).contains(StartDriver.TEAM), 10000));
    }

}
