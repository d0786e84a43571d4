package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21-32: contacts and organisation, from the start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private static final String TEAM = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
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

    /** Goes back until that screen is in front (a pop-up or toast over it takes a back first). */
    private void backTo(String screen) throws Exception {
        for (int i = 0; i < 4 && !screen.equals(s.frontName()); i++) s.step("back");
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
        assertEquals("XTUserInfoFragmentNewActivity", s.frontName());
        assertTrue(profile, profile.contains("Maths") && profile.contains("13800000003"));
    }

    /** Job 22: the admin adds a department with a head (an empty name is refused), renames it and deletes it. */
    @Test
    public void editDepartments() throws Exception {
        login(DEPTS);
        s.run("tab Contacts\ntap Organization\ntap Settings\ntap Departments and members\ntap Add subdepartment");
        String refused = s.step("tap Save");
        assertTrue(refused, refused.contains("Enter a department name"));
        s.run("type Department name = Sports\ntap Department manager\ntap Cat Wu\ntap Confirm");
        String added = s.step("tap Save");
        assertTrue(added, added.contains("Sports | 0"));
        org.json.JSONObject sports = s.server.store.find("dept", "name", "Sports");
        assertEquals(s.server.store.userByRef("Cat Wu").get("id"), sports.getJSONArray("leaders").get(0));
        s.run("tap Sports\ntap Department settings\ntype Department name = PE");
        String renamed = s.step("tap Save");
        assertTrue(renamed, renamed.contains("PE"));
        assertEquals("PE", sports.getString("name"));
        s.run("tap Department settings\ntap Delete department");
        String deleted = s.step("tap Delete");
        assertTrue(deleted, deleted.contains("Department deleted") && !deleted.contains("PE |"));
        assertEquals(null, s.server.store.find("dept", "name", "PE"));
    }

    /** Job 23: a department's group chat: its managers and members show, creating it makes a group of them that opens as a chat. */
    @Test
    public void departmentGroup() throws Exception {
        login("server user {\"phone\":\"13800000004\",\"name\":\"Dan Ho\",\"team\":\"Acme School\"}\n"
                + "server dept {\"name\":\"Sports\",\"members\":[\"Ann Lee\",\"Bob Chen\",\"Dan Ho\"],\"leaders\":[\"Cat Wu\"]}\n"
                + "server teamParams {\"showDeptGroup\":\"1\"}");
        s.run("tab Contacts\ntap Organization\ntap Settings\ntap Departments and members\ntap Sports\ntap Department settings");
        String detail = s.step("tap Department group chat");
        assertEquals("DeptGroupDetailActivity", s.frontName());
        assertTrue(detail, detail.contains("Cat Wu") && detail.contains("4 people"));
        String made = s.step("tap Create department group");
        assertTrue(made, made.contains("[toast] Department group created"));
        org.json.JSONObject group = s.server.store.groupByRef("Sports");
        assertEquals(4, group.getJSONArray("participantIds").length());
        for (int i = 0; i < 20 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("back");
        String messages = s.step("tab Messages");
        s.step("tap Sports");
        assertEquals(messages, "ChatActivity", s.frontName());
    }

    /** Job 24: a colleague's profile shows what the server holds; follow, call and "send message" do their work. */
    @Test
    public void profile() throws Exception {
        login("server user {\"phone\":\"13800000004\",\"name\":\"Dan Ho\",\"team\":\"Acme School\",\"jobTitle\":\"Coach\",\"email\":\"dan@acme.example\"}\n"
                + "server dept {\"name\":\"Sports\",\"members\":[\"Dan Ho\"],\"leaders\":[\"Cat Wu\"]}\n"
                + "server medal {\"user\":\"Dan Ho\",\"name\":\"Best coach\"}");
        s.run("tab Contacts\ntap Dan Ho");
        assertTrue(s.log(), s.shows(null, "Mobile | 13800000004", "E-mail | dan@acme.example", "Department | Sports", "Job title | Coach", "Cat Wu | Leaders"));
        s.step("tap Follow");
        String me = s.server.store.userByRef("Ann Lee").getString("id"), dan = s.server.store.userByRef("Dan Ho").getString("id");
        s.until(() -> s.server.store.find("friendship", "key", me + ">" + dan) != null);
        assertTrue(s.server.store.find("friendship", "key", me + ">" + dan) != null);
        s.step("tap Mobile");
        assertTrue(s.step("tap Phone call").contains("action.CALL"));
        s.step("device return");
        s.step("tap Send message");
        s.until(() -> "ChatActivity".equals(s.frontName()));
        assertEquals("ChatActivity", s.frontName());
    }

    /** Job 25: the admin edits a colleague (name, gender, department, job, part-time post, phone hidden), shown on the profile; then removes them. */
    @Test
    public void editColleague() throws Exception {
        login(DEPTS + "server dept {\"name\":\"Sports\"}");
        s.run("tab Contacts\ntap Bob Chen\ntap Edit\ntap Name\ntype #mydialog_edit = Robert Chen\ntap OK\ntap Gender\ntap Female\n"
                + "tap Department\ntap Sports\ntap Confirm\ntap Job title\ntype #input_jobname = Coach\ntap Save\ntap #switch_close_phone\n"
                + "tap Add a part-time post\ntap Part-time department\ntap Teaching\ntap Maths\ntap Confirm\ntap Part-time job\ntype #input_jobname = Referee\ntap Save");
        String edited = s.step("tap Save changes");
        assertTrue(edited, edited.contains("Robert Chen\n  Gender\n  Female\n  Department\n  Sports\n  Job title\n  Coach")
                && edited.contains("Maths\n  Part-time job\n  Referee") && edited.contains("[on]"));
        org.json.JSONObject bob = s.server.store.userByRef("13800000002");
        assertEquals("Robert Chen|2|Sports|Coach|1", bob.get("name") + "|" + bob.get("gender") + "|" + bob.get("department") + "|" + bob.get("jobTitle") + "|" + bob.get("hidePhone"));
        String profile = s.step("tap #btn_left");
        assertTrue(profile, profile.contains("Robert Chen") && profile.contains("Department | Sports") && profile.contains("Coach")
                && !profile.contains("13800000002"));
        s.run("tap Edit\ntap Remove from the team");
        s.step("tap OK");
        assertEquals("", bob.getString("eid"));
    }

    /** Job 26: I edit my own profile (name, birthday, department, job, photo from the device); the server holds it and my profile shows it. */
    @Test
    public void editMyProfile() throws Exception {
        login(DEPTS);
        s.run("tab Me\ntap #user_info_ll\ntap Name in the team\ntype #mydialog_edit = Anna Lee\ntap Confirm\ntap Birthday\ntap OK\n"
                + "tap Department\ntap Teaching\ntap Confirm\ntap Job title\ntype #input_jobname = Principal\ntap Save\n"
                + "tap Change photo\ntap Choose from album\ndevice result file " + MessageJobsTest.data("photo.png") + "\ndevice result file " + MessageJobsTest.data("photo.png"));
        org.json.JSONObject ann = s.server.store.userByRef("13800000001");
        assertEquals("Anna Lee|Teaching|Principal", ann.get("name") + "|" + ann.get("department") + "|" + ann.get("jobTitle"));
        assertTrue(ann.toString(), ann.optString("birthday").matches("\\d{4}-\\d{2}-\\d{2}") && ann.getString("photoUrl").contains("/microblog/filesvr/"));
        for (int i = 0; i < 5 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("tap #btn_left");
        s.step("tab Contacts");
        String profile = s.step("tap Anna Lee");
        assertTrue(profile, profile.contains("Department | Teaching") && profile.contains("Job title | Principal"));
    }

    /** Job 27: my name card shows my data and a QR code of the short link the server gives; sharing offers my chats. */
    @Test
    public void nameCard() throws Exception {
        login("");
        s.server.store.userByRef("Ann Lee").put("jobTitle", "Principal").put("email", "ann@acme.example");
        s.step("tab Me");
        String card = s.step("tap My name card");
        assertTrue(card, card.contains("Ann Lee\n  Principal") && card.contains("E-mail:ann@acme.example"));
        assertEquals(1, s.server.store.list("shortlink").size());
        android.widget.ImageView qr = (android.widget.ImageView) s.front().findViewById(com.melvenix.client.R.id.iv_myqrcode);
        assertTrue(qr.getDrawable() != null);
        s.step("tap Share");
        assertEquals("ForwardingSelectActivity", s.frontName());
    }

    /** Job 28: the search finds people, the group chats they are in and groups on the device and chat records on the server; each result opens its screen. */
    @Test
    public void search() throws Exception {
        login("server teamParams {\"colleagueExfriendLocalSearch\":1}\n"
                + "server group {\"name\":\"Sports team\",\"members\":[\"13800000001\",\"13800000002\",\"13800000003\"]}\n"
                + "server message {\"group\":\"Sports team\",\"from\":\"13800000002\",\"content\":\"The match starts at noon\"}");
        s.run("tab Contacts\ntap #txtSearchedit");
        String people = s.step("type Search = Bob");
        // the group chat Bob is in, with him as the member that matches; no row throws
        assertTrue(people, people.contains("Contacts | Bob Chen") && people.contains("Sports team | Members: Bob Chen") && !people.contains("(row "));
        s.step("tap Bob Chen");
        assertEquals("XTUserInfoFragmentNewActivity", s.frontName());
        s.step("back");
        String groups = s.step("type Search = Sports");
        assertTrue(groups, groups.contains("Sports team"));
        s.run("tap #search_header_clear\ntap Chat records");
        String records = s.step("type Chat records = match");
        assertTrue(records, records.contains("Sports team | 1 related messages"));
        String chat = s.step("tap Sports team");
        assertEquals("ChatActivity", s.frontName());
        assertTrue(chat, chat.contains("The match starts at noon"));
    }

    /** Job 29: a partner is not counted among my colleagues; adding a partner by phone refuses an empty number, a user's number adds them; a colleague's partner is
     * recommended and added; a partner's card takes my notes; deleting them. */
    @Test
    public void externalContacts() throws Exception {
        login("server team {\"name\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000009\",\"password\":\"secret9\",\"name\":\"Eve Out\",\"team\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000008\",\"password\":\"secret8\",\"name\":\"Fay Out\",\"team\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000007\",\"password\":\"secret7\",\"name\":\"Gus Out\",\"team\":\"Other Co\"}\n"
                + "server extfriend {\"owner\":\"Ann Lee\",\"person\":\"Fay Out\"}\nserver extfriend {\"owner\":\"Bob Chen\",\"person\":\"Gus Out\"}");
        // my partner is not one of my team's people
        s.step("tab Contacts");
        String colleagues = s.await("Bob Chen", "Cat Wu");
        assertTrue(colleagues, colleagues.contains("2 people") && !colleagues.contains("Fay Out"));
        s.run("tap External contacts\ntap Got it");
        String list = s.await("Fay Out | Other Co");
        assertTrue(list, list.contains("Fay Out | Other Co"));
        s.step("tap Add by phone number");
        assertTrue(s.log(), s.shows("tap Send invitation", "Enter a phone number"));
        s.run("type #input_phone = 13900000009\ntap Send invitation");
        backTo("OutSideFriendsActivity");
        String added = s.await("Eve Out | Other Co");
        assertTrue(added, added.contains("Eve Out | Other Co") && partner("Ann Lee", "Eve Out") != null);
        s.step("tap Recommended partners");
        String recommend = s.await("Gus Out | Other Co");
        assertTrue(recommend, recommend.contains("Gus Out | Other Co"));
        s.step("tap #recommend_add_btn");
        backTo("OutSideFriendsActivity");
        String recommended = s.await("Gus Out | Other Co | G");
        assertTrue(recommended, recommended.contains("Gus Out | Other Co | G") && partner("Ann Lee", "Gus Out") != null);
        s.run("tap Fay Out\ntap Edit\ntap Edit notes\ntype #et_value = 01055556666\ntap Save");
        String card = s.await("Landline | 01055556666");
        assertTrue(card, card.contains("Phone | 13900000008") && card.contains("Landline | 01055556666"));
        assertTrue(partner("Ann Lee", "Fay Out").getJSONArray("customRemark").toString().contains("01055556666"));
        s.run("tap Edit\ntap Delete contact");
        String gone = s.step("tap Remove");
        assertTrue(gone, gone.contains("OutSideFriendsActivity") && !gone.contains("Fay Out"));
        assertEquals(null, partner("Ann Lee", "Fay Out"));
    }

    private static final String FAY = "server team {\"name\":\"Other Co\"}\n"
            + "server user {\"phone\":\"13900000008\",\"password\":\"secret8\",\"name\":\"Fay Out\",\"team\":\"Other Co\"}\n"
            + "server extfriend {\"owner\":\"Ann Lee\",\"person\":\"Fay Out\"}";

    /** Job 29: a partner without a photo is sent to a colleague as a card. */
    @Test
    public void partnerCardWithoutPhoto() throws Exception {
        login(FAY);
        s.run("tab Contacts\ntap External contacts\ntap Got it");
        s.await("Fay Out | Other Co");
        s.run("tap Fay Out\ntap Edit\ntap Send to app contact");
        assertEquals(s.log(), "ForwardingSelectActivity", s.frontName());
    }

    /** Job 29: the card photo that the camera screen hands back to the notes is shown there and saved with them. */
    @Test
    public void partnerNotesKeepTheCardPhoto() throws Exception {
        login(FAY);
        s.run("tab Contacts\ntap External contacts\ntap Got it");
        s.await("Fay Out | Other Co");
        s.run("tap Fay Out\ntap Edit\ntap Edit notes\ntap #ll_click_2_add_card");
        android.app.Activity camera = s.front();
        camera.setResult(android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra(com.melvenix.android.ui.activity.CameraCaptureCardActivity.TAG_IMG_PATH, MessageJobsTest.data("photo.png")));
        camera.finish();
        s.step("tap Save");
        assertTrue(s.log(), s.until(() -> !partner("Ann Lee", "Fay Out").optString("picId").isEmpty()));
    }

    /** Job 29: a card photo that the server no longer has: the notes open and their loading ends. */
    @Test
    public void partnerNotesWithMissingCardPhoto() throws Exception {
        login(FAY);
        partner("Ann Lee", "Fay Out").put("picId", "gone");
        s.run("tab Contacts\ntap External contacts\ntap Got it");
        s.await("Fay Out | Other Co");
        s.run("tap Fay Out\ntap Edit\ntap Edit notes");
        assertEquals(s.log(), "EditExtraFriendRemarkActivity", s.frontName());
        assertTrue(s.screen(), s.until(() -> !s.screen().contains("Loading")));
    }

    /** Job 29: a partner removed from the list stays gone when a search is typed and cleared. */
    @Test
    public void removedPartnerStaysGoneAfterSearch() throws Exception {
        login(FAY);
        s.run("tab Contacts\ntap External contacts\ntap Got it");
        s.await("Fay Out | Other Co");
        s.run("longtap Fay Out\ntap Remove\ntype #txtSearchedit = Fay");
        String cleared = s.step("type #txtSearchedit");
        assertTrue(cleared, cleared.contains("OutSideFriendsActivity") && !cleared.contains("Fay Out"));
    }

    /** Job 29: with the recommended partners narrowed by a name, the row tapped is the partner invited, and the one ignored. */
    @Test
    public void filteredRecommendationActsOnTheRowShown() throws Exception {
        login("server team {\"name\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000007\",\"password\":\"secret7\",\"name\":\"Gus Out\",\"team\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000006\",\"password\":\"secret6\",\"name\":\"Hal Out\",\"team\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000005\",\"password\":\"secret5\",\"name\":\"Ivy Out\",\"team\":\"Other Co\"}\n"
                + "server extfriend {\"owner\":\"Bob Chen\",\"person\":\"Gus Out\"}\nserver extfriend {\"owner\":\"Bob Chen\",\"person\":\"Hal Out\"}\n"
                + "server extfriend {\"owner\":\"Bob Chen\",\"person\":\"Ivy Out\"}");
        s.run("tab Contacts\ntap External contacts\ntap Got it\ntap Recommended partners");
        s.await("Ivy Out | Other Co");
        s.run("type #txtSearchedit = Hal\ntap #recommend_add_btn");
        assertTrue(s.log(), s.until(() -> partner("Ann Lee", "Hal Out") != null));
        assertEquals(null, partner("Ann Lee", "Gus Out"));
        s.run("type #txtSearchedit = Ivy\nlongtap Ivy Out\ntap OK");
        assertTrue(s.log(), s.until(() -> s.server.store.list("ignoredPartner").size() == 1));
        org.json.JSONObject ignored = s.server.store.list("ignoredPartner").get(0);
        assertEquals(s.server.store.userByRef("Ivy Out").get("id"), ignored.get("person"));
        String shown = s.step("wait 500");
        assertTrue(shown, !shown.contains("Gus Out") && !shown.contains("Ivy Out | Other Co"));
    }

    /** Job 29: the phone-book picker that the Messages tab's "Add a contact" opens no longer takes the group-invite broadcast once it is closed. */
    @Test
    public void closedContactPickerTakesNoBroadcast() throws Exception {
        login("");
        s.run("tab Messages\ntap #titlebar_popup_btn\ntap Add a contact");
        assertEquals(s.log(), "MobileContactSelectorActivity", s.frontName());
        s.step("back");
        assertTrue(s.log(), s.until(() -> !"MobileContactSelectorActivity".equals(s.frontName())));
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            String receiver = w.getBroadcastReceiver().getClass().getName();
            assertTrue(receiver, !receiver.startsWith(com.galvonex.ui.activity.MobileContactSelectorActivity.class.getName()));
        }
    }

    /** Job 29: from the phone book, a contact who uses the app is added as a partner (a colleague's number refused); the
     * phone book shows them added when it opens again. */
    @Test
    public void externalContactFromPhoneBook() throws Exception {
        login("server team {\"name\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000009\",\"password\":\"secret9\",\"name\":\"Eve Out\",\"team\":\"Other Co\"}\n"
                + "device contact Eve Outside 13900000009\ndevice contact Bob at work 13800000002");
        s.run("tab Contacts\ntap External contacts\ntap Got it\ntap Add from phone contacts");
        assertTrue(s.log(), s.shows("tap #invite_local_contact_add in Bob at work", "This is a colleague in your team"));
        s.step("tap #invite_local_contact_add in Eve Outside");
        backTo("OutSideFriendsActivity");
        String added = s.await("Eve Out | Other Co");
        assertTrue(added, added.contains("Eve Out | Other Co") && partner("Ann Lee", "Eve Out") != null);
        String again = s.step("tap Add from phone contacts");
        assertTrue(again, again.contains("Eve Outside | 13900000009 | Added") && again.contains("Bob at work | 13800000002 | Add"));
    }

    /** Job 30: I make a tag (a tag of the same name is refused), tag a partner, rename the tag, see its contacts, and delete it. */
    @Test
    public void tagExternalContacts() throws Exception {
        login("server team {\"name\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000009\",\"password\":\"secret9\",\"name\":\"Eve Out\",\"team\":\"Other Co\"}\n"
                + "server extfriend {\"owner\":\"Ann Lee\",\"person\":\"Eve Out\"}\n"
                + "server exttag {\"owner\":\"Ann Lee\",\"tagName\":\"Vendors\"}");
        s.run("tab Contacts\ntap External contacts\ntap Got it\ntap Tags\ntap New tag\ntype Tag name = Vendors");
        String refused = s.step("tap Save");
        assertTrue(refused, refused.contains("This tag already exists"));
        s.run("type Tag name = Suppliers\ntap Save\ntap Add or remove contacts\ntap Eve Out");
        String tagged = s.step("tap #confirm_btn");
        assertTrue(tagged, tagged.contains("Suppliers | Add or remove contacts") && tagged.contains("Eve Out"));
        assertEquals("[\"Suppliers\"]", partner("Ann Lee", "Eve Out").getJSONArray("tags").toString());
        s.run("tap #tv_extfriend_tag\ntype Tag name = Partners 2027\ntap Save");
        backTo("ShowExtFriendTagsActivity");
        s.step("tap Partners 2027");
        String members = s.await("Eve Out");
        assertTrue(members, members.contains("ExtfriendTagsDetailActivity") && members.contains("Eve Out"));
        assertEquals("[\"Partners 2027\"]", partner("Ann Lee", "Eve Out").getJSONArray("tags").toString());
        s.run("tap More\ntap Delete tag");
        String gone = s.await("Vendors");
        assertTrue(gone, gone.contains("ShowExtFriendTagsActivity") && !gone.contains("Partners 2027"));
        assertEquals("[]", partner("Ann Lee", "Eve Out").getJSONArray("tags").toString());
    }

    /** Job 31: the admin invites by phone number (a colleague's number refused): the server keeps the invitation of the
     * team for that phone; the QR code invitation opens; a contact of the phone book is invited and then no longer offered. */
    @Test
    public void inviteColleagues() throws Exception {
        login("server team {\"name\":\"Other Co\"}\n"
                + "server user {\"phone\":\"13900000008\",\"password\":\"secret8\",\"name\":\"Gus Out\",\"team\":\"Other Co\"}\n"
                + "device contact Bob at work 13800000002\ndevice contact Hal Nobody 13700000005");
        s.run("tab Contacts\ntap Add colleagues\ntap Invite by phone number\ntype #input_phone = 13800000002");
        assertTrue(s.log(), s.shows("tap Send invitation", "This person is in your team already"));
        s.run("type #input_phone = 13900000008\ntap Send invitation");
        String sent = s.await("the invitation waits for them in the app");
        assertTrue(sent, sent.contains("the invitation waits for them in the app"));
        org.json.JSONObject invite = s.server.store.find("invite", "phone", "13900000008");
        assertEquals(s.server.store.userByRef("Ann Lee").getString("eid"), invite.getString("eid"));
        s.run("tap Got it\nback");
        s.step("tap Invite with a QR code");
        assertTrue(s.await("Company QR code"), "GroupQRCodeActivity".equals(s.frontName()));
        // from the phone book: a colleague in it shows as added, the one I invite too, and the invitation is kept
        s.step("back");
        String book = s.await("Bob at work | 13800000002 | Added");
        assertTrue(book, book.contains("Bob at work | 13800000002 | Added") && book.contains("Hal Nobody | 13700000005 | Add"));
        s.step("tap #invite_local_contact_add in Hal Nobody");
        assertTrue(s.await("Hal Nobody | 13700000005 | Added"), s.server.store.find("invite", "phone", "13700000005") != null);
        s.run("back\ntap Add colleagues");
        String again = s.await("Invite with a QR code");
        assertTrue(again, !again.contains("Hal Nobody") && !again.contains("Bob at work"));
    }

    /** Job 32: a public account on my Apps tab: opening it follows it and opens its chat; what I send there is our conversation,
     * which my chats list. */
    @Test
    public void followPublicAccount() throws Exception {
        login("server pubAccount {\"publicId\":\"XT-20000\",\"name\":\"Campus News\",\"note\":\"News of the campus\"}\n"
                + "server app {\"appId\":\"20001\",\"appName\":\"Campus News\",\"appType\":5,\"pid\":\"XT-20000\",\"users\":[\"13800000001\"]}");
        s.run("tab Apps\ntap Campus News");
        assertEquals(s.log(), "ChatActivity", s.frontName());
        assertTrue(s.log(), s.until(() -> publicChat("XT-20000") != null));
        s.run("type Message = When is the open day?\ntap Send");
        assertTrue(s.log(), s.until(() -> publicChat("XT-20000").getJSONArray("messages").length() == 1));
        s.run("back\ntab Messages");
        assertTrue(s.log(), s.shows(null, "Campus News | ", "When is the open day?"));
    }

    /** My conversation with the public account as the server holds it, or null. */
    private org.json.JSONObject publicChat(String publicId) throws Exception {
        for (org.json.JSONObject g : s.server.store.groupsOf(s.server.store.userByRef("Ann Lee").getString("id"))) {
            if (publicId.equals(g.optString("publicId"))) return g;
        }
        return null;
    }

    /** The server's record that the owner has the person as an external contact, or null. */
    private org.json.JSONObject partner(String owner, String person) throws Exception {
        String o = s.server.store.userByRef(owner).getString("id"), p = s.server.store.userByRef(person).getString("id");
        for (org.json.JSONObject l : s.server.store.list("extfriend")) if (o.equals(l.get("owner")) && p.equals(l.get("person"))) return l;
        return null;
    }

    /** A file of the test data (src/test/resources/msg). */
    /** Job 21: a team with no departments shows the empty-organisation screen. */
    @Test
    public void emptyOrganisation() throws Exception {
        login("");
        s.step("tab Contacts");
        String empty = s.step("tap Organization");
        assertEquals("XTColleagueOrgNullActivity", s.frontName());
        assertTrue(empty, empty.contains("no organization yet"));
    }

    /** Job 23: a department with six managers makes its group with all six, and the screen counts six. */
    @Test
    public void departmentGroupKeepsAllManagers() throws Exception {
        StringBuilder seed = new StringBuilder();
        String[] names = {"Dan Ho", "Eve Ma", "Fay Ng", "Gus Po", "Hal Qi"};
        for (int i = 0; i < names.length; i++) {
            seed.append("server user {\"phone\":\"1380000001").append(i).append("\",\"name\":\"").append(names[i]).append("\",\"team\":\"Acme School\"}\n");
        }
        login(seed + "server dept {\"name\":\"Sports\",\"members\":[\"Ann Lee\",\"Bob Chen\"],"
                + "\"leaders\":[\"Cat Wu\",\"Dan Ho\",\"Eve Ma\",\"Fay Ng\",\"Gus Po\",\"Hal Qi\"]}\n"
                + "server teamParams {\"showDeptGroup\":\"1\"}");
        s.run("tab Contacts\ntap Organization\ntap Settings\ntap Departments and members\ntap Sports\ntap Department settings");
        String detail = s.step("tap Department group chat");
        assertEquals("DeptGroupDetailActivity", s.frontName());
        assertTrue(detail, detail.contains("6 people"));
        s.step("tap Create department group");
        assertEquals(6, s.server.store.find("dept", "name", "Sports").getJSONArray("groupManagers").length());
    }

    /** Job 26: with no birthday set, my 18-digit ID number gives the server my birthday. */
    @Test
    public void idNumberGivesBirthday() throws Exception {
        login("");
        s.run("tab Me\ntap #user_info_ll\ntap ID number\ntype #mydialog_edit = 110101199003071234\ntap OK");
        org.json.JSONObject ann = s.server.store.userByRef("13800000001");
        assertEquals("110101199003071234|1990-03-07", ann.opt("identityId") + "|" + ann.opt("birthday"));
    }
}
