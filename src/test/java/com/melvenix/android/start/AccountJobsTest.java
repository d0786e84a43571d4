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
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Account and sign-in jobs, each from the start as a user does it. */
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

    /** Home comes in front (a slow login may still be loading when a step's screen settles). */
    private void assertHome() throws Exception {
        s.until(() -> s.front() instanceof HomeMainFragmentActivity);
        assertTrue(s.screen(), s.front() instanceof HomeMainFragmentActivity);
    }

    private JSONObject user() {
        return s.server.store.userByLogin("13800000001");
    }

    /** Start flow: a signed-in start runs the 7.0.1 upgrade once; a later start keeps the to-do summary's update time. */
    @Test
    public void signedInStartUpgradesOnce() throws Exception {
        s.run(SEED + "start\nlogin 13800000001 secret1\nstart");
        com.melvenix.android.data.prefs.TeamPrefs.setLongTeamParam("todo_notice_updatetime", 4102444800000L);
        s.step("start");
        assertEquals(4102444800000L, com.melvenix.android.data.prefs.TeamPrefs.getLongTeamParam("todo_notice_updatetime"));
    }

    /** Job 1: the phone form refuses a wrong password with the server's message; "other ways" switch forms and back; the right password reaches home. */
    @Test
    public void job01PhoneLogin() throws Exception {
        s.run(SEED + "start\ntap #iv_more\ntap Email\ntap #iv_more");
        s.step("tap Phone");
        s.step("type Enter your phone number = 13800000001");
        s.step("type Enter your password = wrong-password");
        assertTrue(s.step("tap Log in").contains("Wrong account or password"));
        s.run("type Enter your password = secret1\ntap Log in");
        assertHome();
    }

    /** Job 1: the server refuses the new session when the app checks it (an expired token): the form says so once. */
    @Test
    public void job01SessionRefusedOnce() throws Exception {
        s.run(SEED + "start\ntype Enter your phone number = 13800000001\ntype Enter your password = secret1");
        s.server.route("/snsapi/account/verify_credentials.json", req -> new StubServer.Answer(401,
                new JSONObject().put("error_code", 21315).put("detail_error", "Token expired")));
        int toasts = ShadowToast.shownToastCount();
        s.step("tap Log in");
        s.settle(2000, 5000);
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
    }

    /** Job 2: the e-mail form (login-type dialog) checks the address and logs in a user by e-mail. */
    @Test
    public void job02EmailLogin() throws Exception {
        s.run(SEED + "start\ntap #iv_more\ntap Email\ntype Enter your e-mail address = ann\ntype Enter your password = secret1");
        assertTrue(s.step("tap Log in").contains("[toast] Enter your e-mail address"));
        s.run("type #et_login_account = ann@acme.example\ntap Log in");
        assertHome();
    }

    /** Job 3: code login: the server sends a code to the phone, a wrong one is refused, the right one leads on to home. */
    @Test
    public void job03SmsCodeLogin() throws Exception {
        s.run(SEED + "server sms {\"phone\":\"13800000001\",\"code\":\"246810\"}\nstart\ntap #tv_problem");
        String codeForm = s.step("tap Problems with phone sign-in?");
        assertTrue(codeForm, codeForm.contains("Verify your phone") && !codeForm.contains("Sign up"));
        s.run("type #et_number = 13800000001\ntap Get code\ntype #et_code = 111111");
        assertTrue(s.step("tap #btn_login_next").contains("Wrong verification code"));
        s.run("type #et_code = 246810\ntap #btn_login_next\ntype New password = secret9\ntype Repeat the new password = secret9\ntap Done");
        assertHome();
        assertEquals("secret9", user().getString("password"));
    }

    /** Job 4: WeChat is not installed (the app says so); WPS, once installed, hands back a token that signs the user in; the cloud-account form logs in with the Jingdouyun account;
     * a phone bound to a new WeChat account signs in, and then that WeChat account does. */
    @Test
    public void job04ThirdPartyLogin() throws Exception {
        s.run(SEED.replace("\"email\"", "\"jdyAccount\":\"ann.jdy\",\"email\"") + "start");
        assertTrue(s.step("tap #iv_weixin").contains("[toast] Please install WeChat first"));
        s.step("tap #iv_more");
        assertTrue(s.step("tap WPS").contains("Please install WPS first"));
        s.run("tap Cancel\ndevice installed cn.wps.moffice_eng\ntap #iv_more");
        assertTrue(s.step("tap WPS").contains("dat=KingsoftOfficeApp://auth"));
        // WPS signs the user in and opens the app's redirect_uri with a token that the server issued
        s.run("server session {\"user\":\"13800000001\",\"token\":\"wps-token-1\"}\n"
                + "device open cloudhub://start?appId=YOUR_MELVENIX_KINGSOFT_APPID&appName=WPS&token=wps-token-1");
        assertHome();
        s.run("tab Me\ntap Settings\ntap Log out");
        s.await("Other ways to log in");
        s.run("tap #iv_more\ntap Cloud account\ntype Enter your Jingdouyun account = ann.jdy\ntype Enter your password = secret1\ntap Log in");
        assertHome();
        // a WeChat account that no user has bound: Ann binds her phone to it with the code sent there and is signed in;
        // WeChat's next sign-in with that account signs her in at once
        s.run("tab Me\ntap Settings\ntap Log out");
        s.await("Other ways to log in");
        s.run("server sms {\"phone\":\"13800000001\",\"code\":\"135790\"}\ndevice wechat installed\ntap #iv_weixin\ndevice wechat 0 wxcode5");
        assertEquals("MobileBindInputActivity", s.frontName());
        s.run("type #et_number = 13800000001\ntap #mobile_bind_btn_next\ntap OK\ntype Verification code = 135790\ntap Next");
        assertHome();
        assertEquals("wxcode5", user().getString("wechat"));
        s.run("tab Me\ntap Settings\ntap Log out");
        s.await("Other ways to log in");
        s.run("tap #iv_weixin\ndevice wechat 0 wxcode5");
        assertHome();
    }

    /** Job 5: a link with a token the server issued signs its user in; the same link while signed in opens home at once; a stale token is refused. */
    @Test
    public void job05SignInByLink() throws Exception {
        s.run(SEED + "server session {\"user\":\"13800000001\",\"token\":\"stale\"}");
        s.server.store.sessions.remove("stale");
        assertTrue(s.step("device open cloudhub://start?token=stale").contains("The sign-in link is no longer valid"));
        s.run("server session {\"user\":\"13800000001\",\"token\":\"link-token-1\"}\ndevice open cloudhub://start?token=link-token-1");
        assertHome();
        String token = com.melvenix.android.data.prefs.UserPrefs.getToken();
        s.step("device open cloudhub://start?token=" + token + "&networkId=" + user().getString("eid"));
        assertHome();
        assertEquals(token, com.melvenix.android.data.prefs.UserPrefs.getToken());
    }

    /** Job 6: registration refuses a registered phone; a new phone gets a code, sets a password and a name, and the server holds the new user. */
    @Test
    public void job06Register() throws Exception {
        s.run(SEED + "server sms {\"phone\":\"13900000009\",\"code\":\"135790\"}\nstart\ntap Register\ntype #et_number = 13800000001");
        assertTrue(s.step("tap Get code").contains("already registered"));
        s.run("tap Cancel\ntype #et_number = 13900000009\ntap Get code\ntype #et_code = 135790\ntap #btn_login_next\n"
                + "type New password = secret9\ntype Repeat the new password = secret9\ntap Done\nback\ntype #inputPassword = Carl Wu\ntap Done");
        assertHome();
        JSONObject carl = s.server.store.userByLogin("13900000009");
        assertEquals("secret9", carl.getString("password"));
        assertEquals("Carl Wu", carl.getString("name"));
    }

    /** Job 7: reset by e-mail: an address that is not valid is told so; an unknown address is refused; a known one shows the mail-sent screen and the server holds the request. */
    @Test
    public void job07ResetByEmail() throws Exception {
        s.run(SEED + "start\ntap #tv_problem\ntap Problems with email sign-in?\ntype #inputName = nobody");
        assertTrue(s.step("tap #loginSubmitBtn").contains("The email address is not valid"));
        s.run("tap OK\ntype #inputName = nobody@acme.example\ntap #loginSubmitBtn");
        assertTrue(s.step("tap OK").contains("No account uses this e-mail address"));
        s.run("tap OK\ntype #inputName = ann@acme.example\ntap #loginSubmitBtn");
        assertTrue(s.step("tap OK").contains("We sent a mail to ann@acme.example"));
        assertEquals(1, s.server.store.list("resetMail").size());
    }

    /** Job 8: the country list narrows by search; the picked code shows on the phone form and goes with the phone. */
    @Test
    public void job08CountryCode() throws Exception {
        s.run(SEED + "server user {\"phone\":\"+44-7700900123\",\"password\":\"secret4\",\"name\":\"Liz Grey\",\"edu\":{\"teacher\":false}}\nstart\ntap +86");
        String list = s.step("type Search = 44");
        assertTrue(list, list.contains("[list, 1 rows]") && list.contains("UnitedKingdom"));
        assertTrue(s.step("tap UnitedKingdom").contains("+44"));
        s.run("type Enter your phone number = 7700900123\ntype Enter your password = secret4\ntap Log in");
        assertHome();
    }

    /** Job 9: an unknown device is checked by a code to the phone; Account and security lists the trusted devices and removes one. */
    @Test
    public void job09TrustedDevices() throws Exception {
        s.run(SEED + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bo Li\",\"deviceCheck\":true,\"edu\":{\"teacher\":false}}\n"
                + "server trustedDevice {\"user\":\"13800000002\",\"deviceName\":\"Bo's iPad\",\"deviceBrand\":\"Apple\"}\n"
                + "server sms {\"phone\":\"13800000002\",\"code\":\"112233\"}\nlogin 13800000002 secret2\ntap Continue\n"
                + "type Verification code = 000000");
        assertTrue(s.step("tap Next").contains("Wrong verification code"));
        s.run("type Verification code = 112233\ntap Next");
        assertHome();
        s.run("tab Me\ntap Settings\ntap Account and security");
        assertTrue(s.step("tap Trusted devices").contains("Bo's iPad"));
        s.run("tap Edit\ntap Remove\ntap Confirm\nback");
        assertTrue(!s.step("tap Trusted devices").contains("Bo's iPad"));
        assertEquals(1, s.server.store.list("trustedDevice").size());
    }

    /** Job 10: the password changes only with the right current one; the phone is replaced by a code to the new one and the next login shows it. */
    @Test
    public void job10AccountSecurity() throws Exception {
        s.run(SEED + "server sms {\"phone\":\"13900000123\",\"code\":\"445566\"}\nlogin 13800000001 secret1\ntab Me\ntap Settings\n"
                + "tap Account and security\ntap Change password\ntype Current password = wrong11\ntype New password = secret7\ntype Repeat the new password = secret7");
        assertTrue(s.step("tap Next step").contains("The current password is wrong"));
        s.step("type Current password = secret1");
        assertTrue(s.step("tap Next step").contains("Password changed"));
        assertEquals("secret7", user().getString("password"));
        s.run("tap Phone number\ntap #replace_mobile_phone_btn\ntype #et_number = 13900000123\ntap #mobile_bind_btn_next\ntap OK\n"
                + "type Verification code = 445566\ntap Verify\ntap OK\nlogin 13900000123 secret7");
        assertHome();
        s.run("tab Me\ntap Settings");
        assertTrue(s.step("tap Account and security").contains("13900000123"));
    }

    /** Job 11: a gesture is drawn twice (a mismatch refused); back from the background the unlock screen refuses a wrong gesture, counts it when made anew, and takes the right one. */
    @Test
    public void job11GestureLock() throws Exception {
        s.run(SEED + "login 13800000001 secret1\ntab Me\ntap Settings\ntap Account and security\ntap #single_switch\n"
                + "draw #gesturepwd_create_lockview 1 2 3 6 9");
        assertTrue(s.step("draw #gesturepwd_create_lockview 1 2 3 6 8").contains("do not match"));
        s.run("draw #gesturepwd_create_lockview 1 2 3 6 9\nback\nback\ndevice home\ndevice alarms 6\ndevice return");
        assertTrue(s.screen(), s.front() instanceof com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity);
        assertTrue(s.step("draw #gesturepwd_unlock_lockview 1 5 9 8").contains("Wrong pattern"));
        // the screen made anew keeps the count of wrong patterns
        s.front().recreate();
        s.settle(200, 3000);
        String wrong = s.step("draw #gesturepwd_unlock_lockview 1 5 9 8");
        assertTrue(wrong, wrong.contains("3 tries left"));
        s.step("draw #gesturepwd_unlock_lockview 1 2 3 6 9");
        assertHome();
    }

    /** Job 12: logging out ends the session on the server and shows the login screen; a session the server ends brings the login screen with its message. */
    @Test
    public void job12Logout() throws Exception {
        s.run(SEED + "login 13800000001 secret1\ntab Me\ntap Settings\ntap Log out");
        s.until(() -> s.front() instanceof com.galvonex.account.login.activity.LoginActivity);
        assertTrue(s.screen(), s.front() instanceof com.galvonex.account.login.activity.LoginActivity);
        assertTrue(s.server.store.sessions.isEmpty());
        assertEquals("", com.dornemex.emp.shell.module.AppSPConfigModule.getInstance().getOpenToken());
        s.step("login 13800000001 secret1");
        assertHome();
        assertTrue(s.step("server push expire {\"user\":\"13800000001\"}").contains("Your session has expired"));
        assertTrue(s.screen(), s.front() instanceof com.galvonex.account.login.activity.LoginActivity);
    }

    /** Job 11: the screen turned after the first gesture keeps it, and the same gesture then confirms it. */
    @Test
    public void job11GestureKeptWhenTurned() throws Exception {
        com.melvenix.android.data.prefs.AppPrefs.setIslock(false); // the lock that job11GestureLock left on in this process
        com.melvenix.android.data.prefs.UserPrefs.saveEnableGesture(false);
        s.run(SEED + "login 13800000001 secret1\ntab Me\ntap Settings\ntap Account and security\ntap #single_switch\n"
                + "draw #gesturepwd_create_lockview 1 2 3 6 9");
        s.front().recreate();
        s.settle(200, 3000);
        s.step("draw #gesturepwd_create_lockview 1 2 3 6 9");
        assertTrue(s.screen(), com.melvenix.android.data.prefs.AppPrefs.islock());
    }
}
