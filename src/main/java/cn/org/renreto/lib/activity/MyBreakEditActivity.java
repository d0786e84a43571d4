/*
 * Lets a user file a leave request for a class and posts it to the server as JSON. On start it
 * fetches the approvers, preselects the first one, and sets the period to one day starting at
 * today's midnight. All edits go into one BreakInfo, mBreak: the time and approver pickers receive
 * it through intent extras, and onActivityResult writes their answers back before commitData sends
 * it. A successful submit returns RESULT_OK to the caller and closes the screen.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BreakInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyBreakEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private TextView tvTime;

    /**
     * The request being built; every edit path writes into this one object, and commitData sends
     * it as it stands.
     */
    private BreakInfo mBreak = new BreakInfo();
    private String mClassId;
    private List<ZlzUserInfo> mAdminList; //可选的审批人列表

    /**
     * Request codes that let onActivityResult tell the time picker's result from the approver
     * picker's.
     */
    private static final int REQ_CODE_TIME = 1001;
    private static final int REQ_CODE_ADMIN = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_break_edit);

        mClassId = getIntent().getStringExtra("classId");
        mBreak.classId = mClassId;
        tv_title.setText("请假");
        etContent = (EditText) getViewById(R.id.et_content);
        tvTime = (TextView) getViewById(R.id.tv_time);
        // Runs asynchronously, so the approver may still be unset when the user taps submit;
        // commitData checks for that.
        fetchApprovers();

        initView();

        MobclickAgent.onEvent(this, "course_leave_new");
    }

    private void initView() {
        // Start and end both become midnight today in the default time zone, so the default
        // request covers a single day with leaveDays 1.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);

        mBreak.end = mBreak.start = c.getTimeInMillis();
        mBreak.leaveDays = 1;
        refreshTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            commitData();
        } else if (id == R.id.layout_time) {
            startActivityForResult(new Intent(mThis, ChooseBreakTimeActivity.class).putExtra("startData",mBreak),REQ_CODE_TIME);
        }else if (id == R.id.layout_admin){
            // Passes the current approver id and a copy of the approver list, or an empty list if
            // the fetch has not finished yet.
            startActivityForResult(new Intent(mThis, BreakAdminChooseActivity.class).putExtra("approver_id",mBreak.approverUserId)
                    .putExtra("startData",mAdminList == null ? new ArrayList() : new ArrayList(mAdminList)),REQ_CODE_ADMIN);
        }
    }

    private void commitData() {
        if (TextUtils.isEmpty(mBreak.approverUserId)){
            NToast.shortToast(mThis,"请选择审批人");
            return;
        }

        String url = UrlConst.getUrl("/zlz/job/leave/submit");
        RequestParams params = new RequestParams();
        // data is the same object as mBreak, so createTime and reason are written into the
        // activity's state even when the reason check below stops the submit.
        final BreakInfo data = mBreak;
        data.createTime = System.currentTimeMillis();
        data.reason = etContent.getText().toString();
        if (TextUtils.isEmpty(data.reason)) {
            NToast.shortToast(mThis, "请填写请假原因");
            return;
        }

        // The progress dialog is dismissed in onDone, which follows both success and error.
        mDialog.show();
        params.setJsonParams(JSON.toJSONString(data));
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String resData) {
                // RESULT_OK is what makes MyBreaksActivity reload its list of leave records.
                MyBreakEditActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        });

    }

    private void fetchApprovers(){
        String url = UrlConst.getUrl("/zlz/class/group/getApprovers");
        RequestParams params = new RequestParams();
        params.put("classId",mClassId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The first approver returned is preselected; an empty list leaves approverUserId
                // unset, so submit is refused.
                mAdminList = JSON.parseArray(data,ZlzUserInfo.class);
                if (mAdminList.size()>0){
                    refreshAdmin(mAdminList.get(0));
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis,msg);
            }
        });
    }

    private void refreshAdmin(ZlzUserInfo info){
        // Setting approverUserId here is what satisfies the check in commitData; the name and
        // avatar are only for display.
        mBreak.approverUserId = info.userId;
        ViewHolder holder = ViewHolder.get(mThis,mContentView);
        holder.setText(R.id.tv_admin_name,info.name);
        ImageView iv = (ImageView)holder.getView(R.id.iv_pic);
        GlideUtils.loadHead(mThis,info.avatar,iv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; only RESULT_OK results are applied.
        if (resultCode == RESULT_OK){
            if (requestCode == REQ_CODE_TIME){
                // Only start, end and leaveDays are copied, so other fields of mBreak such as
                // classId and the approver survive.
                BreakInfo info = (BreakInfo)data.getSerializableExtra("resData");
                mBreak.start = info.start;
                mBreak.end = info.end;
                mBreak.leaveDays = info.leaveDays;
                refreshTime();
            }else if (requestCode == REQ_CODE_ADMIN){
                ZlzUserInfo info = (ZlzUserInfo)data.getSerializableExtra("resData");
                refreshAdmin(info);
            }
        }
    }

    private void refreshTime(){
        // Renders as "<days>天 <start> -- <end>"; with the defaults, leaveDays 1 and equal start
        // and end, the same date string appears on both sides.
        String s = String.format(Locale.CHINA,"%d天 %s -- %s",mBreak.leaveDays, TimeUtils.g_long_2_str(mBreak.start),TimeUtils.g_long_2_str(mBreak.end));
        tvTime.setText(s);

    }

}
