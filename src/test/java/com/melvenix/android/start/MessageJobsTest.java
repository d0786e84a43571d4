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
    /** A team of three, a 1:1 chat of Ann and Bob with two unread messages and a group chat of all three. */
    static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Cara Diaz\",\"team\":\"Acme School\"}\n"
            + "server group {\"name\":\"Bob Chen\",\"members\":[\"13800000001\",\"13800000002\"]}\n"
            + "server group {\"name\":\"Class 3 Team\",\"members\":[\"13800000001\",\"13800000002\",\"13800000003\"]}\n"
            + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Welcome to Acme School\"}\n"
            + "server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"See you at nine\"}\n"
            + "server message {\"group\":\"Class 3 Team\",\"from\":\"13800000003\",\"content\":\"Meeting moved\"}\n"
            + "start\nlogin 13800000001 secret1\ntab Messages\n";

    private StartScript s;

    @After
    public void tearDown() {
        if (s != null) s.close();
    }

    private StartScript start(String script) throws Exception {
        s = new StartScript().quiet();
        s.run(SEED + script);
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
        String list = s.screen();
        assertTrue(list, list.contains("2 | Bob Chen") && list.contains("See you at nine") && list.contains("1 | Class 3 Team"));
        s.run("longtap Class 3 Team\ntap Pin to top\nlongtap Bob Chen\ntap Mark as read\ntab Me\ntab Messages");
        list = s.screen();
        assertTrue("the pinned chat comes first: " + list, list.indexOf("Class 3 Team") < list.indexOf("Bob Chen"));
        assertFalse(list, list.contains("2 | Bob Chen"));
        assertEquals(2 | 4, myStatus("Class 3 Team"));
        assertFalse(group("Bob Chen").getJSONObject("unread").has(ann()));
        s.run("longtap Bob Chen\ntap Delete\ntab Me\ntab Messages");
        assertFalse(s.screen().contains("Bob Chen"));
        // a new message brings the deleted conversation back
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Are you there?\"}\nwait 2000");
        assertTrue(s.screen(), s.screen().contains("1 | Bob Chen") && s.screen().contains("Are you there?"));
    }

    @Test
    public void job34ChatSendAndReceive() throws Exception {
        start("tap Bob Chen\ntap Send");
        assertEquals("an empty message is not sent", "See you at nine", last(group("Bob Chen")).getString("content"));
        s.run("type Message = Hello Bob\ntap Send");
        JSONObject sent = last(group("Bob Chen"));
        assertEquals("Hello Bob", sent.getString("content"));
        assertEquals(ann(), sent.getString("fromUserId"));
        s.run("server message {\"group\":\"Bob Chen\",\"from\":\"13800000002\",\"content\":\"Got it, thanks\"}\nwait 2000");
        String chat = s.screen();
        assertTrue("the answer arrives by push in the open chat: " + chat, chat.indexOf("Hello Bob") < chat.indexOf("Got it, thanks"));
    }
}
