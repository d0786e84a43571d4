package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityParse;
import com.galvonex.accessibilitysdk.permissionManager.PermissionParse;
import com.galvonex.cloudcube.core.CloudCubeParse;
import com.melvenix.android.data.prefs.TeamPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 66-80: the Me tab, settings, push and background work, from the start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\",\"ver\":\"pro\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\",\"department\":\"Maths\"}\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private void login(String seed) throws Exception {
        s.run(SEED + seed + "\nlogin 13800000001 secret1");
    }

    /** Job 66: the Me tab shows my team, edition and counters from the server; its shortcuts open their screens. */
    @Test
    public void meTab() throws Exception {
        login("server sns {\"user\":\"13800000001\",\"news\":3,\"energy\":12,\"medal\":1,\"redPacket\":2}\n"
                + "server pubAccount {\"publicId\":\"XT-10000\",\"name\":\"Help desk\"}\n"
                + "server app {\"appId\":\"10171\",\"appName\":\"Colleague circle\",\"webURL\":\"http://circle.test/\",\"users\":[\"13800000001\"]}\n"
                + "server app {\"appId\":\"10137\",\"appName\":\"Red packets\",\"webURL\":\"http://redpacket.test/\",\"users\":[\"13800000001\"]}");
        String me = s.step("tab Me");
        assertTrue(me, me.contains("Acme School") && me.contains("12\n  Energy") && me.contains("2\n  Red packets"));
        assertEquals("pro", TeamPrefs.getEditionType());
        s.step("tap Settings");
        assertEquals("FeatureSettingFragment", s.frontName());
        s.step("back");
        s.step("tap Switch company");
        assertEquals("MyCompanyActivity", s.frontName());
        s.step("back");
        String help = s.step("tap Help and feedback");
        assertEquals(help, "ChatActivity", s.frontName());
        assertTrue(help, help.contains("Help desk"));
        s.step("back");
        String card = s.step("tap #im_my_card");
        assertEquals(card, "MyNameCardActivity", s.frontName());
        assertTrue(card, card.contains("Ann Lee") && card.contains("Acme School"));
        // the counters open their light apps: my posts in the colleague circle, my red packets
        s.run("back\ntap Posts");
        assertTrue(s.pageUrl(), s.pageUrl().startsWith("http://circle.test/") && s.pageUrl().contains("source=myDynamic"));
        s.run("back\ntap Red packets");
        assertTrue(s.pageUrl(), s.pageUrl().startsWith("http://redpacket.test/") && s.pageUrl().contains("sceneId=MYREDPACKET"));
    }

    /** Job 67: notification and privacy settings are kept (screenshot upload and do-not-disturb on the server) and shown again. */
    @Test
    public void settings() throws Exception {
        login("");
        s.run("tab Me\ntap Settings\ntap Upload screenshots\ntap Caller ID for colleagues");
        // the assets' permission guides of this device (Android 15): its notification and lock-screen pages, no start-up page
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        assertNotNull(new PermissionParse(app).getManualParseBean());
        assertNotNull(new AccessibilityParse(app).getAccessibilityParseBean());
        assertNotNull(new CloudCubeParse().handleJsonFileInputStream(app.getAssets().open("cloudcubeconfig.json")));
        String guides = s.step("tap New message notifications");
        assertTrue(guides, guides.contains("Allow notifications") && guides.contains("Show on the lock screen") && !guides.contains("Allow the app to start by itself"));
        String page = s.step("tap Allow notifications");
        assertTrue(page, page.contains("cmp=com.android.settings/.Settings$NotificationAppListActivity"));
        String dnd = s.step("tap Do not disturb");
        assertTrue(dnd, dnd.contains("From\n  22:00"));
        s.run("back\nback");
        String again = s.step("tap Settings");
        assertTrue(again, again.contains("Caller ID for colleagues\n  [button] [off]") && again.contains("Upload screenshots\n  [button] [on]"));
        again = s.step("tap New message notifications");
        assertTrue(again, again.contains("Do not disturb\n  [button] [on]"));
        JSONObject me = s.server.store.userByLogin("13800000001");
        assertEquals("1", me.getString("openSwith"));
        assertEquals(1, me.getJSONObject("doNotDisturb").getInt("enable"));
        s.run("back\ntap Rebuild the search index");
        assertTrue(s.step("tap OK").contains("[toast] Index updated"));
        s.step("tap Caller ID for colleagues"); // on again: the app's preferences outlive a test in this JVM
    }

    /** Job 71: with the upload setting on, a screenshot taken in a safe-mode chat is recorded for the team (its setting asks for it) and sent to my File Helper. */
    @Test
    public void screenshots() throws Exception {
        login("server group {\"name\":\"Safe Room\",\"members\":[\"13800000001\",\"13800000002\"],\"groupType\":2,\"status\":35}\n"
                + "server teamParams {\"takeScreenshotEnable\":\"1\"}");
        s.run("tab Me\ntap Settings\ntap Upload screenshots\nback\ntab Messages\ntap Safe Room");
        s.step("device screenshot");
        s.until(() -> !s.server.store.list("screenshot").isEmpty());
        JSONObject shot = s.server.store.list("screenshot").get(0);
        assertEquals("Safe Room", shot.getString("groupName"));
        String list = s.step("back");
        assertTrue(list, list.contains("- File Helper | "));
        JSONObject sent = s.server.store.groupByRef("File Helper").getJSONArray("messages").getJSONObject(0);
        assertEquals(1, new JSONObject(sent.getString("param")).getInt("ftype")); // an image
    }

    /** The JS bridge's last callback to the page. */
    /** Job 78: a light app's WeChat payment goes to WeChat, and WeChat's answer comes back through the app's WeChat screen to the page (paid, or cancelled by the user); WeChat's sign-in code logs its user in. */
    @Test
    public void wechat() throws Exception {
        login("server app {\"appId\":\"10600\",\"appName\":\"Shop\",\"webURL\":\"http://shop.test/\",\"users\":[\"13800000001\"]}");
        s.run("device wechat installed\ntab Apps\ntap Shop\nweb wxPay {\"partnerId\":\"1\",\"prepayId\":\"wx42\",\"timestamp\":1700000000,\"paySign\":\"s\"}");
        assertEquals("wx42", ((com.tencent.mm.sdk.modelpay.PayReq) com.tencent.mm.sdk.openapi.WXAPIFactory.pending).prepayId);
        s.step("device wechat 0");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"success\":\"true\"") && s.lastCallback().contains("Paid"));
        assertEquals("NewsWebViewActivity", s.frontName());
        s.run("web wxPay {\"partnerId\":\"1\",\"prepayId\":\"wx43\"}\ndevice wechat -2");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"success\":\"false\"") && s.lastCallback().contains("40102"));
        // signed out, Cara signs in with WeChat: the code it gives names her WeChat account; one that no user bound asks for a phone
        s.run("server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Cara Diaz\",\"team\":\"Acme School\",\"wechat\":\"wxcode7\"}\n"
                + "back\ntab Me\ntap Settings\ntap Log out\ntap #iv_weixin");
        String bind = s.step("device wechat 0 wxcode9");
        assertTrue(bind, bind.contains("[toast] Authorized by WeChat"));
        assertEquals("MobileBindInputActivity", s.frontName());
        s.run("back\ntap #iv_weixin\ndevice wechat 0 wxcode7");
        String me = s.step("tab Me");
        assertTrue(me, me.contains("Ca.../13...")); // Cara, her phone: shortened on this narrow screen
    }

    /** Job 73: the push socket opens after the login, pings on the alarm, and reconnects after the server drops it or the clock is set. */
    @Test
    public void keepAlive() throws Exception {
        login("");
        String ann = s.server.store.userByLogin("13800000001").getString("id");
        sockets(ann, 1);
        s.step("device alarms 1");
        assertTrue(s.server.store.user(ann).has("lastPing"));
        s.step("server push drop {\"user\":\"13800000001\"}");
        sockets(ann, 0);
        s.step("device alarms 1");
        sockets(ann, 1);
        s.step("server push drop {\"user\":\"13800000001\"}");
        s.step("device time");
        sockets(ann, 1);
    }

    /** The user's open push sockets come to n (waited for in StartScript.until's time). */
    private void sockets(String user, int n) throws Exception {
        s.until(() -> s.server.sockets(user) == n);
        assertEquals(n, s.server.sockets(user));
    }

    /** Job 74: messages, unread counts, colleagues and team parameters follow the server's changes while the app is away. */
    @Test
    public void backgroundSync() throws Exception {
        login("server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}");
        s.run("tab Messages\ndevice home\n"
                + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Lunch at noon?\"}\n"
                + "server user {\"phone\":\"13800000003\",\"name\":\"Cara Diaz\",\"team\":\"Acme School\"}\n"
                + "server push addressbook {}\n"
                + "server teamParams {\"waterMarkEnable\":\"1\"}");
        s.step("device return");
        String back = s.await("Lunch at noon?");
        assertTrue(back, back.contains("1 | Bob Chen | ") && back.contains("| Lunch at noon?"));
        assertEquals("1", TeamPrefs.getStringTeamParam("waterMarkEnable"));
        s.step("tab Contacts");
        String contacts = s.await("Cara Diaz");
        assertTrue(contacts, contacts.contains("Cara Diaz"));
    }

    /** Job 75: with the setting on, the status bar keeps a shortcut notification while the app is away; its buttons open check-in, to-dos, a new chat and search, and its close hides it. */
    @Test
    public void statusBarShortcuts() throws Exception {
        login("");
        s.run("tab Me\ntap Settings\ntap Status bar shortcuts\nback\ndevice home");
        assertTrue(s.step("device notification").contains("[notification] Ann Lee"));
        String[][] buttons = {{"sign", "MobileCheckInActivity"}, {"todo", "TodoNoticeActivity"}, {"message", "PersonContactsSelectActivity"}, {"search", "SearchCommonActivity"}};
        for (String[] b : buttons) {
            s.step("device notification #im_status_" + b[0]);
            assertEquals(b[1], s.frontName());
            s.run("back\ndevice home");
        }
        s.step("device notification #im_status_cancel");
        assertTrue(s.step("device notification").contains("no notifications"));
    }

    /** Job 76: a colleague's call shows the caller card with their name and department over the call screen; a stranger's shows none. */
    @Test
    public void callerCard() throws Exception {
        login("");
        String card = s.step("device call 13800000002");
        assertTrue(card, card.contains("[over it]\n    Renreto (in a call)\n    Bob Chen\n    Maths"));
        assertTrue(!s.step("device call end").contains("Bob Chen"));
        assertTrue(!s.step("device call 13912345678").contains("[over it]"));
    }

    /** Job 77: going offline shows the offline banner on the messages tab; coming back clears it. */
    @Test
    public void networkState() throws Exception {
        login("");
        s.step("tab Messages");
        String off = s.step("device offline");
        assertTrue(off, off.contains("Messages (offline)") && off.contains("- Network unavailable"));
        String on = s.step("device online");
        assertTrue(on, !on.contains("offline") && !on.contains("Network unavailable"));
    }

    /** The launcher's view: the last unread count the app gave its icon, and the names of the shortcuts it installed. */
    private static String launcher() {
        int badge = -1;
        StringBuilder shortcuts = new StringBuilder();
        // a copy: the app's worker threads send broadcasts while this reads them
        for (android.content.Intent i : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new android.content.Intent[0])) {
            if (i == null) continue;
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i.getIntExtra("badge_count", -1);
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) shortcuts.append(i.getStringExtra(android.content.Intent.EXTRA_SHORTCUT_NAME)).append(';');
        }
        return "badge " + badge + ", shortcuts " + shortcuts;
    }

    /** Job 80: the app's shortcut is installed when the app starts signed in, and the icon's badge follows the unread count. */
    @Test
    public void desktop() throws Exception {
        login("server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
                + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Hello\"}");
        s.run("tab Messages\ndevice home");
        assertTrue(launcher(), launcher().startsWith("badge 1,"));
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Are you there?\"}\ndevice return");
        assertTrue(launcher(), launcher().startsWith("badge 2,"));
        s.run("tap Bob Chen\nback\ndevice home");
        assertTrue(launcher(), launcher().startsWith("badge 0,"));
        s.step("start");
        assertTrue(launcher(), launcher().endsWith("shortcuts Renreto;"));
    }

    /** Job 72: the device registers its vendor push with the server; a pushed message shows a notification, and tapping it opens the chat, the to-dos or the public account it names (the server answers its list of the account's conversations); a group call's push rings the call screen. */
    @Test
    public void push() throws Exception {
        login("server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
                + "server pubAccount {\"publicId\":\"XT-10000\",\"name\":\"Help desk\",\"member\":[\"13800000001\"],\"followers\":[\"Bob Chen\"]}");
        JSONObject device = s.server.store.find("device", "userId", s.server.store.userByLogin("13800000001").getString("id"));
        assertEquals("XiaoMi", device.getString("deviceTokenType"));
        s.run("device home\nserver push notify {\"user\":\"13800000001\",\"content\":\"Bob Chen: Lunch?\",\"group\":\"Bob Chen\"}");
        assertTrue(s.step("device notification").contains("[notification] Renreto | Bob Chen: Lunch?"));
        s.step("device notification Bob Chen: Lunch?");
        assertEquals("ChatActivity", s.frontName());
        s.run("back\nserver push notify {\"user\":\"13800000001\",\"content\":\"A new to-do\",\"t\":\"1\"}\ndevice notification A new to-do");
        assertEquals("TodoNoticeActivity", s.frontName());
        // signed out and in again (the app's process goes on): a public account's push opens its list
        s.run("back\ntab Me\ntap Settings\ntap Log out\nlogin 13800000001 secret1\n"
                + "server push notify {\"user\":\"13800000001\",\"content\":\"Help desk: we are open\",\"mode\":2,\"publicId\":\"XT-10000\"}");
        s.step("device notification Help desk: we are open");
        assertEquals("NewMsgActivity", s.frontName()); // the public account's own list
        assertEquals("XT-10000", s.front().getIntent().getStringExtra("PublicId"));
        // it asks for the conversations of the account, which I manage, and the server answers them
        assertTrue(s.log(), s.until(() -> {
            synchronized (s.server.answered) {
                for (String a : s.server.answered) if (a.startsWith("/xuntong/ecLite/convers/public/groupList.action 200") && !a.contains("\"success\":false")) return true;
            }
            return false;
        }));
        String list = s.await("Bob Chen"); // the follower's conversation with the account
        assertTrue(list, list.contains("Bob Chen") && !list.contains("No conversations yet"));
        // while it is open the list asks the server for the account's chats again (every 15 s)
        java.util.concurrent.Callable<Long> asked = () -> new java.util.ArrayList<>(s.server.answered).stream().filter(a -> a.contains("public/groupList.action")).count();
        assertTrue(s.log(), s.until(() -> asked.call() >= 1)); // its first answer restarts the list's timer
        s.step("device alarms 1");
        assertTrue(s.log(), s.until(() -> asked.call() >= 2));
        // Bob starts a voice meeting in our chat; its push rings the call screen
        s.run("back\nserver meeting {\"group\":\"Bob Chen\",\"by\":\"13800000002\"}");
        assertEquals("HomeMainFragmentActivity", s.frontName());
        s.step("server push notify {\"user\":\"13800000001\",\"content\":\"Bob Chen: voice meeting\",\"mode\":3,\"group\":\"Bob Chen\"}");
        assertTrue(s.log(), s.until(() -> "InComingCallActivity".equals(s.frontName())));
    }

    /** Job 72, education pushes: the teacher's switch of the class discussion to focus mode and back is pushed to the class's members on the socket, and the education hook hands each to the open live lesson. */
    @Test
    public void educationPush() throws Exception {
        s.run(EduJobsTest.SCHOOL + "start\nlogin 13800000002 secret2\ntab Class\ntap 授课模式\ntap Lesson One\ntap Spring Class");
        assertTrue(s.log(), s.await("讨论区(自由讨论)").contains("讨论区(自由讨论)"));
        String group = s.server.store.groupByRef("Spring Class").getString("groupId");
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        s.step("tap #btn_set_discuss");
        assertTrue(s.log(), s.until(() -> silence != null && silence.silent && group.equals(silence.groupId)));
        assertTrue(s.log(), s.await("讨论区(专注模式)").contains("讨论区(专注模式)"));
        s.step("tap #btn_set_discuss");
        assertTrue(s.log(), s.until(() -> !silence.silent) && s.await("讨论区(自由讨论)").contains("讨论区(自由讨论)"));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private volatile cn.org.renreto.lib.entity.event.GroupSilenceEvent silence;

    @org.greenrobot.eventbus.Subscribe
    public void onSilence(cn.org.renreto.lib.entity.event.GroupSilenceEvent e) {
        silence = e;
    }

    /** Job 68: About's manual check asks the server; a newer version downloads from it and its install goes to the system. */
    @Test
    public void update() throws Exception {
        login("");
        s.run("tab Me\ntap Settings\ntap About");
        assertTrue(s.step("tap Check for updates").contains("You already have the latest version"));
        s.run("tap Confirm\nserver appVersion {\"version\":\"3.2.0\",\"versionCode\":420,\"description\":\"Faster chats\"}");
        String found = s.step("tap Check for updates");
        assertTrue(found, found.contains("New version 3.2.0 available") && found.contains("Faster chats"));
        s.run("tap Update now\ntap Confirm");
        assertTrue(s.until("device notification", "Download complete").contains("Download complete"));
        assertTrue(s.log(), s.screen().contains("act=android.intent.action.VIEW") && s.screen().contains("typ=application/vnd.android.package-archive"));
        // tapped, the notification lets the system's installer read the package
        s.run("device notification Download complete");
        assertTrue(s.screen(), s.screen().contains("typ=application/vnd.android.package-archive flg=0x10000001"));
    }

    /** Job 68, the silent update: home's check finds the newer version and downloads it from the server on Wi-Fi; the next start offers it, and its install goes to the system. */
    @Test
    public void silentUpdate() throws Exception {
        login("device wifi Office 00:11:22:33:44:55\nserver appVersion {\"version\":\"3.2.0\",\"versionCode\":420,\"description\":\"Faster chats\"}");
        assertTrue(s.log(), s.until(() -> "420".equals(com.dornemex.emp.shell.module.AppSPConfigModule.getInstance().getHasbeenDownloadVersion("release"))));
        String offer = s.step("start");
        assertTrue(offer, offer.contains("3.2.0") && offer.contains("Faster chats"));
        String install = s.step("tap Update now");
        assertTrue(install, install.contains("act=android.intent.action.VIEW") && install.contains("typ=application/vnd.android.package-archive"));
    }

    /** Job 68, the silent update: a download that the server fails is given up, not asked for again and again. */
    @Test
    public void silentUpdateRefusedDownload() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        s.server.route("/version-control/download/*", req -> {
            asked.incrementAndGet();
            return new server.StubServer.Answer(503, "Busy");
        });
        login("device wifi Office 00:11:22:33:44:55\nserver appVersion {\"version\":\"3.2.0\",\"versionCode\":420,\"description\":\"Faster chats\"}");
        assertTrue(s.log(), s.until(() -> asked.get() >= 2));
        s.settle(3000, 5000);
        assertTrue("asked " + asked.get(), asked.get() <= 2);
    }

    /** Job 69: the hidden settings list the languages; the chosen one applies to the app's screens: the Me tab and its settings in Chinese, then in English again. */
    @Test
    public void language() throws Exception {
        login("");
        s.run("tab Me\ntap Settings\ntap About\ntap #logo_iv x5");
        String list = s.step("tap Language");
        assertTrue(list, list.contains("- 简体中文") && list.contains("- English"));
        String home = s.step("tap 简体中文");
        assertTrue(home, home.contains("- 消息") && home.contains("- 通讯录"));
        String me = s.step("tab 我");
        assertTrue(me, me.contains("同事圈") && me.contains("帮助与反馈") && me.contains("设置") && !me.contains("Help and feedback"));
        String settings = s.step("tap #ll_setting");
        assertTrue(settings, settings.contains("账号与安全") && settings.contains("新消息通知") && !settings.contains("Account and security"));
        s.run("tap #layout_about\ntap #logo_iv x5\ntap #layout_language\ntap English");
        me = s.step("tab Me");
        assertTrue(me, me.contains("Colleague circle") && me.contains("Help and feedback") && !me.contains("同事圈"));
        settings = s.step("tap Settings");
        assertTrue(settings, settings.contains("Account and security") && settings.contains("New message notifications"));
    }

    /** Job 70: the hidden settings' screens open and show their data: the push service (switched to Huawei, which the server then pushes through), location mode, build data, mobile data, the log tags, the JS bridge page of this machine. */
    @Test
    public void diagnostics() throws Exception {
        login("");
        // five taps on the version: the debug switches, shown in the settings from then on; the step upload goes often and back to hourly
        s.run("tab Me\ntap Settings\ntap About\ntap #tv_yzjversion x5\ntap Upload step data often\ntap Upload step data often\nback\nback");
        String eggs = s.step("tap Diagnostics");
        assertTrue(eggs, eggs.contains("Upload step data often\n  [button] [off]"));
        s.run("back\ntap About\ntap #logo_iv x5");
        String push = s.step("tap Push settings");
        assertTrue(push, push.contains("userId:mi"));
        s.run("tap Push service\ntap Huawei push\nback");
        assertEquals("HuaWei", s.server.store.list("device").get(0).getString("deviceTokenType"));
        s.run("device home\nserver push notify {\"user\":\"13800000001\",\"content\":\"Through Huawei\"}");
        assertTrue(s.step("device notification").contains("Through Huawei"));
        s.run("device return\ntap Location settings\ntap Locate by GPS\nback");
        assertTrue(s.step("tap Location settings").contains("[button] [on] Locate by GPS"));
        s.step("back");
        assertTrue(s.step("tap Debug data").contains("BuildTime:"));
        s.step("back");
        String traffic = s.step("tap Mobile data used"); // what the app received and sent, by the system's count
        assertTrue(traffic, "TrafficMobileBytesActivity".equals(s.frontName()) && traffic.contains(" B\n"));
        // the log viewer lists the log tags; the one picked is checked when it opens again
        s.run("back\ntap Log viewer\ntap Push: push\nback");
        s.step("tap Log viewer");
        android.widget.ListView tags = s.front().findViewById(com.melvenix.client.R.id.log_list);
        assertEquals("Push: push", tags.getItemAtPosition(tags.getCheckedItemPosition()));
        s.run("back\ntap JS bridge test");
        assertEquals(s.server.url() + "/jsbridge/jsBridgeDemo.html", s.pageUrl());
    }

    /** The logger's day file of the given time and minute, holding one line. */
    private static java.io.File dayLog(long time, String minute) throws Exception {
        java.lang.reflect.Field dir = com.melvenix.android.logger.LoggerManager.class.getDeclaredField("LOG_DIR");
        dir.setAccessible(true);
        java.io.File log = new java.io.File(dir.get(null) + "/log/log_" + new java.text.SimpleDateFormat("yyyyMMdd").format(time) + minute + ".txt");
        org.apache.commons.io.FileUtils.writeStringToFile(log, "push connected\n", "UTF-8");
        return log;
    }

    /** Turns the device's Wi-Fi on or off. */
    private static void wifi(boolean on) {
        android.net.NetworkInfo.State state = on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED;
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, on, state));
    }

    /** Job 70, the log upload: choosing this machine's server (the login screen's private-server setting) starts the diagnostic logger; it sends the device's logs of yesterday to that server and deletes them. */
    @Test
    public void logUpload() throws Exception {
        s.close();
        java.io.File log = dayLog(System.currentTimeMillis() - 86400000L, "0900");
        s = new StartScript().quiet();
        assertTrue(s.until(() -> !log.exists()));
        JSONObject sent = s.server.store.list("log").get(0);
        assertEquals("push connected\n", sent.getString("content"));
        assertEquals(com.galvonex.utils.DeviceIDManager.getInstance().getDeviceId(), sent.getString("deviceId"));
    }

    /** Job 70, the log upload: the Wi-Fi is off when an upload ends on its worker thread; the next upload waits for the Wi-Fi and then goes, with no crash. */
    @Test
    public void logUploadWaitsForWifi() throws Exception {
        Object files = org.robolectric.util.ReflectionHelpers.getField(com.melvenix.android.logger.LoggerManager.instance(null), "logDirManager");
        java.io.File log = dayLog(System.currentTimeMillis() - 86400000L, "0900");
        ((java.util.Queue<String>) org.robolectric.util.ReflectionHelpers.getField(files, "queue")).add(log.getPath());
        wifi(false);
        Throwable[] crash = new Throwable[1];
        Thread worker = new Thread(() -> {
            try { // what the upload worker does as its upload ends
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(files, "finishedUpload", org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, log.getParent() + "/sent.txt"),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
            } catch (Throwable t) {
                crash[0] = t;
            }
        });
        worker.start();
        worker.join();
        assertEquals(null, crash[0]);
        assertTrue(log.exists());
        wifi(true);
        s.step("device alarms 1");
        assertTrue(s.until(() -> !log.exists()));
        assertEquals("push connected\n", s.server.store.list("log").get(0).getString("content"));
    }

    /** Job 70, the log upload: an upload asked for while the server is down fails; once it is up again, the next one asked for goes. */
    @Test
    public void logUploadAfterTheServerWasDown() throws Exception {
        java.io.File log = dayLog(System.currentTimeMillis(), "2359");
        com.melvenix.android.logger.LoggerManager logger = com.melvenix.android.logger.LoggerManager.instance(null);
        s.step("server down");
        logger.execSrvCmd("{\"cmd\":1}"); // the server's command: upload the logs now
        java.io.File copy = new java.io.File(log.getPath() + ".net.ing");
        s.until(() -> !copy.exists()); // the copy being sent goes once its upload ends
        s.step("server up");
        logger.execSrvCmd("{\"cmd\":1}");
        assertTrue(s.until(() -> !s.server.store.list("log").isEmpty()));
        assertEquals("push connected\n", s.server.store.list("log").get(0).getString("content"));
    }

    /** Job 70, the log upload: the app was not used yesterday; the logs of the day before are sent all the same. */
    @Test
    public void logUploadOfAnOlderDay() throws Exception {
        s.close();
        java.io.File log = dayLog(System.currentTimeMillis() - 2 * 86400000L, "0900");
        s = new StartScript().quiet();
        assertTrue(s.until(() -> !log.exists()));
    }

    /** Job 70, the log upload: the Wi-Fi is still off when the first retry comes; the logs go once it is back. */
    @Test
    public void logUploadWaitsForWifiPastTheFirstRetry() throws Exception {
        java.io.File log = dayLog(System.currentTimeMillis(), "2359");
        wifi(false);
        com.melvenix.android.logger.LoggerManager.instance(null).execSrvCmd("{\"cmd\":1}"); // the server's command: upload the logs now
        s.step("device alarms 1");
        wifi(true);
        s.step("device alarms 1");
        assertTrue(s.until(() -> !s.server.store.list("log").isEmpty()));
        assertEquals("push connected\n", s.server.store.list("log").get(0).getString("content"));
    }

    /** Job 79: a health light app starts the step counting; the step sensor's counts are stored and uploaded, and getHealthData reads them. */
    @Test
    public void steps() throws Exception {
        login("server app {\"appId\":\"10500\",\"appName\":\"Health\",\"webURL\":\"http://health.test/\",\"users\":[\"13800000001\"]}");
        s.run("tab Apps\ntap Health\nweb hasHealthPerm {}\ndevice steps 1000\ndevice steps 1250\ndevice steps 1300");
        s.step("web getHealthData {\"type\":\"step\",\"days\":1}");
        String callback = s.lastCallback();
        // the counter's first reading is the base; this hour's row starts with the 250 that follow it and adds the next 50
        assertTrue(callback, callback.contains("\\\"number\\\":\\\"300\\\""));
        s.step("web hasHealthPerm {}"); // asked again, the app uploads what it counted
        assertEquals(300, s.server.store.list("steps").get(0).getInt("step"));
    }

    /** Job 69: English is chosen, then the phone's own language changes to Chinese; "follow the system" then shows the screens in Chinese. */
    @Test
    public void languageFollowsSystemChangedMeanwhile() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            login("");
            s.run("tab Me\ntap Settings\ntap About\ntap #logo_iv x5\ntap Language\ntap English");
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.res.Configuration phone = new android.content.res.Configuration(app.getResources().getConfiguration());
            phone.locale = java.util.Locale.SIMPLIFIED_CHINESE;
            app.onConfigurationChanged(phone);
            s.run("tab Me\ntap Settings\ntap About\ntap #logo_iv x5\ntap Language");
            String home = s.step("tap 跟随系统 / System");
            assertTrue(home, home.contains("- 消息") && home.contains("- 通讯录"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
