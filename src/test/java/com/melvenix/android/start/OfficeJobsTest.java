package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Attendance, to-dos and tasks, scanning and photos (jobs.md areas H, I and J), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"edu\":{\"teacher\":false}}\n";
    private static final String LOGIN = "start\nlogin 13800000001 secret1\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private JSONObject record(String kind, String field, Object value) {
        return s.server.store.find(kind, field, value);
    }

    /** Job 61: the to-do list (by its link) shows the server's notices; approving one answers it on the server and moves it
     * to the done list; one-key handling finishes the rest. */
    @Test
    @Config(instrumentedPackages = "job61")
    public void job61TodoNotices() throws Exception {
        s.run(SEED + "server todo {\"to\":\"13800000001\",\"from\":\"13800000002\",\"title\":\"Leave request\",\"content\":\"Two days off\","
                + "\"appid\":\"leave\",\"appname\":\"Leave\",\"buttons\":[{\"text\":\"Approve\"},{\"text\":\"Reject\"}]}\n"
                + "server todo {\"to\":\"13800000001\",\"title\":\"Expense claim\",\"content\":\"Taxi 120\",\"appid\":\"expense\"}\n"
                + LOGIN + "device open cloudhub://todonew");
        assertTrue(s.screen(), s.screen().contains("Leave request") && s.screen().contains("Expense claim"));
        assertTrue(s.step("tap Approve"), !s.screen().contains("Leave request"));
        JSONObject leave = record("todoNotice", "title", "Leave request");
        assertEquals(1, leave.getInt("deal"));
        assertEquals("Approve", leave.getString("answer"));
        assertTrue(s.step("tap View done").contains("Leave request"));
    }
}
