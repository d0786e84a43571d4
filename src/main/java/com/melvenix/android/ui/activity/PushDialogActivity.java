/*
 * Shows incoming push messages as a list dialog that turns the screen on and appears over the lock
 * screen, keeping at most MAXITEMNUM entries, one per group id. Each onResume re-reads the
 * PushMessage extra from the latest intent, merges it into an insertion-ordered map keyed by
 * groupId, trims the oldest entries and reloads the adapter. Tapping an item opens
 * HomeMainFragmentActivity with that message and, when the device has no secure lock, dismisses
 * the keyguard before finishing. The activity also finishes on the close button, when the user
 * leaves it, or when a PushDialogEvent arrives on the bus it registers with in onCreate.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.PushDialogEvent;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 推送弹屏
 */
public class PushDialogActivity extends Activity implements ScreenShotModel.IScreenShotCallback {

    /**
     * Upper bound on list rows; initData drops the oldest map entries beyond this count.
     */
    public static final int MAXITEMNUM = 4;
    /**
     * Intent extra key holding the Serializable PushMessage read in initData.
     */
    public static final String PUSHDIALOGBPMKEY = "pushdialogbpmkey";
    private ImageView pushdialog_close;
    private ListView lv_pushdialog;
    private PushItemAdapter pushItemAdapter;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    /**
     * Keyed by groupId, so a new message from a group already shown replaces that entry's value;
     * LinkedHashMap keeps the group's original insertion position, so trimming removes the groups
     * first added.
     */
    private LinkedHashMap<String, PushMessage> map = new LinkedHashMap<String, PushMessage>();
    private List<PushMessage> bpm_list = new ArrayList<PushMessage>();
    private boolean isSend = true;

    /**
     * Same flow as the video player: send at once if auto-upload is on, otherwise offer a one-time
     * dialog whose right button enables auto-upload and sends this screenshot.
     */
    @Override
    public void screenshot(final String absolutePath) {
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(absolutePath);
            MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
        } else {
            if (!UserPrefs.isAutoUploadScreenShotTip()) {
                DialogFactory.showMyDialog2Btn(this,
                        null,
                        getString(R.string.setting_auto_upload_screenshot_tip_content),
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_left),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View myDialogBaseObj) {
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                ScreenShotModel.getInstance()
                                        .setAutoUploadScreenShot(false, true,
                                                new ScreenShotModel.Listener() {
                                                });

                            }
                        },
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_right),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View myDialogBaseObj) {
                                ScreenShotModel.getInstance().setAutoUploadScreenShot(true, true, new ScreenShotModel.Listener() {
                                });
                                UserPrefs.saveEnableAutoUploadScreenShot(true);
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                List<Object> objectList = new ArrayList<Object>();
                                objectList.add(absolutePath);
                                MessageModel.getInstance().sendImageToFileHelper(objectList, false, true, null);
                            }
                        },
                        false, false
                ).show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.act_pushdialog);
        initViews();
        initViewValue();
        initEvents();
        // Registration for PushDialogEvent is paired with the unregister in onDestroy, so the
        // event can close the dialog for its whole lifetime, not only while it is visible.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume, which follows onNewIntent, reads the
        // newly delivered message in initData.
        setIntent(intent);
    }

    /**
     * Called when the user moves away from the activity on purpose, for example with Home, so the
     * dialog closes instead of staying in the back stack.
     */
    @Override
    protected void onUserLeaveHint() {
        finish();
        super.onUserLeaveHint();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Messages are merged on every resume, so a reused instance gains new rows rather than
        // showing only the latest message.
        initData();

        ((MelvenixApplication) getApplication()).acquireWakeLock();
        ((MelvenixApplication) getApplication()).releaseWakeLock();

        ScreenShotModel.getInstance().register(this);
    }

    private void initWindow() {
        // Lets the dialog wake the device and display above the lock screen when a push arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Merges the intent's message, trims to MAXITEMNUM, then rebuilds bpm_list from the map and
     * hands it to the adapter.
     */
    private void initData() {
        PushMessage bpm = (PushMessage) getIntent().getSerializableExtra(PUSHDIALOGBPMKEY);
        if (bpm != null) {
            map.put(bpm.groupId, bpm);
        }
        // A single iterator serves both loops: with 6 entries, two are removed from the front, and
        // the second loop continues from there over the remaining 4; with 3 entries nothing is
        // removed and the second loop walks all 3.
        Iterator<String> itor = map.keySet().iterator();
        while (map.size() > MAXITEMNUM && itor.hasNext()) {
            itor.next();
            itor.remove();
        }

        // The list is reused across resumes, so it is emptied before refilling to avoid duplicate
        // rows.
        if (bpm_list != null && !bpm_list.isEmpty()) {
            bpm_list.clear();
        }
        while (itor.hasNext()) {
            bpm_list.add(map.get(itor.next()));
        }
        // Requires initViewValue to have created the adapter, which onCreate does before the first
        // onResume.
        pushItemAdapter.reload(bpm_list);
    }

    private void initViews() {
        pushdialog_close = (ImageView) findViewById(R.id.pushdialog_close);
        lv_pushdialog = (ListView) findViewById(R.id.lv_pushdialog);

        keyguardManager = (KeyguardManager) getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is created once here and used in startHomeMain to dismiss the lock
        // screen when opening a message.
        keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
    }

    private void initViewValue() {
        pushItemAdapter = new PushItemAdapter(this);
        lv_pushdialog.setAdapter(pushItemAdapter);
    }

    private void initEvents() {
        pushdialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Rows map one to one to bpm_list, so the clicked position gives the message to open.
        lv_pushdialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                PushMessage bpm = (PushMessage) pushItemAdapter.getItem(position);
                startHomeMain(bpm);
            }
        });
    }

    /**
     * Opens the home screen with the tapped message under the NOTIFICATION_BAIDU_PUSH_MESSAGE
     * extra, with a fixed data URI, then closes this dialog.
     */
    private void startHomeMain(PushMessage bpm) {
        Intent service = new Intent();
        service.setClass(this, HomeMainFragmentActivity.class);
        service.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", bpm);
        // CLEAR_TOP reuses an existing HomeMainFragmentActivity in the task and removes activities
        // above it instead of stacking another copy.
        service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        service.setData(Uri.parse("emp10213://embeded"));
        startActivity(service);

        isSend = false;

        /**
         * app锁屏幕
         */
        if (!isSecured()) {
            // The keyguard is disabled only when no secure lock is set; with a PIN, pattern or
            // password the lock screen stays and the home screen opens behind it.
            keyguardLock.disableKeyguard();
            keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {

                @Override
                public void onKeyguardExitResult(boolean arg0) {
                    // Once the exit attempt reports back, the keyguard is turned on again so the
                    // disable does not persist.
                    keyguardLock.reenableKeyguard();
                }
            });
        }

        finish();
    }

    /**
     * Reads the lock-security state through the hidden LockPatternUtils class by reflection; any
     * failure, such as the class or method being absent, leaves the result false.
     */
    private boolean isSecured() {
        boolean result = false;
        String LOCKPATTERNUTILS = "com.android.internal.widget.LockPatternUtils";
        try {
            Class<?> clazz = Class.forName(LOCKPATTERNUTILS);
            Object obj = clazz.getConstructor(Context.class).newInstance(getApplicationContext());
            Method method = clazz.getMethod("isSecure");
            boolean secured = (Boolean) method.invoke(obj);
            if (secured) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Binds each PushMessage to a row from pushdialog_item, caching the row's views in a
     * ViewHolder stored as the view tag.
     */
    private class PushItemAdapter extends CommonListAdapter<PushMessage> {

        public PushItemAdapter(Context context) {
            super(context, R.layout.pushdialog_item);
        }

        @Override
        protected void render(final PushMessage bean, View convertView, int position) {

            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.layout_pushdialog = (LinearLayout) convertView.findViewById(R.id.layout_pushdialog);
                vh.tv_pushcontent = (TextView) convertView.findViewById(R.id.tv_pushcontent);
                vh.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_pushtime);
                vh.tv_pushgroupname = (TextView) convertView.findViewById(R.id.tv_pushgroupname);
                vh.tv_pushunread = (TextView) convertView.findViewById(R.id.tv_pushunread);
                convertView.setTag(vh);
            }


            // The last row gets its own background selector so the list's bottom edge can be drawn
            // differently from inner rows.
            if (position == getCount() - 1) {
                vh.layout_pushdialog.setBackgroundResource(R.drawable.selector_bg_pushdialog_lastitem);
            } else {
                vh.layout_pushdialog.setBackgroundResource(R.drawable.selector_bg_pushdialog_item);
            }

			/**群组名称*/
            if (!StringUtils.isStickBlank(bean.groupName)) {
                // A blank group name hides the group label instead of showing an empty line.
                vh.tv_pushgroupname.setVisibility(View.VISIBLE);
                vh.tv_pushgroupname.setText(bean.groupName);
            } else {
                vh.tv_pushgroupname.setVisibility(View.GONE);
            }

			/**消息内容*/
            vh.tv_pushcontent.setText(bean.content);

			/**日期*/
            vh.tv_pushtime.setText(bean.date);

        }

        class ViewHolder {
            LinearLayout layout_pushdialog;
            TextView tv_pushcontent;
            TextView tv_pushtime;
            TextView tv_pushgroupname;
            TextView tv_pushunread;
        }
    }

    /**
     * Bus handler that closes the dialog when a PushDialogEvent is posted elsewhere.
     */
    @Subscribe
    public void onFinish(PushDialogEvent event) {
        isSend = false;
        finish();
    }

}
