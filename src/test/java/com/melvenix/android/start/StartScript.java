package com.melvenix.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/**
 * Runs a script of a user's actions against the app under Robolectric and the stub server (the README's start
 * command with -Dwalk=FILE): one step a line, '#' for comments. After each step it prints the screen in front.
 * It plays the device's part: it opens the screens the app starts (and hands results back), runs the services it
 * starts, and stands in for files, location, Wi-Fi, calls and outside apps.
 */
public final class StartScript implements Closeable {
    public final StubServer server;
    private final StartDriver driver;
    private android.database.sqlite.SQLiteDatabase phoneBook;
    /** The app's screens, the front one last. */
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<Intent, java.util.Set<String>> startedBy = new java.util.IdentityHashMap<>();
    /** Screens the app started that are not open yet, oldest first. */
    private final List<Intent> pending = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
    /** An intent for an outside app (camera, picker, browser...) that waits for `device result`. */
    private Outside outside;
    private int toasts;
    private final Map<WebView, String> webCallbacks = new HashMap<>();
    /** The page each web view last loaded from this machine's server. */
    private final Map<WebView, String> webPages = new HashMap<>();
    private final StringBuilder log = new StringBuilder();
    private boolean quiet, goOn;
    /** The device's time zone before `device time HH:MM` moved it. */
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Screen parent;
        boolean forResult;
        boolean resumed = true;
    }

    private static final class Outside {
        Intent intent;
        Screen parent;
        boolean forResult;
    }

    /** Starts the stub server with an empty store and points the app at it. */
    public StartScript() throws Exception {
        // a new process: the task pools, the location client, the Wi-Fi auto check-in, the offline check-in upload, the check-in reminders' table (made in the first database only) and the shell settings (they hold their app's context; the shell settings keep a file for each person, a team switched from too) and the database of an earlier test in this JVM are not this run's
        for (String c : new String[]{"com.melvenix.android.network.TaskManager", "com.melvenix.android.network.HttpManager", "com.galvonex.location.LocationManager",
                "com.melvenix.android.util.WifiAutoSignManager wifiAutoSignManager", "com.melvenix.android.util.OfflineSignUtil mInstance",
                "com.dornemex.emp.shell.module.ShellSPConfigModule ur", "com.galvonex.checkin.dao.SignRemindNewHelper"}) {
            String[] cf = (c + " sInstance").split(" ");
            Field f = Class.forName(cf[0]).getDeclaredField(cf[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // the fetch guards (the app list, the to-do statuses and tags): an earlier test can end while its fetch is open (a team without apps asks again after each empty answer), and that answer never comes back to clear it
        for (String g : new String[]{"com.melvenix.android.util.AppOperationsUtil isCurrentUpdateApp", "com.melvenix.android.util.TodoMsgStatusUtil mRunning",
                "com.galvonex.ui.todonoticenew.data.TodoNoticeTagManager loadAutoRunning"}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName(g.split(" ")[0]), g.split(" ")[1], new java.util.concurrent.atomic.AtomicBoolean(false));
        }
        com.melvenix.android.dao.MelvenixDbBuilder.resetDBHelper();
        // the shared files' roots: this run's storage, not an earlier test's
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // and its settings: the singletons that hold an earlier test's preferences are emptied (a new install)
        String[][] prefs = {{"com.dornemex.emp.shell.module.AppSPConfigModule", "ur"},
                {"com.melvenix.android.data.prefs.UserPrefs", "mUserPrefs"}, {"com.melvenix.android.data.prefs.TeamPrefs", "mTeamPrefs"},
                {"com.melvenix.android.data.prefs.AppPrefs", "mAppPrefs"}, {"com.melvenix.android.data.prefs.CommonAdPrefs", "mPrefs"}};
        for (String[] p : prefs) {
            Field f = Class.forName(p[0]).getDeclaredField(p[1]);
            f.setAccessible(true);
            Object held = f.get(null);
            if (held != null) Class.forName(p[0]).getMethod("clear").invoke(p[1].equals("ur") ? held : null);
        }
        driver = new StartDriver(false);
        server = driver.server;
        driver.pointAppAtServer();
        DeviceMedia.install(driver.app());
        DeviceMic.heard = null; // the microphone and camera take in nothing until a step says what
        // the files kept on this device, not under an earlier test's
        com.melvenix.android.util.FileUtils.ATTACHMENT_PATH = com.melvenix.android.image.ImageLoaderUtils.getLocalFile(driver.app(), "Attachment").getAbsolutePath() + java.io.File.separator;
        network(true);
        // as on a device, unbinding a service does not call the app's onServiceDisconnected
        shadowOf(driver.app()).setUnbindServiceCallsOnServiceDisconnected(false);
        // the device has a step counter, as phones do
        shadowOf((android.hardware.SensorManager) driver.app().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
        // the user allows every permission the app asks for
        String[] permissions = driver.app().getPackageManager().getPackageInfo(driver.app().getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) shadowOf(driver.app()).grantPermissions(permissions);
        // the device's media player plays any sound (a second long)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        toasts = ShadowToast.shownToastCount();
    }

    /** Prints nothing (tests); the prints still are returned by step(). */
    public StartScript quiet() {
        quiet = true;
        return this;
    }

    /** A step that can't be done says so and the script goes on (the walk's script); else it fails the test. */
    public StartScript goOn() {
        goOn = true;
        return this;
    }

    /** Runs every step of a script. */
    public void run(String script) throws Exception {
        for (String line : script.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) step(line);
        }
    }

    /** Runs one step and returns what the screen in front shows afterwards. */
    public String step(String line) throws Exception {
        String out;
        Throwable failed = null;
        try {
            String note = doStep(line.trim());
            out = ">> " + line + (note == null ? "" : "\n   " + note) + "\n" + screen();
        } catch (Exception | AssertionError e) {
            failed = e;
            out = ">> " + line + "\n   could not: " + e + "\n" + screen();
        }
        if (!quiet) System.out.println(out);
        log.append(out).append('\n');
        if (failed != null && !goOn) throw new AssertionError(out, failed);
        return out;
    }

    /** Lets the app run until the condition holds (an answer, a row or a push that comes later), at most 30 s (a loaded machine): whether it came to hold. */
    public boolean until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.call(); settle(200, 1000)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** Runs the step again until what it prints shows the text (a row or a notification that comes later); its last print. */
    public String until(String line, String text) throws Exception {
        String[] out = {tryStep(line)};
        until(() -> out[0].contains(text) || (out[0] = tryStep(line)).contains(text));
        return out[0];
    }

    /** The step's print, or what it could not do (a row that is not there yet). */
    private String tryStep(String line) throws Exception {
        try {
            return step(line);
        } catch (AssertionError e) {
            return e.getMessage();
        }
    }

    /** Runs the step (none for null): whether what it printed, or the screen in until's time (a slow answer), shows each text. */
    public boolean shows(String line, String... texts) throws Exception {
        String print = line == null ? screen() : step(line);
        for (String t : texts) if (!print.contains(t) && !await(t).contains(t)) return false;
        return true;
    }

    /** Runs the step: whether the text then leaves the screen, in until's time. */
    public boolean gone(String line, String text) throws Exception {
        return !step(line).contains(text) || until(() -> !screen().contains(text));
    }

    /** The screen once it shows all the texts at once (a row that comes later than a step settles), or after 30 s. */
    public String await(String... texts) throws Exception {
        String[] shown = {screen()};
        java.util.function.Predicate<String> all = p -> java.util.Arrays.stream(texts).allMatch(p::contains);
        until(() -> all.test(shown[0]) || all.test(shown[0] = screen()));
        return shown[0];
    }

    /** All that the steps printed so far. */
    public String log() {
        return log.toString();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The class name of the screen in front. */
    public String frontName() {
        return front().getClass().getSimpleName();
    }

    /** The last answer that a page had from the JS bridge, as the steps printed it ("" before one). */
    public String lastCallback() {
        String[] lines = log().split("\n");
        for (int i = lines.length - 1; i >= 0; i--) if (lines[i].contains("[web callback]")) return lines[i];
        return "";
    }

    /** The address that the page in front last loaded ("" without one). */
    public String pageUrl() {
        WebView web = webPage();
        return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    @Override
    public void close() {
        java.util.TimeZone.setDefault(zone); // the clock that `device time HH:MM` set
        try {
            // the app's statics outlive a test in the same JVM: close its screens, log out, and let the next test open its own databases
            while (top() != null) remove(top(), false);
            com.melvenix.android.config.UserManager.logoutUser(driver.app());
            com.galvonex.vvoip.audio.api.AgoraManager.getInstance().channelLeave();
            com.galvonex.vvoip.audio.api.AgoraManager.getInstance().logout();
            com.dornemex.eas.eclite.commons.store.StoreManager.reset();
            // the next test is a new install: the users' message databases (in a folder the app fixes once a process) go
            org.apache.commons.io.FileUtils.deleteQuietly(new java.io.File(com.dornemex.eas.eclite.commons.ECContextParameter.DB_ROOT_DIRECTORY));
            // the screenshot watcher observes this test's media store: the next test's app gets its own
            java.lang.reflect.Field shots = com.melvenix.android.ui.model.ScreenShotModel.class.getDeclaredField("mInstance");
            shots.setAccessible(true);
            shots.set(null, null);
            com.melvenix.android.dao.MelvenixDbBuilder.resetDBHelper();
            DeviceMic.heard = null;
            server.stop();
            // the diagnostic logger watches its folder with a host watch service: it ends with this run, and the next run (a new install) starts none before its server is set
            Object files = org.robolectric.util.ReflectionHelpers.getField(com.melvenix.android.logger.LoggerManager.instance(null), "logDirManager");
            if (files != null) ((java.nio.file.WatchService) org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(org.robolectric.util.ReflectionHelpers.getField(files, "logObserver")), "watchService")).close();
            org.robolectric.util.ReflectionHelpers.setStaticField(com.melvenix.android.logger.LoggerManager.class, "_instance", null);
            com.melvenix.android.data.prefs.AppPrefs.clear();
        } catch (Exception ignored) {
        }
    }

    private String doStep(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "server":
                return serverStep(rest);
            case "start":
                openIntent(driver.launcherIntent(), null, false);
                settle(2000, 30000);
                return null;
            case "login":
                return login(rest.split("\\s+"));
            case "tab":
                return tab(rest);
            case "tap":
                return tap(rest, false);
            case "longtap":
                return tap(rest, true);
            case "drag":
                return drag(rest.split(" to ", 2));
            case "back":
                back();
                settle(800, 15000);
                return null;
            case "menu":
                return menu(rest);
            case "type":
                return type(rest);
            case "device":
                return device(rest);
            case "web":
                return web(rest);
            case "page":
                return page(rest);
            case "draw":
                return draw(rest);
            case "wait":
                settle(Long.parseLong(rest), Long.parseLong(rest) + 15000);
                return null;
            default:
                throw new IllegalArgumentException("no such step: " + w[0]);
        }
    }

    // ---- server ----

    private String serverStep(String rest) throws Exception {
        String[] w = rest.split("\\s+", 2);
        if ("down".equals(rest) || "up".equals(rest)) {
            // the server stops answering (every request's connection dropped), or answers again
            server.unreachable = "down".equals(rest);
            return server.unreachable ? "the server does not answer" : "the server answers";
        }
        if ("push".equals(w[0])) {
            String[] p = w[1].split("\\s+", 2);
            JSONObject r = p[0].startsWith("{") ? server.push("command", new JSONObject(w[1]))
                    : server.push(p[0], p.length > 1 ? new JSONObject(p[1]) : new JSONObject());
            settle(1000, 15000);
            return "pushed " + r;
        }
        JSONObject r = server.store.add(w[0], w.length > 1 ? new JSONObject(w[1]) : new JSONObject());
        if (!stack.isEmpty()) settle(300, 5000);
        return "server holds " + w[0] + " " + r;
    }

    // ---- login and tabs ----

    private String login(String[] phoneAndPassword) throws Exception {
        if (stack.isEmpty()) {
            openIntent(driver.launcherIntent(), null, false);
        }
        until(() -> front() instanceof LoginActivity && front().findViewById(R.id.et_login_phone) != null);
        if (!(front() instanceof LoginActivity)) throw new IllegalStateException("the login screen is not in front");
        Activity login = front();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phoneAndPassword[0]);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(phoneAndPassword[1]);
        login.findViewById(R.id.btn_login).performClick();
        // home, or after 10 s a refusal that the login screen still shows
        long refusedAfter = System.currentTimeMillis() + 10000;
        until(() -> front() instanceof HomeMainFragmentActivity || front() instanceof LoginActivity && !login.isFinishing()
                && System.currentTimeMillis() > refusedAfter && StartDriver.message() != null && StartDriver.message().length() > 0);
        settle(1500, 20000);
        return null;
    }

    private String tab(String label) throws Exception {
        Activity a = front();
        GridView tabs = a == null ? null : (GridView) a.findViewById(R.id.home_main_footer_menu);
        if (tabs == null) throw new IllegalStateException("no home footer in front");
        for (int mode = 1; mode < 3; mode++) {
            for (int p = 0; p < tabs.getAdapter().getCount(); p++) {
                View item = tabs.getChildAt(p - tabs.getFirstVisiblePosition());
                if (item == null) item = tabs.getAdapter().getView(p, null, tabs);
                if (matches(StartDriver.texts(item), label, mode)) {
                    item.performClick();
                    settle(1500, 15000);
                    return null;
                }
            }
        }
        throw new IllegalStateException("no tab " + label);
    }

    // ---- finding and acting on views ----

    /** The windows a user sees, the top one first: pop-ups and dialogs over the front screen, then the front screen. */
    List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity a = front();
        try {
            List<View> roots = roots();
            List<View> decors = new ArrayList<>();
            for (Screen s : stack) decors.add(s.activity.getWindow().getDecorView());
            for (int i = roots.size() - 1; i >= 0; i--) {
                View r = roots.get(i);
                if (decors.contains(r) || r.getVisibility() != View.VISIBLE || !r.isAttachedToWindow()) continue;
                if (r.getClass().getName().contains("Toast") || isToast(r)) continue;
                out.add(r);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (a != null) out.add(a.getWindow().getDecorView());
        return out;
    }

    /** The root views of all the windows open, as the window manager holds them. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws ReflectiveOperationException {
        Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
        Field f = wmg.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<>((List<View>) f.get(wmg.getMethod("getInstance").invoke(null)));
    }

    private static boolean isToast(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) lp).type == android.view.WindowManager.LayoutParams.TYPE_TOAST
                && "Toast".contentEquals(((android.view.WindowManager.LayoutParams) lp).getTitle());
    }

    private static int idOf(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            try {
                return android.R.id.class.getField(name).getInt(null);
            } catch (Exception e2) {
                throw new IllegalArgumentException("no view id " + name);
            }
        }
    }

    /** The shown view that shows the text (exactly first, then ignoring case, then containing it), or has the id (#name). */
    private View find(String text) {
        int in = text.indexOf(" in ");
        if (text.startsWith("#") && in > 0) { // "#id in TEXT": the view with the id in the list row that shows TEXT
            View row = find(text.substring(in + 4));
            while (row != null && !(row.getParent() instanceof android.widget.AdapterView || row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = row.getParent() instanceof View ? (View) row.getParent() : null;
            return row == null ? null : shownById(row, idOf(text.substring(1, in)));
        }
        if (text.startsWith("#")) {
            int id = idOf(text.substring(1));
            for (View w : windows()) {
                View v = shownById(w, id);
                if (v != null) return v;
            }
            return null;
        }
        for (int mode = 0; mode < 3; mode++) {
            for (View w : windows()) {
                View v = find(w, text, mode);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The shown view with the id (a hidden fragment may hold one with the same id). */
    private static View shownById(View v, int id) {
        return first(v, x -> x.getId() == id);
    }

    /** The first view of v's tree (v first) that p takes, among those that show. */
    private static View first(View v, java.util.function.Predicate<View> p) {
        List<View> found = all(v, p, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of v's tree (v first) that p takes, among those that show (a list row not laid out yet is looked at as it would show). */
    private static List<View> all(View v, java.util.function.Predicate<View> p, List<View> out) {
        if (v.isAttachedToWindow() ? !v.isShown() : v.getVisibility() != View.VISIBLE) return out;
        if (p.test(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), p, out);
        return out;
    }

    private static boolean matches(CharSequence shown, String text, int mode) {
        if (shown == null) return false;
        String s = shown.toString().trim();
        return mode == 0 ? s.equals(text) : mode == 1 ? s.equalsIgnoreCase(text) : s.toLowerCase().contains(text.toLowerCase());
    }

    private static View find(View v, String text, int mode) {
        return first(v, x -> x instanceof TextView && (matches(((TextView) x).getText(), text, mode)
                || (((TextView) x).getText().length() == 0 && matches(((TextView) x).getHint(), text, mode)))
                || x.getContentDescription() != null && matches(x.getContentDescription(), text, mode));
    }

    private String tap(String text, boolean longTap) throws Exception {
        // "TEXT xN": N quick taps in a row
        java.util.regex.Matcher times = java.util.regex.Pattern.compile("(.+) x(\\d+)$").matcher(text);
        int n = times.matches() ? Integer.parseInt(times.group(2)) : 1;
        if (n > 1) text = times.group(1);
        // a row or a screen that comes later: the user waits for it
        String t = text;
        View[] found = {null};
        until(() -> (found[0] = find(t)) != null || (found[0] = scrollTo(t)) != null);
        View v = found[0];
        if (v == null) throw new IllegalStateException("nothing shows \"" + text + "\"");
        for (int i = 1; i < n; i++) {
            click(v, longTap);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String done = click(v, longTap);
        settle(1000, 15000);
        return done;
    }

    /** `drag TEXT to TEXT`: a finger presses the first, holds it, moves it onto the second and lifts. */
    private String drag(String[] fromTo) throws Exception {
        View from = find(fromTo[0]), to = find(fromTo[1]);
        if (from == null || to == null) throw new IllegalStateException("nothing shows \"" + (from == null ? fromTo[0] : fromTo[1]) + "\"");
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f, x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        View root = from.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        settle(1000, 15000);
        return null;
    }

    /** Clicks a view as a finger does: the nearest clickable view that holds it, or the list row that holds it. */
    private static String click(View v, boolean longTap) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                // as a finger on a device: a row that its list does not enable (a header or footer added as not selectable) takes no tap, unless it takes clicks itself
                if (pos >= 0 && list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(pos)
                        && !(longTap ? p.isLongClickable() : p.isClickable() && p.hasOnClickListeners())) return "row " + pos + " takes no tap";
                if (longTap && list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos));
                    return "long-tapped row " + pos;
                }
                if (!longTap && !(p.isClickable() && p.hasOnClickListeners()) && list.getOnItemClickListener() != null) {
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    return "tapped row " + pos;
                }
            }
            if (longTap ? p.isLongClickable() : p.isClickable() && p.hasOnClickListeners()) {
                if (longTap) p.performLongClick();
                else p.performClick();
                return null;
            }
        }
        // a row of a recycler view that takes touches rather than clicks gets a finger's down and up
        for (View p = v; !longTap && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof RecyclerView) {
                long t = SystemClock.uptimeMillis();
                p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                return "touched row";
            }
        }
        if (longTap) v.performLongClick();
        else v.performClick();
        return null;
    }

    /** A list row further down that shows the text: scrolled into view. */
    @SuppressWarnings("rawtypes")
    private View scrollTo(String text) throws Exception {
        for (View w : windows()) {
            for (View list : lists(w, new ArrayList<>())) {
                if (list instanceof AbsListView) {
                    AbsListView lv = (AbsListView) list;
                    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                        View row = lv.getAdapter().getView(i, null, lv);
                        if (find(row, text, 1) != null || find(row, text, 2) != null) {
                            lv.setSelection(i);
                            settle(200, 2000);
                            // out of touch mode a header row takes no selection: a finger drags the list back to it
                            for (int k = 0; k < 10 && lv.getFirstVisiblePosition() > i; k++) {
                                lv.scrollListBy(-lv.getHeight() / 2);
                                settle(200, 2000);
                            }
                            View v = find(text);
                            if (v != null) return v;
                        }
                    }
                } else {
                    RecyclerView rv = (RecyclerView) list;
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                        if (h == null) {
                            h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
                            adapter.bindViewHolder(h, i);
                        }
                        if (find(h.itemView, text, 1) != null || find(h.itemView, text, 2) != null || rowHolds(h.itemView, text)) {
                            rv.scrollToPosition(i);
                            settle(200, 2000);
                            View v = find(text);
                            if (v != null) return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Whether a list inside a row that is not laid out yet (a grid of apps in a section) has a row showing the text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean rowHolds(View v, String text) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) v, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                if (StartDriver.texts(h.itemView).toLowerCase().contains(text.toLowerCase())) return true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (rowHolds(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static List<View> lists(View v, List<View> out) {
        if (!v.isShown()) return out;
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) out.add(v);
        else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The field by its #id, else by its hint or label. */
    private EditText field(String field) {
        EditText e = null;
        if (field.startsWith("#")) {
            View v = find(field);
            if (v instanceof EditText) e = (EditText) v;
        } else {
            for (int mode = 0; mode < 3 && e == null; mode++) {
                for (View w : windows()) {
                    e = byHint(w, field, mode);
                    if (e != null) break;
                }
            }
        }
        return e;
    }

    /** Types in the field; a field that comes later is waited for. */
    private String type(String rest) throws Exception {
        int eq = rest.indexOf(" = ");
        String field = eq < 0 ? rest : rest.substring(0, eq).trim();
        String text = eq < 0 ? "" : rest.substring(eq + 3);
        EditText[] found = {null};
        until(() -> (found[0] = field(field)) != null);
        EditText e = found[0];
        if (e == null) throw new IllegalStateException("no field " + field);
        e.requestFocus();
        // the screen's focus is the field the user types in
        if (front() != null && e.getRootView() == front().getWindow().getDecorView()) shadowOf(front()).setCurrentFocus(e);
        e.setText(text);
        e.setSelection(e.getText().length());
        // a search field: the user then presses the keyboard's search key
        if ((e.getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(800, 15000);
        return null;
    }

    private static EditText byHint(View v, String hint, int mode) {
        return (EditText) first(v, x -> x instanceof EditText && matches(((EditText) x).getHint(), hint, mode));
    }

    /** `draw #id 1 2 3 6 9`: a finger draws through those cells (1 to 9, row by row) of the 3 x 3 grid the view shows. */
    private String draw(String rest) throws Exception {
        String[] w = rest.split("\\s+");
        View v = find(w[0]);
        if (v == null) throw new IllegalStateException("nothing shows \"" + w[0] + "\"");
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i < w.length; i++) {
            int cell = Integer.parseInt(w[i]) - 1;
            float x = v.getWidth() * (cell % 3 * 2 + 1) / 6f, y = v.getHeight() * (cell / 3 * 2 + 1) / 6f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, i == 1 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == w.length - 1) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i + 1, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        settle(800, 15000);
        return null;
    }

    /** The back key: a pop-up or dialog in front takes it, else the screen. */
    private void back() {
        List<View> w = windows();
        if (w.size() > 1) {
            View top = w.get(0);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        // the key as the device sends it: a screen's onKeyDown (a web page's own back) comes first, then onBackPressed
        if (front() != null && !front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) front().onBackPressed();
        else if (front() != null) front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A pop-up menu's item, or the screen's options menu item (its fragments' items too). */
    private String menu(String title) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null) {
            MenuItem item = byTitle(popup.getMenu(), title);
            if (item != null && shadowOf(popup).getOnMenuItemClickListener() != null) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                settle(1000, 15000);
                return null;
            }
        }
        Activity a = front();
        RoboMenu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = byTitle(menu, title);
        if (item == null) throw new IllegalStateException("no menu item " + title);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle(1000, 15000);
        return null;
    }

    private static MenuItem byTitle(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && item.getTitle().toString().trim().equalsIgnoreCase(title)) return item;
            if (item.hasSubMenu()) {
                MenuItem sub = byTitle(item.getSubMenu(), title);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    // ---- the device ----

    private String device(String rest) throws Exception {
        String[] w = rest.split("\\s+", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        Context app = driver.app();
        switch (w[0]) {
            case "file": {
                File f = DeviceMedia.put(new File(arg));
                settle(300, 5000);
                return "the device holds " + f;
            }
            case "location": {
                String[] ll = arg.split("\\s+");
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    shadowOf(lm).setProviderEnabled(provider, true);
                    Location l = new Location(provider);
                    l.setLatitude(Double.parseDouble(ll[0]));
                    l.setLongitude(Double.parseDouble(ll[1]));
                    l.setAccuracy(10);
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(lm).simulateLocation(l);
                }
                settle(500, 10000);
                return null;
            }
            case "wifi": {
                String[] sb = arg.split("\\s+");
                WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(sb[0]);
                shadowOf(info).setBSSID(sb.length > 1 ? sb[1] : "02:00:00:00:00:00");
                shadowOf(wm).setConnectionInfo(info);
                android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
                org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
                shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
                app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                settle(500, 10000);
                return null;
            }
            case "soundbox": {
                // a sound box that joined the Wi-Fi announces itself as it does: a FogDeviceRes whose data holds its FogDeviceInfo, to the port that the search screen listens on
                if (!(front() instanceof cn.org.renreto.lib.activity.SearchDeviceActivity)) throw new IllegalStateException("no search for a sound box is open");
                byte[] hello = new JSONObject().put("data", new JSONObject(arg).toString()).toString().getBytes("UTF-8");
                try (java.net.DatagramSocket box = new java.net.DatagramSocket()) {
                    box.send(new java.net.DatagramPacket(hello, hello.length, java.net.InetAddress.getLoopbackAddress(), 9009));
                }
                settle(1500, 15000);
                return "the sound box announces itself";
            }
            case "call": {
                boolean end = "end".equals(arg);
                TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(tm).setCallState(end ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING, end ? null : arg);
                Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, end ? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_RINGING);
                if (!end) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, arg);
                app.sendBroadcast(i);
                settle(800, 10000);
                return null;
            }
            case "contact": {
                // `device contact NAME PHONE`: the phone book gets a contact, as the user's phone holds it (the host has no contacts provider)
                if (phoneBook == null) {
                    phoneBook = android.database.sqlite.SQLiteDatabase.create(null);
                    phoneBook.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
                    org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, new android.content.ContentProvider() {
                        @Override public boolean onCreate() { return true; }
                        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return phoneBook.query("data", p, s, a, null, null, o); }
                        @Override public String getType(Uri u) { return null; }
                        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
                        @Override public int delete(Uri u, String s, String[] a) { return 0; }
                        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
                    });
                }
                int at = arg.lastIndexOf(' ');
                long id = phoneBook.compileStatement("SELECT count(*) + 1 FROM data").simpleQueryForLong();
                phoneBook.execSQL("INSERT INTO data VALUES (?, ?, ?, ?)", new Object[]{id, id, arg.substring(0, at), arg.substring(at + 1)});
                return "the phone book holds " + arg;
            }
            case "result":
                return result(arg);
            case "open":
                return openFromOutside(arg);
            case "home": {
                Screen s = top();
                if (s != null && s.resumed) {
                    s.controller.pause().stop();
                    s.resumed = false;
                }
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                settle(500, 5000);
                return "the app is in the background";
            }
            case "return": {
                Screen s = top();
                if (s != null && !s.resumed) {
                    s.controller.restart().resume();
                    s.resumed = true;
                }
                settle(1000, 15000);
                return null;
            }
            case "notification":
                return notification(arg);
            case "offline":
            case "online": {
                // the device loses or gets its network: the system tells the app
                boolean on = "online".equals(w[0]);
                network(on);
                app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                settle(800, 10000);
                return on ? "the device is online" : "the device is offline";
            }
            case "mic":
                DeviceMic.heard = new File(arg);
                return "the microphone hears " + arg;
            case "camera": {
                // the device's back camera films PATH (a video recorded holds it); the front screen's previews get their surfaces, as the system gives them
                org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
                DeviceMic.heard = new File(arg);
                for (View v : all(front().getWindow().getDecorView(), x -> x instanceof android.view.SurfaceView, new ArrayList<>())) {
                    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
                    for (android.view.SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
                    h.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
                settle(300, 5000);
                return "the camera films " + arg;
            }
            case "steps": {
                // the step counter's total since the device started
                android.hardware.SensorManager sm = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(sm.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER),
                        new float[]{Float.parseFloat(arg)}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                settle(500, 10000);
                return "the step counter reads " + arg;
            }
            case "installed": {
                // the device has that outside app (its package)
                android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
                p.packageName = arg;
                shadowOf(app.getPackageManager()).installPackage(p);
                return "the device has " + arg;
            }
            case "wechat": {
                // "installed": the device gets WeChat; else WeChat answers the request it shows (an error code, 0 done, and a login's code)
                if ("installed".equals(arg)) return device("installed com.tencent.mm");
                com.tencent.mm.sdk.modelbase.BaseReq req = com.tencent.mm.sdk.openapi.WXAPIFactory.pending;
                if (req == null) throw new IllegalStateException("WeChat shows no request of the app");
                com.tencent.mm.sdk.openapi.WXAPIFactory.pending = null;
                String[] a = arg.split("\\s+");
                Intent i = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.COMMAND, req.getType()).putExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.TRANSACTION, req.transaction)
                        .putExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.ERR_CODE, Integer.parseInt(a[0]));
                if (a.length > 1) i.putExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.AUTH_CODE, a[1]);
                String target = app.getPackageManager().getActivityInfo(i.getComponent(), 0).targetActivity; // the manifest's alias
                if (target != null) i.setClassName(app, target);
                openIntent(i, null, false);
                settle(1500, 15000);
                return "WeChat answers " + arg;
            }
            case "screenshot": {
                // the user takes a screenshot: the system saves the screen to Pictures/Screenshots and adds it to the media store
                File f = DeviceMedia.screenshot(app, front().getWindow().getDecorView());
                settle(2500, 15000);
                return "the device saved " + f.getName();
            }
            case "time":
                // the user sets the clock (to HH:MM: the time zone moved so that the clock shows it now): the system tells the app
                if (!arg.isEmpty()) {
                    String[] hm = arg.split(":");
                    long off = (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) - System.currentTimeMillis() / 60000 % (24 * 60) + 2 * 24 * 60) % (24 * 60);
                    if (off > 14 * 60) off -= 24 * 60;
                    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
                }
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
                settle(800, 15000);
                return "the clock was set" + (arg.isEmpty() ? "" : " to " + arg);
            case "alarms": {
                // the host's clock run forward: fire every alarm due within the given minutes
                long ahead = Long.parseLong(arg.isEmpty() ? "0" : arg) * 60000L;
                // the app's own timers (handlers on the main thread) run through that time too
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ahead));
                AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                int fired = 0;
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(am).getScheduledAlarms())) {
                    long now = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
                            ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
                    if (alarm.getTriggerAtMs() <= now + ahead) {
                        shadowOf(am).fireAlarm(alarm);
                        fired++;
                    }
                }
                settle(800, 15000);
                return fired + " alarm(s) fired";
            }
            default:
                throw new IllegalArgumentException("no device step " + w[0]);
        }
    }

    /** The device's mobile network, connected or not, named as a real one is. */
    private void network(boolean on) {
        android.net.NetworkInfo ni = org.robolectric.shadows.ShadowNetworkInfo.newInstance(on ? android.net.NetworkInfo.DetailedState.CONNECTED
                : android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, on);
        org.robolectric.util.ReflectionHelpers.setField(ni, "mTypeName", "MOBILE");
        shadowOf((android.net.ConnectivityManager) driver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
    }

    /** `device notification [TEXT | #id]`: the status bar; with TEXT the user taps the notification that shows it, with #id that button of a notification's own view. */
    private String notification(String arg) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder shown = new StringBuilder();
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            String title = String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
            String text = String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            shown.append("\n   [notification] ").append(title).append(" | ").append(text);
            View button = arg.startsWith("#") && n.contentView != null
                    ? n.contentView.apply(driver.app(), new android.widget.FrameLayout(driver.app())).findViewById(idOf(arg.substring(1))) : null;
            if (button != null) button.performClick();
            else if (!arg.isEmpty() && (title.equals(arg) || text.contains(arg))) n.contentIntent.send();
            else continue;
            settle(1000, 15000);
            return "tapped " + arg + " on the notification " + title;
        }
        if (!arg.isEmpty()) throw new IllegalStateException("no notification shows " + arg + shown);
        return shown.length() == 0 ? "no notifications" : shown.substring(4);
    }

    /** `device result cancel | file PATH | uri URI | text TEXT`: the outside app's answer to the screen that asked it. */
    private String result(String arg) throws Exception {
        if (outside == null || outside.parent == null || outside.parent != top()) throw new IllegalStateException("no screen in front waits for an outside app's answer");
        Outside o = outside;
        outside = null;
        String[] w = arg.split("\\s+", 2);
        int code = Activity.RESULT_OK;
        Intent data = new Intent();
        if ("cancel".equals(w[0])) {
            code = Activity.RESULT_CANCELED;
            data = null;
        } else if ("file".equals(w[0])) {
            File src = new File(w[1]);
            Uri output = o.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                // a camera writes its picture where the app asked
                try (InputStream in = Files.newInputStream(src.toPath());
                     OutputStream out = "file".equals(output.getScheme()) ? Files.newOutputStream(new File(output.getPath()).toPath())
                             : driver.app().getContentResolver().openOutputStream(output)) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                }
                data.setData(output);
            } else {
                data.setData(DeviceMedia.uriOf(DeviceMedia.put(src)));
            }
        } else if ("uri".equals(w[0])) {
            data.setData(Uri.parse(w[1]));
        } else if ("text".equals(w[0])) {
            data.putExtra(Intent.EXTRA_TEXT, w[1]);
        }
        if (o.forResult && o.parent != null && !o.parent.activity.isFinishing()) {
            shadowOf(o.parent.activity).receiveResult(o.intent, code, data);
        }
        settle(1000, 15000);
        return "answered " + (code == Activity.RESULT_OK ? "OK " + (data == null ? "" : data.toUri(0)) : "cancel");
    }

    /** `device open URI` (VIEW), `device open send text TEXT`, `device open send file PATH`: another app hands the app an intent. */
    private String openFromOutside(String arg) throws Exception {
        Context app = driver.app();
        Intent i;
        if (arg.startsWith("send ")) {
            String[] w = arg.substring(5).split("\\s+", 2);
            i = new Intent(Intent.ACTION_SEND);
            if ("text".equals(w[0])) {
                i.setType("text/plain").putExtra(Intent.EXTRA_TEXT, w[1]);
            } else {
                File f = DeviceMedia.put(new File(w[1]));
                i.setType(DeviceMedia.mimeOf(f.getName())).putExtra(Intent.EXTRA_STREAM, DeviceMedia.uriOf(f));
            }
        } else {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        i.setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        if (r == null || r.activityInfo == null) throw new IllegalStateException("no screen of the app takes " + i);
        i.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
        openIntent(i, null, false);
        settle(2000, 30000);
        return null;
    }

    // ---- the light app's page ----

    /** `web NAME {json}`: the page in front calls the JS bridge as its script does (a xuntong: URL the web view hands to its client). */
    private String web(String rest) throws Exception {
        String[] w = rest.split("\\s+", 2);
        WebView view = webPage();
        if (view == null) throw new IllegalStateException("no web page in front");
        String callbackId = String.valueOf(System.nanoTime() % 100000);
        String params = w.length > 1 ? w[1] : "{}";
        String url = "xuntong:" + w[0] + ":" + callbackId + ":" + URLEncoder.encode(params, "UTF-8").replace("+", "%20");
        webCallbacks.put(view, shadowOf(view).getLastLoadedUrl());
        Activity page = front();
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) view.loadUrl(url);
        settle(1500, 15000);
        // an answer that comes later (a location, the server's reply) is waited for, at most 30 s, while the page stays in front
        WebView web = view;
        if (!until(() -> front() != page || String.valueOf(webCallbacks.get(web)).contains("handleMessageFromXT(" + callbackId + ",")))
            print("   [web callback] none to " + w[0] + " in 30 s; the page last loaded " + shadowOf(web).getLastLoadedUrl());
        return null;
    }

    /** `page ACTION?FIELDS`: the page in front sends its form (its own query as the hidden fields, and these) to ACTION, a link of its page. */
    private String page(String rest) throws Exception {
        WebView view = webPage();
        if (view == null) throw new IllegalStateException("no web page in front");
        String at = shadowOf(view).getLastLoadedUrl(), query = Uri.parse(at).getEncodedQuery();
        String[] a = rest.split("\\?", 2);
        view.loadUrl(new java.net.URL(new java.net.URL(at), a[0]) + "?" + (query == null ? "" : query + "&") + (a.length > 1 ? a[1] : ""));
        settle(1500, 15000);
        return null;
    }

    private void pageError(WebView view, final String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            int code = c.getResponseCode();
            if (code < 400 || shadowOf(view).getWebViewClient() == null) return;
            print("   [page] " + url + " answered " + code);
            shadowOf(view).getWebViewClient().onReceivedHttpError(view, new android.webkit.WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            }, new android.webkit.WebResourceResponse("text/html", "UTF-8", code, c.getResponseMessage(), null, null));
        } catch (Exception e) {
            print("   (the page " + url + " failed: " + cause(e) + ")");
        }
    }

    private static WebView webView(View v) {
        return (WebView) first(v, x -> x instanceof WebView);
    }

    /** The web view of the page in front, or null. */
    private WebView webPage() {
        WebView view = null;
        for (View win : windows()) if (view == null) view = webView(win);
        return view;
    }

    // ---- the activity manager's part ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Opens a screen the app (or the device) started, as the system does; an outside app's intent waits for `device result`. */
    private void openIntent(Intent intent, Screen parent, boolean forResult) throws Exception {
        Context app = driver.app();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0);
            if (r != null && r.activityInfo != null) c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        Class<?> cls = null;
        try {
            if (c != null) cls = Class.forName(c.getClassName());
        } catch (ClassNotFoundException ignored) {
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            outside = new Outside();
            outside.intent = intent;
            outside.parent = parent;
            outside.forResult = forResult;
            print("   [outside app] " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(c, 0);
        int flags = intent.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (int i = clearTask ? -1 : stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.getClass().equals(cls) || s.activity.isFinishing()) continue;
            boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            if (clearTop || (singleTop && i == stack.size() - 1)) {
                while (stack.size() - 1 > i) remove(stack.get(stack.size() - 1), false);
                if (!s.resumed) {
                    s.controller.restart();
                }
                s.controller.newIntent(intent);
                if (!s.resumed) {
                    s.controller.resume();
                    s.resumed = true;
                }
                print("   (" + cls.getSimpleName() + " takes the new intent)");
                return;
            }
        }
        if (clearTask) {
            while (!stack.isEmpty()) remove(stack.get(stack.size() - 1), false);
        }
        Screen below = top();
        if (below != null && below.resumed) {
            below.controller.pause().stop();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.parent = parent;
        s.forResult = forResult;
        stack.add(s);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> acls = (Class<? extends Activity>) cls;
        s.controller = Robolectric.buildActivity(acls, intent);
        s.activity = s.controller.get();
        try {
            s.controller.setup();
            refuseUnclaimedLinks(s.activity);
        } catch (RuntimeException e) {
            print("   (" + cls.getSimpleName() + " failed to open: " + cause(e) + ")");
            stack.remove(s);
            if (below != null && !below.resumed && !below.activity.isFinishing()) {
                below.controller.restart().resume();
                below.resumed = true;
            }
        }
    }

    /** As on a device: a link of the app's own scheme that none of its screens declares is refused (no other app takes it). */
    private static void refuseUnclaimedLinks(Activity a) throws Exception {
        Field f = Activity.class.getDeclaredField("mInstrumentation");
        f.setAccessible(true);
        final android.app.Instrumentation real = (android.app.Instrumentation) f.get(a);
        f.set(a, new android.app.Instrumentation() {
            @Override
            public ActivityResult execStartActivity(Context who, android.os.IBinder thread, android.os.IBinder token, Activity target,
                                                    Intent intent, int requestCode, android.os.Bundle options) {
                if (intent.getComponent() == null && "cloudhub".equals(intent.getScheme()) && who.getPackageManager().resolveActivity(intent, 0) == null) {
                    throw new android.content.ActivityNotFoundException("No Activity found to handle " + intent);
                }
                return real.execStartActivity(who, thread, token, target, intent, requestCode, options);
            }
        });
    }

    private static String cause(Throwable e) {
        StringBuilder sb = new StringBuilder(String.valueOf(e));
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        if (root != e) sb.append(" <- ").append(root);
        StackTraceElement[] st = root.getStackTrace();
        for (int i = 0; i < st.length && i < 6; i++) sb.append("\n      at ").append(st[i]);
        return sb.toString();
    }

    /** Takes a finishing screen off the stack: its result goes to the screen that asked for it; the one below comes back. */
    private void remove(Screen s, boolean resumeBelow) {
        boolean wasTop = s == top();
        stack.remove(s);
        try {
            if (s.resumed) s.controller.pause();
            s.controller.stop();
            s.controller.destroy();
            // as the system does, the windows that the screen left open (a dialog still shown) close with it
            for (View r : roots()) {
                Context c = r.getContext();
                while (c instanceof android.content.ContextWrapper && c != s.activity) c = ((android.content.ContextWrapper) c).getBaseContext();
                if (c == s.activity && r != s.activity.getWindow().getDecorView()) s.activity.getWindowManager().removeViewImmediate(r);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            print("   (" + s.activity.getClass().getSimpleName() + " failed to close: " + cause(e) + ")");
        }
        ShadowActivity shadow = shadowOf(s.activity);
        if (s.forResult && s.parent != null && stack.contains(s.parent)) {
            try {
                shadowOf(s.parent.activity).receiveResult(s.intent, shadow.getResultCode(), parceled(shadow.getResultIntent()));
            } catch (RuntimeException e) {
                print("   (result to " + s.parent.activity.getClass().getSimpleName() + " failed: " + cause(e) + ")");
            }
        }
        Screen below = top();
        if (resumeBelow && wasTop && below != null && !below.resumed) {
            try {
                below.controller.restart().resume();
            } catch (RuntimeException e) {
                print("   (" + below.activity.getClass().getSimpleName() + " failed to come back: " + cause(e) + ")");
            }
            below.resumed = true;
        }
    }

    /** The result as it reaches the screen that asked on a device: a copy, through a parcel (as it is, where it can't be). */
    private static Intent parceled(Intent i) {
        if (i == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.getExtras();
            return copy;
        } catch (RuntimeException e) {
            return i;
        } finally {
            p.recycle();
        }
    }

    /** Moves the app on a little: the main looper's due tasks, the screens and services it started, the screens that finished. */
    public void pump() throws Exception {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } catch (RuntimeException e) {
            print("   (the app threw: " + cause(e) + ")");
        }
        Activity any = front();
        for (boolean changed = true; changed; ) {
            changed = false;
            // Robolectric hands the started screens back newest first: open them in the order the app started them
            for (Intent i; (i = shadowOf(driver.app()).getNextStartedActivity()) != null; ) pending.add(0, i);
            Intent next = pending.isEmpty() ? null : pending.remove(0);
            if (next != null) {
                changed = true;
                boolean forResult = false;
                int requestCode = -1;
                if (any != null) {
                    // the screens started for a result, each matched to its own intent (another started with it waits its turn)
                    for (ShadowActivity.IntentForResult r; (r = shadowOf(any).getNextStartedActivityForResult()) != null; ) forResults.add(r);
                    for (java.util.Iterator<ShadowActivity.IntentForResult> it = forResults.iterator(); it.hasNext() && !forResult; ) {
                        ShadowActivity.IntentForResult r = it.next();
                        if (r.intent.filterEquals(next) && r.requestCode >= 0) {
                            forResult = true;
                            requestCode = r.requestCode;
                            it.remove();
                        }
                    }
                }
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && top() != null) {
                    // the permissions are granted already: the answer comes back as the system gives it
                    String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    int[] grants = new int[names == null ? 0 : names.length];
                    top().activity.onRequestPermissionsResult(requestCode, names == null ? new String[0] : names, grants);
                    continue;
                }
                openIntent(next, top(), forResult);
            }
            for (Intent stop; (stop = shadowOf(driver.app()).getNextStoppedService()) != null; ) {
                // a stopped service is destroyed; a later start creates it again
                ServiceController<?> sc = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
                if (sc != null) {
                    sc.destroy();
                    changed = true;
                }
            }
            Intent service = shadowOf(driver.app()).getNextStartedService();
            if (service != null) {
                changed = true;
                startService(service);
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.activity.isDestroyed() && s.controller.get() != s.activity && !s.controller.get().isFinishing()) {
                    s.activity = s.controller.get(); // recreated
                    changed = true;
                } else if (s.activity.isFinishing() || s.activity.isDestroyed()) {
                    remove(s, true);
                    changed = true;
                }
            }
            if (changed) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException e) {
                    print("   (the app threw: " + cause(e) + ")");
                }
            }
        }
        for (View w : windows()) {
            WebView view = webView(w);
            if (view == null) continue;
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:XuntongJSBridge") && !url.equals(webCallbacks.get(view))) {
                webCallbacks.put(view, url);
                print("   [web callback] " + url.substring("javascript:".length()));
            }
            // the web engine loads a page of this machine's server: an error that it answers goes to the page's client
            if (url != null && url.startsWith(server.url()) && !url.equals(webPages.put(view, url))) pageError(view, url);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            ComponentName c = intent.getComponent();
            if (c == null) {
                ResolveInfo r = driver.app().getPackageManager().resolveService(new Intent(intent).setPackage(driver.app().getPackageName()), 0);
                if (r == null) return;
                c = new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
            }
            Class<?> cls = Class.forName(c.getClassName());
            ServiceController<?> sc = services.get(cls.getName());
            // Robolectric lists a bind with the started services: a running service that a service it started (or one
            // down that line) asks for again is bound, not started, so services that bind each other do not start each other forever
            java.util.Set<String> line = startedBy.remove(intent);
            if (line == null) line = new java.util.HashSet<>();
            if (sc != null && line.contains(cls.getName())) return;
            if (sc == null) {
                sc = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
                services.put(cls.getName(), sc);
            }
            int before = shadowOf(driver.app()).getAllStartedServices().size();
            sc.withIntent(intent).startCommand(0, services.size());
            List<Intent> after = shadowOf(driver.app()).getAllStartedServices();
            line.add(cls.getName());
            for (Intent next : after.subList(Math.min(before, after.size()), after.size())) startedBy.put(next, line);
        } catch (Exception | LinkageError e) {
            print("   (service " + intent.getComponent() + " failed: " + cause(e) + ")");
        }
    }

    /** Pumps for at least minMs, then until the screen has not changed for a second (at most maxMs). */
    public void settle(long minMs, long maxMs) throws Exception {
        long start = System.currentTimeMillis();
        long lastChange = start;
        long appChange = SystemClock.uptimeMillis(); // the app's clock moves only as the looper is pumped, slower on a loaded machine
        long lastLook = 0;
        String last = null;
        while (true) {
            pump();
            drawAnimations();
            long now = System.currentTimeMillis();
            if (now - lastLook > 250) {
                lastLook = now;
                String sig = signature();
                if (!sig.equals(last)) {
                    last = sig;
                    lastChange = now;
                    appChange = SystemClock.uptimeMillis();
                }
            }
            // quiet: the screen has not changed for a second (of ours and of the app's clock), and no call to the server is open or just answered
            boolean serverQuiet = server.inFlight.get() <= 0 && now - server.lastActivity >= 800;
            if (now - start >= minMs && now - lastChange >= 1000 && SystemClock.uptimeMillis() - appChange >= 1000 && serverQuiet) return;
            if (now - start >= maxMs) return;
            Thread.sleep(30);
        }
    }

    /** View animations and views that redraw themselves run as their window is drawn, and the host draws nothing by
     * itself: the windows that animate or were invalidated are drawn. */
    private void drawAnimations() {
        for (View w : windows()) {
            if (w.getWidth() > 0 && w.getHeight() > 0 && (w.isDirty() || animating(w))) {
                try {
                    w.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                } catch (RuntimeException e) {
                    print("   (drawing threw: " + cause(e) + ")");
                }
            }
        }
    }

    private static boolean animating(View v) {
        if (v.getAnimation() != null && !v.getAnimation().hasEnded()) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (animating(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private String signature() {
        StringBuilder sb = new StringBuilder(String.valueOf(front())).append(stack.size());
        // a countdown ("Resend in 35 s") that runs is no change
        for (View w : windows()) sb.append('|').append(StartDriver.texts(w).replaceAll("\\d+ ?s\\b", "")).append(lists(w, new ArrayList<>()).size());
        return sb.toString();
    }

    private void print(String s) {
        if (!quiet) System.out.println(s);
        log.append(s).append('\n');
    }

    /** What the screen in front shows: its print, the pop-ups and dialogs over it, and a toast that came since the last look. */
    public String screen() {
        Activity a = front();
        if (a == null) return "(no screen)";
        StringBuilder sb = new StringBuilder(StartDriver.describeScreen(a));
        List<View> w = windows();
        for (int i = w.size() - 2; i >= 0; i--) {
            sb.append("  [over it]\n");
            StartDriver.describeView(w.get(i), sb, "    ");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("  [toast] ").append(StartDriver.toast()).append('\n');
        }
        if (outside != null && outside.parent == top()) sb.append("  [an outside app waits for `device result`] ").append(outside.intent).append('\n');
        return sb.toString();
    }
}
