/*
 * Shows one tag, a MarkInfo passed as the serializable extra "bundle_key_markinfo". The screen
 * shows the owner avatar, title, source, time, content by media type and a reminder ring icon. The
 * title bar's more button opens a menu that either opens SetCalendarActivity with the tag or
 * finishes and deletes it through TagViewModel. Each onResume re-reads the tag by tagId from
 * TagDataHelper in the background and, when found, replaces markInfo and refreshes only the ring
 * icon.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

public class TagDetailsActivity extends SwipeBackActivity {

    /**
     * Stays null when the extra is missing. The activity then finishes, but onCreate keeps
     * running, so every later use checks for null.
     */
    private MarkInfo markInfo = null;
    /**
     * Used only in onResume to reload the tag by its tagId.
     */
    private TagDataHelper mDateHelper = null;
    private TagViewModel mTagModel = null;

    /**
     * 控件
     */
    private ImageView avatar, iconRing, image;
    private TextView tvOwner, tvTime, tvContent, tvFrom, tvJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mark_details);
        initActionBar(this);
        // Runs before the views are bound. If it fails to find the tag, initValues is skipped
        // below while layout and listeners are still set up.
        initIntentDatas(getIntent());

        mDateHelper = new TagDataHelper(this, "");
        mTagModel = new TagViewModel();

        // initLayout must come first because initListener and initValues dereference the view
        // fields it assigns.
        initLayout();
        initListener();
        if (markInfo != null) {
            initValues(markInfo);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_tag); //标题
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markInfo != null) {
                    // When the calendar cannot be used, the reduced menu_mark_low array is shown
                    // instead.
                    int menuResId = R.array.menu_mark;
                    if (!CalendarUtils.isCanUseCalendar(TagDetailsActivity.this)) {
                        menuResId = R.array.menu_mark_low;
                    }
                    final String[] menu = getResources().getStringArray(menuResId);

                    AlertDialog.Builder builder = new AlertDialog.Builder(TagDetailsActivity.this);
                    builder.setTitle(markInfo.title).setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen item is matched by its text against string resources, so
                            // the menu array entries must equal those strings exactly. An
                            // unmatched entry does nothing.
                            String m = menu[which];
                            if (m.equals(getString(R.string.mark_menu_set_calendar))) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "bundle_key_markinfo", markInfo);
                                ActivityIntentTools.gotoActivityNotFinishWithBundle(
                                        TagDetailsActivity.this, SetCalendarActivity.class,
                                        bundle);

                                TrackUtil.traceEvent("mark_detail_more", "alarm");
                            } else if (m.equals(getString(R.string.mark_menu_delete))) {
                                if (mTagModel != null) {
                                    // 返回后再执行删除
                                    finish();
                                    mTagModel.removeTag(markInfo);
                                }

                                TrackUtil.traceEvent("mark_detail_more", "detele");
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    private void initIntentDatas(Intent intent) {
        if (intent != null) {
            markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
            // finish() only schedules closing; onCreate continues, which is why markInfo is
            // null-checked afterwards.
            if (markInfo == null) {
                finish();
            }
        }
    }

    private void initLayout() {
        avatar = (ImageView) findViewById(R.id.tag_list_item_avatar);
        tvOwner = (TextView) findViewById(R.id.tag_list_item_tv_owner);
        tvTime = (TextView) findViewById(R.id.tag_list_item_tv_time);
        tvContent = (TextView) findViewById(R.id.tag_list_item_tv_content);
        tvFrom = (TextView) findViewById(R.id.tag_list_item_tv_from);
        iconRing = (ImageView) findViewById(R.id.tag_list_item_iv_ring);
        image = (ImageView) findViewById(R.id.tag_list_item_image);
        tvJump = (TextView) findViewById(R.id.tag_details_jump);
    }

    private void initValues(MarkInfo item) {
        ImageLoaderUtils.displayImageCircle(this, item.headUrl, avatar);
        tvOwner.setText(item.title);

        if (TextUtils.isEmpty(item.titleDesc)) {
            tvFrom.setVisibility(View.GONE);
        } else {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(getString(R.string.mark_detail_from, item.titleDesc));
        }

        // Parses updateTime and formats it as a day string. An empty result shows the "unknown"
        // text. When the day string equals the "today" resource, it is replaced by an hour-minute
        // string of the same time.
        String time = DateUtils.getFormatMyChDayStr(DateUtils.getFormatDateNormalTime(
                item.updateTime));
        if (TextUtils.isEmpty(time)) {
            time = getString(R.string.contact_tags_unknow);
        } else if (getString(R.string.contact_today).equals(time)) {
            time = DateUtils.getFormatHmStr(DateUtils.getFormatDateNormalTime(item.updateTime));
        }

        tvTime.setText(time);

        if (item.media != null) {
            // 1: 文本, 2: 图片, 3: 语音
            tvContent.setVisibility(item.media.type == 1 ? View.VISIBLE
                    : View.GONE);
            image.setVisibility(item.media.type == 2 ? View.VISIBLE
                    : View.GONE);

            switch (item.media.type) {
                case 3:
                    break;
                case 2:
                    ImageLoaderUtils.displayImage(this, item.media.imgUrl, image,
                            R.drawable.common_img_place_pic);
                    break;
                default:
                    // The default branch renders text for every type except 2 and 3. The pattern
                    // lazily matches bracketed non-space runs such as "[smile]", which are turned
                    // into expression images.
                    SpannableString text = ExpressionUtil.getExpressionString(
                            this, item.media.text, "\\[\\S*?\\]");
                    ActivityUtils.makeHigthLightTaskText(this, tvContent, text, null, null,
                            null, R.color.keyword_nor_fc8, R.color.high_text_color,
                            R.color.high_text_color, false);
                    break;
            }
        } else {
            tvContent.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }

        // 判断是否显示icon_ring
        checkIconRing(item);
    }

    /**
     * 检测是否有提醒并显示
     */
    private void checkIconRing(MarkInfo markInfo) {
        // The ring is shown exactly when the tag reports a reminder; onResume calls this again
        // after reloading the tag.
        iconRing.setVisibility(markInfo.hasRing() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing media object means there is no image or jump target, so both click
                // handlers do nothing then.
                if (markInfo != null && markInfo.media != null) {
                    MultiImagesFrameActivity.showImageByPath(TagDetailsActivity.this,
                            markInfo.media.imgUrl);
                }
            }
        });

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markInfo != null && markInfo.media != null) {
                    TrackUtil.traceEvent("mark_detail_jump_back");
                    MarkInfo.checkJumpUri(TagDetailsActivity.this, markInfo.media.uri,
                            markInfo.media.sendTime);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (markInfo != null) {
            // The query runs off the main thread and stores its result in tmpInfo for success to
            // read. A null result keeps the current markInfo, and failures are ignored.
            TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<String>() {
                        private MarkInfo tmpInfo = null;

                        @Override
                        public void success(String data) {
                            if (tmpInfo != null) {
                                markInfo = tmpInfo;

                                // 判断是否显示icon_ring
                                checkIconRing(markInfo);
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            tmpInfo = mDateHelper.query(markInfo.tagId);
                        }

                        @Override
                        public void fail(String data, AbsException exception) {

                        }
                    });
        }
    }
}
