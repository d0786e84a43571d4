package com.melvenix.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.TimeZone;

/** Attendance, to-dos and tasks, scanning and photos, each from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {
    private static final String SEED = "server team {\"name\":\"Acme School\"}\n"
            + "server user {\"phone\":\"13800000001\",\"password\":\"secret1\",\"name\":\"Ann Lee\",\"edu\":{\"teacher\":false}}\n"
            + "server user {\"phone\":\"13800000002\",\"password\":\"secret2\",\"name\":\"Bob Chen\",\"edu\":{\"teacher\":false}}\n";
    private static final String LOGIN = "start\nlogin 13800000001 secret1\n";
    /** A check-in group with one point (200 m around it, its Wi-Fi) for both users, and the apps on Ann's tab. */
    private static final String OFFICE = "server app {\"appId\":\"900001\",\"appName\":\"Check-in\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"900002\",\"appName\":\"Tasks\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server app {\"appId\":\"800001\",\"appName\":\"Scan\",\"appType\":1,\"users\":[\"13800000001\"]}\n"
            + "server checkinGroup {\"name\":\"HQ\",\"points\":[{\"name\":\"Head office\",\"lat\":22.5001,\"lng\":113.9001,\"radius\":200,"
            + "\"startWork\":\"%s\",\"endWork\":\"00:00\",\"wifis\":[{\"ssid\":\"AcmeNet\",\"bssid\":\"aa:bb:cc:dd:ee:01\"}]}],"
            + "\"users\":[\"13800000001\",\"13800000002\"]}\n"
            + "device location 22.5 113.9\n";
    private StartScript s;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        s = new StartScript().quiet();
    }

    @After
    public void tearDown() {
        s.close();
        TimeZone.setDefault(zone);
    }

    /** The device's time zone set so that its clock shows this minute of the day now. */
    private static void atMinute(int minute) {
        long utc = System.currentTimeMillis() / 60000 % (24 * 60);
        long off = (minute - utc + 24 * 60) % (24 * 60);
        if (off > 14 * 60) off -= 24 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    private static int minuteOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** The check-in screen from the Apps tab, the work day starting at startWork. */
    private void openCheckIn(String startWork) throws Exception {
        s.run(SEED + String.format(OFFICE, startWork) + LOGIN + "tab Apps\ntap Check-in");
    }

    /** The server's record, once it is there (the app may send it from the background). */
    private JSONObject record(String kind, String field, Object value) throws Exception {
        s.until(() -> s.server.store.find(kind, field, value) != null);
        return s.server.store.find(kind, field, value);
    }

    /** Whether the server's record is gone, waiting for it in StartScript.until's time. */
    private boolean gone(String kind, String field, Object value) throws Exception {
        return s.until(() -> s.server.store.find(kind, field, value) == null);
    }

    /** Job 56: inside the point's radius the check-in is accepted and listed with its time and place; outside it the
     * out-of-range flow asks for a reason and lists the explained record; on the point's Wi-Fi it is accepted outside the
     * radius too; the records are there again when the screen opens again. */
    @Test
    public void job56CheckIn() throws Exception {
        openCheckIn("23:59");
        assertTrue(s.log(), s.shows("tap #checkin_btn_sign", "Head office"));
        assertEquals(1, record("sign", "featurename", "Head office").getInt("status"));
        s.run("device location 22.6 113.9\ntap #checkin_btn_sign");
        assertTrue(s.log(), s.shows(null, "Outside the check-in range"));
        s.run("tap Check in outside\ntype Reason for checking in outside = Visiting a customer");
        assertTrue(s.log(), s.shows("tap Confirm", "Visiting a customer"));
        assertEquals("Visiting a customer", record("sign", "status", 2).getString("extraRemark"));
        s.run("device wifi AcmeNet aa:bb:cc:dd:ee:01\ntap #checkin_btn_sign");
        assertTrue(s.server.store.list("sign").toString(), signedAt(22.6, "Head office"));
        s.run("back\ntap Check-in");
        assertTrue(s.log(), s.shows(null, "Visiting a customer") && s.shows(null, "Head office"));
    }

    /** Whether the server accepted a check-in made at this latitude as one at the place (waiting for it in StartScript.until's time). */
    private boolean signedAt(double lat, String place) throws Exception {
        return s.until(() -> {
            for (JSONObject r : s.server.store.list("sign")) {
                if (r.optDouble("latitude") == lat && place.equals(r.optString("featurename")) && r.optInt("status") == 1) return true;
            }
            return false;
        });
    }

    private String notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder sb = new StringBuilder();
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) sb.append(n.extras.get(Notification.EXTRA_TITLE)).append(" | ").append(n.extras.get(Notification.EXTRA_TEXT)).append('\n');
        return sb.toString();
    }

    /** A picture file (a QR code of the text, or a blank page for null), as a camera or the album gives it. */
    static String picture(String text) throws Exception {
        return picture(text, 240, 240);
    }

    /** A picture w wide and h high, with the QR code of the text (if any) at its bottom right, as a card has it. */
    static String picture(String text, int w, int h) throws Exception {
        int q = Math.min(w, h);
        com.google.zxing.common.BitMatrix m = null;
        // zxing's reader misses about 2 in 100 codes however cleanly drawn, and the server's random port is in some texts: such a
        // code is drawn at the next error-correction level (the app's decoder reads the picture as before)
        for (com.google.zxing.qrcode.decoder.ErrorCorrectionLevel ec : com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.values()) {
            if (text == null || (m != null && reads(m))) break;
            m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, q, q,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ec));
        }
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) b.setPixel(x, y, m != null && x >= w - q && y >= h - q && m.get(x - w + q, y - h + q) ? 0xff000000 : 0xffffffff);
        }
        java.io.File f = java.io.File.createTempFile("picture", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Whether zxing's QR reader finds the code drawn black on white. */
    private static boolean reads(com.google.zxing.common.BitMatrix m) {
        byte[] lum = new byte[m.getWidth() * m.getHeight()];
        for (int i = 0; i < lum.length; i++) lum[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0 : (byte) 0xff;
        try {
            new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.PlanarYUVLuminanceSource(
                    lum, m.getWidth(), m.getHeight(), 0, 0, m.getWidth(), m.getHeight(), false))), java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.TRY_HARDER, true));
            return true;
        } catch (com.google.zxing.ReaderException e) {
            return false;
        }
    }

    /** Job 57: a photo check-in made while the server can't be reached is kept and listed as saved offline; when the
     * network comes back on the group's Wi-Fi within the start-of-work hours, it is sent once, and the automatic Wi-Fi check-in
     * is sent in the background with a notification. */
    @Test
    public void job57OfflineAndWifiAutoCheckIn() throws Exception {
        s.step("device time 09:05");
        openCheckIn("23:59");
        s.run("device location 22.6 113.9\ntap #checkin_btn_sign\nserver down");
        s.run("tap Photo check-in\ndevice result file " + picture("check-in") + "\ntype Remark = Customer site");
        assertTrue(s.log(), s.shows("tap Confirm", "Saved offline"));
        assertEquals(null, s.server.store.find("sign", "clockInType", "photo"));
        s.run("server up\ndevice wifi AcmeNet aa:bb:cc:dd:ee:01");
        assertEquals("Customer site", record("sign", "clockInType", "photo").getString("extraRemark"));
        assertEquals("Head office", record("sign", "clockInType", "auto").getString("featurename"));
        assertTrue(notifications(), !notifications().isEmpty());
        assertEquals(s.server.store.list("sign").toString(), 1, s.server.store.list("sign").stream().filter(r -> "photo".equals(r.optString("clockInType"))).count());
    }

    /** Job 57: the automatic check-in within the start-of-work hours on a Wi-Fi that no point has is made once more by place, and accepted there. */
    @Test
    public void job57WifiAutoCheckInOnUnknownWifi() throws Exception {
        s.step("device time 09:05");
        openCheckIn("23:59");
        com.melvenix.android.data.prefs.UserPrefs.setWifiAutoSignTimeOnStart(""); // not yet checked in automatically today (the settings outlive a test)
        s.step("device wifi Branch bb:bb:cc:dd:ee:02");
        JSONObject byPlace = record("sign", "clockInType", "manual");
        assertEquals(s.server.store.list("sign").size() + " check-ins", "Head office", byPlace == null ? null : byPlace.optString("featurename"));
    }

    /** Job 58: a late check-in offers to explain it; an empty explanation is refused, the typed one reaches the server
     * and the record shows it. */
    @Test
    public void job58ExplainLateCheckIn() throws Exception {
        openCheckIn("00:00");
        s.run("tap #checkin_btn_sign\ntap #btn_right");
        assertTrue(s.log(), s.shows("tap Submit", "Enter a reason"));
        s.step("type #et_feedback = Traffic jam on the bridge");
        assertTrue(s.log(), s.shows("tap Submit", "Head office (Traffic jam on the bridge)"));
        JSONObject sign = record("sign", "featurename", "Head office");
        assertEquals("LATE", sign.getString("feedbackType"));
        assertEquals("Traffic jam on the bridge", sign.getString("feedbackContent"));
        s.step("back");
        assertTrue(s.log(), s.shows("tap Check-in", "Traffic jam on the bridge"));
    }

    /** Job 59: a reminder set for now and today is held by the server; when the alarm fires, the reminder notification
     * shows. */
    @Test
    public void job59CheckInReminder() throws Exception {
        openCheckIn("23:59");
        s.run("tap Settings\ntap Check-in reminders");
        int before = minuteOfDay();
        s.run("tap Add reminder\ntap OK");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY) s.step("tap Sat");
        if (day == Calendar.SUNDAY) s.step("tap Sun");
        s.step("tap Done");
        JSONObject remind = record("checkinRemind", "isRemind", true);
        assertTrue(s.log(), remind != null);
        // the picker's time: the minute the user opened it
        String[] hm = remind.getString("remindTime").split(":");
        int at = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
        assertTrue(remind.toString(), (at - before + 1440) % 1440 <= (minuteOfDay() - before + 1440) % 1440);
        // the clock at that minute (however long the steps took): the alarm that runs each minute shows the reminder
        s.until(() -> Calendar.getInstance().get(Calendar.SECOND) <= 40);
        atMinute(at);
        s.step("device alarms 1");
        assertTrue(notifications(), notifications().contains("Renreto | Check in to start work"));
        assertTrue(s.log(), s.shows("back", "Check-in reminders") && s.shows("tap Check-in reminders", remind.getString("remindTime")));
    }

    /** Job 59, offline: two new reminders wait for the server; changing the days of one keeps the other. */
    @Test
    public void job59EditReminderDaysOffline() throws Exception {
        openCheckIn("23:59");
        s.run("tap Settings\nserver down\ntap Check-in reminders\ndevice time 07:00\ntap Add reminder\ntap OK\ntap Done"
                + "\ndevice time 07:10\ntap Add reminder\ntap OK\ntap Done\ntap #signreminer_bottom\ntap Sat");
        String list = s.step("tap Done");
        assertTrue(list, list.contains("| Weekdays") && list.contains("Sat"));
    }

    /** Job 59, after an upgrade: a reminder kept by the old version, opened offline, reaches the server when the screen opens online. */
    @Test
    public void job59OldReminderMovedOnceOnline() throws Exception {
        openCheckIn("23:59");
        new com.galvonex.checkin.dao.SignReminderHelper("").bulkInsert(java.util.Collections.singletonList(new com.google.gson.Gson()
                .fromJson("{\"remindTime\":\"07:45\",\"weekDays\":62,\"remind\":true}", com.galvonex.checkin.domain.SignReminderInfo.class)));
        s.run("tap Settings\nserver down\ntap Check-in reminders\nback\nserver up\ntap Check-in reminders");
        assertTrue(s.log(), record("checkinRemind", "remindTime", "07:45") != null);
    }

    /** Job 60: the admin renames the group, adds a nearby place as a point and the device's Wi-Fi to a point; the next
     * check-in on that Wi-Fi is accepted; the group is deleted. */
    @Test
    public void job60CheckInGroups() throws Exception {
        s.step("server place {\"title\":\"Harbour office\",\"address\":\"1 Harbour Road\",\"lat\":22.502,\"lng\":113.902}");
        openCheckIn("23:59");
        s.run("device wifi Branch bb:bb:cc:dd:ee:02\ntap Settings\ntap Check-in groups\ntap Edit\ntype Group name = Head office team"
                + "\ntap Add a check-in point\ntap Harbour office\ntap Save\ntap Head office\ntap AcmeNet\ntap Branch\ntap Save");
        assertTrue(s.log(), s.shows("tap Save", "Head office team"));
        JSONObject group = record("attendGroup", "attendanceSetGroupName", "Head office team");
        assertEquals(2, group.getJSONArray("attendanceSets").length());
        assertEquals(2, record("attendSet", "positionName", "Head office").getJSONArray("wifis").length());
        s.run("back\nback\ndevice location 22.6 113.9\ntap #checkin_btn_sign");
        assertTrue(s.server.store.list("sign").toString(), signedAt(22.6, "Head office"));
        s.run("tap Settings\ntap Check-in groups\ntap Delete\ntap Confirm");
        assertTrue(gone("attendGroup", "attendanceSetGroupName", "Head office team"));
    }

    /** Job 62: the tasks colleagues gave me are on my to-do list (two, both listed); I discuss one (a comment, a picture from the album) and finish it, each reaching the server; a new
     * task needs its text, then is created and listed. */
    @Test
    public void job62Tasks() throws Exception {
        s.run(SEED + String.format(OFFICE, "23:59") + "server task {\"from\":\"13800000002\",\"content\":\"Order printer paper\",\"executors\":[\"13800000001\"]}\n"
                + "server task {\"from\":\"13800000002\",\"content\":\"Prepare the sales report\",\"executors\":[\"13800000001\"]}\n" + LOGIN + "tab Apps\ntap Tasks");
        assertTrue(s.log(), s.shows(null, "Prepare the sales report", "Order printer paper"));
        s.run("tap Reply\ntype Add a comment = Numbers are in the shared folder");
        assertTrue(s.log(), s.shows("tap Send", "Numbers are in the shared folder"));
        // the details list the assignee by name
        assertTrue(s.log(), s.shows("tap More", "Ann Lee"));
        s.step("back");
        s.run("tap #discuss_task_attachment\ntap Choose from album\ndevice result file " + picture("a photo") + "\ntap #img_save");
        // the user scrolls down to the picture and taps it: the viewer shows it
        android.widget.ListView comments = s.front().findViewById(com.melvenix.client.R.id.discuss_task_lv_messages);
        comments.setSelection(comments.getCount() - 1);
        s.step("tap #session_message_content_combination_photo_imageview");
        assertEquals(s.log(), "MultiImagesFrameActivity", s.front().getClass().getSimpleName());
        s.step("back");
        JSONObject task = record("taskItem", "content", "Prepare the sales report");
        assertTrue(s.log(), s.until(() -> task.getJSONArray("comments").length() == 2));
        String photo = task.getJSONArray("comments").getJSONObject(1).getJSONArray("pictures").getJSONObject(0).getString("fileId");
        assertTrue(s.server.store.find("file", "id", photo).getString("bytes").length() > 0);
        s.step("tap Finish the task");
        assertTrue(task.toString(), s.until(() -> task.getJSONArray("executors").getJSONObject(0).optBoolean("isFinish")));
        assertEquals("Numbers are in the shared folder", task.getJSONArray("comments").getJSONObject(0).getString("content"));
        assertEquals("done", record("taskTodo", "taskId", task.getString("id")).getString("status"));
        s.run("back\nback\ntap Tasks\ntap #btn_right");
        assertTrue(s.log(), s.shows("tap Create task", "Enter some text"));
        s.run("type #content = Book the meeting room");
        assertTrue(s.log(), s.shows("tap Create task", "Task created"));
        s.run("back\ntap Tasks");
        assertTrue(s.log(), s.shows(null, "Book the meeting room"));
    }

    /** Job 62: a comment that another client sent with a video file and no picture does not stop the discussion from loading. */
    @Test
    public void job62VideoCommentWithoutPicture() throws Exception {
        s.run(SEED + String.format(OFFICE, "23:59") + "server task {\"from\":\"13800000002\",\"content\":\"Film the demo\",\"executors\":[\"13800000001\"]}");
        org.json.JSONArray comments = s.server.store.find("taskItem", "content", "Film the demo").getJSONArray("comments");
        for (String[] c : new String[][]{{"c1", "", "clip.mp4"}, {"c2", "The clip is up", null}}) {
            comments.put(new JSONObject().put("id", c[0]).put("content", c[1]).put("createtime", String.valueOf(System.currentTimeMillis()))
                    .put("userId", s.server.store.userByRef("Bob Chen").get("wbUserId")).put("taskNewUserName", "Bob Chen")
                    .put("attachment", c[2] == null ? null : new org.json.JSONArray().put(new JSONObject().put("fileId", "v1").put("fileName", c[2]))));
        }
        s.run(LOGIN + "tab Apps\ntap Tasks\ntap 2");
        assertTrue(s.log(), s.shows(null, "The clip is up"));
    }

    /** Job 63: the scanner reads a picture from the album with the app's own decoder: a picture without a code is told
     * so; a web-login code is confirmed on the server as the user; a colleague's profile code opens the profile. */
    @Test
    public void job63ScanQrCode() throws Exception {
        s.run(SEED + String.format(OFFICE, "23:59") + "server webLogin {\"id\":\"w1\"}\n" + LOGIN + "tab Apps\ntap Scan\ntap #qr_album");
        assertTrue(s.log(), s.shows("device result file " + picture(null), "No QR code found in the picture"));
        s.step("tap #qr_album");
        s.step("device result file " + picture(s.server.url() + "/qrcode/login?qrid=w1"));
        s.step("tap Confirm login");
        assertTrue(s.log(), s.until(() -> "p1003".equals(record("webLogin", "id", "w1").optString("userId"))));
        s.run("tap #qr_album\ndevice result file " + picture("cloudhub://profile?id=" + s.server.store.userByRef("Bob Chen").getString("wbUserId")));
        assertTrue(s.log(), s.shows(null, "Bob Chen") && s.shows(null, "13800000002"));
        // a group's code opens its join page (the server's check), where Ann joins it
        s.run("back\nserver group {\"name\":\"Harbour Team\",\"members\":[\"Bob Chen\"]}");
        JSONObject g = s.server.store.groupByRef("Harbour Team");
        s.run("tap #qr_album\ndevice result file " + picture(s.server.url() + "/invite/group/" + g.getString("groupId")));
        assertTrue(s.log(), s.until(() -> s.pageUrl().contains("/invite/join?groupId=")));
        s.step("page join/done");
        assertTrue(g.getJSONArray("participantIds").toString().contains(s.server.store.userByLogin("13800000001").getString("id")));
    }

    /** Job 64: "Scan a card" in the "+" menu (the team shows it) reads a card picked from the album on the server; its
     * name and company fill the form, which saves the external contact; a picture without a card is refused. */
    @Test
    public void job64ScanBusinessCard() throws Exception {
        String scan = "\ntab Messages\ntap #titlebar_popup_btn\ntap Scan a card\ntap Album\ntap #tv_check";
        s.run(SEED + "server teamParams {\"showCamcard\":2}\n" + LOGIN + "device file " + picture(null, 250, 400) + scan);
        assertTrue(s.log(), s.shows("tap #tv_send_image", "Could not read the card"));
        s.run("device file " + picture("MECARD:N:Hill,Tom;TEL:13900000009;ORG:Harbour Trading Company;TITLE:Buyer;;", 250, 400)
                + scan + "\ntap #tv_send_image");
        assertTrue(s.log(), s.shows(null, "Harbour Trading Company") && s.shows(null, "Tom Hill"));
        s.step("tap Add as contact");
        JSONObject contact = record("extContact", "phone", "13900000009");
        assertEquals("Tom Hill", contact.getString("name"));
        assertEquals("Harbour Trading Company", contact.getString("companyName"));
    }

    /** Job 65: the chooser's camera picture is previewed and comes back to the screen that asked (the card's); pictures of
     * a form (the explanation of a late check-in): the camera's picture is watermarked on the filter screen and comes back
     * to the form; tapped there it opens again, is turned and kept; sent with the explanation, it is stored on the server
     * and named by the record. (The chooser's list of the device's pictures: job 64.) */
    @Test
    public void job65FormPictures() throws Exception {
        // the chooser's camera cell: the picture taken shows in the chooser's preview, and sent it comes back to the card's screen
        s.run(SEED + "server teamParams {\"showCamcard\":2}\n" + String.format(OFFICE, "00:00") + LOGIN
                + "tab Messages\ntap #titlebar_popup_btn\ntap Scan a card\ntap Album\ntap Picture");
        s.step("device result file " + picture("MECARD:N:Hill,Tom;TEL:13900000009;ORG:Harbour Trading Company;;", 250, 400));
        assertEquals(s.log(), "MultiImageChoosePreviewActivity", s.front().getClass().getSimpleName());
        assertTrue(s.log(), s.shows("tap #tv_send_image", "Harbour Trading Company"));
        // the pictures of a form
        s.run("back\nback\ntab Apps\ntap Check-in\ntap #checkin_btn_sign\ntap #btn_right");
        tapCell(0);
        // the filter screen watermarks the camera's picture and hands it back
        s.step("device result file " + picture("a photo", 240, 320));
        assertEquals(2, cells().size());
        tapCell(0);
        assertTrue(s.log(), s.front().getClass().getSimpleName().equals("PhotoFilterActivity"));
        s.run("tap #ib_turn_right\ntap #img_save\ntype #et_feedback = Flat tyre on the way");
        assertTrue(s.log(), s.shows("tap Submit", "Head office (Flat tyre on the way)"));
        JSONObject photo = s.server.store.find("file", "id", record("sign", "feedbackContent", "Flat tyre on the way").optString("feedbackPhotoId").split(",")[0]);
        assertTrue(s.log(), photo != null && photo.getString("bytes").length() > 0);
    }

    /** Job 65: the viewer of a light app's pictures (previewImage) opens at the one the page names; paged back to the
     * first, its "More" saves that picture, as the server has it, to the phone's album. */
    @Test
    public void job65ViewPictures() throws Exception {
        s.run(SEED + "server app {\"appId\":\"10100\",\"appName\":\"Survey\",\"webURL\":\"http://survey.test/index.html\",\"users\":[\"13800000001\"]}\n"
                + LOGIN + "tab Apps\ntap Survey");
        byte[][] bytes = new byte[2][];
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = java.nio.file.Files.readAllBytes(new java.io.File(picture(null, 200 + i * 100, 300 - i * 100)).toPath());
            urls[i] = s.server.url() + "/microblog/filesvr/" + s.server.store.add("file", new JSONObject().put("fileName", "p" + i + ".png")
                    .put("fileExt", "png").put("length", bytes[i].length).put("bytes", java.util.Base64.getEncoder().encodeToString(bytes[i]))).get("id");
        }
        assertTrue(s.log(), s.step("web previewImage {\"current\":\"" + urls[1] + "\",\"urls\":[\"" + urls[0] + "\",\"" + urls[1] + "\"]}").contains("2/2"));
        // the user pages back to the first picture
        ((android.support.v4.view.ViewPager) s.front().findViewById(com.melvenix.client.R.id.viewer)).setCurrentItem(0);
        assertTrue(s.log(), s.shows(null, "1/2"));
        s.step("tap More");
        assertTrue(s.log(), s.shows("tap Save to phone", "Picture saved to the album"));
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(s.log(), saved != null && saved.length == 1 && java.util.Arrays.equals(bytes[0], java.nio.file.Files.readAllBytes(saved[0].toPath())));
    }

    /** Job 65: with the one picture that a card takes checked, the chooser's camera cell is refused as a second check is,
     * so the selection never passes its limit. */
    @Test
    public void job65CameraRefusedAtLimit() throws Exception {
        s.run(SEED + "server teamParams {\"showCamcard\":2}\n" + LOGIN + "device file " + picture(null, 250, 400)
                + "\ntab Messages\ntap #titlebar_popup_btn\ntap Scan a card\ntap Album\ntap #tv_check");
        String shown = s.step("tap Picture");
        assertTrue(shown, shown.contains("[toast] You can choose at most 1 pictures"));
        assertEquals(s.log(), "MultiImageChooseActivity", s.front().getClass().getSimpleName());
    }

    /** Job 65: the library chooser (ImageChooseActivity's presenter) with a limit of one: a photo taken fills it, and its
     * camera tile is then refused, so the pictures chosen stay at one. */
    @Test
    public void job65LibraryCameraRefusedAtLimit() throws Exception {
        final com.welrirex.imagechoose.presenter.imagechoose.impl.ImageChoosePresenter p = new com.welrirex.imagechoose.presenter.imagechoose.impl.ImageChoosePresenter();
        final java.util.List<Object> chosen = new java.util.ArrayList<>();
        final java.util.List<String> tips = new java.util.ArrayList<>();
        p.setView((com.welrirex.imagechoose.view.abstractview.IImageChooseView) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.welrirex.imagechoose.view.abstractview.IImageChooseView.class}, (view, m, a) -> {
                    if (m.getName().equals("gotoTakePicture")) p.onTakePhoto(picture(null)); // the camera gives its photo back
                    if (m.getName().equals("renderTip")) tips.add((String) a[0]);
                    if (m.getName().equals("imageChooseDone")) chosen.addAll((java.util.List<?>) a[0]);
                    return null;
                }));
        p.onCreate(RuntimeEnvironment.getApplication());
        p.setMaxSize(1);
        p.onPictureListItemClick(0);
        p.onPictureListItemClick(0);
        p.onTitleBarRightBtnClick();
        p.onDestroy();
        assertEquals(1, chosen.size());
        assertEquals(java.util.Collections.singletonList("You can choose at most 1 pictures"), tips);
    }

    /** The picture cells of the form's grid, the one that adds a picture last. */
    private java.util.List<android.view.View> cells() {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(s.front().findViewById(com.melvenix.client.R.id.capture_sign_layout));
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v instanceof android.widget.ImageView && v.isShown()) out.add(v);
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    /** The user taps a cell of the form's picture grid (it has no words: a picture, or the camera icon). */
    private void tapCell(int n) throws Exception {
        cells().get(n).performClick();
        s.settle(1000, 15000);
    }

    /** Job 61: Messages lists the To-do row with the undealt count; the to-do list (by its link) shows the server's notices
     * under their categories at its first opening; approving one answers it on the server and moves it to the done list. */
    @Test
    public void job61TodoNotices() throws Exception {
        s.run(SEED + "server todo {\"to\":\"13800000001\",\"from\":\"13800000002\",\"title\":\"Leave request\",\"content\":\"Two days off\","
                + "\"appid\":\"leave\",\"appname\":\"Leave\",\"buttons\":[{\"text\":\"Approve\"},{\"text\":\"Reject\"}]}\n"
                + "server todo {\"to\":\"13800000001\",\"title\":\"Expense claim\",\"content\":\"Taxi 120\",\"appid\":\"expense\"}\n"
                + LOGIN + "tab Messages");
        assertTrue(s.log(), s.shows(null, "- 2 | To-do |"));
        s.settle(1000, 15000); // the user reads the row while the categories it fetched arrive
        s.run("device open cloudhub://todonew");
        assertTrue(s.log(), s.shows(null, "- All", "- expense", "- Leave", "Leave request", "Expense claim"));
        assertTrue(s.log(), s.gone("tap Approve", "Leave request"));
        JSONObject leave = record("todoNotice", "title", "Leave request");
        assertTrue(leave.toString(), s.until(() -> leave.optInt("deal") == 1));
        assertEquals("Approve", leave.getString("answer"));
        assertTrue(s.log(), s.shows("tap View done", "Leave request"));
    }

    /** A check-in answer that gives "errorCode":null beside "success":true is the accepted check-in, not a
     * network error (the check-in screen would else report the accepted check-in as failed). */
    @Test
    public void checkInAnswerWithNullErrorCode() throws Exception {
        String body = "{\"success\":true,\"errorCode\":null,\"data\":{\"id\":\"s1\",\"featurename\":\"Head office\",\"status\":1}}";
        com.galvonex.network.Response<com.galvonex.checkin.domain.Sign> answer = new com.galvonex.checkin.request.CheckInRequest(null)
                .parseNetworkResponse(new com.galvonex.network.NetworkResponse(200,
                        new java.io.ByteArrayInputStream(body.getBytes("UTF-8")), new java.util.HashMap<String, String>()));
        assertTrue(String.valueOf(answer.getError()), answer.isSuccess());
        assertEquals("Head office", answer.getResult().featureName);
    }
}
