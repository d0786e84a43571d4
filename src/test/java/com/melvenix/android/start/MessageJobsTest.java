package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messaging, calls and live video (jobs 33-48), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /** A team of four, a 1:1 chat of Ann and Bob with two unread messages and a group chat of the first three that Ann manages. */
    static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Cara Diaz\",\"team\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000004\",\"password\":\"secret4\",\"name\":\"Dan Fox\",\"team\":\"Acme School\"}\n"
            + "server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
            + "server group {\"name\":\"Class 3 Team\",\"members\":[\"13800000001\",\"13800000002\",\"13800000003\"],\"managers\":[\"13800000001\"]}\n"
            + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Welcome to Acme School\"}\n"
            + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"See you at nine\"}\n"
            + "server message {\"group\":\"Class 3 Team\",\"from\":\"13800000003\",\"content\":\"Meeting moved\"}\n"
            + "start\n";

    private StartScript s;

    @After
    public void tearDown() {
        if (s != null) s.close();
    }

    /** Seeds the server, then Ann logs in and opens the Messages tab, and the script goes on. */
    private StartScript start(String script) throws Exception {
        return startAs("13800000001 secret1", script);
    }

    private StartScript startAs(String login, String script) throws Exception {
        s = new StartScript().quiet();
        s.run(SEED + "login " + login + "\ntab Messages\n" + script);
        return s;
    }

    private JSONObject group(String name) {
        return s.server.store.groupByRef(name);
    }

    private String ann() throws Exception {
        return s.server.store.userByRef("Ann Lee").getString("id");
    }

    /** My status bits in a group as the server holds them. */
    private int myStatus(String group) throws Exception {
        return group(group).getJSONObject("state").getJSONObject(ann()).getInt("status");
    }

    private static JSONObject last(JSONObject group) throws Exception {
        JSONArray m = group.getJSONArray("messages");
        return m.getJSONObject(m.length() - 1);
    }

    @Test
    public void job33ConversationsPinReadDelete() throws Exception {
        start("");
        String list = s.await("2 | Bob Chen", "See you at nine", "1 | Class 3 Team");
        assertTrue(list, list.contains("2 | Bob Chen") && list.contains("See you at nine") && list.contains("1 | Class 3 Team"));
        s.run("longtap Class 3 Team\ntap Pin to top\nlongtap Bob Chen\ntap Mark as read\ntab Me\ntab Messages");
        list = s.screen();
        assertTrue("the pinned chat comes first: " + list, list.indexOf("Class 3 Team") < list.indexOf("Bob Chen"));
        assertFalse(list, list.contains("2 | Bob Chen"));
        s.until(() -> myStatus("Class 3 Team") == (2 | 4) && !group("Bob Chen").getJSONObject("unread").has(ann()));
        assertEquals(2 | 4, myStatus("Class 3 Team"));
        assertFalse(group("Bob Chen").getJSONObject("unread").has(ann()));
        s.run("longtap Bob Chen\ntap Delete\ntab Me\ntab Messages");
        assertFalse(s.screen().contains("Bob Chen"));
        // a new message brings the deleted conversation back
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Are you there?\"}");
        s.await("Are you there?");
        assertTrue(s.screen(), s.screen().contains("1 | Bob Chen") && s.screen().contains("Are you there?"));
    }

    /** Job 33: a group whose notice fields the server sends as null is listed with its last message like the others. */
    @Test
    public void job33ConversationWithNullNotice() throws Exception {
        start("server group {\"name\":\"Notice board\",\"members\":[\"13800000001\",\"13800000003\",\"13800000004\"],\"param\":{\"notifyDesc\":null,\"notifyType\":null}}\n"
                + "server message {\"group\":\"Notice board\",\"from\":\"13800000004\",\"content\":\"Fire drill at ten\"}");
        String list = s.await("Notice board", "Fire drill at ten");
        assertTrue(list, list.contains("Notice board") && list.contains("Fire drill at ten") && list.contains("See you at nine"));
    }

    /** The group's messages that name a stored file (file_id in their param). */
    private int fileMessages(String group) throws Exception {
        JSONArray all = group(group).getJSONArray("messages");
        int files = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            String fileId = m.optString("param").isEmpty() ? "" : new JSONObject(m.getString("param")).optString("file_id");
            if (!fileId.isEmpty() && s.server.store.find("file", "id", fileId).getLong("length") > 0) files++;
        }
        return files;
    }

    /** What the chat shows and what the server answered to its uploads and sends (why a file did not arrive). */
    private String uploads() throws Exception {
        String log = s.log();
        StringBuilder sb = new StringBuilder(log.substring(Math.max(0, log.length() - 1500))).append(s.screen());
        synchronized (s.server.answered) {
            for (String a : s.server.answered) if (a.contains("upload") || a.contains("send")) sb.append(a).append('\n');
        }
        return sb.toString();
    }

    /** A file of the test data (src/test/resources/msg). */
    static String data(String name) {
        return new java.io.File("src/test/resources/msg/" + name).getAbsolutePath();
    }

    /** The message of a group as the server holds it, by its text. */
    private JSONObject message(String group, String content) throws Exception {
        JSONArray m = group(group).getJSONArray("messages");
        for (int i = 0; i < m.length(); i++) if (m.getJSONObject(i).optString("content").equals(content)) return m.getJSONObject(i);
        return null;
    }

    @Test
    public void job34ChatSendReceiveRecallReadReceipts() throws Exception {
        start("tap Class 3 Team\ntap Send");
        assertEquals("an empty message is not sent", "Meeting moved", last(group("Class 3 Team")).getString("content"));
        s.run("type Message = Hello team\ntap Send\ntype Message = Wrong chat\ntap Send");
        s.until(() -> message("Class 3 Team", "Wrong chat") != null);
        JSONObject sent = message("Class 3 Team", "Hello team");
        assertEquals(ann(), sent.getString("fromUserId"));
        // recall: the message is gone on the server and in the chat
        s.run("longtap Wrong chat\ntap Recall");
        s.until(() -> message("Class 3 Team", "Wrong chat") == null && !s.screen().contains("Wrong chat"));
        assertEquals(9, message("Class 3 Team", "A message was withdrawn").getInt("msgType"));
        assertEquals(null, message("Class 3 Team", "Wrong chat"));
        int notices = 0;
        for (int i = 0; i < group("Class 3 Team").getJSONArray("messages").length(); i++) {
            if (group("Class 3 Team").getJSONArray("messages").getJSONObject(i).getInt("msgType") == 9) notices++;
        }
        assertEquals("one notice for one recall", 1, notices);
        assertFalse(s.screen().contains("Wrong chat"));
        s.run("server message {\"group\":\"Class 3 Team\",\"from\":\"13800000002\",\"content\":\"Got it, thanks\"}");
        String chat = s.await("Got it, thanks");
        assertTrue("the answer arrives by push in the open chat: " + chat, chat.indexOf("Hello team") < chat.indexOf("Got it, thanks"));
        // a picture, a file and a recorded voice message, each through the "+" panel
        s.run("tap +\ntap Choose from album\ndevice result file " + data("photo.png"));
        assertTrue(uploads(), s.until(() -> fileMessages("Class 3 Team") == 1));
        s.run("tap +\ntap Select a file\ndevice result file " + data("notes.txt"));
        assertTrue(uploads(), s.until(() -> fileMessages("Class 3 Team") == 2));
        s.run("tap +\ntap Voice\ndevice result file " + data("memo.amr"));
        assertTrue(uploads(), s.until(() -> fileMessages("Class 3 Team") == 3));
        s.run("tap +\ntap Traceless\ntype Message = The code is 42\ntap Send");
        assertEquals("picture, file and voice are on the server", 3, fileMessages("Class 3 Team"));
        assertEquals(14, last(group("Class 3 Team")).getInt("msgType"));
        assertTrue(s.screen(), s.screen().contains("notes.txt"));
        // read receipts: Bob reads, Cara has not
        s.run("server read {\"group\":\"Class 3 Team\",\"by\":\"Bob Chen\"}");
        String rows = s.await("1 unread");
        assertTrue("the messageRead push brings the new counts to my rows: " + rows, rows.contains("1 unread") && !rows.contains("2 unread"));
        s.run("tap unread");
        String receipts = s.screen();
        assertTrue(receipts, receipts.contains("MsgUnreadUsersActivity") && receipts.contains("Cara Diaz") && receipts.contains("Read (1)"));
    }

    private static java.util.List<String> members(StartScript s, JSONObject g) throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        JSONArray ids = g.getJSONArray("participantIds");
        for (int i = 0; i < ids.length(); i++) names.add(s.server.store.user(ids.getString(i)).getString("name"));
        return names;
    }

    @Test
    public void job36GroupChatFromPickedPeopleAddRemoveMembers() throws Exception {
        start("tap Bob Chen\ntap Settings\ntap Add\ntap Cara Diaz\ntap OK");
        s.await("ChatActivity", "started the group chat");
        JSONObject made = group("Ann Lee, Bob Chen, Cara Diaz");
        assertEquals(java.util.Arrays.asList("Ann Lee", "Bob Chen", "Cara Diaz"), members(s, made));
        assertTrue("the new group chat opens: " + s.screen(), s.screen().contains("ChatActivity") && s.screen().contains("started the group chat"));
        s.run("tap Settings\ntap Add\ntap Dan Fox\ntap OK\ntap Remove\ntap Bob Chen\ntap Delete\ntap OK");
        s.until(() -> members(s, made).size() == 3 && !members(s, made).contains("Bob Chen"));
        assertEquals(java.util.Arrays.asList("Ann Lee", "Cara Diaz", "Dan Fox"), members(s, made));
        String settings = s.await("Dan Fox", "3 people");
        assertTrue(settings, settings.contains("Dan Fox") && !settings.contains("Bob Chen\n") && settings.contains("3 people"));
    }

    @Test
    public void job37ManageGroupRenamePinMuteClearDissolve() throws Exception {
        start("tap Class 3 Team\ntap Settings\ntap #edit_group_name\ntype #group_name_editor = Class 3 Parents\ntap Save\n"
                + "tap #switch_top");
        String confirm = s.step("tap Clear chat history");
        assertTrue(confirm, confirm.contains("Clear the chat history?"));
        assertTrue(s.log(), s.shows("tap OK", "Chat history cleared"));
        JSONObject g = group("Class 3 Parents");
        assertTrue("renamed on the server", g != null);
        assertEquals(2 | 4, myStatus("Class 3 Parents"));
        assertTrue(s.log(), s.shows("tap #switch_push", "Muted"));
        assertTrue("my history is cleared", MessageApi_hidden(g, "Meeting moved"));
        // the admins' screen: its Add row opens the picker of members
        s.run("tap Group admins\ntap Group admins\ntap Add group admin");
        assertEquals(s.log(), "SelectReplyContactActivity", s.frontName());
        s.run("back\nback\ntap #switch_banned\ntap Dissolve the group\ntap OK");
        s.await("Ann Lee dissolved the group");
        assertTrue("muted", (g.getInt("status") & 128) != 0);
        assertTrue("dissolved", g.optBoolean("dissolved"));
        assertTrue(s.screen(), s.screen().contains("Ann Lee dissolved the group"));
    }

    /** Job 37: switches that the server refuses (I am no longer an admin) name the refused change and show the group's rules again. */
    @Test
    public void job37RefusedSwitchesShowTheRulesAgain() throws Exception {
        start("tap Class 3 Team\ntap Settings\ntap Group admins");
        group("Class 3 Team").put("managerIds", new JSONArray());
        assertTrue(s.log(), s.shows("tap #switch_group_add_ext_friend", "Could not turn off external contacts"));
        s.step("tap #switch_banned");
        android.app.Activity a = s.front();
        assertTrue(((android.widget.CompoundButton) a.findViewById(com.melvenix.client.R.id.switch_group_add_ext_friend)).isChecked());
        assertFalse(((android.widget.CompoundButton) a.findViewById(com.melvenix.client.R.id.switch_banned)).isChecked());
    }

    /** Whether my copy of the group's message with that text is removed. */
    private boolean MessageApi_hidden(JSONObject g, String content) throws Exception {
        JSONArray hidden = message(g.getString("groupName"), content).optJSONArray("hiddenFrom");
        return hidden != null && hidden.toString().contains(ann());
    }

    @Test
    public void job38Announcements() throws Exception {
        start("tap Class 3 Team\ntap Settings\ntap Group announcements\ntap New\ntap Publish");
        assertTrue("an empty announcement is not posted", s.server.store.list("notice").isEmpty());
        s.run("type #announcement_title = Parents meeting\ntype #announcement_content = Friday at six in room 12\ntap Publish");
        s.await("Parents meeting | Friday at six in room 12 | Ann Lee");
        JSONObject notice = s.server.store.find("notice", "title", "Parents meeting");
        assertEquals("Friday at six in room 12", notice.getString("content"));
        assertTrue(s.screen(), s.screen().contains("Parents meeting | Friday at six in room 12 | Ann Lee"));
        s.run("tap Parents meeting");
        assertTrue(s.screen(), s.screen().contains("AnnouncementDetailActivity") && s.screen().contains("Friday at six in room 12"));
        s.run("tap Delete announcement");
        s.until(() -> s.server.store.list("notice").isEmpty() && !s.screen().contains("Parents meeting |"));
        assertTrue("deleted on the server", s.server.store.list("notice").isEmpty());
        assertFalse(s.screen(), s.screen().contains("Parents meeting |"));
    }

    @Test
    public void job40ForwardMessages() throws Exception {
        start("tap Bob Chen\nlongtap See you at nine\ntap Forward\ntap Class 3 Team");
        assertTrue(s.screen(), s.screen().contains("Class 3 Team (2 people)"));
        s.run("tap OK");
        s.until(() -> message("Class 3 Team", "See you at nine") != null);
        assertEquals(ann(), message("Class 3 Team", "See you at nine").getString("fromUserId"));
        assertTrue("the chosen chat opens with it: " + s.screen(), s.await("ChatActivity", "Class 3 Team", "See you at nine").contains("Meeting moved"));
        // two messages as one merged record: More, tick the second, Forward, pick the group
        s.run("back\ntap Bob Chen\nlongtap Welcome to Acme School\ntap More\ntap See you at nine\ntap Forward\ntap Class 3 Team");
        assertTrue(s.screen(), s.screen().contains("Bob Chen: Welcome to Acme School\nBob Chen: See you at nine"));
        s.run("tap Forward");
        s.until(() -> last(group("Class 3 Team")).getInt("msgType") == 16);
        assertEquals(16, last(group("Class 3 Team")).getInt("msgType"));
        s.run("tap Chat record of Bob Chen and Ann Lee");
        String record = s.await("MergeMsgChatRecordActivity", "See you at nine");
        assertTrue("the record opens as its messages: " + record, record.contains("Welcome to Acme School") && !record.contains("Meeting moved"));
    }

    /** The server holds the test file of that name (src/test/resources/msg) under that id. */
    private JSONObject serverFile(String id, String name) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(data(name)).toPath());
        return s.server.store.add("file", new JSONObject().put("id", id).put("fileName", name).put("fileExt", name.substring(name.lastIndexOf('.') + 1))
                .put("length", bytes.length).put("bytes", java.util.Base64.getEncoder().encodeToString(bytes)));
    }

    /** Ann's chat with Bob gets a video message (type 10) of that file on the server, its preview picture stored; Ann opens the chat and taps
     *  the video, and the system gives its screen the video's surface. */
    private void videoMessage(String fileId) throws Exception {
        serverFile("prev1", "photo.png");
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"[Video]\",\"msgType\":10,\"param\":"
                + "{\"name\":\"clip\",\"ext\":\"mp4\",\"size\":\"1000\",\"file_id\":\"" + fileId + "\",\"previewId\":\"prev1\"}}\ntap Bob Chen\ntap #video_msg");
        android.view.SurfaceView surface = s.front().findViewById(com.melvenix.client.R.id.surface_play);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
    }

    /** Job 34: a video message opens on the video's screen, which downloads the video and plays it (its button then shows). */
    @Test
    public void job34VideoMessagePlays() throws Exception {
        start("");
        serverFile("clip1", "clip.mp4");
        videoMessage("clip1");
        boolean plays = s.until(() -> "CompleteVideoActivity".equals(s.frontName())
                && s.front().findViewById(com.melvenix.client.R.id.iv_play_video).getVisibility() == android.view.View.VISIBLE);
        assertTrue(s.log(), plays);
    }

    /** Job 34: a downloaded message video that the device's player cannot read is not played: the app does not go on to an unprepared player and throw. */
    @Test
    public void job34VideoMessageUnreadable() throws Exception {
        start("");
        serverFile("clip1", "clip.mp4");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the device's player reads no video
        videoMessage("clip1");
        s.step("wait 3000");
        assertEquals("CompleteVideoActivity", s.frontName());
        assertFalse(s.log(), s.log().contains("the app threw"));
    }

    /** Job 34: a video message whose file the server no longer has: the video's screen says that the download failed. */
    @Test
    public void job34VideoMessageNotDownloaded() throws Exception {
        start("");
        videoMessage("gone1");
        String told = s.await("[toast] Could not download the file");
        assertTrue(s.log() + told, told.contains("[toast] Could not download the file"));
    }

    /** Job 40: a picture message (type 4), once seen in full, is forwarded to the group picked. */
    @Test
    public void job40ForwardImage() throws Exception {
        start("");
        JSONObject picture = serverFile("img1", "photo.png");
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"[Image]\",\"msgType\":4,"
                + "\"param\":{\"ext\":\"png\",\"file_id\":\"" + s.server.url() + "/microblog/filesvr/img1\"}}");
        // the full view asks for the picture by the message's id
        s.server.store.add("file", new JSONObject(picture.toString()).put("id", last(group("Bob Chen")).getString("msgId")));
        s.run("tap Bob Chen\ntap #chatting_msg_item_image\nback\nlongtap #chatting_msg_item_image\ntap Forward\ntap Class 3 Team\ntap OK");
        s.until(() -> last(group("Class 3 Team")).getInt("msgType") == 4);
        JSONObject sent = last(group("Class 3 Team"));
        assertEquals(4, sent.getInt("msgType"));
        assertEquals(ann(), sent.getString("fromUserId"));
        assertTrue(sent.toString(), new JSONObject(sent.getString("param")).getString("file_id").endsWith("/filesvr/img1"));
    }

    /** The device's calendar app (the host has none): one calendar, and the events and reminders put into it. */
    public static class DeviceCalendar extends android.content.ContentProvider {
        static final java.util.List<android.content.ContentValues> events = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id", "name", "calendar_displayName"});
            c.addRow(new Object[] {1L, "Ann Lee", "Ann Lee"});
            return c;
        }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            if (uri.getPath().contains("events")) events.add(v);
            return android.net.Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job43MarkMessages() throws Exception {
        start("tap Bob Chen\nlongtap See you at nine\ntap Mark");
        s.until(() -> !s.server.store.list("mark").isEmpty());
        s.run("longtap See you at nine\ntap Mark");
        assertEquals("a message is marked once", 1, s.server.store.list("mark").size());
        // the mark list (from the to-do screen's title bar): a mark opens its message in its chat
        s.run("device open cloudhub://todonew\ntap #btn_right");
        assertTrue(s.screen(), s.await("TagListActivity", "Bob Chen | ").contains("See you at nine"));
        s.run("tap See you at nine");
        assertTrue(s.screen(), s.screen().contains("TagDetailsActivity"));
        assertTrue(s.step("tap View in chat"), s.screen().contains("ChatActivity") && s.screen().contains("Bob Chen"));
        // a reminder tomorrow: the event goes to the device's calendar
        org.robolectric.Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        s.run("device open cloudhub://todonew\ntap #btn_right\ntap Add to calendar\ntap #set_calendar_tomorrow");
        assertEquals("See you at nine", DeviceCalendar.events.get(DeviceCalendar.events.size() - 1).getAsString("description"));
        s.run("tap Delete");
        s.until(() -> s.server.store.list("mark").isEmpty());
        assertTrue("deleted on the server", s.server.store.list("mark").isEmpty());
        assertFalse(s.screen(), s.screen().contains("See you at nine"));
    }

    @Test
    public void job41ReceiveShared() throws Exception {
        // another app shares a text: the picker of people and groups opens, the text goes to the chosen group
        start("device open send text Look at this page\ntap Choose a group\ntap Class 3 Team\ntap OK");
        s.until(() -> message("Class 3 Team", "Look at this page") != null);
        assertEquals(ann(), message("Class 3 Team", "Look at this page").getString("fromUserId"));
        assertTrue(s.screen(), s.await("ChatActivity", "Look at this page").contains("Class 3 Team"));
        // a file: it goes to the file server and into the chosen chat as a file message
        s.run("device open send file " + data("notes.txt") + "\ntap Choose a group\ntap Bob Chen\ntap OK");
        s.until(() -> fileMessages("Bob Chen") == 1);
        assertEquals(1, fileMessages("Bob Chen"));
        assertTrue(s.screen(), s.await("ChatActivity", "notes.txt").contains("Bob Chen"));
    }

    @Test
    public void job42SearchInConversation() throws Exception {
        start("server message {\"group\":\"Class 3 Team\",\"from\":\"13800000002\",\"content\":\"Bring the blue folder\"}\n"
                + "server message {\"group\":\"Class 3 Team\",\"from\":\"13800000003\",\"content\":\"Lunch at noon\"}\n"
                + "tap Class 3 Team\ntap Settings\ntap Search chat history\ntype #txtSearchedit = folder");
        String found = s.await("SearchConversationInputActivity", "Bring the blue folder");
        assertFalse(found, found.contains("Lunch at noon") || found.contains("Meeting moved"));
        s.run("tap Bring the blue folder");
        assertTrue("the match opens at its place in the chat: " + s.screen(), s.await("ChatActivity", "Bring the blue folder").contains("Class 3 Team"));
        // the group's app messages: all of them, then those of one app, and one opens in its light app
        s.run("server app {\"appId\":\"101\",\"appName\":\"Homework\",\"webURL\":\"http://homework.test/\"}\n"
                + "server message {\"group\":\"Class 3 Team\",\"from\":\"Bob Chen\",\"content\":\"Maths homework\",\"msgType\":7,\"param\":{\"lightAppId\":\"101\",\"appName\":\"Homework\",\"title\":\"Maths homework\",\"webpageUrl\":\"http://homework.test/hw/1\"}}\n"
                + "server message {\"group\":\"Class 3 Team\",\"from\":\"Cara Diaz\",\"content\":\"Trip survey\",\"msgType\":7,\"param\":{\"lightAppId\":\"102\",\"appName\":\"Survey\",\"title\":\"Trip survey\"}}\n"
                + "tap Settings\ntap App messages");
        String apps = s.await("SearchAppMsgActivity", "Trip survey | Cara Diaz", "Maths homework | Bob Chen");
        assertFalse(apps, apps.contains("Bring the blue folder"));
        s.run("tap Category\ntap Homework");
        assertFalse(s.screen(), s.await("Maths homework | Bob Chen").contains("Trip survey"));
        s.run("tap Maths homework");
        assertTrue(s.screen(), s.await("NewsWebViewActivity", "Maths homework").contains("NewsWebViewActivity"));
    }

    /** 42: a search in the chat that failed on the network is sent again when the user searches the same word once more. */
    @Test
    public void job42SearchRetry() throws Exception {
        start("server message {\"group\":\"Class 3 Team\",\"from\":\"13800000002\",\"content\":\"Bring the blue folder\"}\n"
                + "tap Class 3 Team\ntap Settings\ntap Search chat history\nserver down\ntype #txtSearchedit = folder\nserver up\ntype #txtSearchedit = folder");
        assertTrue(s.screen(), s.await("SearchConversationInputActivity", "Bring the blue folder").contains("Bring the blue folder"));
    }

    @Test
    public void job44CustomStickers() throws Exception {
        // the emoji panel's stickers: the add tile opens my stickers, a picture goes to the file server and becomes my sticker there
        start("tap Class 3 Team\ntap Emoji\ntap My stickers\ntap Add a sticker\ntap #item_image\ndevice result file " + data("photo.png"));
        s.until(() -> !s.server.store.list("emoji").isEmpty());
        JSONObject sticker = s.server.store.list("emoji").get(0);
        assertEquals(ann(), sticker.getString("owner"));
        assertEquals("the picture's resized copy is uploaded", "jpg", s.server.store.find("file", "id", sticker.getString("emojiId")).getString("fileExt"));
        // synced: the chat opened again has it in its panel, and a tap sends it
        s.run("back\nback\ntap Class 3 Team\ntap Emoji\ntap My stickers\ntap [Sticker]");
        s.until(() -> last(group("Class 3 Team")).optString("param").contains(sticker.getString("emojiId")));
        assertEquals(8, last(group("Class 3 Team")).getInt("msgType"));
    }

    @Test
    public void job48CallBackFromProfile() throws Exception {
        // the team's smart-call account has no minutes: the call is refused
        start("server teamParams {\"freeCallEnable\":\"1\"}\n"
                + "server smartcall {\"team\":\"Acme School\",\"landlineNum\":\"02088886666\",\"minutes\":0}\n"
                + "tab Contacts\ntap Bob Chen\ntap Call");
        assertTrue(s.screen(), s.screen().contains("FreeCallWaitingActivity"));
        assertTrue(s.server.store.list("callback").isEmpty());
        s.run("back\nback");
        s.server.store.find("smartcall", "team", "Acme School").put("minutes", 30);
        s.run("tap Bob Chen\ntap Call");
        s.until(() -> !s.server.store.list("callback").isEmpty());
        JSONObject call = s.server.store.list("callback").get(0);
        assertEquals("13800000002", call.getString("toPhone"));
        assertEquals(ann(), call.getString("from"));
        assertTrue("the waiting screen shows the landline that calls back: " + s.screen(), s.await("FreeCallWaitingActivity", "02088886666").contains("Calling"));
    }

    /** The group's voice meeting as the server holds it. */
    private JSONObject call(String group) throws Exception {
        return s.server.store.find("call", "groupId", group(group).getString("groupId"));
    }

    @Test
    public void job45VoiceMeetingFromTheChat() throws Exception {
        start("tap Class 3 Team\ntap +\ntap Voice meeting\ntap Start a voice meeting");
        s.await("AgoraVoiceActivity", "End the Voice meeting");
        JSONObject call = call("Class 3 Team");
        assertEquals(1, call.getInt("callStatus"));
        assertEquals("[\"" + ann() + "\"]", call.getJSONArray("participantIds").toString());
        assertTrue(s.screen(), s.screen().contains("AgoraVoiceActivity") && s.screen().contains("End the Voice meeting"));
        s.run("tap End the Voice meeting\ntap OK");
        s.await("Ann Lee ended the voice meeting");
        assertEquals("ended on the server", 0, call.getInt("callStatus"));
        assertTrue(s.screen(), s.screen().contains("Ann Lee ended the voice meeting"));
        // from the Messages tab's "+" menu: the people picked make a group, whose chat starts the meeting
        s.run("server teamParams {\"groupTalk\":\"1\"}\nback\ntap #titlebar_popup_btn\ntap Voice meeting\ntap Cara Diaz\ntap Dan Fox\ntap OK");
        s.await("AgoraVoiceActivity", "End the Voice meeting");
        assertTrue(s.screen(), s.screen().contains("AgoraVoiceActivity"));
        assertEquals(1, call("Ann Lee, Cara Diaz, Dan Fox").getInt("callStatus"));
        // ended, so that no meeting stays joined for a later test in this JVM (a joined one lets no call ring)
        s.run("tap End the Voice meeting\ntap OK");
        assertTrue(s.log(), s.until(() -> call("Ann Lee, Cara Diaz, Dan Fox").getInt("callStatus") == 0));
    }

    /** The meeting's creator invites by phone from the bottom bar's more panel: the server is asked to call the members not in it. */
    @Test
    public void job45CreatorInvitesByPhone() throws Exception {
        start("tap Class 3 Team\ntap +\ntap Voice meeting\ntap Start a voice meeting");
        s.await("AgoraVoiceActivity", "End the Voice meeting");
        s.step("tap #agora_moreIm");
        String placed = s.step("tap #agora_phoneIm");
        assertTrue(placed, placed.contains("[toast] Call placed"));
        assertTrue(s.log(), s.until(() -> new java.util.ArrayList<>(s.server.answered).stream().anyMatch(a -> a.startsWith("/openapi/client/v1/meeting/api/mobile/phone/remind.json"))));
        s.run("tap End the Voice meeting\ntap OK");
        assertTrue(s.log(), s.until(() -> call("Class 3 Team").getInt("callStatus") == 0));
    }

    @Test
    public void job46AnswerMeetingInvitation() throws Exception {
        startAs("13800000002 secret2", "server meeting {\"group\":\"Class 3 Team\",\"by\":\"Ann Lee\"}");
        s.await("InComingCallActivity", "Ann Lee");
        assertTrue("the pushed invitation rings: " + s.screen(), s.screen().contains("InComingCallActivity") && s.screen().contains("Ann Lee")
                && s.screen().contains("Participants: "));
        s.run("tap Accept");
        s.await("AgoraVoiceActivity", "1/2");
        String bob = s.server.store.userByRef("Bob Chen").getString("id");
        assertTrue(s.screen(), s.screen().contains("AgoraVoiceActivity") && s.screen().contains("1/2"));
        assertTrue(call("Class 3 Team").getJSONArray("participantIds").toString().contains(bob));
        s.run("tap Leave the Voice meeting\ntap Leave");
        s.until(() -> !call("Class 3 Team").getJSONArray("participantIds").toString().contains(bob));
        assertFalse("left on the server", call("Class 3 Team").getJSONArray("participantIds").toString().contains(bob));
    }

    /** A one-to-one call rings with the caller's name. */
    @Test
    public void job46OneToOneCallShowsTheCaller() throws Exception {
        startAs("13800000002 secret2", "server meeting {\"group\":\"Bob Chen\",\"by\":\"Ann Lee\"}");
        String ringing = s.await("InComingCallActivity");
        assertTrue(ringing, ringing.contains("InComingCallActivity") && !ringing.contains("Participants: "));
        String caller = s.await("InComingCallActivity", "Ann Lee");
        assertTrue(caller, caller.contains("InComingCallActivity") && caller.contains("Ann Lee"));
    }

    /** An app message (model 4) whose item has no buttons shows its news item in the chat. */
    @Test
    public void job34AppNewsWithoutButtonsShows() throws Exception {
        start("server message {\"group\":\"Class 3 Team\",\"from\":\"13800000003\",\"content\":\"News\",\"msgType\":6,"
                + "\"param\":{\"model\":4,\"list\":[{\"title\":\"Term starts Monday\",\"text\":\"Bring your books\",\"url\":\"http://example.com/term\"}]}}\n"
                + "tap Class 3 Team");
        String chat = s.await("Term starts Monday");
        assertTrue(chat, chat.contains("Term starts Monday") && chat.contains("Bring your books"));
    }

    /** Two admins added and one of them removed on the same screen; the other is still an admin when the screen opens again. */
    @Test
    public void job37AddedAdminStaysAfterRemovingAnother() throws Exception {
        start("tap Class 3 Team\ntap Settings\ntap Group admins\ntap Group admins\ntap Add group admin\ntap Bob Chen\ntap Cara Diaz\ntap Start");
        s.await("Admins(3/5)");
        s.run("tap Edit\ntap #contact_tv_right in Cara Diaz\ntap OK");
        s.await("Admins(2/5)");
        s.run("back\ntap Group admins");
        String admins = s.await("SetGroupManagersActivity");
        assertTrue(admins, admins.contains("Admins(2/5)") && admins.contains("Ann Lee") && admins.contains("Bob Chen") && !admins.contains("Cara Diaz"));
    }

    /** Job 37: the admins' list shows an admin's job under the name, also once the education address book has the admin's card. */
    @Test
    public void job37AdminsShowTheirJob() throws Exception {
        s = new StartScript().quiet();
        s.run(SEED.replace("\"name\":\"Bob Chen\",\"team\"", "\"name\":\"Bob Chen\",\"jobTitle\":\"Class teacher\",\"team\"")
                + "login 13800000001 secret1\ntab Messages\ntap Class 3 Team\ntap Settings\ntap Group admins\ntap Group admins\ntap Add group admin\ntap Bob Chen\ntap Start");
        s.await("Admins(2/5)");
        s.run("back\ntap Group admins");
        String admins = s.await("SetGroupManagersActivity", "Bob Chen | Class teacher");
        assertTrue(admins, admins.contains("Bob Chen | Class teacher"));
    }

    /** A traceless message near its 140 characters; an emoticon put in mid-text that would pass the limit is left out, and the words after the cursor stay. */
    @Test
    public void job34TracelessEmojiKeepsTheWordsAfterTheCursor() throws Exception {
        String words = "";
        while (words.length() < 139) words += "Homework is due on Friday. ";
        words = words.substring(0, 139);
        start("tap Class 3 Team\ntap +\ntap Traceless\ntype Message = " + words + "\ntap Emoji");
        android.widget.EditText field = (android.widget.EditText) s.front().findViewById(com.melvenix.client.R.id.et_chat_input);
        field.setSelection(8);
        s.step("tap [hehe]");
        assertEquals(words, field.getText().toString());
    }
}
