/*
 * Shows a single leave request and, for an approver, lets them approve or reject it. The record
 * either arrives whole in the "startData" extra or is fetched by its "break_id", and fillView
 * renders it in both cases. Approving posts agree=1 and closes the screen. Rejecting opens
 * BreakRejectActivity; when that returns RESULT_OK, this screen passes RESULT_OK on to its own
 * caller and finishes.
 */
package cn.org.renreto.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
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

import java.util.Date;
import java.util.Locale;

public class BreakDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that tags the reject screen's result so that onActivityResult can recognise it.
     */
    private final int REQ_CODE_AUTH = 1001;

    private String mBreakId;
    private boolean isAdmin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_detail);
        tv_title.setText("请假详情");

        // Controls whether the approve/reject controls may appear; fillView shows them only for
        // status 0.
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        BreakInfo info = (BreakInfo) getIntent().getSerializableExtra("startData");
        // A BreakInfo passed directly needs no network call, while an id alone (as makeIntent
        // supplies) triggers a fetch. mBreakId is set on both paths because agree and reject both
        // send it.
        if (info == null) {
            mBreakId = getIntent().getStringExtra("break_id");
            fetchData();
        } else {
            mBreakId = info.id;
            fillView(info);
        }
        MobclickAgent.onEvent(this, "course_leave_detail");
    }

    private void agreeBreak() {
        String url = UrlConst.getUrl("/zlz/job/leave/approval");
        RequestParams params = new RequestParams();
        params.put("id", mBreakId);
        // Uses the same endpoint as BreakRejectActivity, which sends agree=2 together with a
        // refuseReason.
        params.put("agree", 1);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "审批完成");
                finish();
            }
        });
    }

    private void fetchData() {
        String url = UrlConst.getUrl("/zlz/job/leave/getInfo");
        RequestParams params = new RequestParams();
        params.put("id", mBreakId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The screen is filled only after this response arrives, so until then the layout
                // shows its defaults.
                BreakInfo info = JSON.parseObject(data, BreakInfo.class);
                fillView(info);
            }
        });
    }

    private void fillView(BreakInfo info) {
        // The holder wraps the whole content view, so any id in the layout can be set through it.
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // Both ends of the range are formatted the same way and joined with a hyphen. The second
        // line renders leaveDays, e.g. 3 becomes "共3天".
        holder.setText(R.id.tv_break_time, String.format(Locale.CHINA, "%s-%s", TimeUtils.g_long_2_str(info.start), TimeUtils.g_long_2_str(info.end)));
        holder.setText(R.id.tv_length, String.format(Locale.CHINA, "共%d天", info.leaveDays));
        // createTime is read as epoch milliseconds, since that is what new Date(long) expects.
        String timeStr = TimeUtils.s_time_format_cn.format(new Date(info.createTime));
        holder.setText(R.id.tv_apply_time, String.format(Locale.CHINA, "申请时间 ：%s", timeStr));
        holder.setText(R.id.tv_reason, info.reason);
        holder.setText(R.id.tv_name, info.name);
        ImageView iv = (ImageView) holder.getView(R.id.iv_head);
        GlideUtils.loadHead(mThis, info.avatar, iv);
        // Only hides the rejection section. Its text is set just below in every case, which is
        // harmless when the section is hidden.
        if (TextUtils.isEmpty(info.refuseReason)) {
            holder.setVisible(R.id.layout_reject, false);
        }
        holder.setText(R.id.tv_reject_reason, info.refuseReason);
        // Defaults are applied first so that any status resets them. Status 0 shows the controls
        // (only when isAdmin) and hides the stamp. Status 1 and 2 pick the agreed or not-agreed
        // stamp. Any other value leaves the stamp visible with the layout's own image.
        holder.setVisible(R.id.layout_admin, false);
        holder.setVisible(R.id.iv_pass, true);
        if (info.status == 0) {
            holder.setVisible(R.id.layout_admin, isAdmin);
            holder.setVisible(R.id.iv_pass, false);
        } else if (info.status == 1) {
            holder.setImageResource(R.id.iv_pass, R.drawable.ic_agree);
        } else if (info.status == 2) {
            holder.setImageResource(R.id.iv_pass, R.drawable.ic_agree_not);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            agreeBreak();
        } else if (id == R.id.btn_reject) {
            startActivityForResult(new Intent(mThis, BreakRejectActivity.class)
                    .putExtra("break_id", mBreakId), REQ_CODE_AUTH);
        }
    }

    public static Intent makeIntent(Context context, String id, boolean isAdmin) {
        Intent i = new Intent(context, BreakDetailActivity.class);
        // A non-Activity context, such as a service or the application, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("break_id", id);
        i.putExtra("isAdmin", isAdmin);
        return i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful rejection closes this screen; backing out of the reject screen leaves
        // the detail open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_AUTH:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
