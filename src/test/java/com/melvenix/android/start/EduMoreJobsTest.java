package com.melvenix.android.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** Education jobs 103-115 (library, favourites, records, moments, circles, live, sound box, leave, letters, suggestions, sharing), from the start. */
@RunWith(RobolectricTestRunner.class)
public class EduMoreJobsTest {
    private static final String USERS = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"team\":\"Acme School\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"team\":\"Acme School\",\"edu\":{\"teacher\":true}}\n";
    private StartScript s;

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
        // each test is a new start of the app: the tools' count of sound boxes is fetched again
        cn.org.renreto.lib.widget.dialog.ToolsDialog.MY_DEVICE_NUM = -1;
    }

    @After
    public void tearDown() {
        s.close();
    }

    private String ann() {
        return s.server.store.userByLogin("13800000001").optString("id");
    }

    /** 103: categories, search, a book's detail; comment (an empty one refused), rate and favourite, all held by the server. */
    @Test
    public void library() throws Exception {
        s.run(USERS + "server book {\"title\":\"The Great Learning\",\"author\":\"Zeng Zi\",\"category\":\"Classics\",\"content\":\"The way of great learning\",\"days\":3}\n"
                + "server book {\"title\":\"Doctrine of the Mean\",\"category\":\"Classics\",\"days\":1}\n"
                + "server book {\"title\":\"Letters Home\",\"category\":\"Letters\"}\n"
                + "server bookCategory {\"name\":\"Poetry\",\"seq\":3}\n"
                + "login 13800000001 secret1\ntab Library");
        s.await("Doctrine of the Mean");
        String shown = s.await("The Great Learning");
        assertTrue(shown, shown.contains("Classics") && shown.contains("Letters") && shown.indexOf("Doctrine of the Mean") < shown.indexOf("The Great Learning"));
        assertTrue(s.shows("tap Poetry", "暂无图书"));
        s.step("tap #img_search");
        assertTrue(s.shows("type Search books = way of great", "The Great Learning"));
        s.step("tap The Great Learning");
        assertTrue(s.shows("tap Post", "请输入评论内容"));
        s.step("type Write a comment = A wise book");
        assertTrue(s.shows("tap Post", "A wise book"));
        ((ViewGroup) s.front().findViewById(R.id.sr_my)).getChildAt(3).performClick();
        s.step("tap Rate");
        s.step("tap Favourite");
        JSONObject book = s.server.store.find("book", "title", "The Great Learning");
        assertEquals(4, book.getJSONObject("stars").getInt(ann()));
        assertNotNull(s.server.store.find("favor", "targetId", book.getString("id")));
        s.step("back");
        s.step("tap The Great Learning");
        assertTrue("the comment is still there", s.shows(null, "Ann Lee | A wise book"));
        assertFalse("rated once only", s.front().findViewById(R.id.btn_rank).isShown());
    }

    /** 103: a search that finds more than a page of books loads the next page when the grid is pulled up at its end. */
    @Test
    public void librarySearchLoadsMore() throws Exception {
        StringBuilder books = new StringBuilder(USERS);
        for (int i = 1; i <= 21; i++) books.append(String.format("server book {\"title\":\"Book %02d\",\"content\":\"the way\"}\n", i));
        s.run(books + "login 13800000001 secret1\ntab Library");
        s.await("Book 01");
        s.run("tap #img_search\ntype Search books = way");
        for (int i = 0; i < 8 && !s.screen().contains("Book 21"); i++) s.step("drag #grid_view to #et_search");
        assertTrue(s.log(), s.screen().contains("Book 21"));
    }

    /** 103: a related book whose title speaks of the cache leaves the book's screen as it was: my rating and its title still show. */
    @Test
    public void libraryBookKeepsMyRating() throws Exception {
        s.run(USERS + "server book {\"title\":\"The Great Learning\",\"category\":\"Classics\"}\n"
                + "server book {\"title\":\"浏览器缓存\",\"category\":\"Classics\"}\nlogin 13800000001 secret1\ntab Library");
        s.await("The Great Learning");
        s.step("tap The Great Learning");
        assertTrue(s.log(), s.front().findViewById(R.id.sr_my).isShown());
        assertTrue("the related book keeps its title", s.screen().contains("浏览器缓存"));
    }

    /** 105: my learning records, the ranking by time learned, my grades and achievements, computed from what was learned. */
    @Test
    public void recordsAndRankings() throws Exception {
        s.run(USERS + "server course {\"name\":\"Reading\",\"coursewares\":[\"Lesson one\",\"Lesson two\"]}\n"
                + "server class {\"name\":\"Spring class\",\"course\":\"Reading\",\"teacher\":\"Bob Chen\",\"students\":[\"Ann Lee\"],\"start\":-30,\"end\":-1}\n"
                + "server lesson {\"class\":\"Spring class\",\"courseware\":\"Lesson one\",\"day\":-20}\n"
                + "server learnRecord {\"user\":\"Ann Lee\",\"class\":\"Spring class\",\"courseware\":\"Lesson one\",\"minutes\":130}\n"
                + "server learnRecord {\"user\":\"Bob Chen\",\"class\":\"Spring class\",\"courseware\":\"Lesson one\",\"minutes\":200}\n"
                + "login 13800000001 secret1\ntab My");
        assertTrue("2 h 10 min learned, one class finished", s.shows(null, "2\n  Learning hours\n  1\n  Achievement"));
        assertTrue(s.shows("tap Learning record", "Lesson one"));
        s.step("back");
        s.step("tap Learning ranking");
        String rank = s.await("NO.2 | Ann Lee");
        assertTrue(rank, rank.contains("第2名") && rank.indexOf("Bob Chen") < rank.indexOf("NO.2 | Ann Lee"));
        s.step("back");
        assertTrue(s.shows("tap Achievements", "Reading - Spring class"));
    }

    /** 113: leave a class from the tools: the reason reaches the server (another reason needs its words), the class is gone from mine. */
    @Test
    public void leaveClass() throws Exception {
        s.run(USERS + "server course {\"name\":\"Reading\",\"coursewares\":[\"Lesson one\"]}\n"
                + "server class {\"name\":\"Spring class\",\"course\":\"Reading\",\"teacher\":\"Bob Chen\",\"students\":[\"Ann Lee\"]}\n"
                + "server class {\"name\":\"Autumn class\",\"course\":\"Reading\",\"teacher\":\"Bob Chen\",\"students\":[\"Ann Lee\"]}\n"
                + "login 13800000001 secret1\ntab Tools\ntap Leave class\ntap 退学\ntap 其他\ntap 确定");
        assertTrue(s.shows("tap 确定", "Please tell us your reason"));
        s.run("type Other reason = Moving away\ntap 确定");
        assertTrue(s.shows("tap 确定", "Spring class |") && s.shows(null, "已退学"));
        assertEquals("Moving away", s.server.store.find("classLeave", "userId", ann()).getString("otherReason"));
        s.run("back\nback");
        assertTrue(s.shows("tab Class", "Autumn class") && !s.screen().contains("Spring class"));
    }

    /** 114: a suggestion with a picture (uploaded to Qiniu; an empty one refused) reaches the list; its detail shows the school's reply. */
    @Test
    public void suggestions() throws Exception {
        s.run(USERS + "login 13800000001 secret1\ntab My\ntap Suggestions");
        assertTrue(s.shows("tap Submit", "请描述您的问题或建议"));
        s.run("tap #btn_choose_pic\ntap 选择照片\ndevice result file " + MessageJobsTest.data("photo.png"));
        assertTrue(s.shows(null, "添加图片1/6"));
        s.step("type Describe your question or suggestion = More evening classes please");
        assertTrue(s.shows("tap Submit", "More evening classes please | Ann Lee"));
        s.step("server suggestionReply {\"suggestion\":\"More evening classes please\",\"from\":\"Bob Chen\",\"content\":\"Two more in spring\"}");
        assertTrue(s.shows("tap More evening classes please", "Bob Chen | Two more in spring"));
        JSONObject sg = s.server.store.find("suggestion", "content", "More evening classes please");
        assertEquals(ann(), sg.getString("userId"));
        String key = sg.getString("images").substring((s.server.url() + "/qiniu/").length());
        assertArrayEquals(Files.readAllBytes(Paths.get(MessageJobsTest.data("photo.png"))),
                Base64.getDecoder().decode(s.server.store.find("qiniuFile", "key", key).getString("bytes")));
    }

    /** 115: the share screen offers WeChat and Moments, and the link goes to the share stand-in (WeChat is not installed). */
    @Test
    public void recommendTheApp() throws Exception {
        s.run(USERS + "login 13800000001 secret1\ntab My\ntap Recommend to friends");
        assertTrue(s.shows(null, "download link"));
        String dialog = s.step("tap 分享");
        assertTrue(dialog, dialog.contains("微信好友") && dialog.contains("朋友圈") && !dialog.contains("分享到聊天"));
        assertTrue(s.shows("tap 微信好友", "WeChat is not installed"));
    }

    /** 109: the live list by category, a replay and a broadcast not started yet, the news list and a news page (its view counted), the home ad. */
    @Test
    public void liveAndNews() throws Exception {
        s.run(USERS + "server live {\"title\":\"Morning talk\",\"category\":\"Talks\",\"day\":-1,\"begin\":\"08:00\"}\n"
                + "server live {\"title\":\"Evening talk\",\"category\":\"Talks\",\"day\":1,\"begin\":\"19:00\"}\n"
                + "server live {\"title\":\"Concert\",\"category\":\"Culture\",\"day\":1}\n"
                + "server news {\"title\":\"School opens a library\",\"content\":\"The library opens Monday\",\"days\":2}\n"
                + "server news {\"title\":\"New term\",\"content\":\"Term starts\"}\n"
                + "server course {\"name\":\"Reading\",\"coursewares\":[\"Lesson one\"]}\n"
                + "server class {\"name\":\"Spring class\",\"course\":\"Reading\",\"students\":[\"Ann Lee\"]}\n"
                + "server eduAd {\"type\":\"live\",\"target\":\"Concert\"}\n"
                + "login 13800000001 secret1\ntab Live");
        assertTrue(s.shows(null, "Talks | More") && s.shows(null, "Culture | More"));
        s.step("tap More");
        s.await("Evening talk");
        String category = s.await("Morning talk");
        assertTrue(category, category.indexOf("Evening talk") < category.indexOf("Morning talk") && category.contains("直播结束"));
        assertTrue("a replay plays in the player", s.shows("tap Morning talk", "00:00"));
        s.step("back");
        assertTrue(s.shows("tap Evening talk", "The broadcast has not started yet"));
        s.run("back\nback\ntab Learn");
        s.step("tap News");
        s.await("New term");
        String news = s.await("School opens a library");
        assertTrue(news, news.indexOf("New term") < news.indexOf("School opens a library"));
        s.step("tap School opens a library");
        JSONObject item = s.server.store.find("news", "title", "School opens a library");
        assertEquals(1, item.getInt("pageview"));
        String page = ((com.tencent.smtt.sdk.WebView) s.front().findViewById(R.id.web_view)).getUrl();
        assertTrue(page, page.endsWith("/zlz/news/page/" + item.getString("id")));
        s.run("back\nback\ntab Class");
        assertTrue(s.shows("tap Open the ad", "Concert"));
    }

    /** 110: bind a sound box found on the phone's Wi-Fi (the box answers the search), push an item to it, unbind it. */
    @Test
    public void soundBox() throws Exception {
        s.run(USERS + "server boxMusic {\"title\":\"Morning reading\",\"day\":-1}\n"
                + "server boxMusic {\"title\":\"Tomorrow's song\",\"day\":1}\n"
                + "login 13800000001 secret1\ndevice wifi HomeNet\ntab My\ntap My sound boxes\ntap Add a sound box\ntap Next");
        assertTrue(s.shows("tap Connect", "请输入密码"));
        s.step("type Wi-Fi password = secret-wifi");
        assertTrue(s.shows("tap Connect", "Searching for the sound box"));
        // the box joined the Wi-Fi and announces itself to the phone
        s.step("device soundbox {\"fog_v3_deviceid\":\"box-7\",\"fog_v3_devicesn\":\"Kitchen\",\"fog_v3_productid\":\"p1\"}");
        String bound = s.await("The sound box is bound");
        assertTrue(bound, bound.contains("The sound box is bound"));
        assertTrue(s.shows("tap Done", "(Kitchen) | 在线"));
        s.run("back\nback\ntab Tools\ntap Sound box");
        assertFalse("only what was broadcast plays", s.screen().contains("Tomorrow's song"));
        s.run("tap Morning reading\ntap Push to a sound box");
        assertTrue(s.shows("tap Push", "推送成功"));
        assertEquals("box-7", s.server.store.find("boxPlay", "title", "Morning reading").getString("deviceId"));
        s.run("tap My sound boxes\nlongtap Kitchen");
        assertTrue(s.gone("tap 确定", "Kitchen"));
        assertTrue(s.server.store.list("soundBox").isEmpty());
    }

    /** 104: my favourite books and sound-box items, kept by the server; cancelling one takes it out. */
    @Test
    public void favourites() throws Exception {
        s.run(USERS + "server book {\"title\":\"Letters Home\",\"category\":\"Letters\"}\n"
                + "server boxMusic {\"title\":\"Morning reading\",\"day\":-1}\n"
                + "login 13800000001 secret1\ntab Library\ntap Letters Home\ntap Favourite\nback\n"
                + "device wifi HomeNet\ntab Tools\ntap Sound box\ntap 暂未购买设备，跳过\ntap Favourite\nback\nback\nback\ntab My");
        assertTrue(s.shows("tap My favourites", "Letters Home") && s.shows(null, "Morning reading"));
        s.step("longtap Letters Home");
        assertTrue(s.gone("tap 确定", "Letters Home"));
        assertEquals(1, s.server.store.list("favor").size());
        s.run("back\ntap My favourites");
        assertTrue(s.shows(null, "Morning reading") && !s.screen().contains("Letters Home"));
    }

    /** 106: the hall by column; like and reply to a post (its author is told); publish with a picture, a column and a topic (an empty post refused), and with a recorded video that plays from the post. */
    @Test
    public void moments() throws Exception {
        s.run(USERS + "server momentColumn {\"name\":\"Reading notes\"}\n"
                + "server topic {\"name\":\"Daily reflection\"}\n"
                + "server dynamic {\"user\":\"Bob Chen\",\"content\":\"Welcome to our moments\",\"column\":\"Reading notes\"}\n"
                + "login 13800000001 secret1\ntab Moments");
        assertTrue(s.shows(null, "Welcome to our moments | Bob Chen"));
        s.step("tap Welcome to our moments");
        assertTrue(s.shows("tap Like", "Like 1"));
        s.run("tap Write a reply\ntype Write a reply = Thank you Bob\ntap Post");
        s.step("tap 确定");
        String replied = s.await("Thank you Bob");
        assertTrue(replied, replied.contains("Thank you Bob"));
        String bob = s.server.store.userByLogin("13800000002").getString("id");
        assertEquals(2, countInfo(bob));
        s.step("tap Bob Chen");
        s.step("tap Follow");
        assertTrue(s.until(() -> s.server.store.find("follow", "key", ann() + ">" + bob) != null));
        assertEquals("Following", ((TextView) s.front().findViewById(R.id.tv_user_follow)).getText().toString());
        s.step("back");
        s.run("back\ntap Publish");
        assertTrue(s.shows("tap Post", "请输入动态内容"));
        s.run("tap #ll_bottom_pic\ntap 选择照片\ndevice result file " + MessageJobsTest.data("photo.png"));
        assertTrue(s.until(() -> s.server.store.list("qiniuFile").size() == 1));
        s.run("tap Reading notes\ntap Daily reflection\ntype Share what you learned = Learning every day\ntap Post");
        assertTrue(s.shows("tap 确定", "Learning every day | Ann Lee"));
        JSONObject mine = s.server.store.find("dynamic", "content", "Learning every day");
        assertEquals(s.server.url() + "/qiniu/" + s.server.store.list("qiniuFile").get(0).getString("key"), mine.getJSONArray("picUrls").get(0));
        assertEquals(s.server.store.find("topic", "name", "Daily reflection").getString("id"), mine.getString("topicId"));
        assertEquals(s.server.store.find("momentColumn", "name", "Reading notes").getString("id"), mine.getString("columnId"));
        s.run("tap Publish\ntap Video\ndevice camera " + MessageJobsTest.data("clip.mp4") + "\ntap Record\ntap Record\ntap Use this video");
        assertTrue(s.until(() -> s.server.store.list("qiniuFile").size() == 3));
        s.run("type Share what you learned = Our reading video\ntap Post");
        assertTrue(s.shows("tap 确定", "Our reading video | Ann Lee"));
        // the recorded file went up as the moment's video, its preview picture beside it
        JSONObject video = s.server.store.find("dynamic", "content", "Our reading video");
        JSONObject clip = s.server.store.find("qiniuFile", "key", video.getString("videoUrl").substring(video.getString("videoUrl").lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(Paths.get(MessageJobsTest.data("clip.mp4"))), Base64.getDecoder().decode(clip.getString("bytes")));
        assertNotNull(s.server.store.find("qiniuFile", "key", video.getString("videoPreviewPicUrl").substring(video.getString("videoPreviewPicUrl").lastIndexOf('/') + 1)));
        // the post has no picture: the list shows its video's preview picture, and a tap on it opens the post
        s.step("tap #iv_dynamic_img in Our reading video");
        ((ViewGroup) s.front().findViewById(R.id.multi_image)).getChildAt(0).performClick();
        assertTrue(s.until(() -> s.front() instanceof cn.org.renreto.lib.moments.PlayVideoActivity));
        assertEquals(video.getString("videoUrl"), s.front().getIntent().getStringExtra("video_url"));
        // Bob, whose post Ann liked, finds the like in his message centre
        for (int i = 0; i < 6 && !"HomeMainFragmentActivity".equals(s.frontName()); i++) s.step("back");
        s.run("tab Me\ntap Settings\ntap Log out\nlogin 13800000002 secret2\ntab Moments\ntap Messages");
        assertTrue(s.log(), s.shows("tap 通知", "Ann Lee"));
    }

    /** 106: the recorded video plays, the app goes to the background (the system takes the player's surface) and comes back: a tap on the video, or Cancel on Record again, leaves the screen open, and the video plays again from its button. */
    @Test
    public void momentsVideoAfterTheBackground() throws Exception {
        String clip = MessageJobsTest.data("clip.mp4");
        s.run(USERS + "login 13800000001 secret1\ntab Moments\ntap Publish\ntap Video\ndevice camera " + clip + "\ntap Record\ntap Record");
        // the video filmed is a minute long (the longest the recorder films): it still plays when the user leaves the app
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        s.run("device camera " + clip + "\ntap #iv_play_video\ndevice home");
        android.view.SurfaceView surface = (android.view.SurfaceView) s.front().findViewById(R.id.surface_play);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) c.surfaceDestroyed(holder);
        s.run("device return\ndevice camera " + clip + "\ntap #surface_play\ntap Record again\ntap Cancel\ntap #iv_play_video");
        assertEquals(s.log(), "CompleteVideoActivity", s.frontName());
    }

    private int countInfo(String userId) {
        int n = 0;
        for (JSONObject i : s.server.store.list("momentInfo")) if (userId.equals(i.optString("toUserId"))) n++;
        return n;
    }
}
