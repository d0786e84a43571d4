package com.melvenix.android.data.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.android.util.PinyinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The private server setting survives as server type 3 plus its address; helpers of issue 4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    @Test
    public void privateServerIsKept() {
        AndroidUtils.regAppContext(RuntimeEnvironment.getApplication());
        AppPrefs.clear();
        assertEquals(0, AppPrefs.getServerType());
        assertTrue(AppPrefs.isNormalServer("u"));

        AppPrefs.setPrivateServerInfos("10.0.0.5:8080", true, "open.example", "ws://10.0.0.5/ws");
        AppPrefs.setServerType(3);

        assertEquals(3, AppPrefs.getServerType());
        assertFalse(AppPrefs.isNormalServer("u"));
        assertEquals("10.0.0.5:8080", AppPrefs.getPrivateServerInfosMelvenixIP());
        assertTrue(AppPrefs.getPrivateServerInfosMelvenixIsHttps());
        assertEquals("open.example", AppPrefs.getPrivateServerInfosOpenEndPoint());
        assertEquals("ws://10.0.0.5/ws", AppPrefs.getPrivateServerInfosWS());
    }

    @Test
    public void textHelpers() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toMD5("abc"));
        assertEquals("zg", PinyinUtils.pinyinFirstLetter("中国").toLowerCase());
    }
}
