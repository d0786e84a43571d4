/*
 * Lets the user write a question (type "1") or a reply for a course, sends it, and returns the
 * created comment to the caller. Tapping the title-bar button serializes the text, course id and
 * type to JSON in mJson and shows the dialog. It then calls request(SEND_QA). BaseActivity runs
 * doInBackground with that code and delivers the result to onSuccess, which dismisses the dialog
 * and either finishes with the comment or shows the server error.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CommentInfo;
import cn.org.renreto.lib.model.CourseQARequest;
import cn.org.renreto.lib.model.MessageModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import retrofit2.Call;

/**
 * 提交问题或回复
 */
public class SendContentActivity extends BaseActivity implements View.OnClickListener {

    private EditText send_content;
    /**
     * mJson is written in onClick before request and read in doInBackground.
     */
    private String mJson,mType,mCourseId;

    /**
     * Request code that routes the BaseActivity callbacks.
     */
    private final int SEND_QA = 1014;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_content);
        initView();
    }

    private void initView() {
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        btn_right.setText("完成");
        send_content = (EditText) getViewById(R.id.send_content);
        mCourseId = getIntent().getStringExtra("courseId");
        // Only "1" means a question. Any other value, including null, is treated as a reply
        // addressed to the "name" extra.
        mType = getIntent().getStringExtra("type");//1我要提问，否则为回复
        if ("1".equals(mType)){
            tv_title.setText("我要提问");
            send_content.setHint("写下您的疑问...");
        }else {
            String name = getIntent().getStringExtra("name");
            tv_title.setText("回复 " + name);
            send_content.setHint("请输入内容...");
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            Object result = null;
            RetrofitAction retrofitAction = new RetrofitAction(this);
            switch (requestCode) {
                case SEND_QA:
                    Call<BaseResponse<CommentInfo>> comment = retrofitAction.qa(mJson);
                    // A blocking call made inside the background step. body() is null for a
                    // non-2xx response, which reaches onSuccess as the generic failure toast.
                    result = comment.execute().body();
                    break;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // IO errors are wrapped so that the base class reports them through its failure path.
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result covers both an empty body and an unknown request code.
        if (null == result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            NToast.shortToast(this, "提交失败，请稍后重试");
            return;
        }
        switch (requestCode) {
            case SEND_QA:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BaseResponse<CommentInfo> response = (BaseResponse<CommentInfo>) result;
                // On success, the comment goes back under "comment" with RESULT_OK. Otherwise the
                // server's error is shown and the screen stays open so the user can resend.
                if (response.success){
                    if ("1".equals(mType))
                        NToast.shortToast(this, "提问成功");
                    else
                        NToast.shortToast(this, "回答成功");

                    Intent intent = new Intent();
                    intent.putExtra("comment",response.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    NToast.shortToast(this, response.getError());
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_right) {
            // Only empty text is rejected; whitespace-only text is sent.
            if (TextUtils.isEmpty(send_content.getText().toString())) {
                NToast.shortToast(this, "请输入内容");
            } else {

                CourseQARequest request = new CourseQARequest();
                request.setBizId(mCourseId);
                request.setType(mType);

                MessageModel msg = new MessageModel();
                msg.setContent(send_content.getText().toString());
                request.setMsg(msg);
                mJson = JSON.toJSONString(request);

                // The dialog is dismissed in onSuccess.
                mDialog.show();
                request(SEND_QA);

            }
        }
    }
}
