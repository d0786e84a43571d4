package com.melvenix.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.QiniuApi;
import server.StubServer;

/** Drives the app under Robolectric against the stub server: the server setting, waiting, following started screens, printing a screen. */
public final class StartDriver {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret1";
    public static final String NAME = "Ann Lee";
    public static final String TEAM = "Acme School";

    public final StubServer server;
    /** Intents of the screens the app started, in order, not yet opened. */
    private final List<Intent> started = new ArrayList<>();

    /** Starts the stub server with a team, the user to log in, a colleague and a chat with an unread message. */
    public StartDriver() throws Exception {
        this(true);
    }

    /** seed: the team, users and chat above; else an empty store (a script seeds it). */
    public StartDriver(boolean seed) throws Exception {
        deviceStorage();
        server = StubServer.start();
        if (!seed) return;
        JSONObject team = server.store.addTeam(TEAM);
        JSONObject user = server.store.addUser(team, PHONE, PASSWORD, NAME);
        JSONObject colleague = server.store.addUser(team, "13800000002", "secret2", "Bob Chen");
        server.store.setEduProfile(user, false, false);
        server.store.addMessage(server.store.addGroup("Bob Chen", user, colleague), colleague, "Welcome to " + TEAM, 2, null);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host device: Robolectric reports no free storage unless told; give it a 4 GB data partition, half free (StartActivity checks for 5 MB). */
    public static void deviceStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** What the login screen's private-server dialog does on OK: keep the server (type 3) and switch to it. */
    public void pointAppAtServer() {
        AppPrefs.setPrivateServerInfos(server.ip(), false, server.url(), server.websocketUrl());
        MelvenixConfiguration.initServerType(app(), 3);
        // The device's HTTPS proxy and trusted certificate are the server's: the Qiniu SDK's zone query reaches it (QiniuApi).
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", server.ip().split(":")[1]);
        System.setProperty("javax.net.ssl.trustStore", QiniuApi.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", QiniuApi.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper's due tasks (moving its clock on a little) and collects the screens the app started. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) started.add(i);
        }
    }

    /** Loops the main looper until the condition holds (true) or the time is up (false). */
    public boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    /** Waits for the app to start the named screen; the intent, or null. */
    public Intent waitForStarted(final Class<?> cls, long millis) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i : started) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }, millis);
        if (found[0] != null) started.remove(found[0]);
        return found[0];
    }

    /** The oldest screen started and not yet opened, waiting for one; null if none comes. */
    public Intent nextStarted(long millis) throws Exception {
        waitFor(() -> !started.isEmpty(), millis);
        return started.isEmpty() ? null : started.remove(0);
    }

    /** Taps a tab of the home footer (its item view handles the click) and lets the tab load. */
    public void clickTab(GridView tabs, int position) throws Exception {
        View item = tabs.getChildAt(position - tabs.getFirstVisiblePosition());
        if (item == null) item = tabs.getAdapter().getView(position, null, tabs);
        item.performClick();
        waitFor(() -> false, 1000);
    }

    /** The text of the latest toast or showing dialog, or null. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            String text = texts(d.getWindow().getDecorView());
            if (!text.isEmpty()) return text;
        }
        return toast();
    }

    /** The latest toast's text; for a toast with its own view, the texts of that view. */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        return text == null && t != null && t.getView() != null ? texts(t.getView()) : text;
    }

    /** The visible texts under a view, " | " between them. */
    public static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** What a screen shows: its class and title, visible texts, buttons and fields, the rows of its lists, and a showing dialog or the latest toast. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder(describeScreen(a));
        String message = message();
        if (message != null) sb.append("  message: ").append(message).append('\n');
        return sb.toString();
    }

    /** The screen's class and title, visible texts, buttons and fields, and the rows of its lists. */
    public static String describeScreen(Activity a) {
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " (title: " + a.getTitle() + ")\n");
        describeView(a.getWindow().getDecorView(), sb, "  ");
        return sb.toString();
    }

    public static void describeView(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append(indent).append("[field] ").append(e.getText()).append(e.getHint() == null ? "" : " (hint: " + e.getHint() + ")").append('\n');
        } else if (v instanceof Button) {
            String state = v instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) v).isChecked() ? "[on] " : "[off] ") : "";
            sb.append(indent).append("[button] ").append(state).append(((Button) v).getText()).append('\n');
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(indent).append(t.toString().trim()).append('\n');
        } else if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            Adapter adapter = ((AbsListView) v).getAdapter();
            sb.append(indent).append("[list, ").append(adapter.getCount()).append(" rows]\n");
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < adapter.getCount() && i < 30; i++) {
                try {
                    // a row on screen as it is, once laid out (an adapter may bind a row only as its list adds it), else one made for the print
                    int at = i - list.getFirstVisiblePosition();
                    View row = !list.isLayoutRequested() && at >= 0 && at < list.getChildCount() ? list.getChildAt(at) : adapter.getView(i, null, list);
                    sb.append(indent).append("  - ").append(texts(row)).append('\n');
                } catch (RuntimeException e) {
                    sb.append(indent).append("  - (row ").append(i).append(": ").append(e).append(")\n");
                }
            }
            return;
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            describeRecycler((RecyclerView) v, sb, indent);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describeView(g.getChildAt(i), sb, indent);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void describeRecycler(RecyclerView rv, StringBuilder sb, String indent) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        sb.append(indent).append("[list, ").append(adapter.getItemCount()).append(" rows]\n");
        for (int i = 0; i < adapter.getItemCount() && i < 30; i++) {
            try {
                // a row on screen as it is (a header view can't be made twice), else one made for the print
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                }
                sb.append(indent).append("  - ").append(texts(holder.itemView)).append('\n');
            } catch (RuntimeException e) {
                sb.append(indent).append("  - (row ").append(i).append(": ").append(e).append(")\n");
            }
        }
    }
}
