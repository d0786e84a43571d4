package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
                + "login 13800000001 secret1\ntab Library");
        String shown = s.screen();
        assertTrue(shown, shown.contains("Classics") && shown.contains("Letters") && shown.indexOf("Doctrine of the Mean") < shown.indexOf("The Great Learning"));
        s.step("tap #img_search");
        assertTrue(s.step("type Search books = way of great").contains("The Great Learning"));
        s.step("tap The Great Learning");
        assertTrue(s.step("tap Post").contains("请输入评论内容"));
        s.step("type Write a comment = A wise book");
        assertTrue(s.step("tap Post").contains("A wise book"));
        ((ViewGroup) s.front().findViewById(R.id.sr_my)).getChildAt(3).performClick();
        s.step("tap Rate");
        s.step("tap Favourite");
        JSONObject book = s.server.store.find("book", "title", "The Great Learning");
        assertEquals(4, book.getJSONObject("stars").getInt(ann()));
        assertNotNull(s.server.store.find("favor", "targetId", book.getString("id")));
        s.step("back");
        s.step("tap The Great Learning");
        assertTrue("the comment is still there", s.screen().contains("Ann Lee | A wise book"));
        assertFalse("rated once only", s.front().findViewById(R.id.btn_rank).isShown());
    }
}
