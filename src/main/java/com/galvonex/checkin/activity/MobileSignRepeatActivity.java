/*
 * Lets the user tick any of seven day rows and returns the ticks as a bitmask inside a
 * SignRemindNewInfo. The caller passes the info under SIGNREPEATINFOKEY, and initViewStates turns
 * its remindWeekDate mask into tick images and matching isChecked flags. Tapping a row flips both
 * its image and its flag. The right title button writes getSelectWorkDay's mask back into the info
 * and returns it with result code 1122; the left button closes without a result.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;

/**
 * 选择工作日
 */
public class MobileSignRepeatActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the SignRemindNewInfo to edit; initViewStates
     * reads it during onCreate.
     */
    public static final String SIGNREPEATINFOKEY = "signRemindNewInfo";
    /**
     * Result extra key; the right title button returns the updated info under it, together with
     * result code 1122.
     */
    public static final String SIGNREPEATINFORESULTKEY = "signReminderresultInfo";

    private RelativeLayout monday_layout;
    private RelativeLayout tuesday_layout;
    private RelativeLayout wednesday_layout;
    private RelativeLayout thursday_layout;
    private RelativeLayout friday_layout;
    private RelativeLayout saturday_layout;
    private RelativeLayout sunday_layout;

    /**
     * One tick image per row, from index 0 for the monday row to index 6 for the sunday row;
     * isChecked uses the same indices.
     */
    private ImageView[] checkFrames = new ImageView[7];

    /**
     * The only input to getSelectWorkDay, which never reads the images; every entry starts false.
     */
    private boolean[] isChecked = new boolean[7];

    private SignRemindNewInfo signRemindNewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mobile_checkin_repeat);

        initActionBar(this);

        // initViews must run before initViewStates, because initViewStates sets backgrounds on the
        // checkFrames entries that initViews fills.
        initViews();
        initViewStates();
        initViewEvents();
    }

    /**
     * 自定义titleBar
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.checkin_sign_repeat_title);
        mTitleBar.setRightBtnText(getString(R.string.checkin_sign_repeat_title_right));
        mTitleBar.setLeftBtnText(getString(R.string.checkin_sign_repeat_title_left));
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult and without writing the current ticks into
                // signRemindNewInfo.
                finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
            }
        });
        mTitleBar.setTopRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the ticks in the same object that was received, so every other field it
                // carried is returned as it came in.
                signRemindNewInfo.setRemindWeekDate(getSelectWorkDay());
                Intent intent = new Intent();
                intent.putExtra(SIGNREPEATINFORESULTKEY, signRemindNewInfo);
                // The caller must match result code 1122 to read the info back under
                // SIGNREPEATINFORESULTKEY.
                setResult(1122, intent);
                finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
            }
        });
    }

    /**
     * 初始化views
     */
    private void initViews() {
        monday_layout = (RelativeLayout) findViewById(R.id.monday_layout);
        tuesday_layout = (RelativeLayout) findViewById(R.id.tuesday_layout);
        wednesday_layout = (RelativeLayout) findViewById(R.id.wednesday_layout);
        thursday_layout = (RelativeLayout) findViewById(R.id.thursday_layout);
        friday_layout = (RelativeLayout) findViewById(R.id.friday_layout);
        saturday_layout = (RelativeLayout) findViewById(R.id.saturday_layout);
        sunday_layout = (RelativeLayout) findViewById(R.id.sunday_layout);

        checkFrames[0] = (ImageView) findViewById(R.id.checkFrame1);
        checkFrames[1] = (ImageView) findViewById(R.id.checkFrame2);
        checkFrames[2] = (ImageView) findViewById(R.id.checkFrame3);
        checkFrames[3] = (ImageView) findViewById(R.id.checkFrame4);
        checkFrames[4] = (ImageView) findViewById(R.id.checkFrame5);
        checkFrames[5] = (ImageView) findViewById(R.id.checkFrame6);
        checkFrames[6] = (ImageView) findViewById(R.id.checkFrame7);

    }

    /**
     * 初始化Views状态
     */
    private void initViewStates() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and the next line would then
        // throw, so every caller has to supply this extra.
        signRemindNewInfo = (SignRemindNewInfo) intent.getSerializableExtra(SIGNREPEATINFOKEY);

        // Zero leaves every row unticked; the loop only sets values the array already holds.
        if (signRemindNewInfo.getRemindWeekDate() == 0) {
            for (int i = 0; i < 7; i++) {
                isChecked[i] = false;
            }
        } else if (0x7F == signRemindNewInfo.getRemindWeekDate()) {
            for (int i = 0; i < 7; i++) {
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                isChecked[i] = true;
            }
        } else if (0x3E == signRemindNewInfo.getRemindWeekDate()) {
            for (int i = 0; i < 5; i++) {
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                isChecked[i] = true;
            }
        } else {
            // Any other mask is decoded bit by bit against DAY_INTS.
            setCheckBoxStatus(signRemindNewInfo.getRemindWeekDate());
        }
    }

    /**
     * 初始化事件
     */
    private void initViewEvents() {
        monday_layout.setOnClickListener(this);
        tuesday_layout.setOnClickListener(this);
        wednesday_layout.setOnClickListener(this);
        thursday_layout.setOnClickListener(this);
        friday_layout.setOnClickListener(this);
        saturday_layout.setOnClickListener(this);
        sunday_layout.setOnClickListener(this);
    }

    /**
     * 设置当前选中状态
     */
    private void setCheckBoxStatus(int choosedDays) {
        // Row i is tested against DAY_INTS[(i + 1) % 7], the bit getSelectWorkDay stores for it.
        // This method only sets ticks, never clears them, so it relies on the all-false starting state.
        for (int i = 0; i < 7; i++) {
            if ((SignRemindNewInfo.DAY_INTS[(i + 1) % 7] & choosedDays) > 0) {
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                isChecked[i] = true;
            }
        }
    }

    /**
     * 返回结果值
     */
    private int getSelectWorkDay() {
        // ORs one DAY_INTS entry into the mask for each ticked row and returns 0 when no row is
        // ticked. For example, if rows 0 and 6 are ticked, the result is DAY_INTS[1] |
        // DAY_INTS[0], because row 6 wraps round to index 0.
        int selectDay = 0;
        for (int i = 0; i < 7; i++) {
            if (isChecked[i]) {
                selectDay |= SignRemindNewInfo.DAY_INTS[(i + 1) % 7];
            }
        }
        return selectDay;
    }

    @Override
    public void onClick(View v) {
        // Each row layout toggles only its own index. The image and the flag change together, so
        // the ticks shown always match the mask that is returned. A view that matches none of the
        // seven layouts changes nothing.
        if (v.equals(monday_layout)) {
            if (isChecked[0]) {
                checkFrames[0].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[0] = false;
            } else {
                checkFrames[0].setBackgroundResource(R.drawable.common_select_check);
                isChecked[0] = true;
            }
        } else if (v.equals(tuesday_layout)) {
            if (isChecked[1]) {
                checkFrames[1].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[1] = false;
            } else {
                checkFrames[1].setBackgroundResource(R.drawable.common_select_check);
                isChecked[1] = true;
            }
        } else if (v.equals(wednesday_layout)) {
            if (isChecked[2]) {
                checkFrames[2].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[2] = false;
            } else {
                checkFrames[2].setBackgroundResource(R.drawable.common_select_check);
                isChecked[2] = true;
            }
        } else if (v.equals(thursday_layout)) {
            if (isChecked[3]) {
                checkFrames[3].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[3] = false;
            } else {
                checkFrames[3].setBackgroundResource(R.drawable.common_select_check);
                isChecked[3] = true;
            }
        } else if (v.equals(friday_layout)) {
            if (isChecked[4]) {
                checkFrames[4].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[4] = false;
            } else {
                checkFrames[4].setBackgroundResource(R.drawable.common_select_check);
                isChecked[4] = true;
            }
        } else if (v.equals(saturday_layout)) {
            if (isChecked[5]) {
                checkFrames[5].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[5] = false;
            } else {
                checkFrames[5].setBackgroundResource(R.drawable.common_select_check);
                isChecked[5] = true;
            }
        } else if (v.equals(sunday_layout)) {
            if (isChecked[6]) {
                checkFrames[6].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[6] = false;
            } else {
                checkFrames[6].setBackgroundResource(R.drawable.common_select_check);
                isChecked[6] = true;
            }
        }
    }
}
