/*
 * Lets a student pick a reason for leaving a class and sends that reason to the server. onCreate
 * fills the header from the class passed in the intent and lists four fixed reasons. Tapping a row
 * stores its 1-based index in mReasonCode, which the adapter reads back to draw the checked icon.
 * The title-bar button goes through showLeaveConfirm to a confirmation dialog and then to
 * leaveCourse, which posts the user, class, reason code and free text and closes the screen on
 * success.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.StudentClassInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

import java.util.Arrays;

public class QuitClassReasonActivity extends BaseActivity {

    private ViewHolder       mHolder;
    private ReasonAdapter    mAdapter;
    StudentClassInfo classInfo;
    /**
     * Zero means no reason chosen yet; a row click sets it to position + 1, so the values are 1 to
     * 4.
     */
    private int       mReasonCode;

    EditText etOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_class_reason);

        classInfo = (StudentClassInfo) getIntent().getSerializableExtra("startData");
        // Without the class passed under "startData" there is nothing to show or submit, so the
        // screen closes at once and no views or listeners are set up.
        if (classInfo == null) {
            finish();
        }else{
            mHolder = ViewHolder.get(mThis, mContentView);
            mHolder.setText(R.id.tv_class_name, classInfo.name);
            // Shows the class period as the formatted start day and end day joined by a dash.
            String timeStr = TimeUtils.getTimeDay3(classInfo.startDate) + "-" + TimeUtils.getTimeDay3(classInfo.endDate);
            mHolder.setText(R.id.tv_class_time, timeStr);

            etOther = (EditText) mHolder.getView(R.id.et_other);
            ListView lv = (ListView) findViewById(R.id.list_view);
            mAdapter = new ReasonAdapter(mThis);
            lv.setAdapter(mAdapter);

            // The list order fixes the reason codes sent to the server: the first label is code 1
            // and the fourth label, the last, is code 4.
            mAdapter.update(Arrays.asList("不喜欢该课程", "重复报名", "打扰消息太多", "其他"));


            tv_title.setText("我要退学");

            btn_right.setText("确定");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showLeaveConfirm();
                }
            });
        }
    }

    private void showLeaveConfirm() {
        // The dialog is only offered once a row has been tapped; otherwise a short toast asks the
        // user to choose a reason.
        if (mReasonCode != 0) {
            String msg = "确认退出“" + classInfo.name + "”的学习吗？";
            MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {

                @Override
                public void onItemClick(Object o, int position) {
                    // Only position 0 reported by the dialog listener starts the request; any
                    // other position does nothing.
                    if (position == 0) {
                        leaveCourse();
                    }
                }
            });
            deleteDialog.setCancelable(true);
            deleteDialog.show();
        } else {
            NToast.shortToast(mThis, "请选择原因");
        }
    }

    /**
     * 退学某个课程
     */
    private void leaveCourse() {
        mDialog.show();
        String mUrl = UrlConst.getUrl("/zlz/class/student/leave/reason");

        // 新建一个RequestParams存储需要传递的参数
        RequestParams mParams = new RequestParams();
        mParams.put("userId", ZlzBase.ins().curUser.userId);
        mParams.put("classId", classInfo.id);
        mParams.put("reasonType", mReasonCode);
        // The free text is sent whatever reason is chosen, and may be an empty string.
        mParams.put("otherReason", etOther.getText().toString());

        OkHttpHelper.getInstance(mThis).getEnqueue(mUrl, mParams, new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                finish();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            // onDone dismisses the progress dialog opened at the start of leaveCourse, whether the
            // request succeeded or failed.
            @Override
            public void onDone() {
                super.onDone();
                mDialog.dismiss();
            }
        });
    }

    private class ReasonAdapter extends BaseAdapter<String> {

        public ReasonAdapter(Context context){
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_quit_class_reason, position);


            int check = R.drawable.icon_radio_normal;
            // A row shows the checked icon when its 1-based index equals the stored code; for
            // example, position 2 is checked when mReasonCode is 3.
            if (position + 1 == mReasonCode) {
                check = R.drawable.ic_check;
            }
            holder.setImageResource(R.id.iv_check, check);
            holder.setText(R.id.tv_title, getItem(position));

            // The click listener is set again on every bind because recycled row views may now
            // stand for a different position.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReasonCode = position + 1;
                    // Redraws all rows, so the previously checked row goes back to the normal
                    // radio icon.
                    notifyDataSetChanged();
                }
            });

            return holder.getConvertView();
        }
    }
}
