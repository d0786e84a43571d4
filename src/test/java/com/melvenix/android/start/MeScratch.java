package com.melvenix.android.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeScratch {
    StartDriver d;
    void p(Activity a) { System.out.println(StartDriver.describe(a)); }
    Activity follow(Activity from, int id) throws Exception {
        while (d.nextStarted(10) != null) { }
        from.findViewById(id).performClick();
        Intent i = d.nextStarted(5000);
        System.out.println("STARTED " + i);
        if (i == null) return null;
        Activity a = d.open(i);
        d.waitFor(() -> false, 1500);
        p(a);
        return a;
    }

    @Test
    public void run() throws Exception {
        d = new StartDriver();
        d.pointAppAtServer();
        d.server.store.add("sns", new JSONObject("{\"user\":\"13800000001\",\"news\":3,\"energy\":12,\"medal\":1,\"redPacket\":2}"));
        StartLoginTest.typeAndLogin(StartLoginTest.openLogin(d, false), StartDriver.PHONE, StartDriver.PASSWORD);
        Intent home = d.waitForStarted(HomeMainFragmentActivity.class, 20000);
        HomeMainFragmentActivity h = d.open(home);
        d.clickTab((GridView) h.findViewById(R.id.home_main_footer_menu), HomeMainFragmentActivity.TAB_ME);
        d.waitFor(() -> false, 2000);
        p(h);
        String what = System.getProperty("scratch", "");
        for (String step : what.split(";")) {
            if (step.isEmpty()) continue;
            Activity from = h;
            for (String st : step.split("/")) from = follow(from, R.id.class.getField(st).getInt(null));
        }
        d.server.stop();
    }
}
