package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The light-app JS bridge (jobs 81-88): a page opened from the Apps tab calls native functions and gets their results. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobsTest {
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
        s.run(AppsJobsTest.SEED + "server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
                + "login 13800000001 secret1\ntab Apps");
        // on a loaded machine the Apps tab's rows may come after the tap gave up: the user taps again
        s.until("tap Survey", "== NewsWebViewActivity");
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** The page calls NAME with the JSON; the callback that the page last got. */
    private String web(String name, String json) throws Exception {
        s.step("web " + name + " " + json);
        return s.lastCallback();
    }

    private String id(String phone, String field) {
        return s.server.store.userByRef(phone).optString(field);
    }

    /** 81: the page asks for colleagues, departments, groups and contacts; each picker opens, and the picked ones come back. */
    @Test
    public void job81_pickPeople() throws Exception {
        s.step("web selectPerson {}");
        assertEquals("PersonContactsSelectActivity", s.frontName());
        s.run("tap Bob Chen\ntap OK(1)");
        assertEquals("NewsWebViewActivity", s.frontName());
        assertTrue(s.lastCallback(), s.lastCallback().contains("Bob Chen") && s.lastCallback().contains("\"success\":\"true\""));
        s.step("web selectOrg {}");
        assertEquals("DepartmentSelectActivity", s.frontName());
        s.step("tap Confirm");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"orgids\":[\"" + id("13800000001", "orgId") + "\"]"));
        // a group picked comes back alone (not followed by a failure re-sent to the earlier selectPerson, same request code)
        s.step("web selectGroups {}");
        assertEquals("GroupSelectListActivity", s.frontName());
        s.step("tap Bob Chen");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"groupName\":\"Bob Chen\"") && s.lastCallback().contains("\"success\":\"true\""));
        s.step("web selectPersonsInGroup {\"groupId\":\"" + s.server.store.groups.get(0).optString("groupId") + "\"}");
        assertEquals("SelectReplyContactActivity", s.frontName());
        s.run("tap Bob Chen\ntap Start");
        assertTrue(s.lastCallback(), s.lastCallback().contains("Bob Chen") && s.lastCallback().contains("\"success\":\"true\""));
        String last = s.lastCallback();
        s.run("web selectPersons {}\ntap Bob Chen\ntap OK(1)");
        assertTrue(s.lastCallback(), !s.lastCallback().equals(last) && s.lastCallback().contains("\"name\":\"Bob Chen\""));
        // selectConcernPersons opens the organisation picker: a department, a colleague in it, OK
        s.step("server dept {\"name\":\"Teaching\",\"members\":[\"Bob Chen\"]}");
        String dept = s.server.store.find("dept", "name", "Teaching").optString("id");
        s.step("web selectConcernPersons {}");
        assertEquals("OrganStructureActivity", s.frontName());
        s.run("tap Teaching\ntap Bob Chen\ntap OK (1)");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"persons\":[{\"openId\":\"" + id("13800000002", "oId") + "\",\"name\":\"Bob Chen\""));
        s.run("web selectOrgs {}\ntap Teaching\ntap Confirm");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"orgs\":[{\"orgId\":\"" + dept + "\"") && s.lastCallback().contains("\"orgName\":\"Teaching\""));
        s.run("web selectDepts {}\ntap Teaching\ntap Confirm");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"persons\":[{\"orgId\":\"" + dept + "\",\"name\":\"Teaching\"}]"));
        s.run("web selectCloudhubContact {}\ntap Bob Chen");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"contacts\":[{\"name\":\"Bob Chen\",\"openId\":\"" + id("13800000002", "oId") + "\"}]"));
        s.run("device contact Dan Wu 13900000009\nweb selectMobileContact {}\ntap Dan Wu");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"contacts\":[{\"name\":\"Dan Wu\",\"phone\":\"13900000009\"}]"));
        // several contacts, no maximum given: the confirm button hands both back
        s.run("device contact Eve Ma 13900000010\nweb selectMobileContact {\"isMulti\":true}\ntap Dan Wu\ntap Eve Ma\ntap #confirm_btn");
        assertTrue(s.log(), s.lastCallback().contains("\"name\":\"Dan Wu\"") && s.lastCallback().contains("\"name\":\"Eve Ma\""));
    }

    /** 82: who I am, my department, my team's admins and a colleague's profile come from the server. */
    @Test
    public void job82_identity() throws Exception {
        String me = web("getPersonInfo", "{}");
        assertTrue(me, me.contains("\"name\":\"Ann Lee\"") && me.contains("\"companyName\":\"Acme School\""));
        String dept = web("getPersonDepartment", "{}");
        assertTrue(dept, dept.contains("\"department\":\"Acme School\""));
        String admins = web("getAdminOpenId", "{}");
        assertTrue(admins, admins.contains("\"adminOpenIds\":\"" + id("13800000001", "oId") + "\""));
        s.step("device wifi Office 00:11:22:33:44:55");
        String net = web("getNetworkType", "{}");
        assertTrue(net, net.contains("\"network_type\":\"wifi\""));
        s.step("web personInfo {\"openId\":\"" + id("13800000002", "oId") + "\"}");
        assertEquals("XTUserInfoFragmentNewActivity", s.frontName());
        assertTrue(s.screen(), s.screen().contains("Bob Chen"));
        s.step("back");
        String refused = web("personInfo", "{}");
        assertTrue(refused, refused.contains("\"success\":\"false\""));
        s.step("web extPersonInfo {\"openId\":\"" + id("13800000002", "oId") + "\"}");
        assertTrue(s.screen(), s.frontName().equals("XTUserInfoFragmentNewActivity") && s.screen().contains("Bob Chen"));
        // the page asks me for my password: a wrong one is refused, mine gets a ticket from the server
        s.run("back\nweb validate {\"type\":\"password\",\"lightAppId\":\"10100\"}\ntype Input app password = wrong\ntap OK");
        assertTrue(s.lastCallback(), s.lastCallback().contains("Wrong password"));
        s.run("web validate {\"type\":\"password\",\"lightAppId\":\"10100\"}\ntype Input app password = secret1\ntap OK");
        s.until(() -> s.lastCallback().contains("ticket"));
        assertTrue(s.lastCallback(), s.lastCallback().contains(s.server.store.list("ticket").get(s.server.store.list("ticket").size() - 1).getString("ticket")));
    }

    /** 87: the page opens native screens: another light app, the team rename, the dialler. */
    @Test
    public void job87_nativeFeatures() throws Exception {
        s.step("web companyRename {\"name\":\"Acme Academy\"}");
        assertEquals("SetNavorgNameActivity", s.frontName());
        s.step("back");
        assertTrue(web("phoneCall", "{\"phone\":\"13800000002\"}").contains("\"success\":\"true\""));
        String chat = s.step("web chat {\"openId\":\"" + id("13800000002", "oId") + "\"}");
        assertTrue(chat, s.frontName().equals("ChatActivity") && chat.contains("Bob Chen"));
        s.step("back");
        s.step("web gotoOpenAppRangeView {\"appId\":\"10200\",\"appName\":\"Reports\"}");
        assertEquals("DredgeAppActivity", s.frontName());
        s.step("back");
        s.step("web orgManage {}");
        assertEquals("OrganStructureActivity", s.frontName());
        s.step("back");
        assertTrue(web("getHealthData", "{\"days\":3}").contains("\"steps\""));
        s.step("web gotoLightApp {\"appId\":\"10200\"}");
        assertEquals("NewsWebViewActivity", s.frontName());
        assertTrue(s.server.store.find("ticket", "appId", "10200") != null);
    }

    /** 88: the page sets the title, the bar colour and the clipboard, takes the back key, and loads another page. */
    @Test
    public void job88_webViewControl() throws Exception {
        String title = s.step("web setWebViewTitle {\"title\":\"Team survey\"}");
        assertTrue(title, title.contains("Team survey"));
        assertTrue(web("setToolBarBgColor", "{\"bgColor\":\"#FF0000\"}").contains("\"success\":\"true\""));
        web("clipBoard", "{\"type\":\"setString\",\"string\":\"hello\"}");
        String pasted = web("clipBoard", "{\"type\":\"getString\"}");
        assertTrue(pasted, pasted.contains("\"string\":\"hello\""));
        web("rotateUI", "{\"orientation\":\"landscape\"}");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.front().getRequestedOrientation());
        // the other page opens in a web view screen of its own, with the title asked for
        String other = s.step("web loadUrl {\"url\":\"http://survey.test/results.html\",\"title\":\"Results\"}");
        assertTrue(other, other.contains("Results"));
        assertEquals("http://survey.test/results.html", s.pageUrl());
        s.step("web close {}");
        s.step("web defback {}");
        s.step("back");
        assertEquals("NewsWebViewActivity", s.frontName());
        s.step("web close {}");
        assertEquals("HomeMainFragmentActivity", s.frontName());
    }

    /** 83: the page opens the scanner, the image viewer and my files; the file picked comes back. */
    @Test
    public void job83_filesMediaScan() throws Exception {
        s.step("web scanQRCode {}");
        assertEquals("QrCodeCameraPreviewActivity", s.frontName());
        s.step("back");
        s.step("web previewImage {\"current\":\"" + s.server.url() + "/a.png\",\"urls\":[\"" + s.server.url() + "/a.png\"]}");
        assertEquals("MultiImagesFrameActivity", s.frontName());
        // my files: the page picks one, and opens the list of the ones I uploaded (a missing tag is refused)
        s.run("back\nserver file {\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"length\":2048,\"owner\":\"13800000001\",\"uploadDate\":\"2026-01-05 10:00:00\"}");
        s.step("web selectFile {}");
        assertEquals("MyFileActivity", s.frontName());
        s.run("tap plan.docx\ntap Send");
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"fileName\":\"plan.docx\"") && s.lastCallback().contains("\"fileSize\":2048"));
        String refused = web("gotoMyFile", "{}");
        assertTrue(refused, refused.contains("\"error\":\"Missing parameters\""));
        String mine = s.step("web gotoMyFile {\"tag\":\"myupload\"}");
        assertEquals("MyFileListActivity", s.frontName());
        assertTrue(mine, mine.contains("plan.docx | 2.00 KB"));
        s.step("back");
        String shown = s.step("web showFile {\"fileId\":\"" + s.server.store.list("file").get(0).get("id") + "\",\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"fileSize\":\"2048\"}");
        assertTrue(shown, s.frontName().equals("FilePreviewActivity") && shown.contains("plan.docx") && shown.contains("2.00 KB"));
        s.run("back\nweb scanBizCard {}");
        assertEquals("CameraCaptureCardActivity", s.frontName());
    }

    /** 83 on the simple web view (the sa bridge): a local file picked, through the photo filter, comes back to the page. */
    @Test
    public void job83_simpleWebViewSelectLocalFile() throws Exception {
        com.melvenix.android.data.prefs.AppPrefs.setEnableSimpleWebView(true);
        try {
            s.step("back");
            s.until("tap Survey", "== JsBridgeTestActivity");
            s.run("web selectLocalFile {}\ndevice result file " + MessageJobsTest.data("photo.png") + "\ntap #img_save");
            assertTrue(s.log(), s.lastCallback().contains("\"fileExt\":\"jpg\"") && s.lastCallback().contains("\"fileData\""));
        } finally {
            com.melvenix.android.data.prefs.AppPrefs.setEnableSimpleWebView(false);
        }
    }

    /** 84: the page records a voice note through the record service; the callback carries the recording's id and length;
     *  fetched by its id the recording comes back as a local file that plays, a wrong id fails. */
    @Test
    public void job84_voice() throws Exception {
        s.run("device mic " + MessageJobsTest.data("memo.amr") + "\nweb startRecord {}\nwait 2000");
        String stopped = web("stopRecord", "{}");
        assertTrue(stopped, stopped.matches(".*\"len\":[1-9].*") && stopped.contains(".amr") && stopped.contains("\"fileId\""));
        // the recording went up to the server: fetched again by its id, the page gets its bytes in a local file, and it plays
        String fileId = stopped.replaceAll(".*\"fileId\":\"([^\"]+)\".*", "$1");
        String fetched = web("downloadVoice", "{\"serverId\":\"" + fileId + "\"}");
        assertTrue(fetched, !fetched.equals(stopped) && fetched.contains("\"localId\"") && fetched.contains("\"success\":\"true\""));
        String local = fetched.replaceAll(".*\"localId\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
        assertEquals(s.server.store.find("file", "id", fileId).getString("bytes"),
                java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(local))));
        String wrong = web("downloadVoice", "{\"serverId\":\"nosuchfile\"}");
        assertTrue(wrong, !wrong.equals(fetched) && wrong.contains("\"success\":\"false\""));
        String played = web("playVoice", "{\"localId\":\"" + fetched.replaceAll(".*\"localId\":\"([^\"]+)\".*", "$1") + "\"}");
        assertTrue(played, played.contains("\"success\":\"true\""));
    }

    /** 84: a voice that could not play is not answered later as played, when another page's voice ends. */
    @Test
    public void job84_failedPlayNotAnsweredLater() throws Exception {
        String failed = web("playVoice", "{\"localId\":\"/sdcard/none.amr\"}");
        assertTrue(failed, failed.contains("\"success\":\"false\""));
        // another light-app page plays its voice to the end through the shared player
        com.melvenix.android.bizservice.BizServiceFactory.getPlayVoiceService().play(MessageJobsTest.data("memo.amr"));
        s.step("wait 2000");
        assertEquals(failed, s.lastCallback());
    }

    /** 85: the page gets where I am (the device's location and the nearest place the server knows), and a place the user picks. */
    @Test
    public void job85_location() throws Exception {
        s.run("server place {\"title\":\"Acme HQ\",\"address\":\"1 Main Street\",\"lat\":31.2304,\"lng\":121.4737}\n"
                + "device location 31.2304 121.4737");
        String here = web("getLocation", "{}");
        assertTrue(here, here.contains("\"name\":\"Acme HQ\"") && here.contains("\"latitude\":31.2304"));
        // the page asks the user to pick a place near a point: the places the server knows there, the one picked comes back
        s.step("web selectLocation {\"latitude\":31.2304,\"longitude\":121.4737}");
        assertEquals("SelectLocationActivity", s.frontName());
        s.run("tap Acme HQ\ntap Confirm");
        assertEquals("NewsWebViewActivity", s.frontName());
        assertTrue(s.lastCallback(), s.lastCallback().contains("\"name\":\"Acme HQ\"") && s.lastCallback().contains("\"success\":\"true\""));
        s.step("web iAppRevision {}");
        assertEquals("SignActivity", s.frontName());
        s.run("back\nweb startSignFeedback {\"signId\":\"1\",\"feedbackType\":\"1\"}");
        assertEquals("MobileCheckInFeedbackActivity", s.frontName());
    }

    /** 85: the page's reasons for an abnormal check-in show as tags; the one the user taps stands out from the other. */
    @Test
    public void job85_feedbackTags() throws Exception {
        s.run("web startSignFeedback {\"signId\":\"1\",\"feedbackType\":\"1\",\"exceptionFeedbackReason\":\"Traffic,Sick\"}\ntap Traffic");
        android.view.ViewGroup tags = s.front().findViewById(com.melvenix.client.R.id.tags_view);
        android.widget.TextView picked = (android.widget.TextView) tags.getChildAt(0), other = (android.widget.TextView) tags.getChildAt(1);
        assertTrue(picked.getText() + " / " + other.getText(), picked.getCurrentTextColor() != other.getCurrentTextColor());
    }

    /** 86: the page shares text: the chat picker lists my chats; WeChat pay is refused without WeChat, and WeChat's answer to a payment reaches the page. */
    @Test
    public void job86_shareAndPay() throws Exception {
        s.run("back\ntab Messages\ntab Apps\ntap Survey");
        String pick = s.step("web share {\"shareType\":\"1\",\"text\":\"Hello team\"}");
        assertEquals("ForwardingSelectActivity", s.frontName());
        assertTrue(pick, pick.contains("Bob Chen"));
        // the list's "No more" footer is no chat: a tap on it asks nothing
        String footer = s.step("tap No more");
        assertTrue(footer, !footer.contains("Send to"));
        s.step("back");
        String pay = s.step("web wxPay {\"partnerId\":\"1\",\"prepayId\":\"2\"}");
        assertTrue(pay, pay.contains("[toast] WeChat is not installed"));
        assertEquals("NewsWebViewActivity", s.frontName());
        // a file of the page is sent to the chat picked
        s.step("web shareFile {\"filesList\":[{\"fileId\":\"f9\",\"fileName\":\"agenda.pdf\",\"fileExt\":\"pdf\",\"fileSize\":\"4096\"}]}");
        s.run("tap Bob Chen\ntap Confirm");
        assertTrue(s.until(() -> s.server.store.groups.get(0).getJSONArray("messages").toString().contains("agenda.pdf")));
        // a merged chat record opens with its messages
        if (!s.frontName().equals("NewsWebViewActivity")) s.step("back");
        s.run("server merge {\"list\":[{\"id\":\"m1\",\"title\":\"Bob Chen\",\"createTime\":0,\"media\":{\"type\":1,\"text\":\"See you at nine\",\"msgId\":\"m1\"}}]}");
        String merged = s.step("web mergeMsgRecord {\"mergeId\":\"" + s.server.store.list("merge").get(0).get("id") + "\",\"title\":\"Chat with Bob\"}");
        assertTrue(merged, s.frontName().equals("MergeMsgChatRecordActivity") && s.await("See you at nine").contains("See you at nine"));
        // with WeChat on the device, the payment it says is done is answered to the page as paid
        s.run("back\ndevice wechat installed\nweb wxPay {\"partnerId\":\"1\",\"prepayId\":\"2\"}\ndevice wechat 0");
        assertTrue(s.log(), s.lastCallback().contains("\"success\":\"true\",\"error\":\"Paid\""));
    }

    /** 86: a light app's share sent to the file assistant, whose chat I have not had yet, opens the share screen for it (not the forwarding of a chat message). */
    @Test
    public void job86_shareToFileAssistant() throws Exception {
        s.step("web share {\"shareType\":\"1\",\"text\":\"Hello team\",\"appId\":\"101\"}");
        assertEquals("ForwardingSelectActivity", s.frontName());
        String shared = s.step("tap #message_lxr_filehelper_layout");
        assertEquals(shared, "DialogShareChoiceActivity", s.frontName());
        assertTrue(shared, shared.contains("Hello team"));
    }

    /** 87: the team rename left with the back key answers the page (a failure); the page waited for ever before. */
    @Test
    public void job87_renameLeftAnswers() throws Exception {
        s.step("web companyRename {\"name\":\"Acme Academy\"}");
        assertEquals("SetNavorgNameActivity", s.frontName());
        String before = s.lastCallback();
        s.step("back");
        assertTrue(s.lastCallback(), !s.lastCallback().equals(before) && s.lastCallback().contains("\"success\":\"false\""));
    }

    /** 87 on the simple web view (the sa bridge, JsBridgeTestActivity): orgManage opens the organisation screen for an admin and answers the page. */
    @Test
    public void job87_simpleWebViewOrgManage() throws Exception {
        com.melvenix.android.data.prefs.AppPrefs.setEnableSimpleWebView(true);
        try {
            s.step("back");
            s.until("tap Survey", "== JsBridgeTestActivity");
            assertEquals("JsBridgeTestActivity", s.frontName());
            s.step("web orgManage {}");
            assertEquals("OrganStructureActivity", s.frontName());
            // back on the page, its callback has come
            s.step("back");
            assertEquals("JsBridgeTestActivity", s.frontName());
            assertTrue(s.log(), s.lastCallback().contains("\"success\":\"true\""));
        } finally {
            com.melvenix.android.data.prefs.AppPrefs.setEnableSimpleWebView(false);
        }
    }
}
