/*
 * Lets the user pick one or more class sessions for a chosen day and send the homework passed in
 * the intent to them as a card message. onCreate loads the homework, builds the course list and
 * requests the day's courses; the arrows move the day and fetch again. The adapter toggles the
 * chosen flag stored on each courseware model, and every toggle re-runs checkEmpty to enable or
 * disable the send button. Sending collects the chosen class-course ids, asks for confirmation,
 * then posts to the chat-room or group endpoint depending on the first course's groupId, and on
 * success opens LiveActivity and finishes.
 */
package cn.org.renreto.lib.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.CommonRecyclerAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgContent;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.model.TeachCourseResponseV2.TeachClassCourseV2;
import cn.org.renreto.lib.model.TeachCourseResponseV2.TeachCourseWareV2;
import cn.org.renreto.lib.model.TeachCourseResponseV3;
import cn.org.renreto.lib.model.TeachCourseResponseV3.CourseV3;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class HomeworkShareToClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every send tap by showConfirmDialog, so it always refers to the most recently
     * shown confirmation.
     */
    private Dialog mConfirmDialog;
    private HomeworkResponse mHomework;
    private ViewHolder mHolder;
    /**
     * The day whose courses are listed. Only the hour is reset, so minutes and seconds keep the
     * creation time; e.g. opened at 14:37:12, it holds 00:37:12 of that day.
     */
    private Calendar mChosenDay;
    /**
     * Holds the same instant as mChosenDay at start, and is the upper bound that the right arrow
     * cannot pass.
     */
    private Calendar mToday;
    private final String PIC_URL = "http://files.app.example/homework.png";        //图片地址

    private ShareAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_share_to_class);

        // Without a homework nothing can be shown or sent, so the screen closes at once.
        mHomework = (HomeworkResponse) getIntent().getSerializableExtra("startData");
        if (mHomework == null) {
            NToast.shortToast(mThis, "数据有误");
            finish();
        } else {
            tv_title.setText("选择课堂");
            mHolder = ViewHolder.get(mThis, mContentView);
            //课堂list
            RecyclerView recyclerView = (RecyclerView) mHolder.getView(R.id.recycle_teach);
            LinearLayoutManager LayoutManager = new LinearLayoutManager(mThis, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(LayoutManager);
            mAdapter = new ShareAdapter(mThis);
            recyclerView.setAdapter(mAdapter);
            //日历
            mChosenDay = Calendar.getInstance();
            mChosenDay.set(Calendar.HOUR_OF_DAY, 0);
            mToday = Calendar.getInstance();
            // Copied by millis rather than taken from a second getInstance(), so the two calendars
            // are exactly equal and the equality test in onClick can detect today.
            mToday.setTimeInMillis(mChosenDay.getTimeInMillis());
            fetchCourse();
            refreshDateText();
            // Sets the send button's starting state from the adapter's current contents; the fetch
            // above is enqueued, so its result has not been applied yet.
            checkEmpty();
        }
    }

    private void refreshDateText() {
        mHolder.setText(R.id.tv_month, TimeUtils.s_format_cn.format(mChosenDay.getTime()));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_calendar_arrow_left) {
            mChosenDay.add(Calendar.DAY_OF_YEAR, -1);
            refreshDateText();
            fetchCourse();
        } else if (i == R.id.btn_send) {
            checkChosenData();  
        } else if (i == R.id.iv_calendar_arrow_right) {
            // Exact millis match works because both calendars start equal and the arrows only add
            // or subtract whole days. Example: left once, then right once returns to today's
            // value, and a further right tap is ignored.
            if (mChosenDay.getTimeInMillis() != mToday.getTimeInMillis()) {
                mChosenDay.add(Calendar.DAY_OF_YEAR, 1);
                refreshDateText();
                fetchCourse();
            }
        }
    }

    private void fetchCourse() {
        // Captured as final so the callback can tell which day this response belongs to.
        final long ts = mChosenDay.getTimeInMillis();
        String url = UrlConst.getUrl("/zlz/class/ykt/teachingList3");
        RequestParams params = new RequestParams();
        params.put("ts", ts);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Drops stale responses: if the user taps left twice quickly, the first reply's ts
                // no longer matches mChosenDay and is ignored, so the list never shows the wrong
                // day. Errors are shown whatever the day.
                if (ts == mChosenDay.getTimeInMillis()) {
                    TeachCourseResponseV3 res = JSON.parseObject(data, TeachCourseResponseV3.class);
                    // A null parse result or a missing list becomes an empty list, so the adapter
                    // and the empty view still update and the old day's rows are cleared.
                    if (res == null) {
                        res = new TeachCourseResponseV3();
                    }
                    if (res.courseList == null) {
                        res.courseList = new ArrayList<CourseV3>();
                    }

                    mAdapter.update(res.courseList);
                    mHolder.setVisible(R.id.v_empty, mAdapter.getItemCount() == 0);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }

    /**
     * 检测选择的数据是否有误
     */
    private void checkChosenData() {
        // Collects every class-course id under each chosen courseware, comma-joined with a
        // trailing comma. Example: ware A chosen with sessions 11 and 12, and ware B chosen with
        // 13, gives "11,12,13," and takes 11 as the first course.
        StringBuilder builder = new StringBuilder();
        TeachClassCourseV2 finalFirstCourse = null;
        for (TeachCourseResponseV3.CourseV3 course : mAdapter.getData()) {
            if (course.courseWareList == null) {
                continue;
            }
            for (TeachCourseWareV2 courseWareV2 : course.courseWareList) {
                if (courseWareV2.chosen && courseWareV2.classCourseList != null) {
                    for (TeachClassCourseV2 classCourseV2 : courseWareV2.classCourseList) {
                        if (finalFirstCourse == null) {
                            finalFirstCourse = classCourseV2;
                        }
                        builder.append(classCourseV2.id).append(",");
                    }
                }
            }
        }
        // The groupId and launch data come only from the first collected session. Nothing happens
        // when no session was collected.
        if (finalFirstCourse != null) {
            showConfirmDialog(finalFirstCourse.groupId, builder.toString(), finalFirstCourse);
        }
    }

    /**
     * Runs the same walk as checkChosenData but only checks whether at least one class course sits
     * under a chosen courseware; that decides whether the send button is enabled.
     */
    private void checkEmpty() {
        StringBuilder builder = new StringBuilder();
        TeachClassCourseV2 finalFirstCourse = null;
        for (TeachCourseResponseV3.CourseV3 course : mAdapter.getData()) {
            if (course.courseWareList == null) {
                continue;
            }
            for (TeachCourseWareV2 courseWareV2 : course.courseWareList) {
                if (courseWareV2.chosen && courseWareV2.classCourseList != null) {
                    for (TeachClassCourseV2 classCourseV2 : courseWareV2.classCourseList) {
                        if (finalFirstCourse == null) {
                            finalFirstCourse = classCourseV2;
                        }
                        builder.append(classCourseV2.id).append(",");
                    }
                }
            }
        }
        mHolder.getView(R.id.btn_send).setEnabled(finalFirstCourse != null);
    }

    /**
     * The dialog previews the homework title, its feel text and the fixed picture that the card
     * will carry.
     */
    private void showConfirmDialog(final String groupId, final String classCourseIdList, final TeachClassCourseV2 finalFirstCourse) {
        mConfirmDialog = new Dialog(mThis, R.style.common_dialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_homework_share_to_class, null);
        mConfirmDialog.setContentView(v);
        ViewHolder holder = ViewHolder.get(mThis, v);
        holder.setText(R.id.tv_name, mHomework.getTitle());
        holder.setText(R.id.tv_desc, mHomework.getFeel());
        GlideUtils.loadItem(mThis, PIC_URL, (ImageView) holder.getView(R.id.iv_pic));
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the inherited mDialog while the request runs. Both success callbacks
                // finish the activity, and both error callbacks dismiss it so the user can try
                // again.
                mDialog.show();
                mConfirmDialog.dismiss();

                // isEmpty covers both null and "", so a session without a group id always goes the
                // chat-room way.
                if (TextUtils.isEmpty(groupId)) {   //直播课堂间发
                    sendCardChatRoom(classCourseIdList, finalFirstCourse);
                } else {    //群组间发
                    sendCard(groupId, classCourseIdList, finalFirstCourse);
                }
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Builds a card-type ChatRoomMsg and posts it as a JSON body. classCourseId carries the first
     * session, and classCourseIdList carries all chosen ids for the server to fan out.
     */
    private void sendCardChatRoom(final String classCourseIdList, final TeachClassCourseV2 finalFirstCourse){
        // 聊天室发送消息
        ChatRoomMsg data = new ChatRoomMsg();
        data.content = new ChatRoomMsgContent();
        data.content.msgType = ChatRoomMsgContent.TYPE_CARD;
        data.content.card = new ChatRoomMsgContent.CardMsg();
        data.content.card.title = mHomework.getTitle();
        data.content.card.content = mHomework.getFeel();
        data.content.card.thumbUrl = PIC_URL;
        // The card links back into the app through its own scheme, keyed by the homework id.
        data.content.card.webpageUrl = "cloudhub://zlz_zuoye?id=" + mHomework.getId();

        data.classCourseId = finalFirstCourse.id;
        data.classCourseIdList = classCourseIdList;
        data.user = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);

        String sendUrl = UrlConst.getUrl("/zlz/chat/live/sendMsg");
        RequestParams params = new RequestParams();
        params.setJsonParams(JSON.toJSONString(data));
        OkHttpHelper.getInstance(mThis).postEnqueue(sendUrl, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "发送成功");
                // The live screen opens on the first chosen session, with its status derived from
                // that session's begin time. The full id list is passed along with the multi-class
                // flag.
                int courseStatus = TimeUtils.getClassStatus(finalFirstCourse.beginTime);
                Intent intent = new Intent(mThis, LiveActivity.class);
                intent.putExtra("classCourseId", finalFirstCourse.id);
                intent.putExtra("classId", finalFirstCourse.classId);
                intent.putExtra("classStatus", courseStatus);
                intent.putExtra("multiClassId", classCourseIdList);
                intent.putExtra("multi_class", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                NToast.shortToast(mThis, msg);
            }
        });
    }

    /**
     * 发送名片
     */
    private void sendCard(final String groupId, final String classCourseIdList, final TeachClassCourseV2 finalFirstCourse) {
        // Sends as form fields rather than JSON. The card fields are serialized into a single
        // "param" string, and the id list goes under "classCourseIdLists".
        String url = UrlConst.getUrl("/zlz/class/message/sendList.action");
        HashMap<String, Object> cardParam = new HashMap<>();
        cardParam.put("title", mHomework.getTitle());
        cardParam.put("content", mHomework.getFeel());
        cardParam.put("thumbUrl", PIC_URL);
        cardParam.put("webpageUrl", "cloudhub://zlz_zuoye?id=" + mHomework.getId());
        RequestParams params = new RequestParams();
        params.put("msgType", 7);     //会话消息格式
        params.put("groupId", groupId);
        params.put("param", JSON.toJSONString(cardParam));
        params.put("classCourseIdLists", classCourseIdList);

        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "发送成功");
                int courseStatus = TimeUtils.getClassStatus(finalFirstCourse.beginTime);
                Intent intent = new Intent(mThis, LiveActivity.class);
                intent.putExtra("classCourseId", finalFirstCourse.id);
                intent.putExtra("classId", finalFirstCourse.classId);
                intent.putExtra("classStatus", courseStatus);
                intent.putExtra("multiClassId", classCourseIdList);
                intent.putExtra("multi_class", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                NToast.shortToast(mThis, msg);
            }
        });
    }

    /**
     * Each row is one course, with a header check plus one child row per courseware. Selection
     * lives in the model's chosen flags, not in the views, so rebinding redraws correctly.
     */
    private class ShareAdapter extends CommonRecyclerAdapter<CourseV3> {

        private Context mContext;
        private final LayoutInflater mLayoutInflater;

        public ShareAdapter(Context context) {
            super(context);
            mContext = context;
            // This inflater is used for the child rows; the row itself is inflated through
            // LayoutInflater.from.
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_homework_share_to_class, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; view
            // lookups go through the project's ViewHolder instead.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
            final ViewHolder holder = ViewHolder.get(mContext, recyclerHolder.itemView);

            final CourseV3 item = getItem(position);
            final ViewGroup vGroup = (ViewGroup) holder.getView(R.id.layout_multi_class_container);
            // A recycled item view still holds the child rows of the course it showed before, so
            // they are cleared before this course's rows are added.
            vGroup.removeAllViews();

            // Locale.CHINA fixes the number formatting; e.g. a course with 3 classes and 120
            // students gets "(3个班,120人参加学习)" after its name.
            String s = String.format(Locale.CHINA, "%s (%d个班,%d人参加学习)", item.courseName, item.classListTotal, item.courseStudentCount);
            holder.setText(R.id.tv_title, s);

            // Replacing a null list in the model keeps the click handlers, checkGroupChosen and
            // the send-time walk from meeting a null.
            if (item.courseWareList == null) {
                item.courseWareList = new ArrayList<TeachCourseWareV2>();
            }

            for (final TeachCourseWareV2 courseWareV2 : item.courseWareList) {
                View v = mLayoutInflater.inflate(R.layout.item_homework_share_to_class_multi_item, vGroup, false);
                final ViewHolder tempHolder = ViewHolder.get(mContext, v);

                String timeStr = TimeUtils.chat_long_2_str(courseWareV2.beginTime) + "-" + TimeUtils.chat_long_2_str(courseWareV2.endTime);
                tempHolder.setText(R.id.tv_multi_time, timeStr + " " + courseWareV2.name);
                vGroup.addView(v);
                setChosen(tempHolder.getView(R.id.iv_check), courseWareV2.chosen);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the model flag first and then redraws this row's icon, because the
                        // header state and the send button are recomputed from the flags.
                        courseWareV2.chosen = !courseWareV2.chosen;
                        setChosen(tempHolder.getView(R.id.iv_check), courseWareV2.chosen);

                        checkGroupChosen(item, holder);
                    }
                });
            }
            // Runs on every bind, so the header icon and the send button always match the model
            // after scrolling or an update.
            checkGroupChosen(item, holder);

            holder.setOnClickListener(R.id.layout_course, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the header is fully chosen, a tap clears every courseware; otherwise it
                    // selects all. Example: 2 of 3 chosen leaves item.chosen false, so the tap
                    // selects all 3.
                    boolean target = !item.chosen ? true : false;
                    for (TeachCourseWareV2 courseWareV2 : item.courseWareList) {
                        courseWareV2.chosen = target;
                    }
                    // Child views are redrawn in place instead of rebinding the row, matching the
                    // model flags set just above.
                    for (int i = 0; i < vGroup.getChildCount(); i++) {
                        ViewHolder tempHolder = ViewHolder.get(mContext, vGroup.getChildAt(i));
                        setChosen(tempHolder.getView(R.id.iv_check), target);
                    }
                    checkGroupChosen(item, holder);
                }
            });
        }

        private void setChosen(View v, boolean chosen) {
            // Views that are not ImageViews are left unchanged.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(chosen ? R.drawable.radio_share_homework_selected : R.drawable.radio_share_homework_normal);
            }
        }

        private void checkGroupChosen(CourseV3 item, ViewHolder holder) {
            // Starts true, so a course with no courseware counts as fully chosen and shows a
            // checked header.
            boolean allChosen = true;
            for (TeachCourseWareV2 courseWareV2 : item.courseWareList) {
                if (!courseWareV2.chosen) {
                    allChosen = false;
                    break;
                }
            }
            item.chosen = allChosen;
            setChosen(holder.getView(R.id.iv_check), allChosen);

            // A change in one course can enable or disable sending, so the button is re-evaluated
            // across all courses.
            checkEmpty();
        }
    }
}
