package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Red packets, group files and live video in a chat (jobs 35, 39 and 47), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class MessageMoreJobsTest {
    /** The seed of MessageJobsTest (Ann, Bob and Cara in "Class 3 Team"), with the red packet light app. */
    static final String SEED = "server app {\"appId\":\"10137\",\"appName\":\"Red packets\",\"webURL\":\"/redpacket/index.html\"}\n" + MessageJobsTest.SEED;

    private StartScript s;

    @After
    public void tearDown() {
        if (s != null) s.close();
    }

    /** Seeds the server, then Ann logs in and opens the Messages tab, and the script goes on. */
    private StartScript start(String script) throws Exception {
        s = new StartScript().quiet();
        s.run(SEED + "login 13800000001 secret1\ntab Messages\n" + script);
        return s;
    }

    /** What the page in front shows (the web engine is not there: its page as the server answers it). */
    private String page() throws Exception {
        try (InputStream in = new URL(s.pageUrl()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void job35RedPacketSendAndGrab() throws Exception {
        start("tap Class 3 Team\ntap #btn_chat_more\ntap red packet");
        assertTrue(s.log(), s.until(() -> s.pageUrl().contains("sceneId=SEND_RANDOM")));
        assertTrue(s.pageUrl(), s.pageUrl().contains("participantCount=3"));
        // less than a cent a share is refused
        s.step("page send?amount=0.01&count=2");
        assertTrue(s.server.store.list("redpacket").isEmpty());
        s.step("page send?amount=6.00&count=2&greeting=Happy%20new%20year");
        JSONObject packet = s.server.store.list("redpacket").get(0);
        assertEquals(600, packet.getLong("amount"));
        // the page's script shares it into the chat
        JSONObject group = s.server.store.groupByRef("Class 3 Team");
        s.step("web share " + new JSONObject().put("shareType", "5").put("appId", "10137").put("title", "Happy new year")
                .put("webpageUrl", s.server.url() + "/redpacket/index.html?redId=" + packet.get("redId"))
                .put("params", new JSONObject().put("groupId", group.get("groupId"))));
        JSONArray messages = group.getJSONArray("messages");
        assertTrue(s.log(), s.until(() -> messages.getJSONObject(messages.length() - 1).getInt("msgType") == 13));
        // Bob takes his share in the chat
        s.run("back\ntab Me\ntap Settings\ntap Log out\nlogin 13800000002 secret2\ntab Messages\ntap Class 3 Team\ntap Happy new year");
        s.step("tap Open");
        assertTrue(s.log(), s.until(() -> s.pageUrl().contains("redId=" + packet.get("redId"))));
        JSONObject grab = packet.getJSONArray("grabs").getJSONObject(0);
        String mine = String.format(java.util.Locale.US, "%.2f", grab.getLong("amount") / 100.0);
        assertTrue(page(), page().contains("<h2>" + mine + "</h2>") && page().contains("1 of 2 taken"));
        s.run("back\nback\ntap Class 3 Team");
        assertTrue(s.await("Bob Chen took Ann Lee's red packet"), s.screen().contains("Bob Chen took Ann Lee's red packet"));
        // Cara's, all taken already, shows so
        s.run("back\nserver redpacket " + new JSONObject().put("redId", "r9").put("groupId", group.get("groupId"))
                .put("fromId", s.server.store.userByRef("Cara Diaz").get("id")).put("scene", "SEND_RANDOM").put("amount", 100).put("count", 1)
                .put("greeting", "Early birds").put("grabs", new JSONArray("[{personId:p0,name:Dan,amount:100}]")).put("createTime", System.currentTimeMillis()) + "\n"
                + "server message {\"group\":\"Class 3 Team\",\"from\":\"Cara Diaz\",\"content\":\"Early birds\",\"msgType\":13,"
                + "\"param\":{\"title\":\"Early birds\",\"webpageUrl\":\"/redpacket/index.html?redId=r9\"}}\ntap Class 3 Team");
        String over = s.until("tap Early birds", "All of it has been taken");
        assertTrue(over, over.contains("All of it has been taken"));
        s.run("back\nback\ntab Me\ntap Red packets");
        assertTrue(s.until(() -> s.pageUrl().contains("sceneId=MYREDPACKET")));
        assertTrue(page(), page().contains("received " + mine));
    }

    @Test
    public void job47LiveVideoInAGroup() throws Exception {
        start("tap Class 3 Team\ntap +\ntap Live meeting");
        s.run("type #live_title_edit = Science fair\ntap Private\ntap Go live\ntap Share\ntap Class 3 Team\ntap Confirm");
        JSONObject room = s.server.store.list("liveRoom").get(0);
        assertEquals("Science fair", room.getString("title"));
        // the live card goes to the group
        JSONArray messages = s.server.store.groupByRef("Class 3 Team").getJSONArray("messages");
        assertTrue(s.log(), s.until(() -> messages.getJSONObject(messages.length() - 1).optString("param")
                .replace("\\/", "/").contains("cloudhub://live?yzjRoomId=" + room.get("yzjRoomId"))));
        // the host ends it
        s.run("tap Close\ntap OK");
        assertTrue(s.until(() -> room.getInt("status") == 0));
        // Cara goes live in the group: Ann joins from its card, and leaves
        s.run("back\nserver liveRoom {\"by\":\"Cara Diaz\",\"title\":\"Robotics club\",\"group\":\"Class 3 Team\"}\ntap Class 3 Team");
        JSONArray members = s.server.store.list("liveRoom").get(1).getJSONArray("memberIds");
        assertTrue(s.step("tap Cara Diaz is live: Robotics club"), s.until(() -> members.toString().contains(ann())));
        assertTrue(s.screen(), s.screen().contains("TecentLiveActivtiy") && s.screen().contains("Robotics club"));
        s.run("tap Close\ntap Leave");
        assertTrue(s.until(() -> !members.toString().contains(ann())));
        // an ended live is not joined
        assertTrue(s.until("tap I am live: Science fair", "The live stream has ended").contains("The live stream has ended"));
    }


    /** 39: a picture sent in the group shows in its pictures (chat settings, Pictures) and opens; a file lists in its files; a new folder (an empty name is refused)
     * takes it and lists it; a file picked through the upload goes into the chat and lists too; the sender's files open. */
    @Test
    public void job39GroupFiles() throws Exception {
        start("server file {\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"length\":2048,\"owner\":\"13800000001\"}\n"
                + "tap Class 3 Team\ntap +\ntap Select a file\ndevice result file " + MessageJobsTest.data("notes.txt"));
        s.await("2 unread");
        s.run("tap +\ntap Choose from album\ndevice result file " + MessageJobsTest.data("photo.png"));
        assertTrue(s.screen(), s.until(() -> s.screen().split("2 unread").length == 3)); // the picture is sent too
        s.run("tap Settings\ntap Pictures");
        assertTrue(s.screen(), s.until(() -> s.screen().contains("[list, 3 rows]")));
        s.step("tap #item_image");
        assertTrue(s.screen(), s.await("Full image(74 B)").contains("MultiImagesFrameActivity"));
        s.run("back\nback\ntap Files");
        assertTrue(s.screen(), s.await("notes.txt").contains("notes.txt | Ann Lee | 23 B"));
        s.run("tap New folder");
        assertTrue(s.screen(), s.step("tap Confirm").contains("Enter a folder name"));
        s.run("tap OK\ntap New folder\ntype #mydialog_edit = Homework\ntap Confirm");
        assertTrue(s.screen(), s.await("Homework").contains("Homework | Ann Lee | All 0 files"));
        s.run("tap #right_icon in notes.txt\ntap Move\ntap Homework\ntap Move here");
        assertTrue(s.until(() -> s.frontName().equals("ChatFilesActivity")));
        String filed = s.await("All 1 files");
        assertTrue(filed, filed.contains("Homework | Ann Lee | All 1 files") && !filed.contains("notes.txt"));
        assertTrue(s.step("tap Homework"), s.await("notes.txt").contains("notes.txt | Ann Lee | 23 B"));
        s.run("back\ntap Select\ntap plan.docx\ntap Send");
        s.await("plan.docx");
        s.run("tap Settings\ntap Files");
        String files = s.await("plan.docx");
        assertTrue(files, files.contains("All 1 files") && files.contains("plan.docx | Ann Lee | 2.00 KB"));
        String mine = s.step("tap Ann Lee");
        assertTrue(mine, mine.contains("MyAllFilesActivity") && mine.contains("plan.docx") && mine.contains("notes.txt"));
    }

    /** 39: the folders to move a file to fail to load: the screen says that the request failed. */
    @Test
    public void job39MoveFoldersFailToLoad() throws Exception {
        start("tap Class 3 Team\ntap +\ntap Select a file\ndevice result file " + MessageJobsTest.data("notes.txt"));
        s.await("2 unread");
        s.run("tap Settings\ntap Files");
        s.await("notes.txt");
        s.run("tap #right_icon in notes.txt\nserver down");
        String moved = s.step("tap Move");
        assertTrue(moved, moved.contains("[toast] Request failed") || s.await("[toast] Request failed").contains("Request failed"));
    }

    private String ann() throws Exception {
        return s.server.store.userByRef("Ann Lee").getString("id");
    }
}
