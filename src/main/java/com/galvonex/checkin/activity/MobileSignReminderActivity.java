/*
 * Shows the user's check-in reminders (a time, an on/off flag and a repeat-day mask), lets them
 * add, retime, toggle, re-day and delete entries, and sends each change to the server. Confirmed
 * results are mirrored into a local cache. On open, rows from the older local table are migrated
 * as server adds. Otherwise the list is loaded from the server, or from the cache if that request
 * fails; two disabled default reminders are created once when the server returns none. Every
 * change to list_signremind goes through notifyDataChanged. It sorts the list, refreshes the
 * adapter, which shares that list, and arms a once-a-minute broadcast to CheckinRemindReceiver
 * while any entry is enabled with at least one repeat day, cancelling it otherwise.
 */
package com.galvonex.checkin.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.checkin.dao.SignRemindNewHelper;
import com.galvonex.checkin.dao.SignReminderHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.domain.SignReminderInfo;
import com.galvonex.checkin.receiver.CheckinRemindReceiver;
import com.galvonex.checkin.request.CheckinNewRemindGetRequest;
import com.galvonex.checkin.request.CheckinNewRemindSetRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MobileSignReminderActivity extends SwipeBackActivity {
    /**
     * Default reminder times in the same zero-padded "HH:mm" form that formatTime produces and
     * showTimePicker and sortTime parse.
     */
    public final static String DEFAULTMORINGSIGNREMINDTIME = "08:30";
    public final static String DEFAULTAFTERNOONSIGNREMINDTIME = "17:30";
    /**
     * Operation codes sent to the server with each change; setRemindToServer also uses them to
     * pick how the local cache is updated on success.
     */
    private final int TYPE_ADD = 0;
    private final int TYPE_UPDATE = 1;
    private final int TYPE_DEL = 2;
    /**
     * The adapter holds this same instance, so it must be changed in place (add, remove, sort) and
     * never reassigned, or the list view would stop reflecting it.
     */
    private List<SignRemindNewInfo> list_signremind = new ArrayList<SignRemindNewInfo>();
    // Old rows moved to the server whose add it has not yet confirmed.
    private List<SignRemindNewInfo> list_migrate = new ArrayList<SignRemindNewInfo>();

    private ListView lv_signremind;
    private TextView tv_addRemindInfo;
    private SignReminderAdapter signReminderAdapter;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private LinearLayout layout_noSignRemindInfo;
    // The entry whose repeat days are being edited (request 1122).
    private SignRemindNewInfo editRemindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initAdapter (which needs lv_signremind), and initAdapter
        // before initDatas, because initDatas can call notifyDataChanged, which uses
        // signReminderAdapter.
        this.setContentView(R.layout.mobile_sing_reminder);
        initActionBar(this);
        initViews();
        initEvents();
        initAdapter();
        initDatas();
    }

    private void initViews() {
        lv_signremind = (ListView) findViewById(R.id.list_signremind);
        tv_addRemindInfo = (TextView) findViewById(R.id.tv_addRemindInfo);
        layout_noSignRemindInfo = (LinearLayout) findViewById(R.id.layout_noSignRemindInfo);
    }

    private void initAdapter() {
        signReminderAdapter = new SignReminderAdapter(list_signremind);
        lv_signremind.setAdapter(signReminderAdapter);
    }

    private void initEvents() {
        tv_addRemindInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry with add set to true starts a new reminder rather than editing one.
                showTimePicker(null, true);
            }
        });
    }

    //数据原始从sqllite中取,然后同步到服务端,以后的数据以服务端为准.
    private void initDatas() {
        // One PendingIntent with request code 0 is built here and reused, so setRepeatingAlarm and
        // cancelRepeatingAlarm always act on the same alarm.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, CheckinRemindReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // Old rows are queued as server adds and removed once the server has added them all. If
        // an add fails, they are moved again the next time this screen opens.
        SignReminderHelper signReminderHelper = new SignReminderHelper("");
        List<SignReminderInfo> oldData = signReminderHelper.queryAll();
        List<SignRemindNewInfo> newData = new ArrayList<SignRemindNewInfo>();
        if (oldData != null && !oldData.isEmpty()) {
            list_migrate = newData;
            // Each migrated row is sent as an add inside transData and shown right away; this
            // branch does not fetch from the server, so old rows take precedence on this open.
            transData(oldData, newData);
            list_signremind.addAll(newData);
            notifyDataChanged();
        } else {
            // With no old rows, the server copy is authoritative; the callbacks fill the list
            // asynchronously.
            getRemindFromServer();
        }
    }

    //旧版本的数据移动到SignRemindNewInfo，新数据的id使用服务器返回的
    private void transData(List<SignReminderInfo> oldData, List<SignRemindNewInfo> newData) {
        // Copies time, flag and day mask only; the id stays null until the add succeeds and
        // setRemindToServer stores the server's id into this same object.
        for (SignReminderInfo old : oldData) {
            SignRemindNewInfo info = new SignRemindNewInfo();
            info.setRemindTime(old.getRemindTime());
            info.setRemind(old.isRemind());
            info.setRemindWeekDate(old.getWeekDays());
            newData.add(info);
            setRemindToServer(info, TYPE_ADD);
        }
    }

    //首次安装且服务端无提醒时需要创建默认的8:30提醒和17:30提醒
    private void createDefaultReminder() {
        // The preference is cleared before the adds are sent, so the defaults are created at most
        // once per network even if those requests fail.
        if (AppPrefs.getIsCreateSignReminder(RuntimeConfig.getNetwork())) {
            AppPrefs.setIsCreateSignReminder(false, RuntimeConfig.getNetwork());
            List<SignRemindNewInfo> newData = new ArrayList<SignRemindNewInfo>();
            SignRemindNewInfo info = new SignRemindNewInfo();
            // Defaults start disabled, so isStartAlarm stays false and they do not arm the alarm
            // until the user turns one on.
            info.setRemind(false);
            info.setRemindTime(DEFAULTMORINGSIGNREMINDTIME);
            info.setRemindWeekDate(62);//周一到周五
            newData.add(info);
            setRemindToServer(info, TYPE_ADD);

            SignRemindNewInfo info1 = new SignRemindNewInfo();
            info1.setRemind(false);
            info1.setRemindTime(DEFAULTAFTERNOONSIGNREMINDTIME);
            info1.setRemindWeekDate(62);
            newData.add(info1);
            setRemindToServer(info1, TYPE_ADD);
            list_signremind.addAll(newData);
            notifyDataChanged();
        }
    }

    /**
     * Empty list: delete mode is left, the empty view is shown and the alarm is cancelled.
     * Non-empty: the list is sorted in place before the adapter refresh, so row positions follow
     * time order.
     */
    private void notifyDataChanged() {
        if (list_signremind == null || list_signremind.isEmpty()) {
            signReminderAdapter.setShowDelete(false);
            lv_signremind.setVisibility(View.GONE);
            layout_noSignRemindInfo.setVisibility(View.VISIBLE);
            cancelRepeatingAlarm();
        } else {
            lv_signremind.setVisibility(View.VISIBLE);
            layout_noSignRemindInfo.setVisibility(View.GONE);
            sortTime(list_signremind);
            signReminderAdapter.notifyDataSetChanged();
            if (isStartAlarm()) {
                setRepeatingAlarm();
            } else {
                cancelRepeatingAlarm();
            }

        }

    }

    private void showTimePicker(final SignRemindNewInfo signReminderInfo, final boolean add) {
        // Picking a time always leaves delete mode first so rows render normally behind the
        // dialog.
        if (signReminderAdapter.isShowDelete) {
            signReminderAdapter.setShowDelete(false);
            notifyDataChanged();
        }

        // Without an entry the picker starts at the current time; with one it starts at the
        // entry's stored time, which must contain a colon.
        int hourInteger = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuteInteger = Calendar.getInstance().get(Calendar.MINUTE);
        if (signReminderInfo != null) {
            String text_time = signReminderInfo.getRemindTime();
            int index = text_time.indexOf(":");
            String hour = text_time.substring(0, index);
            String minute = text_time.substring(index + 1);
            // One leading zero is dropped from each part before parsing, e.g. "08:05" gives hour
            // "8" and minute "5", and "00:30" gives "0" and "30".
            if (hour.startsWith("0")) {
                hour = hour.substring(1);
            }
            if (minute.startsWith("0")) {
                minute = minute.substring(1);
            }
            hourInteger = Integer.parseInt(hour);
            minuteInteger = Integer.parseInt(minute);
        }
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHouer) {
                String reindtime = formatTime(hourOfDay, minuteOfHouer);
                // A new entry is not added to the list here; it goes to the repeat screen with
                // request 1123 and is only added when that screen returns it in onActivityResult.
                if (add) {
                    SignRemindNewInfo signReminderInfo = new SignRemindNewInfo();
                    signReminderInfo.setRemind(true);
                    signReminderInfo.setRemindTime(reindtime);
                    signReminderInfo.setRemindWeekDate(62);//周一到周五
                    gotoRepeatActivity(signReminderInfo, 1123);
                } else {
                    // Editing changes the object held in list_signremind directly and switches it
                    // on, then re-sorts and re-arms before sending the update.
                    if (null != signReminderInfo) {
                        signReminderInfo.setRemindTime(reindtime);
                        signReminderInfo.setRemind(true);
                        notifyDataChanged();
                        setRemindToServer(signReminderInfo, TYPE_UPDATE);
                    }
                }
            }
        }, hourInteger, minuteInteger, true);

//dialog使能输入
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    //1122--编辑签到提醒
    //1123--新建签到提醒

    private void deleteSignRemindInfo(SignRemindNewInfo signReminderInfo) {
        // The row is removed and the alarm re-evaluated before the server replies; the cache entry
        // is removed only if the delete succeeds.
        list_signremind.remove(signReminderInfo);
        notifyDataChanged();
        setRemindToServer(signReminderInfo, TYPE_DEL);
    }

    /**
     * Zero-pads both parts to two digits, e.g. (7, 5) gives "07:05" and (17, 30) gives "17:30".
     */
    private String formatTime(int hourInteger, int minuteInteger) {
        String hour = "";
        if (hourInteger < 10) {
            hour = "0" + hourInteger;
        } else {
            hour = String.valueOf(hourInteger);
        }
        String minute = "";
        if (minuteInteger < 10) {
            minute = "0" + minuteInteger;
        } else {
            minute = String.valueOf(minuteInteger);
        }
        return hour + ":" + minute;
    }

    private void sortTime(List<SignRemindNewInfo> list_signremind) {

        // Orders entries by time of day, earliest first, parsing each "HH:mm" string with
        // DateUtil; an earlier s1 gives -1, any other case gives 1.
        Collections.sort(list_signremind, new Comparator<SignRemindNewInfo>() {
            @Override
            public int compare(SignRemindNewInfo s1, SignRemindNewInfo s2) {
                return DateUtil.string2DateTime(s1.getRemindTime(), "HH:mm").
                        before(DateUtil.string2DateTime(s2.getRemindTime(), "HH:mm")) ? -1 : 1;
            }
        });
    }

    private void gotoRepeatActivity(SignRemindNewInfo signReminderInfo, int code) {
        Intent intent = new Intent();
        intent.setClass(MobileSignReminderActivity.this, MobileSignRepeatActivity.class);
        // The entry goes out under "signRemindNewInfo"; the repeat screen's result comes back
        // under "signReminderresultInfo", and the request code (1122 edit, 1123 new) selects how
        // onActivityResult applies it.
        intent.putExtra("signRemindNewInfo", signReminderInfo);
        this.startActivityForResult(intent, code, R.anim.bottom_to_top_in,
                R.anim.bottom_to_top_out);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(null, true);
            }
        });
        // The title-bar back button, like onBackPressed, first leaves delete mode and only closes
        // the screen when not in it.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signReminderAdapter.isShowDelete) {
                    signReminderAdapter.setShowDelete(false);
                    notifyDataChanged();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both paths need a result code of 1122 and a non-null returned entry; a cancelled repeat
        // screen changes nothing.
        if (data != null) {
            SignRemindNewInfo signReminderInfo = (SignRemindNewInfo) data.getSerializableExtra("signReminderresultInfo");
            if (null != signReminderInfo) {
                if (requestCode == 1123 && resultCode == 1122) {
                    // A new entry is appended and then positioned by the sort in
                    // notifyDataChanged; its id arrives later from the add response.
                    list_signremind.add(signReminderInfo);
                    setRemindToServer(signReminderInfo, TYPE_ADD);
                } else if (requestCode == 1122 && resultCode == 1122) {
                    // Replaces the matching entry at the same index: by id, or, for one the server has
                    // not yet given an id, the entry that was opened. If none matches, the list is
                    // unchanged, but the update is still sent.
                    for (int i = 0; i < list_signremind.size(); i++) {
                        if (signReminderInfo.getId() == null ? list_signremind.get(i) == editRemindInfo
                                : StringUtils.equals(signReminderInfo.getId(), list_signremind.get(i).getId())) {
                            list_signremind.remove(i);
                            list_signremind.add(i, signReminderInfo);
                        }
                    }
                    setRemindToServer(signReminderInfo, TYPE_UPDATE);
                }
                notifyDataChanged();
            }
        }
    }

    private void showDeleteDialog(final SignRemindNewInfo signReminderInfo) {
        // Cancel does nothing; confirm removes the entry locally and sends the server delete.
        DialogFactory.showMyDialogNormal(this,
                getString(R.string.checkin_sign_reminder_delete_dialog_title),
                getString(R.string.checkin_sign_reminder_delete_dialog_msg),
                AndroidUtils.s(R.string.cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                },
                AndroidUtils.s(R.string.btn_dialog_ok),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        deleteSignRemindInfo(signReminderInfo);
                    }
                },
                true, true);
    }

    /**
     * Renders list_signremind rows. isShowDelete is read directly by the activity and switches
     * every row between normal mode (switch, arrow, tappable areas) and delete mode (delete icon,
     * areas disabled).
     */
    private class SignReminderAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SignRemindNewInfo> list;
        private boolean isShowDelete;

        public SignReminderAdapter(List<SignRemindNewInfo> list) {
            mInflater = LayoutInflater.from(MobileSignReminderActivity.this);
            this.list = list;
        }

        public void setData(List<SignRemindNewInfo> list) {
            this.list = list;
        }

        public void setShowDelete(boolean showDelete) {
            this.isShowDelete = showDelete;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift whenever the list is re-sorted or changed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parentView) {
            ViewHolder viewHolder = null;
            // Rows are recycled through the holder stored in the view's tag, and initView rebinds
            // data and listeners on every call, including reused views.
            if (view == null) {
                view = mInflater
                        .inflate(R.layout.signreminder_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.initView(position);
            return view;
        }

        public class ViewHolder {
            /**
             * Rebound on each initView; the listeners read this field when they fire, so they act
             * on whichever entry the recycled row currently shows.
             */
            SignRemindNewInfo signReminderInfo;
            TextView tv_remindtime, tv_weekmark;
            SwitchCompat switch_signremid;
            ImageView im_signremind_delete, im_signremind_arrow, im_line_reminder;
            RelativeLayout signreminer_top, signreminer_bottom;

            public ViewHolder(View view) {
                tv_remindtime = (TextView) view.findViewById(R.id.tv_remindtime);
                tv_weekmark = (TextView) view.findViewById(R.id.tv_weekmark);
                switch_signremid = (SwitchCompat) view.findViewById(R.id.switch_signremid);
                im_signremind_delete = (ImageView) view.findViewById(R.id.im_signremind_delete);
                signreminer_top = (RelativeLayout) view.findViewById(R.id.signreminer_top);
                signreminer_bottom = (RelativeLayout) view.findViewById(R.id.signreminer_bottom);
                im_signremind_arrow = (ImageView) view.findViewById(R.id.im_signremind_arrow);
                im_line_reminder = (ImageView) view.findViewById(R.id.line_reminder);
            }

            public void initView(int pos) {
                if (isShowDelete) {
                    switch_signremid.setVisibility(View.GONE);
                    im_signremind_arrow.setVisibility(View.GONE);
                    im_signremind_delete.setVisibility(View.VISIBLE);
                    signreminer_top.setEnabled(false);
                    signreminer_bottom.setEnabled(false);
                } else {
                    im_signremind_delete.setVisibility(View.GONE);
                    switch_signremid.setVisibility(View.VISIBLE);
                    im_signremind_arrow.setVisibility(View.VISIBLE);
                    signreminer_top.setEnabled(true);
                    signreminer_bottom.setEnabled(true);
                }

                // pos indexes the shared list, which notifyDataChanged has already sorted before
                // the adapter refresh.
                signReminderInfo = list.get(pos);
                tv_remindtime.setText(signReminderInfo.getRemindTime());
                tv_weekmark.setText(signReminderInfo.getWeekMarks());
                if (signReminderInfo.isRemind()) {
                    switch_signremid.setChecked(true);
                } else {
                    switch_signremid.setChecked(false);
                }

                // Toggling updates the bound entry in place, re-evaluates the alarm and sends an
                // update (1 equals TYPE_UPDATE).
                switch_signremid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        signReminderInfo.setRemind(isChecked);
                        notifyDataChanged();
                        setRemindToServer(signReminderInfo, 1);
                    }
                });

                // Tapping the time area edits the time through showTimePicker; in delete mode the
                // tap is ignored.
                signreminer_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowDelete) {
                            return;
                        } else {
                            showTimePicker(signReminderInfo, false);
                        }
                    }
                });

                signreminer_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowDelete) {
                            return;
                        }
                        // Remembered so onActivityResult can find this entry when it has no server
                        // id yet.
                        editRemindInfo = signReminderInfo;
                        gotoRepeatActivity(signReminderInfo, 1122);
                    }
                });

                // Long-pressing the top, the bottom or the divider of any row enters delete mode,
                // and notifyDataChanged redraws every row in that mode.
                signreminer_top.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isShowDelete) {
                            return true;
                        } else {
                            signReminderAdapter.setShowDelete(true);
                            notifyDataChanged();
                            return true;
                        }
                    }
                });
                // Only visible in delete mode; the dialog asks for confirmation before removing
                // the bound entry.
                im_signremind_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(signReminderInfo);
                    }
                });

                signreminer_bottom.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isShowDelete) {
                            return true;
                        } else {
                            signReminderAdapter.setShowDelete(true);
                            notifyDataChanged();
                            return true;
                        }
                    }
                });

                im_line_reminder.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isShowDelete) {
                            return true;
                        } else {
                            signReminderAdapter.setShowDelete(true);
                            notifyDataChanged();
                            return true;
                        }
                    }
                });
            }

        }

    }

    /**
     * True once any entry is enabled with a non-zero day mask; a list holding only the disabled
     * defaults gives false.
     */
    private boolean isStartAlarm() {
        boolean isStartAlarm = false;
        for (int i = 0; i < list_signremind.size(); i++) {
            SignRemindNewInfo signReminderInfo = list_signremind.get(i);
            if (signReminderInfo.isRemind() && signReminderInfo.getRemindWeekDate() != 0) {
                isStartAlarm = true;
                break;
            }

        }
        return isStartAlarm;
    }

    private void setRepeatingAlarm() {
        // The first trigger is moved to the next whole minute, e.g. 10:15:42 plus 18 seconds gives
        // 10:16:00 (milliseconds are kept), then it repeats every 60000 ms on wall-clock RTC time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));
        // Cancelling first leaves only one schedule for this PendingIntent before the new one is
        // set.
        cancelRepeatingAlarm();
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 60000, pendingIntent);
    }

    private void cancelRepeatingAlarm() {
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onBackPressed() {
        // Back exits delete mode first; a second back then leaves the screen.
        if (signReminderAdapter.isShowDelete) {
            signReminderAdapter.setShowDelete(false);
            notifyDataChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 添加、更新或删除考勤提醒
     */
    private void setRemindToServer(final SignRemindNewInfo info, final int type) {
        // Sends one change for this entry. A new entry's id is still null when it is sent. Failed
        // requests and responses without "success" are ignored, so the list keeps the change but
        // the cache does not get it.
        CheckinNewRemindSetRequest request = new CheckinNewRemindSetRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    if (response == null || !response.optBoolean("success")) {
                        return;
                    }
                    if (type == TYPE_ADD) {
                        // The server-issued id is stored into the same object held in
                        // list_signremind. A freshly added row has no id until this succeeds, so
                        // an edit before then is matched by the entry opened in onActivityResult.
                        info.setId(response.optString("data"));
                        SignRemindNewHelper.getInstance().bulkInsert(info);
                        // Only when the last queued migrated row is confirmed is the old table
                        // cleared; if any add fails, the queue never empties in this session and
                        // the old rows stay for the next open.
                        if (list_migrate.remove(info) && list_migrate.isEmpty()) {
                            new SignReminderHelper("").deleteAll();
                        }
                    } else if (TYPE_UPDATE == type) {
                        // An update re-stores the whole entry in the cache.
                        SignRemindNewHelper.getInstance().bulkInsert(info);
                    } else {
                        // Any code other than add or update is treated as a delete.
                        SignRemindNewHelper.getInstance().deleteSignRemindInfo(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        request.setParams(info.getId(), type, info.getRemindTime(), info.isRemind(), info.getRemindWeekDate());
        NetManager.getInstance().sendRequest(request);
    }

    private void getRemindFromServer() {
        CheckinNewRemindGetRequest request = new CheckinNewRemindGetRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    if (response == null || !response.optBoolean("success")) {
                        return;
                    }
                    // Deserializes the "data" array into entries; the catch below only logs a
                    // parse or missing-array failure, leaving the list as it was.
                    List<SignRemindNewInfo> infoList = new Gson().fromJson(response.optJSONArray("data").toString()
                            , new TypeToken<List<SignRemindNewInfo>>() {
                            }.getType());
                    // No reminders on the server triggers the defaults, which
                    // createDefaultReminder creates only once.
                    if (infoList == null || infoList.isEmpty()) {
                        createDefaultReminder();
                    } else {
                        syncServerData(infoList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // When the request fails, the last cached entries are shown instead, so the screen
                // still works offline; an empty cache leaves the empty view showing.
                List<SignRemindNewInfo> tmpData = SignRemindNewHelper.getInstance().queryAll();
                if (tmpData != null && !tmpData.isEmpty()) {
                    list_signremind.addAll(tmpData);
                    notifyDataChanged();

                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    private void syncServerData(List<SignRemindNewInfo> infoList) {
        // Shows the server list and then overwrites the cache with it so a later failed fetch
        // falls back to this copy.
        list_signremind.addAll(infoList);
        notifyDataChanged();
        SignRemindNewHelper.getInstance().bulkInsert(infoList);
    }

}
