package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Apps, light apps and files (jobs 49-55), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {
    /** A team with an admin (Ann) and a member (Bob); native apps and a light app on Ann's Apps tab, a store app, a fee app. */
    static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server app {\"appId\":\"900001\",\"appName\":\"Check-in\",\"appType\":1,\"users\":[\"13800000001\",\"13800000002\"]}\n"
            + "server app {\"appId\":\"900002\",\"appName\":\"Tasks\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"900003\",\"appName\":\"Files\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"800001\",\"appName\":\"Scan\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"10100\",\"appName\":\"Survey\",\"webURL\":\"http://survey.test/index.html\",\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"10200\",\"appName\":\"Reports\",\"webURL\":\"http://reports.test/\",\"appDesc\":\"Weekly reports\",\"tagName\":\"Office\",\"recommend\":true}\n"
            + "server app {\"appId\":\"10300\",\"appName\":\"Payroll\",\"webURL\":\"http://payroll.test/\",\"appDesc\":\"Pay slips\",\"tagName\":\"HR\",\"fee\":true,\"open\":false}\n"
            + "start\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private boolean onPanel(String phone, String appId) {
        String id = s.server.store.userByRef(phone).optString("id");
        for (JSONObject p : s.server.store.list("panelApp")) if (p.optString("personId").equals(id) && p.optString("appId").equals(appId)) return true;
        return false;
    }

    /** 49: my apps come from the server and open their screens; edit mode reorders and removes them, and the server holds it. */
    @Test
    public void job49_appsTab() throws Exception {
        s.run(SEED + "login 13800000001 secret1\ntab Apps");
        // a user activated after 2016-10-22 has no Files app on the tab (XtAppPresenter)
        assertTrue(s.screen(), s.screen().contains("Office | Check-in | Tasks | Scan | Survey"));
        String[][] opens = {{"Check-in", "MobileCheckInActivity"}, {"Tasks", "TodoActivity"}, {"Scan", "QrCodeCameraPreviewActivity"},
                {"Survey", "NewsWebViewActivity"}};
        for (String[] o : opens) {
            s.step("tap " + o[0]);
            assertEquals(o[1], s.frontName());
            s.step("back");
        }
        s.run("longtap Survey\ndrag Survey to Check-in\ntap Done\ntab Me\ntab Apps");
        assertTrue(s.screen(), s.screen().contains("Check-in | Survey | Tasks | Scan"));
        s.run("longtap Survey\ntap Remove\ntap Hide\ntap Done");
        assertFalse(onPanel("13800000001", "900001"));
        assertFalse(s.screen(), s.screen().contains("Check-in"));
        assertEquals(4, s.server.store.list("appOpen").size());
        // a new team's trial apps: trying them shows the pop-up of what each gives free
        s.run("server app {\"appId\":\"10257\",\"appName\":\"Attendance\",\"webURL\":\"http://att.test/\",\"trial\":true}\n"
                + "tab Me\ntap #titlebar_popup_btn\ntap Create a team\ntype #et_team_name = Gamma Labs\ntap #tv_team_industry\ntap Internet\ntap #btn_confirm");
        s.await("Gamma Labs");
        s.step("tab Apps");
        String trial = s.step("tap Try them");
        assertTrue(trial, trial.contains("Attendance | Free for a month: 100 min of calls") && trial.contains("Free for a month: 1000 min of calls"));
    }

    /** 50: a member's store lists the apps not on the Apps tab; adding one puts it there (held by the server); an app the team has not opened can't be added. */
    @Test
    public void job50_appStore() throws Exception {
        s.run(SEED + "login 13800000002 secret2\ntab Apps");
        String more = s.step("tap More apps");
        assertTrue(more, more.contains("Add | Tasks") && more.contains("Add | Payroll") && !more.contains("Check-in"));
        s.run("tap Add\nback");
        assertTrue(onPanel("13800000002", "900002"));
        assertTrue(s.screen(), s.screen().contains("Office | Check-in | Tasks"));
        s.run("tap More apps\ntap Payroll");
        String refused = s.step("tap Add");
        assertTrue(refused, refused.contains("Notify the app administrator"));
        assertTrue(refused, refused.contains("Notify the app administrator\n    Cancel\n    Notify\n")); // its buttons
        assertFalse(onPanel("13800000002", "10300"));
    }

    /** 51: the admin browses the store by category, finds a fee app, opens it for all members from its detail; running it shows the expiry notice (the stand-in is unpaid). */
    @Test
    public void job51_appDetailAndOpening() throws Exception {
        s.run(SEED + "login 13800000001 secret1\ntab Apps\ntap App store\ntap Categories");
        assertTrue(s.screen(), s.screen().contains("Office | More | Check-in"));
        s.run("tap #btn_right\ntype Search apps = pay");
        assertFalse(s.screen(), s.screen().contains("Reports"));
        String detail = s.step("tap Payroll");
        assertTrue(detail, detail.contains("Pay slips"));
        s.run("tap Add\ntap All members\ntap Open the app");
        assertEquals("DredgeAppSuccessActivity", s.frontName());
        JSONObject opened = s.server.store.find("teamApp", "appId", "10300");
        assertEquals("1", opened.optString("openType"));
        s.step("tap Start");
        assertEquals("NewsWebViewActivity", s.frontName());
        assertTrue(s.screen(), s.screen().contains("The trial has ended"));
    }

    /** Departments picked, then the picker opened again and left with none: the app is not opened for the earlier ones. */
    @Test
    public void job51_departmentsPickedAgainAsNone() throws Exception {
        s.run(SEED + "server dept {\"name\":\"Sports\",\"members\":[\"Bob Chen\"]}\nlogin 13800000001 secret1\ntab Apps\ntap App store\ntap Categories\n"
                + "tap #btn_right\ntype Search apps = pay\ntap Payroll\ntap Add\ntap Selected departments\ntap #common_member_item_iv_check in Sports\ntap Confirm\n"
                + "back\ntap Selected departments\ntap Confirm");
        assertTrue(s.log(), s.shows("tap Open it for them", "Select at least one department"));
        assertEquals(null, s.server.store.find("teamApp", "appId", "10300"));
    }

    /** 52: a light app opens its page with a ticket from the server in the app's web view; the page sets its title; a page that fails is reported. */
    @Test
    public void job52_runLightApp() throws Exception {
        s.run(SEED + "server app {\"appId\":\"10400\",\"appName\":\"Polls\",\"webURL\":\"/polls/index.html\",\"users\":[\"13800000001\"]}\n"
                + "login 13800000001 secret1\ntab Apps\ntap Survey");
        String url = s.pageUrl();
        JSONObject ticket = s.server.store.find("ticket", "appId", "10100");
        assertNotNull(ticket);
        assertEquals("http://survey.test/index.html?ticket=" + ticket.getString("ticket"), url);
        assertTrue(s.step("web setWebViewTitle {\"title\":\"My survey\"}").contains("My survey"));
        // a light app whose page the server does not have: the page's error is reported
        s.run("back\ntap Polls");
        JSONObject error = s.server.store.find("pageError", "appid", "10400");
        assertEquals("404", error.optString("errorcode"));
        assertEquals(s.server.store.userByRef("13800000001").optString("openId"), error.optString("openid"));
    }

    /** 53: the help centre opens from Me and its guide page loads; the product tour opens from Settings and closes. */
    @Test
    public void job53_helpAndTour() throws Exception {
        s.run(SEED + "login 13800000002 secret2\ntab Me");
        String help = s.step("tap Getting started");
        assertTrue(help, help.contains("User guide") && help.contains("Certify your company") && help.contains("400-000-0000"));
        s.step("tap User guide");
        assertTrue(s.pageUrl(), s.pageUrl().contains("/operate/newguys/useGuide.html"));
        s.run("back\nback\ntap Settings");
        String tour = s.step("tap Feature guide");
        assertEquals("FunctionWizardActivity", s.frontName());
        assertTrue(tour, tour.contains("Chat with colleagues"));
        s.step("tap Open the app");
        assertEquals("FeatureSettingFragment", s.frontName());
    }

    /** A user activated before the Files app moved off the Apps tab (so it shows there), a chat with Bob; notes.txt picked on the device is sent in the chat named. */
    private void filesUser(String seed, String chat) throws Exception {
        s.run("server team {\"name\":\"Acme School\"}\n"
                + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false},\"updateTime\":1420070400000}\n"
                + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\"}\n"
                + "server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
                + "server app {\"appId\":\"900003\",\"appName\":\"Files\",\"appType\":1,\"users\":[\"13800000001\"]}\n" + seed
                + "start\nlogin 13800000001 secret1\ntab Messages\ntap " + chat + "\ntap +\ntap Select a file\n"
                + "device result file " + MessageJobsTest.data("notes.txt"));
        // the message shows its readers once the server has it
        s.await("Unread");
    }

    /** 54: a file picked on the device and sent in a chat is uploaded; My files (the Files app) lists the recent files,
     * and "Uploaded by me" lists mine by kind, from the server; favourites, send to computer, folders. */
    @Test
    public void job54_myFiles() throws Exception {
        filesUser("server file {\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"length\":2048,\"owner\":\"13800000001\",\"uploadDate\":\"2026-01-05 10:00:00\"}\n"
                + "server file {\"fileName\":\"tour.mp4\",\"fileExt\":\"mp4\",\"length\":512,\"owner\":\"13800000001\",\"uploadDate\":\"2026-01-04 10:00:00\"}\n", "Bob Chen");
        s.run("back\ntab Apps\ntap Files");
        String files = s.step("tap From my files");
        assertEquals("MyFileActivity", s.frontName());
        assertTrue(files, files.contains("Uploaded by me") && files.contains("plan.docx | Ann Lee | 2.00 KB"));
        String uploaded = s.step("tap Uploaded by me");
        assertEquals("MyFileListActivity", s.frontName());
        assertTrue(uploaded, uploaded.contains("notes.txt") && uploaded.contains("plan.docx") && !uploaded.contains("tour.mp4"));
        String other = s.step("tap Other");
        assertTrue(other, other.contains("tour.mp4") && !other.contains("notes.txt"));
        // a favourite (preview, More) lists in my favourites; "send to computer" goes to the File Helper chat
        s.run("back\ntap plan.docx\ntap More");
        assertTrue(s.screen(), s.step("tap Favorite").contains("Saved to my files"));
        s.run("tap More\ntap Send to computer");
        s.await("plan.docx");
        s.run("back\nback\ntap Sent to my computer");
        assertTrue(s.screen(), s.await("plan.docx").contains("plan.docx | 2.00 KB"));
        s.run("back");
        String favourites = s.step("tap My favorites");
        assertTrue(favourites, favourites.contains("plan.docx") && !favourites.contains("notes.txt"));
        // folders (the chat's files): made, renamed; an empty name is refused
        s.run("back\nback\nback\ntab Messages\ntap Bob Chen\ntap Settings\ntap Files\ntap New folder\ntype #mydialog_edit = Plans\ntap Confirm");
        s.await("Plans |");
        s.run("tap #right_icon in Plans\ntap Rename\ntap Confirm");
        assertTrue(s.screen(), s.screen().contains("Enter a folder name"));
        s.run("tap OK\ntap #right_icon in Plans\ntap Rename\ntype #mydialog_edit = Drafts\ntap Confirm");
        String renamed = s.await("Drafts |");
        assertTrue(renamed, renamed.contains("Drafts | Ann Lee | All 0 files") && !renamed.contains("Plans"));
    }

    /** 55: the file of a chat message opens in preview; Open downloads it and hands it to the device's viewer, and
     * "Downloaded by me" lists it; the readers are listed; More > Forward sends it to another chat (picked after a new
     * chat's row came in above it: a row's avatar describes its own chat). */
    @Test
    public void job55_previewDownloadShare() throws Exception {
        filesUser("server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Cat Wu\",\"team\":\"Acme School\"}\n"
                + "server group {\"name\":\"Cat Wu\",\"members\":[\"13800000001\",\"13800000003\"]}\n", "Cat Wu");
        assertTrue(s.log(), s.shows("tap notes.txt", "Uploaded 1 files", "23 B"));
        assertEquals("FilePreviewActivity", s.frontName());
        String opened = s.step("tap Open");
        assertTrue(opened, opened.contains("act=android.intent.action.VIEW") && opened.contains("typ=text/plain"));
        s.step("device return");
        String readers = s.step("tap Read by 1");
        assertEquals("FileSharePersonActivity", s.frontName());
        assertTrue(readers, readers.contains("Ann Lee"));
        // a new group chat's first message comes while the picker is open: its row takes the top
        s.run("back\ntap More\ntap Forward\nserver group {\"name\":\"Yard crew\",\"members\":[\"13800000001\",\"13800000002\",\"13800000003\"]}\n"
                + "server message {\"group\":\"Yard crew\",\"from\":\"13800000003\",\"content\":\"Boots on\"}");
        s.await("Yard crew\n    - Cat Wu\n    - Bob Chen");
        String confirm = s.step("tap Bob Chen");
        assertTrue(confirm, confirm.contains("Send to:Bob Chen\n"));
        String sent = s.step("tap Confirm");
        assertTrue(sent, sent.contains("Bob Chen") && s.server.store.groups.get(0).getJSONArray("messages").toString().contains("notes.txt"));
        s.run("back\ntab Apps\ntap Files\ntap From my files");
        String downloaded = s.step("tap Downloaded by me");
        assertTrue(downloaded, downloaded.contains("notes.txt | 23 B"));
    }

    /** Open after a download that failed (the file server did not answer) downloads again and opens the file,
     * rather than asking to cancel a download that no longer runs. */
    @Test
    public void job55_openAgainAfterFailedDownload() throws Exception {
        filesUser("", "Bob Chen");
        assertTrue(s.log(), s.shows("tap notes.txt", "23 B"));
        assertEquals("FilePreviewActivity", s.frontName());
        JSONObject file = s.server.store.find("file", "fileName", "notes.txt");
        String id = file.getString("id");
        file.put("id", id + "-away");
        assertTrue(s.log(), s.shows("tap Open", "Could not download the file"));
        file.put("id", id);
        String opened = s.step("tap Open");
        assertTrue(opened, opened.contains("act=android.intent.action.VIEW") && opened.contains("typ=text/plain"));
    }

    /** Picking from my files while the server does not answer lists the files kept from the last time,
     * and Send sends the one picked (the list kept them, so the pick finds its file). */
    @Test
    public void job54_sendSavedFileWhileServerDown() throws Exception {
        filesUser("server file {\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"length\":2048,\"owner\":\"13800000001\",\"uploadDate\":\"2026-01-05 10:00:00\"}\n", "Bob Chen");
        s.run("back\ntab Apps\ntap Files\ntap From my files");
        assertTrue(s.screen(), s.step("tap Uploaded by me").contains("plan.docx"));
        s.run("back\nback\nback\ntab Messages\ntap Bob Chen\ntap Settings\ntap Files\ntap Select\nserver down");
        assertTrue(s.screen(), s.step("tap Uploaded by me").contains("plan.docx"));
        s.run("tap plan.docx\ntap Send");
        assertEquals("ChatActivity", s.frontName());
        assertTrue(s.screen(), s.await("plan.docx").contains("plan.docx | 2.00 KB"));
    }
}
