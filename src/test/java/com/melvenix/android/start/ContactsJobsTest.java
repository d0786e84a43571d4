package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21-32 (issue 17): contacts and organisation, from the start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private static final String TEAM = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Cat Wu\",\"team\":\"Acme School\",\"jobTitle\":\"Teacher\"}\n";
    private static final String DEPTS = "server dept {\"name\":\"Teaching\",\"members\":[\"Bob Chen\"]}\n"
            + "server dept {\"name\":\"Maths\",\"parent\":\"Teaching\",\"leaders\":[\"Cat Wu\"]}\n";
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
        s.run(TEAM + seed + "\nstart\nlogin 13800000001 secret1");
    }

    private String front() {
        return s.front().getClass().getSimpleName();
    }

    /** Job 21: the Contacts tab counts the team's people; the tree opens department by department down to a profile. */
    @Test
    public void browseOrganisation() throws Exception {
        login(DEPTS);
        String tab = s.step("tab Contacts");
        assertTrue(tab, tab.contains("Bob Chen") && tab.contains("Cat Wu") && tab.contains("2 people"));
        String root = s.step("tap Organization");
        assertTrue(root, root.contains("Teaching | 2") && root.contains("3 people"));
        String teaching = s.step("tap Teaching");
        assertTrue(teaching, teaching.contains("Bob Chen") && teaching.contains("Maths | 1"));
        s.step("tap Maths");
        String profile = s.step("tap Cat Wu");
        assertEquals("XTUserInfoFragmentNewActivity", front());
        assertTrue(profile, profile.contains("Maths") && profile.contains("13800000003"));
    }

    /** Job 21: a team with no departments shows the empty-organisation screen. */
    @Test
    public void emptyOrganisation() throws Exception {
        login("");
        s.step("tab Contacts");
        String empty = s.step("tap Organization");
        assertEquals("XTColleagueOrgNullActivity", front());
        assertTrue(empty, empty.contains("no organization yet"));
    }
}
