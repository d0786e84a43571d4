package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Team and enterprise-admin jobs: a user of two teams, admin of the first. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\nserver team {\"name\":\"Beta Works\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"isAdmin\":1,\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bo Li\",\"team\":\"Beta Works\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Beta Works\",\"edu\":{\"teacher\":false}}\n"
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

    /** The screen shows the text, waiting for a row that loads later (at most 30 s on a loaded machine). */
    private String await(String text) throws Exception {
        String shown = s.await(text);
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    /** Ann's user record in that team. */
    private String ann(String team) throws Exception {
        String eid = s.server.store.teamByName(team).getString("eid");
        for (JSONObject u : s.server.store.users) if (u.optString("phone").equals("13800000001") && u.optString("eid").equals(eid)) return u.getString("id");
        throw new AssertionError("no Ann in " + team);
    }

    /** Job 13: Me's title lists both teams; tapping the other switches to it, and every tab shows that team's data (the Apps,
     *  Contacts and Messages tabs opened before too); the server keeps the default team. */
    @Test
    public void job13SwitchTeam() throws Exception {
        s.run(SEED.replace("login 13800000001 secret1\n", ""));
        s.run("server app {\"appId\":\"10100\",\"appName\":\"Acme Wiki\",\"webURL\":\"http://wiki.test/\",\"users\":[\"" + ann("Acme School") + "\"]}\n"
                + "server app {\"appId\":\"10200\",\"appName\":\"Beta Board\",\"webURL\":\"http://board.test/\",\"users\":[\"" + ann("Beta Works") + "\"]}\n"
                + "server group {\"name\":\"Beta crew\",\"members\":[\"" + ann("Beta Works") + "\",\"13800000002\"],\"groupType\":2}\n"
                + "server message {\"group\":\"Beta crew\",\"from\":\"13800000002\",\"content\":\"Welcome to Beta\"}\nlogin 13800000001 secret1\n"
                + "tab Apps\ntab Contacts\ntab Messages\ntab Me\ntap #titlebar_popup_btn");
        await("Beta Works");
        s.step("tap Beta Works");
        s.step("tab Me");
        await("Beta Works");
        s.step("tab Apps");
        assertFalse(await("Beta Board"), s.screen().contains("Acme Wiki"));
        assertTrue(s.step("tab Contacts").contains("Bo Li"));
        s.step("tab Messages");
        await("Beta crew");
        s.run("tab Me\ntap #titlebar_popup_btn\ntap #iv_more_action\ntap Set as default team\ntap OK");
        await("Beta Works | Default team");
        String beta = s.server.store.teamByName("Beta Works").getString("eid");
        assertEquals(beta, s.server.store.find("defaultTeam", "phone", "13800000001").getString("eid"));
    }

    /** Job 14: creating a team refuses a name that is taken (its details show); a new name makes a team with the user as admin, and the app
     *  switches to it: the Apps tab, opened before, shows the new team's trial guide. */
    @Test
    public void job14CreateTeam() throws Exception {
        s.run(SEED + "tab Apps\ntab Me\ntap #titlebar_popup_btn\ntap Create a team\ntype #et_team_name = Acme School");
        assertTrue(s.step("tap #btn_confirm").contains("You are a member of this team"));
        s.run("back\ntype #et_team_name = Gamma Labs\ntap #tv_team_industry\ntap Internet\ntap #btn_confirm");
        await("Gamma Labs");
        JSONObject team = s.server.store.teamByName("Gamma Labs");
        assertEquals("Internet", team.getString("industry"));
        assertEquals(1, s.server.store.user(team.getString("creatorId")).getInt("isAdmin"));
        // the new team's Apps tab offers its trial apps
        s.step("tab Apps");
        await("Your new team can try these apps free");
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
        s.run("server invite {\"team\":\"Echo Hall\",\"user\":\"13800000001\"}\ntap Join a team\ntap #txtSearchedit\ntype #txtSearchedit = Echo\ntap Echo Hall");
        assertTrue(s.log(), s.step("tap Apply to join").contains("[toast] You have joined the team"));
        await("Echo Hall | 1");
        assertEquals(1, s.server.store.members(s.server.store.teamByName("Echo Hall").getString("eid")).size());
    }

    /** Job 16: the admin's team management: a parameter, the name (one that another team holds is refused), the logo, handing
     *  the team over; a member quits another team, and the creator of a third dissolves it. */
    @Test
    public void job16TeamSettings() throws Exception {
        s.run(SEED.replace("login", "server dept {\"name\":\"Teachers\",\"team\":\"Acme School\",\"members\":[\"13800000001\"]}\n"
                + "server user {\"phone\":\"13800000003\",\"name\":\"Cy Ng\",\"team\":\"Acme School\"}\nserver team {\"name\":\"Delta Club\"}\n"
                + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Delta Club\",\"isAdmin\":1}\nlogin")
                + "tab Contacts\ntap Organization\ntap #btn_right");
        await("Acme School");
        s.step("tap #rl_allow_join");
        assertFalse(s.server.store.teamByName("Acme School").getBoolean("allowApplyJoin"));
        s.run("tap #tv_department_name\ntype #input_company = Beta Works");
        assertTrue(s.step("tap #input_complete").contains("\"Beta Works\""));
        s.run("tap Cancel\ntype #input_company = Acme Academy\ntap #input_complete\n"
                + "tap #iv_department_picture\ntap Choose from album\ndevice result file " + MessageJobsTest.data("photo.png") + "\ndevice result file " + MessageJobsTest.data("photo.png"));
        s.until(() -> !s.server.store.teamByName("Acme Academy").optString("logo").isEmpty());
        assertTrue(s.server.store.teamByName("Acme Academy").getString("logo").contains("/microblog/filesvr/"));
        s.step("back");
        s.step("tap #btn_right");
        await("Acme Academy");
        s.run("tap #ll_hand_over_team\ntap OK\ntap Cy Ng\ntap Confirm");
        s.until(() -> s.server.store.userByRef("Cy Ng").optInt("isAdmin") == 1);
        assertEquals(s.server.store.userByRef("Cy Ng").getString("id"), s.server.store.teamByName("Acme Academy").getString("creatorId"));
        s.run("tap Close\ntab Me\ntap #titlebar_popup_btn\ntap #iv_more_action in Beta Works\ntap Leave company\ntap OK");
        s.until(() -> !s.screen().contains("Beta Works"));
        assertFalse(s.screen(), s.screen().contains("Beta Works"));
        assertEquals(1, s.server.store.members(s.server.store.teamByName("Beta Works").getString("eid")).size());
        s.run("tap #iv_more_action in Delta Club\ntap Dissolve company\ntap OK");
        s.until(() -> !s.screen().contains("Delta Club"));
        assertTrue(s.server.store.teamByName("Delta Club").getBoolean("dissolved"));
    }

    /** Job 17: from the default team the user links another team of theirs; the server holds the link, it shows again; the
     *  linked team's row in the conversations lists the user's groups there; unlinking removes the link. */
    @Test
    public void job17AssociatedTeams() throws Exception {
        s.run(SEED.replace("login 13800000001 secret1\n", ""));
        String beta = s.server.store.teamByName("Beta Works").getString("eid");
        String annInBeta = s.server.store.members(beta).stream().filter(m -> m.optString("name").equals("Ann Lee")).findFirst().get().optString("id");
        s.run("server group {\"name\":\"Beta staff\",\"members\":[\"" + annInBeta + "\",\"Bo Li\"],\"groupType\":2}\n"
                + "server message {\"group\":\"Beta staff\",\"from\":\"Bo Li\",\"content\":\"Staff meeting at three\"}\nlogin 13800000001 secret1\n"
                + "tab Me\ntap #titlebar_popup_btn\ntap #iv_more_action\ntap Set as default team\ntap OK\ntap #titlebar_popup_btn\ntap Linked companies\ntap Link a team");
        await("Beta Works");
        assertTrue(s.step("tap #relation in Beta Works").contains("Unlink"));
        assertEquals(beta, s.server.store.list("relation").get(0).getString("networkId"));
        s.run("back\nback\ntab Messages");
        await("Beta Works");
        s.step("tap Beta Works");
        assertTrue(await("Beta staff").contains("Staff meeting at three"));
        assertFalse(s.step("back").contains("Beta staff"));
        s.run("tab Me\ntap #titlebar_popup_btn\ntap #titlebar_popup_btn\ntap Linked companies");
        await("Unlink");
        s.step("tap Unlink");
        assertTrue(s.server.store.list("relation").isEmpty());
    }

    /** Job 18: from the admin area's certification app the admin applies: the company form with its two pictures, then the
     *  applicant (an ID number of the wrong length is refused); the server holds the request and the screen shows it in review. */
    @Test
    public void job18Certification() throws Exception {
        String pick = "tap Choose from album\ndevice result file " + MessageJobsTest.data("photo.png") + "\ntap #img_save\n";
        s.run(SEED.replace("login", "server app {\"appId\":\"10203\",\"appName\":\"Team certification\",\"webURL\":\"http://certify.test/\"}\nlogin")
                + "tab Me\ntap Admin area\ntap Team certification\nweb localFunction {\"name\":\"enterpriseAuth\"}");
        await("Apply for authentication");
        s.run("tap Apply for authentication\ntap Company\ntype #et_name = Acme School Ltd\ntype #et_company_organCode = 91310000MA1\n"
                + "type #et_zzjg = 12345678-9\ntype #et_fddbr = Ann Lee\ntap #rl_hangye\ntap IT industry\ntap #rl_guimo\ntap Fewer than 50\n"
                + "type #tv_address = 1 Harbour Road\ntap #iv_uploaded\n" + pick + "tap #iv_uploaded_zzjg\n" + pick
                + "tap #btn_next\ntype #et_person_name = Ann Lee\ntype #et_id_no = 11010119900101123");
        assertTrue(s.step("tap #btn_next").contains("Enter a valid ID number"));
        s.run("type #et_id_no = 110101199001011234\ntap #iv_person_uploaded\n" + pick + "tap #btn_next");
        s.until(() -> !s.server.store.list("certification").isEmpty());
        JSONObject request = s.server.store.list("certification").get(0);
        assertEquals("Acme School Ltd|IT industry|Ann Lee", request.getString("companyName") + "|" + request.getString("industry") + "|" + request.getString("applyer"));
        assertFalse(request.getString("licensePicId").isEmpty() || request.getString("idPicId").isEmpty());
        s.run("back\nback\nweb localFunction {\"name\":\"enterpriseAuth\"}");
        await("Authentication under review");
    }

    /** Job 19: Me's admin area lists the admin light apps and opens one as a light app with a ticket from the server. */
    @Test
    public void job19AdminArea() throws Exception {
        s.run(SEED.replace("login", "server app {\"appId\":\"10168\",\"appName\":\"Team data\",\"webURL\":\"http://teamdata.test/\"}\nlogin") + "tab Me");
        String area = s.step("tap Admin area");
        assertTrue(area, area.contains("Team certification") && area.contains("Team membership"));
        s.step("tap Team data");
        JSONObject ticket = s.server.store.find("ticket", "appId", "10168");
        assertEquals("http://teamdata.test/?ticket=" + ticket.getString("ticket"), s.pageUrl());
    }

    /** Job 20: the app permission settings list the team's apps for a kind of permission; granting one is held by the server. */
    @Test
    public void job20AppPermissions() throws Exception {
        s.run(SEED.replace("login", "server app {\"appId\":\"10500\",\"appName\":\"Walk club\",\"webURL\":\"http://walk.test/\"}\nlogin")
                + "tab Me\ntap Settings\ntap App permissions\ntap Step count");
        await("Walk club");
        s.step("tap Walk club");
        assertEquals(1, s.server.store.find("appAuth", "appId", "10500").getInt("status"));
        s.run("back\ntap Step count");
        await("Walk club");
        assertTrue(((android.widget.CompoundButton) s.front().findViewById(R.id.single_switch)).isChecked());
    }

    /** Job 13: the end row under the team list ("No more") is no team: tapping it leaves the list as it is. */
    @Test
    public void job13TapListEnd() throws Exception {
        s.run(SEED + "tab Me\ntap #titlebar_popup_btn");
        await("No more");
        String shown = s.step("tap No more");
        assertTrue(shown, shown.contains("Beta Works"));
    }
}
