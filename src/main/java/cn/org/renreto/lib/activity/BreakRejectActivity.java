/*
 * Collects a refusal reason for the leave request named by "break_id" and submits it as a
 * rejection. The request goes to the approval endpoint with agree=2 and the reason. On success it
 * sets RESULT_OK and finishes, which is the signal BreakDetailActivity waits for before closing
 * itself.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.utils.NToast;

public class BreakRejectActivity extends BaseActivity implements View.OnClickListener {

    private String mBreakId;

    private EditText etReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_reject);
        mBreakId = getIntent().getStringExtra("break_id");
        etReason = (EditText) getViewById(R.id.et_reason);
        tv_title.setText("审批理由");
    }

    private void rejectBreak() {
        String reason = etReason.getText().toString();
        // Blocks the request when the field is empty. TextUtils.isEmpty checks only length, so a
        // reason of spaces alone still goes through.
        if (TextUtils.isEmpty(reason)) {
            NToast.shortToast(mThis, "请填写拒绝原因");
            return;
        }
        String url = UrlConst.getUrl("/zlz/job/leave/approval");
        RequestParams params = new RequestParams();
        params.put("id", mBreakId);
        // Here 2 means reject, matching the 2 that BreakDetailActivity maps to its not-agreed
        // stamp.
        params.put("agree", 2);
        params.put("refuseReason", reason);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "审批完成");
                // Set before finish so the detail screen receives it in onActivityResult under its
                // request code.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            rejectBreak();
        }
    }
}
