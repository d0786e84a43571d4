package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvenix.android.data.prefs.TeamPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 66-80 (issue 22): the Me tab, settings, push and background work, from the start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\",\"ver\":\"pro\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\"}\n"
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

    private String front() {
        return s.front().getClass().getSimpleName();
    }

    /** Job 66: the Me tab shows my team, edition and counters from the server; its shortcuts open their screens. */
    @Test
    public void meTab() throws Exception {
        login("server sns {\"user\":\"13800000001\",\"news\":3,\"energy\":12,\"medal\":1,\"redPacket\":2}\n"
                + "server pubAccount {\"publicId\":\"XT-10000\",\"name\":\"Help desk\"}");
        String me = s.step("tab Me");
        assertTrue(me, me.contains("Acme School") && me.contains("12\n  Energy") && me.contains("2\n  Red packets"));
        assertEquals("pro", TeamPrefs.getEditionType());
        s.step("tap Settings");
        assertEquals("FeatureSettingFragment", front());
        s.step("back");
        s.step("tap Switch company");
        assertEquals("MyCompanyActivity", front());
        s.step("back");
        String help = s.step("tap Help and feedback");
        assertEquals(help, "ChatActivity", front());
        assertTrue(help, help.contains("Help desk"));
    }
}
