package com.melvenix.android.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;

/** The education jobs (jobs 89-102), each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class EduJobsTest {
    /** A school: profile choices, a teacher, a student in a class of a course with a lesson today and one two days ago. */
    static final String SCHOOL = "server team {\"name\":\"Acme School\"}\n"
            + "server infoOption {\"type\":1,\"name\":\"Manager\"}\n"
            + "server city {\"country\":\"China\",\"province\":\"Zhejiang\",\"city\":\"Hangzhou\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"edu\":{\"city\":\"Hangzhou\",\"job\":\"Clerk\"}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Tom Wu\",\"edu\":{\"teacher\":true,\"classManager\":true}}\n"
            + "server user {\"phone\":\"13800000003\",\"password\":\"secret3\",\"name\":\"Bo Li\",\"edu\":{}}\n"
            + "server courseType {\"name\":\"Online\"}\n"
            + "server course {\"name\":\"Know and Act\",\"type\":\"Online\",\"introduce\":\"Twelve lessons\",\"coursewares\":"
            + "[{\"name\":\"Lesson One\",\"text\":\"Knowing is the start of acting.\"},\"Lesson Two\"]}\n"
            + "server class {\"name\":\"Spring Class\",\"course\":\"Know and Act\",\"teacher\":\"Tom Wu\",\"students\":[\"Ann Lee\",\"Bo Li\"],"
            + "\"groups\":[{\"name\":\"Group A\",\"members\":[\"Ann Lee\",\"Bo Li\"],\"leader\":\"Ann Lee\"}]}\n"
            + "server lesson {\"class\":\"Spring Class\",\"courseware\":\"Lesson One\",\"day\":0,\"begin\":\"00:00\"}\n"
            + "server lesson {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"day\":-2}\n";

    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private JSONObject user(String phone) {
        return s.server.store.userByLogin(phone);
    }

    /** 89: a user without a profile is led from the login to the form; what is typed and picked is held by the server. */
    @Test
    public void firstUseFillsTheProfile() throws Exception {
        s.run(SCHOOL + "server user {\"phone\":\"13900000009\",\"password\":\"pw1\",\"name\":\"Newbie\"}\nstart\nlogin 13900000009 pw1\n"
                + "type Your name = Newbie Zhang\ntype Company = Acme\ntype Job = Clerk");
        assertTrue(s.log(), s.shows("tap Next step", "请选择所在城市"));
        s.run("tap City\ntap OK\ntap Your title\ntap OK\ntap Next step");
        s.until(() -> user("13900000009").optJSONObject("edu") != null && user("13900000009").getJSONObject("edu").has("title"));
        JSONObject edu = user("13900000009").getJSONObject("edu");
        assertEquals("Newbie Zhang", edu.getString("name"));
        assertEquals("Manager", edu.getString("title"));
        assertTrue(s.log(), s.shows("tab My", "Newbie Zhang"));
    }

    /** 90: editing the profile from the My tab changes it on the server; it shows again. */
    @Test
    public void editMyProfile() throws Exception {
        s.run(SCHOOL + "start\nlogin 13800000001 secret1\ntab My\ntap Ann Lee\ntype Your job = Principal\ntap Choose your title\ntap OK");
        assertTrue(s.log(), s.shows("tap 完成", "修改个人信息成功"));
        assertEquals("Principal", user("13800000001").getJSONObject("edu").getString("job"));
        String again = s.step("tap Ann Lee");
        assertTrue(again, again.contains("Principal") && again.contains("China-Zhejiang-Hangzhou"));
    }

    /** 91: the Learn tab shows today's lesson, my group's standing and the teacher's reviews, from the server; they open their screens. */
    @Test
    public void learnTabShowsTodaysLessons() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Bo Li\",\"feel\":\"I act now\","
                + "\"review\":\"Well done\",\"excellent\":true}\nstart\nlogin 13800000001 secret1");
        assertTrue(s.log(), s.shows("tab Learn", "Lesson One", "Group A", "Tom Wu点评:Well done"));
        String excellent = s.step("tap Excellent homework");
        assertTrue(excellent, excellent.contains("ExcellHomeWorkActivity") && excellent.contains("I act now"));
    }

    /** 92: a new student signs up for a class (the first-time tip leads there), my sign-ups list it, and it can be cancelled; the course's enrol button signs up again. */
    @Test
    public void signUpForAClassAndCancel() throws Exception {
        s.run(SCHOOL + "server user {\"phone\":\"13900000005\",\"password\":\"pw5\",\"name\":\"Cy Zhao\",\"edu\":{\"city\":\"Hangzhou\",\"cityCode\":\"100\",\"job\":\"Clerk\"}}\n"
                + "start\nlogin 13900000005 pw5\ntab Class");
        assertTrue(s.await("FirstTipActivity").contains("FirstTipActivity"));
        s.run("tap Sign up\ntap Sign up");
        assertTrue(s.step("tap 确定").contains("报名成功"));
        assertEquals(1, s.server.store.list("signUp").size());
        assertTrue(s.step("tap 我的报名").contains("Spring Class"));
        s.step("tap 取消报名");
        assertTrue(s.step("tap 确定").contains("没有“我的报名”记录"));
        assertTrue(s.server.store.list("signUp").isEmpty());
        // the course's introduction: its enrol button opens the class picker, and the class picked is signed up for
        for (int i = 0; i < 4 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("back");
        s.run("tab Class\ntap Know and Act");
        assertTrue(s.log(), s.shows("tap 马上报名", "[over it]", "Spring Class"));
        s.step("tap Spring Class");
        assertTrue(s.log(), s.shows("tap OK", "报名成功"));
        assertEquals(1, s.server.store.list("signUp").size());
    }

    /** 97: homework of today's lesson: an empty text is refused, a draft is kept when reopened, the submission is held and shown done. */
    @Test
    public void doHomework() throws Exception {
        s.run(SCHOOL + "start\nlogin 13800000001 secret1\ntab Learn\ntap 写作业");
        assertTrue(s.log(), s.shows("tap Hand in", "请输入心得体会"));
        s.run("tap 1.听课\ntype What you learned = Knowing and acting are one");
        assertTrue(s.log(), s.shows("tap Save draft", "保存成功"));
        JSONObject hw = s.server.store.list("homework").get(0);
        assertEquals(1, hw.getInt("status"));
        s.step("back");
        assertTrue(s.log(), s.shows("tap 写作业", "Knowing and acting are one", "[on] 1.听课"));
        s.step("tap 2.诵读");
        assertTrue(s.log(), s.shows("tap Hand in", "提交成功", "查看作业", "4分"));
        assertEquals("4", hw.getString("score"));
        assertTrue(hw.getInt("status") > 1);
    }

    /** 98: a classmate's reviewed homework opens from the Learn tab; a like and a comment are held; shared to the class chat as a card that links to it. */
    @Test
    public void readLikeCommentAndShareHomework() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Bo Li\",\"feel\":\"I act now\",\"review\":\"Well done\"}\n"
                + "start\nlogin 13800000001 secret1\ntab Learn");
        assertTrue(s.log(), s.shows("tap Tom Wu点评:Well done", "Bo Li的作业", "I act now", "Tom Wu老师点评"));
        assertTrue(s.log(), s.shows("tap 点赞", "点赞(1)"));
        s.run("tap Comment\ntype Your comment = Good work");
        assertTrue(s.log(), s.shows("tap Post", "Ann Lee", "Good work"));
        JSONObject hw = s.server.store.list("homework").get(0);
        assertEquals(1, hw.getJSONArray("likes").length());
        assertEquals(2, hw.getJSONArray("comments").length());
        s.run("tap Share\ntap Spring Class");
        assertTrue(s.log(), s.shows("tap Confirm", "ChatActivity", "I act now"));
        JSONArray messages = s.server.store.groupByRef("Spring Class").getJSONArray("messages");
        String param = messages.getJSONObject(messages.length() - 1).getString("param");
        assertTrue(param, param.contains("zlz_zuoye?id=" + hw.getString("id")));
    }

    /** 99: my homework lists what I wrote; a draft is deleted on the server. */
    @Test
    public void myHomeworkListAndDelete() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Half done\",\"status\":\"draft\"}\n"
                + "start\nlogin 13800000001 secret1\ntab My");
        assertTrue(s.log(), s.shows("tap #homework_layout", "MyWorkActivity", "Half done", "草稿"));
        s.step("tap Delete");
        String after = s.step("tap 确定");
        assertTrue(after, !after.contains("Half done"));
        assertTrue(s.server.store.list("homework").isEmpty());
    }

    /** 99: a handed-in homework opened from my homework and changed shows the change when the editor closes. */
    @Test
    public void myHomeworkEditedShowsTheChange() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Half done\"}\n"
                + "start\nlogin 13800000001 secret1\ntab My\ntap #homework_layout");
        assertTrue(s.log(), s.shows("tap Half done", "CheckHomeWorkActivity", "Half done", "修改"));
        s.run("tap 修改\ntype What you learned = All done now");
        assertTrue(s.log(), s.shows("tap Hand in", "CheckHomeWorkActivity", "All done now"));
    }

    /** 93: the Class tab's learning page lists my class, my group and its lessons with what I handed in. */
    @Test
    public void myClassesAndLessons() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Quiet heart\"}\n"
                + "start\nlogin 13800000001 secret1");
        assertTrue(s.log(), s.shows("tab Class", "Spring Class", "学习中", "Group A", "Lesson One", "Do homework", "Lesson Two", "See homework"));
        // back from another screen, the list of lessons is drawn again with its rows
        String again = s.step("tap See homework") + s.step("back");
        assertFalse(again, again.contains("the app threw"));
        assertTrue(again, again.contains("Lesson One | 正在上课") && again.contains("Lesson Two | 已上课"));
    }

    /** 101: excellent homework lists the recommended ones; the search keeps those that hold the word. */
    @Test
    public void excellentHomeworkAndSearch() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Bo Li\",\"feel\":\"I act now\",\"excellent\":true}\n"
                + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Quiet heart\",\"excellent\":true}\n"
                + "start\nlogin 13800000001 secret1\ntab Learn");
        assertTrue(s.log(), s.shows("tap Excellent homework", "I act now", "Quiet heart"));
        s.step("tap #img_right");
        String found = s.step("type Search = Quiet");
        assertTrue(found, found.contains("Quiet heart") && !found.contains("I act now"));
    }

    /** 96: the teacher's calendar day shows the lesson and its classes; a reviewed homework is sent to the class's chat as a card. */
    @Test
    public void teachAndShareHomeworkToClasses() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Bo Li\",\"feel\":\"I act now\",\"review\":\"Well done\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class");
        assertTrue(s.log(), s.shows("tap 授课模式", "学习模式", "Know and Act", "Lesson One"));
        assertTrue(s.log(), s.shows("tap Lesson One", "TeachCourseWareDetailActivity", "Spring Class"));
        s.run("back\ntap Reviewed homework\ntap Bo Li Lesson Two\ntap 发送到课堂");
        assertTrue(s.log(), s.shows("tap Send to the classes", "Send this homework to the classes?", "I act now"));
        assertTrue(s.log(), s.shows("tap Send", "发送成功"));
        JSONArray messages = s.server.store.groupByRef("Spring Class").getJSONArray("messages");
        JSONObject card = messages.getJSONObject(messages.length() - 1);
        assertEquals(7, card.getInt("msgType"));
        assertTrue(card.getString("param"), card.getString("param").contains("zlz_zuoye?id=" + s.server.store.list("homework").get(0).getString("id")));
        // the class's live screen that opens loads the class's chat again: Messages lists it once
        for (int i = 0; i < 6 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("back");
        String chats = s.step("tab Messages");
        assertEquals(chats, 1, chats.split("- Spring Class", -1).length - 1);
    }

    /** 96: the calendar's marks of a month that could not be loaded are asked for again when the teacher comes back to that month. */
    @Test
    public void teachMonthMarksAskedAgainAfterFailure() throws Exception {
        s.run(SCHOOL + "start\nlogin 13800000002 secret2\ntab Class\nserver down\ntap 授课模式\nserver up\n"
                + "tap #iv_calendar_arrow_right\ntap #iv_calendar_arrow_left");
        assertTrue(s.log(), s.until(() -> {
            synchronized (s.server.answered) {
                for (String a : s.server.answered) if (a.startsWith("/zlz/class/ykt/teachingMonthCourse 200") && !a.contains("[]")) return true;
            }
            return false;
        }));
    }

    /** 100: the teacher finds a reviewed homework by a word and comments on it; the student reads the teacher's comment. */
    @Test
    public void teacherReviewsHomework() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Bo Li\",\"feel\":\"I act now\",\"review\":\"Well done\"}\n"
                + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Quiet heart\",\"review\":\"Fine\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 授课模式\ntap Reviewed homework\ntap #img_right");
        String found = s.step("type Search = act");
        assertTrue(found, found.contains("Bo Li Lesson Two") && !found.contains("Ann Lee Lesson Two"));
        s.run("tap Bo Li Lesson Two\ntap Comment\ntype Your comment = Keep going");
        assertTrue(s.log(), s.shows("tap Post", "Tom Wu老师点评", "Keep going"));
        JSONArray comments = s.server.store.list("homework").get(0).getJSONArray("comments");
        assertTrue(comments.getJSONObject(comments.length() - 1).getBoolean("teacher"));
    }

    /** 100: the group leader's homework statistics come from the server; reminding a member sends them a chat message. */
    @Test
    public void groupStatisticsAndReminder() throws Exception {
        s.run(SCHOOL + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson One\",\"user\":\"Ann Lee\",\"feel\":\"Today\"}\n"
                + "server homework {\"class\":\"Spring Class\",\"courseware\":\"Lesson Two\",\"user\":\"Ann Lee\",\"feel\":\"Before\"}\n"
                + "start\nlogin 13800000001 secret1\ntab Class");
        assertTrue(s.log(), s.shows("tap Homework statistics", "WorkStatisActivity", "Ann Lee", "Bo Li", "提醒"));
        assertTrue(s.log(), s.shows("tap 提醒", "提醒成功", "已提醒"));
        JSONObject chat = null;
        for (JSONObject g : s.server.store.groupsOf(s.server.store.userByLogin("13800000003").getString("id"))) if (g.getInt("groupType") == 1) chat = g;
        assertTrue(chat.getJSONArray("messages").getJSONObject(0).getString("content").contains("please hand in your homework"));
    }

    /** 94: on a course's questions the teacher answers a student's question, asks one and deletes his own; the server holds each change. */
    @Test
    public void courseQuestionsAndAnswers() throws Exception {
        s.run(SCHOOL + "server question {\"course\":\"Know and Act\",\"user\":\"Ann Lee\",\"content\":\"How do I start?\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 课程中心\ntap Know and Act");
        assertTrue(s.log(), s.shows("tap 问答", "Ann Lee", "How do I start?", "回复"));
        s.run("tap 回复\ntype 请输入内容... = Begin with one small act");
        assertTrue(s.log(), s.shows("tap 完成", "回答成功"));
        JSONObject question = s.server.store.list("question").get(0);
        assertEquals("Begin with one small act", question.getJSONArray("answers").getJSONObject(0).getJSONObject("msg").getString("content"));
        s.step("tap Ask a question");
        assertTrue(s.log(), s.shows("tap 完成", "请输入内容"));
        s.step("type 写下您的疑问... = Is reading enough?");
        assertTrue(s.log(), s.shows("tap 完成", "提问成功", "Is reading enough?", "删除"));
        assertEquals(2, s.server.store.list("question").size());
        s.step("tap 删除");
        String after = s.step("tap 确定");
        assertTrue(after, after.contains("删除成功") && !after.contains("Is reading enough?"));
        assertEquals(1, s.server.store.list("question").size());
    }

    /** 94: a question that speaks of the cache leaves the course's screen as it was: its cover still shows. */
    @Test
    public void courseQuestionKeepsTheCover() throws Exception {
        s.run(SCHOOL + "server question {\"course\":\"Know and Act\",\"user\":\"Ann Lee\",\"content\":\"怎样清除缓存？\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 课程中心\ntap Know and Act\ntap 问答");
        assertTrue(s.log(), s.front().findViewById(R.id.cover_img).isShown());
    }

    /** 94: after a question that speaks of the cache, the question I then ask and the earlier one both show in the list. */
    @Test
    public void courseQuestionAskedAfterCacheShows() throws Exception {
        s.run(SCHOOL + "server question {\"course\":\"Know and Act\",\"user\":\"Ann Lee\",\"content\":\"怎样清除缓存？\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 课程中心\ntap Know and Act\ntap 问答\ntap Ask a question\n"
                + "type 写下您的疑问... = Is reading enough?");
        String asked = s.step("tap 完成");
        assertTrue(asked, asked.contains("提问成功") && asked.contains("Tom Wu | 删除") && asked.contains("Ann Lee | 回复"));
    }

    /** 94: a question that speaks of the cache shows its words in the course's questions. */
    @Test
    public void courseQuestionOnCacheShowsItsWords() throws Exception {
        s.run(SCHOOL + "server question {\"course\":\"Know and Act\",\"user\":\"Ann Lee\",\"content\":\"怎样清除缓存？\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 课程中心\ntap Know and Act\ntap 问答");
        assertTrue(s.log(), s.screen().contains("怎样清除缓存？"));
    }

    /** 102: I read a lesson aloud and save it (uploaded to Qiniu); my readings list what the server holds; one replays in its screen and a long press deletes it. */
    @Test
    public void myReadingsReplayAndDelete() throws Exception {
        s.run(SCHOOL + "server reading {\"class\":\"Spring Class\",\"courseware\":\"Lesson One\",\"user\":\"Ann Lee\",\"fileName\":\"Morning reading\",\"seconds\":65}\n"
                + "start\nlogin 13800000001 secret1\ntab Learn");
        s.run("tap Read aloud\ntap Record\ndevice mic " + MessageJobsTest.data("memo.amr") + "\ntap #btn_start_record\ntap #btn_start_record\ntap Save draft");
        assertTrue(s.log(), s.shows("tap OK", "MyReadListActivity", "Lesson One Ann Lee", "Morning reading"));
        JSONObject mine = s.server.store.list("reading").get(1);
        assertTrue(mine.toString(), mine.getString("fileName").startsWith("Lesson One Ann Lee"));
        assertArrayEquals(Files.readAllBytes(Paths.get(MessageJobsTest.data("memo.amr"))), Base64.getDecoder().decode(s.server.store.find("qiniuFile", "key",
                mine.getString("voiceUrl").substring((s.server.url() + "/qiniu/").length())).getString("bytes")));
        s.run("back\ntab My");
        assertTrue(s.log(), s.shows("tap #goodwork_layout", "MyReadListActivity", "Lesson One Ann Lee", "Morning reading"));
        assertTrue(s.log(), s.shows("tap Morning reading", "MyReadDetailActivity", "01:05"));
        s.run("back\nlongtap Morning reading");
        String after = s.step("tap 确定");
        assertTrue(after, !after.contains("Morning reading"));
        assertEquals(Collections.singletonList(mine), s.server.store.list("reading"));
    }

    /** 95: the teacher opens today's lesson: the live room and the class discussion show what was said and take what he types (his own
     * taken back), the online count and the speakers come from the server, the lesson is kept as a favourite; leaving ends his learning. */
    @Test
    public void liveLesson() throws Exception {
        s.run(SCHOOL + "server liveMessage {\"class\":\"Spring Class\",\"courseware\":\"Lesson One\",\"user\":\"Tom Wu\",\"text\":\"Welcome to the lesson\"}\n"
                + "server message {\"group\":\"Spring Class\",\"from\":\"Bo Li\",\"content\":\"Hello class\"}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 授课模式\ntap Lesson One");
        assertTrue(s.log(), s.shows("tap Spring Class", "LiveActivity", "Welcome to the lesson", "Hello class", "1人在线"));
        s.step("type #chat_bottom_edit_input = Open your books");
        assertTrue(s.log(), s.shows("tap #chat_bottom_btn_send", "Open your books"));
        s.step("longtap Open your books");
        assertTrue(s.log(), s.shows("tap 撤回", "你撤回了一条消息"));
        assertEquals(1, s.server.store.list("liveMessage").get(1).getInt("recall"));
        s.run("type Message = Any questions?\ntap #btn_chat_send");
        JSONArray said = s.server.store.groupByRef("Spring Class").getJSONArray("messages");
        assertEquals("Any questions?", said.getJSONObject(said.length() - 1).getString("content"));
        s.run("tap Speakers\ntap Add a speaker\ntype Search a student by name = Ann\ntap Ann Lee\nback\nback\ntap Favourite");
        assertTrue(s.log(), s.shows("tap Speakers", "Tom Wu", "Ann Lee", "Remove speaker"));
        assertEquals(1, s.server.store.list("favor").size());
        s.run("back\ntap #top_title_back");
        for (JSONObject r : s.server.store.list("learnRecord")) assertTrue(r.toString(), r.getLong("endTime") >= r.getLong("startTime"));
    }

    /** 95: a file shared in the class discussion shows as a file message in the live room, not as a picture. */
    @Test
    public void liveLessonFileMessage() throws Exception {
        s.run(SCHOOL + "server message {\"group\":\"Spring Class\",\"from\":\"Bo Li\",\"content\":\"notes.pdf\",\"msgType\":8,\"param\":{\"name\":\"notes.pdf\"}}\n"
                + "start\nlogin 13800000002 secret2\ntab Class\ntap 授课模式\ntap Lesson One");
        String live = s.step("tap Spring Class");
        assertTrue(s.log(), live.contains("【文件消息】请点击查看") && !live.contains("【图片消息】"));
    }

    /** 95: a student hears the teacher in the live room; what she says there goes to the class discussion, the live room being the teacher's. */
    @Test
    public void studentInTheLiveLesson() throws Exception {
        s.run(SCHOOL + "server liveMessage {\"class\":\"Spring Class\",\"courseware\":\"Lesson One\",\"user\":\"Tom Wu\",\"text\":\"Welcome to the lesson\"}\n"
                + "start\nlogin 13800000001 secret1\ntab Learn");
        assertTrue(s.log(), s.shows("tap 听导读", "Welcome to the lesson", "发送到讨论区"));
        s.step("type 发送到讨论区 = I am here");
        assertTrue(s.log(), s.shows("tap #chat_bottom_btn_send", "I am here"));
        JSONArray said = s.server.store.groupByRef("Spring Class").getJSONArray("messages");
        assertEquals("I am here", said.getJSONObject(said.length() - 1).getString("content"));
        assertEquals(1, s.server.store.list("liveMessage").size());
    }
}
