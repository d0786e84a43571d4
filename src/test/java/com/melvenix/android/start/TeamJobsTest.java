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

/** Team and enterprise-admin jobs (jobs.md area B): a user of two teams, admin of the first. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\nserver team {\"name\":\"Beta Works\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"isAdmin\":1,\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Beta Works\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bo Li\",\"team\":\"Beta Works\",\"edu\":{\"teacher\":false}}\n"
            + "login 13800000001 secret1\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** The screen shows the text, waiting for a row that loads later (at most 10 s). */
    private String await(String text) throws Exception {
        for (int i = 0; i < 20 && !s.screen().contains(text); i++) s.step("wait 500");
        assertTrue(s.screen(), s.screen().contains(text));
        return s.screen();
    }

    /** Job 13: Me's title lists both teams; tapping the other switches to it, and the server keeps the default team. */
    @Test
    public void job13SwitchTeam() throws Exception {
        s.run(SEED + "tab Me\ntap #titlebar_popup_btn");
        await("Beta Works");
        s.step("tap Beta Works");
        s.step("tab Me");
        await("Beta Works");
        assertTrue(s.step("tab Contacts").contains("Bo Li"));
        s.run("tab Me\ntap #titlebar_popup_btn\ntap #iv_more_action\ntap Set as default team\ntap OK");
        await("Beta Works | Default team");
        String beta = s.server.store.teamByName("Beta Works").getString("eid");
        assertEquals(beta, s.server.store.find("defaultTeam", "phone", "13800000001").getString("eid"));
    }

    /** Job 14: creating a team refuses a name that is taken (its details show); a new name makes a team with the user as admin, and the app switches to it. */
    @Test
    public void job14CreateTeam() throws Exception {
        s.run(SEED + "tab Me\ntap #titlebar_popup_btn\ntap Create a team\ntype #et_team_name = Acme School");
        assertTrue(s.step("tap #btn_confirm").contains("Company details"));
        s.run("back\ntype #et_team_name = Gamma Labs\ntap #tv_team_industry\ntap Internet\ntap #btn_confirm");
        await("Gamma Labs");
        JSONObject team = s.server.store.teamByName("Gamma Labs");
        assertEquals("Internet", team.getString("industry"));
        assertEquals(1, s.server.store.user(team.getString("creatorId")).getInt("isAdmin"));
    }

    /** Job 15: a search finds the team; the application waits for its admin, who accepts it; with an invitation applying joins at once. */
    @Test
    public void job15JoinTeam() throws Exception {
        s.run(SEED.replace("login", "server team {\"name\":\"Delta Club\"}\nserver user {\"phone\":\"13800000003\",\"name\":\"Dee Fox\",\"team\":\"Delta Club\",\"isAdmin\":1}\n"
                + "server team {\"name\":\"Echo Hall\"}\nlogin") + "tab Me\ntap #titlebar_popup_btn\ntap Join a team\ntap #txtSearchedit\ntype #txtSearchedit = Delta\n"
                + "tap Delta Club\ntype #company_introduce_edit_description = I teach here");
        assertTrue(s.step("tap Apply to join").contains("Waiting for approval"));
        assertEquals("I teach here", s.server.store.list("application").get(0).getString("msg"));
        s.step("tap Confirm");
        await("Waiting for approval | Delta Club");
        s.run("server accept {\"team\":\"Delta Club\",\"user\":\"13800000001\"}\nback\ntab Me\ntap #titlebar_popup_btn");
        await("Delta Club | 2");
        s.run("server invite {\"team\":\"Echo Hall\",\"user\":\"13800000001\"}\ntap Join a team\ntap #txtSearchedit\ntype #txtSearchedit = Echo\ntap Echo Hall\ntap Apply to join");
        await("Echo Hall | 1");
        assertEquals(1, s.server.store.members(s.server.store.teamByName("Echo Hall").getString("eid")).size());
    }
}
