package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account and sign-in jobs (jobs.md area A), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"email\":\"ann@acme.example\",\"edu\":{\"teacher\":false}}\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private void assertHome() {
        assertTrue(s.screen(), s.front() instanceof HomeMainFragmentActivity);
    }

    private JSONObject user() {
        return s.server.store.userByLogin("13800000001");
    }

    /** Job 1: the phone form refuses a wrong password with the server's message; "other ways" switch forms and back; the right password reaches home. */
    @Test
    @Config(instrumentedPackages = "job01")
    public void job01PhoneLogin() throws Exception {
        s.run(SEED + "start\ntap #iv_more\ntap Email\ntap #iv_more");
        s.step("tap Phone");
        s.step("type Enter your phone number = 13800000001");
        s.step("type Enter your password = wrong-password");
        assertTrue(s.step("tap Log in").contains("Wrong account or password"));
        s.run("type Enter your password = secret1\ntap Log in");
        assertHome();
    }

    /** Job 2: the e-mail form (login-type dialog) checks the address and logs in a user by e-mail. */
    @Test
    @Config(instrumentedPackages = "job02")
    public void job02EmailLogin() throws Exception {
        s.run(SEED + "start\ntap #iv_more\ntap Email\ntype Enter your e-mail address = ann\ntype Enter your password = secret1");
        assertTrue(s.step("tap Log in").contains("[toast] Enter your e-mail address"));
        s.run("type #et_login_account = ann@acme.example\ntap Log in");
        assertHome();
    }

    /** Job 3: code login: the server sends a code to the phone, a wrong one is refused, the right one leads on to home. */
    @Test
    @Config(instrumentedPackages = "job03")
    public void job03SmsCodeLogin() throws Exception {
        s.run(SEED + "server sms {\"phone\":\"13800000001\",\"code\":\"246810\"}\nstart\ntap #tv_problem\ntap Problems with phone sign-in?\n"
                + "type #et_number = 13800000001\ntap Get code\ntype #et_code = 111111");
        assertTrue(s.step("tap #btn_login_next").contains("Wrong verification code"));
        s.run("type #et_code = 246810\ntap #btn_login_next\ntype New password = secret9\ntype Repeat the new password = secret9\ntap Done");
        assertHome();
        assertEquals("secret9", user().getString("password"));
    }
}
