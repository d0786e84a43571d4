package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Education jobs 107, 108, 111 and 112 (circles, moments administration, leave, home letters), from the start. */
@RunWith(RobolectricTestRunner.class)
public class EduCircleJobsTest {
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** Back to the home screen, log out from the settings and log in as another user. */
    private void relogin(String phone, String password) throws Exception {
        for (int i = 0; i < 6 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("back");
        s.run("tab Me\ntap Settings\ntap Log out\nlogin " + phone + " " + password);
    }

    /** 111: a student asks for leave from the class chat, twice (her list shows both; her chat with the teacher is named after him, his after her); the teacher refuses it from the card with a reason (the student's list shows it asked, the server holds the refusal). */
    @Test
    public void askAndAnswerLeave() throws Exception {
        s.run(EduJobsTest.SCHOOL + "start\nlogin 13800000001 secret1\ntab Messages\ntap Spring Class\ntap Ask for leave");
        assertTrue(s.log(), s.shows("tap Ask for leave", "Tom Wu", "1天"));
        assertTrue(s.log(), s.shows("tap Submit", "请填写请假原因"));
        s.step("type Reason for leave = Family trip");
        assertTrue(s.log(), s.shows("tap Submit", "Family trip", "待审核"));
        // a second request: the list shows both
        s.run("tap Ask for leave\ntype Reason for leave = Dentist");
        assertTrue(s.log(), s.shows("tap Submit", "Dentist", "Family trip"));
        // her own list of chats names the one with the teacher after him
        s.run("back\nback");
        assertTrue(s.log(), s.shows(null, "Tom Wu | "));
        relogin("13800000002", "secret2");
        // his list names it after her, and so does the chat's title
        s.step("tab Messages");
        assertTrue(s.log(), s.shows(null, "Ann Lee | "));
        assertTrue(s.log(), s.shows("tap Ann Lee asks for leave", "ChatActivity", "\n  Ann Lee\n"));
        assertTrue(s.log(), s.shows("tap Spring Class: Dentist", "BreakDetailActivity", "Ann Lee", "Dentist", "Approve"));
        s.run("tap Refuse\ntype Reason for refusing = Exams this week\ntap Refuse leave");
        JSONObject leave = s.server.store.find("leave", "reason", "Dentist");
        assertEquals(2, leave.getInt("status"));
        assertEquals("Exams this week", leave.getString("refuseReason"));
    }

    /** 112: a home letter written from the class chat (a draft first), sent and shared to the chat; the teacher opens the card, likes and comments. */
    @Test
    public void writeShareAndReadHomeLetter() throws Exception {
        s.run(EduJobsTest.SCHOOL + "start\nlogin 13800000001 secret1\ntab Messages\ntap Spring Class\ntap Home letters\ntap Write a letter\n"
                + "type Title of the letter = Dear family");
        assertTrue(s.log(), s.shows("tap Send", "请输入家书内容"));
        s.run("type Write your letter = All is well at school\ntap Save draft");
        assertTrue(s.log(), s.shows("back", "Dear family", "Draft"));
        s.run("tap Dear family\ntap Send\ntap Share to chat\ntap Spring Class");
        s.run("tap Confirm");
        JSONObject letter = s.server.store.list("homeLetter").get(0);
        assertEquals(1, letter.getInt("status"));
        JSONArray messages = s.server.store.groupByRef("Spring Class").getJSONArray("messages");
        String param = messages.getJSONObject(messages.length() - 1).getString("param");
        assertTrue(param, param.contains("zlz_jiashu?id=" + letter.getString("id")));
        relogin("13800000002", "secret2");
        s.run("tab Messages\ntap Spring Class");
        assertTrue(s.log(), s.shows("tap #chatcontent_share_app", "HomeLetterDetailActivity", "Dear family", "All is well at school", "Ann Lee"));
        s.run("tap #iv_like\ntype Write a comment = Well written");
        assertTrue(s.log(), s.shows("tap Send", "Tom Wu点赞", "Well written"));
        assertEquals(1, letter.getJSONArray("likes").length());
        s.run("back\ntap #chatcontent_share_app");
        assertTrue(s.log(), s.shows(null, "Tom Wu点赞", "Tom Wu", "Well written"));
    }

    /** 107: joining a circle that asks its admin, the admin's approval, members added, the circle renamed; a member leaves it. */
    @Test
    public void learningCircles() throws Exception {
        s.run(EduJobsTest.SCHOOL + "server learningCircle {\"name\":\"Readers\",\"desc\":\"We read together\",\"creator\":\"Tom Wu\",\"needAdminAudit\":true}\n"
                + "start\nlogin 13800000001 secret1\ntab Moments\ntap Circles\ntap 广场");
        assertTrue(s.log(), s.shows("tap Join", "Readers", "Pending"));
        assertTrue(s.log(), s.shows("tap Pending", "Your request is waiting for approval"));
        relogin("13800000002", "secret2");
        s.run("tab Moments\ntap Messages\ntap 系统消息");
        assertTrue(s.log(), s.shows("tap Approve", "已同意", "审核人：Tom Wu"));
        s.run("back\ntap Circles\ntap 我管理的\ntap Readers\ntap 更多\ntap Members\ntap Add members\ntype Search people by name = Bo\ntap Bo Li");
        assertTrue(s.log(), s.shows("tap Add the chosen", "Ann Lee", "Bo Li", "Tom Wu"));
        s.run("back\ntap 更多\ntap Edit the circle\ntype Circle name = Readers Club");
        assertTrue(s.log(), s.shows("tap 完成", "Readers Club", "成员：3"));
        JSONObject circle = s.server.store.list("learningCircle").get(0);
        assertEquals("Readers Club", circle.getString("name"));
        relogin("13800000001", "secret1");
        s.run("tab Moments\ntap Circles\ntap Readers Club\ntap 更多\ntap 退出学习圈");
        s.step("tap 确定");
        assertEquals(2, circle.getJSONArray("memberIds").length());
        s.run("back\ntap Circles");
        assertTrue(s.log(), s.shows(null, "Readers Club | 圈主：Tom Wu  成员：2  动态：0 | Join"));
    }

    /** 107: a page of the circle square that fails to load keeps the list, and the next pull up brings that page. */
    @Test
    public void learningCirclesPageAfterFailure() throws Exception {
        StringBuilder seed = new StringBuilder(EduJobsTest.SCHOOL);
        for (int i = 1; i <= 11; i++) seed.append(String.format("server learningCircle {\"name\":\"Circle %02d\",\"creator\":\"Tom Wu\"}\n", i));
        s.run(seed + "start\nlogin 13800000001 secret1\ntab Moments\ntap Circles\ntap 广场");
        scrollToEnd(s.front().getWindow().getDecorView());
        s.run("server down\ndrag Circle 02 to 广场\nserver up");
        assertTrue(s.log(), s.shows("drag Circle 02 to 广场", "Circle 01"));
    }

    /** Scrolls the shown lists to their last row, as a finger does before it pulls up for more. */
    private void scrollToEnd(android.view.View v) throws Exception {
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            s.settle(300, 2000);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) scrollToEnd(((android.view.ViewGroup) v).getChildAt(i));
    }

    /** 108: a moments admin adds an admin, adds, renames and orders columns, pins a topic and gives it a manager, adds a topic with a picture. */
    @Test
    public void momentsAdministration() throws Exception {
        s.run(EduJobsTest.SCHOOL + "server momentAdmin {\"user\":\"Tom Wu\"}\nserver momentColumn {\"name\":\"News\"}\nserver momentColumn {\"name\":\"Talk\"}\n"
                + "server topic {\"name\":\"Reading\",\"admins\":[\"Tom Wu\"]}\nserver topic {\"name\":\"Sports\",\"desc\":\"Games\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Moments\ntap #img_right\ntap Moments admins\ntap Add an admin\n"
                + "type Search people by name = Ann\ntap Ann Lee\ntype Search people by name = Ann");
        // found again by a new search, she still shows as picked: a tap takes her out, another picks her again
        assertTrue(s.log(), s.shows("tap Ann Lee", "0 selected"));
        assertTrue(s.log(), s.shows("tap Ann Lee", "1 selected"));
        assertTrue(s.log(), s.shows("tap Add the chosen", "Tom Wu", "Ann Lee"));
        s.run("back\ntap Columns\ntap Add a column");
        assertTrue(s.log(), s.shows("tap Add the column", "请输入栏目名称"));
        s.run("type Column name = Events\ntap Add the column\ntap Talk\ntap Edit the column\ntype Column name = Chat\ntap #ll_column_commit\n"
                + "tap Order columns\ndrag Events to News\ntap Confirm\nback");
        assertTrue(s.log(), s.shows("tap Columns", "News\n    - Events\n    - Chat"));
        s.run("back\ntap Topics\ntap Sports\ntap Pin to top\ntap Edit the topic\ntap Topic managers\ntap Add a manager\n"
                + "type Search people by name = Bo\ntap Bo Li\ntap Add the chosen\ntap Confirm\ntap 完成\nback");
        assertTrue(s.log(), s.shows(null, "#Sports# | Pinned | 管理员：Bo Li\n    - #Reading#"));
        s.step("tap Add a topic");
        assertTrue(s.log(), s.shows("tap 完成", "请添加话题图片"));
        s.run("tap #iv_topic_up_img\ntap 选择照片\ndevice result file " + MessageJobsTest.data("photo.png") + "\ndevice result file "
                + MessageJobsTest.data("photo.png") + "\ntype Topic name = Poetry");
        assertTrue(s.until(() -> s.server.store.list("qiniuFile").size() == 1));
        assertTrue(s.log(), s.shows("tap 完成", "#Poetry#"));
        JSONObject sports = s.server.store.find("topic", "name", "Sports"), poetry = s.server.store.find("topic", "name", "Poetry");
        assertEquals(1, sports.getInt("top"));
        assertEquals(s.server.url() + "/qiniu/" + s.server.store.list("qiniuFile").get(0).getString("key"), poetry.getString("avatar"));
        assertEquals(2, s.server.store.list("momentAdmin").size());
    }
}
