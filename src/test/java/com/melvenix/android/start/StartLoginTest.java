/*
 * Starts the app from its launcher against a stub server, brings up the login screen and checks
 * that a wrong password is refused. The static helpers openLogin and typeAndLogin are shared with
 * StartHomeTest, so changing them affects both classes. Each test builds a fresh driver in setUp
 * and stops its server in tearDown.
 */
package com.melvenix.android.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher against the stub server, and a user logs in on the login screen. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartLoginTest {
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

    /** From the launcher to the login screen; print: tell what the launcher screen shows. */
    static Activity openLogin(StartDriver driver, boolean print) throws Exception {
        // Fails early if the test runner did not install the app's own Application class.
        assertTrue(driver.app() instanceof MelvenixApplication);
        Activity start = driver.open(driver.launcherIntent());
        if (print) System.out.println(StartDriver.describe(start));
        // The launcher moves on to login by itself, so this waits up to 20000 ms for that start,
        // then opens the screen from the recorded intent.
        Intent login = driver.waitForStarted(LoginActivity.class, 20000);
        assertNotNull("the launcher opens the login screen", login);
        final Activity activity = driver.open(login);
        // The phone field may not exist right after the screen opens, so this waits up to 5000 ms
        // before callers type into it.
        assertTrue(driver.waitFor(() -> activity.findViewById(R.id.et_login_phone) != null, 5000));
        return activity;
    }

    /**
     * Fills both fields and clicks login without waiting; each caller waits for its own outcome.
     */
    static void typeAndLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        Activity login = openLogin(driver, false);
        typeAndLogin(login, StartDriver.PHONE, "wrong-password");
        // String.valueOf turns a missing message into "null", so the check keeps polling instead
        // of failing on a null message.
        assertTrue("the server's refusal shows", driver.waitFor(() ->
                String.valueOf(StartDriver.message()).contains("Wrong account or password"), 20000));
        // After a refusal the login screen must stay open.
        assertFalse(login.isFinishing());
        // A short 500 ms check that the home screen was never started.
        assertNull(driver.waitForStarted(HomeMainFragmentActivity.class, 500));
    }
}
