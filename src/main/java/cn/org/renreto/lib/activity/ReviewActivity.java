/*
 * Lets a teacher send a comment on one homework, either as typed text or as a recorded voice clip,
 * and closes with RESULT_OK once the server accepts it. A text comment is serialized into
 * mCommentJson and sent with SEND_COMMENT. A voice comment first asks for an upload token with
 * GET_QINIU_TOKEN, uploads the recorded file, then builds a voice comment from the uploaded key
 * and sends it with SEND_COMMENT. Both paths go through request(), doInBackground and onSuccess,
 * matched by the request code. The progress dialog opens when sending starts and each ending
 * branch dismisses it.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CommentRequest;
import cn.org.renreto.lib.model.MessageModel;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.PlayVoiceView;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UploadEngine;
import cn.org.renreto.lib.utils.VoicePlayImpl;
import cn.org.renreto.lib.utils.audio.IMRecordController;
import cn.org.renreto.lib.utils.audio.RecordListener;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 作业点评
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes given to request(); doInBackground picks the server call by this code and
     * onSuccess picks how to handle the result.
     */
    private final int SEND_COMMENT = 1025;//发送评论
    private final int GET_QINIU_TOKEN = 1026;//获取七牛token
    private EditText edt_content;
    private ImageView keyboard_switch;
    private RelativeLayout siri_ray, voice_layout, delete_ray;
    private ImageView voice_img;
    private TextView voice_time;
    private String mHomeworkId;
    private Button mRecordBtn;
    private IMRecordController mRecordController;
    /**
     * Set true by onRecordStart and false when a recording finishes or is cancelled.
     */
    private boolean inRecordVoice;
    /**
     * True means text input mode; false means the record button is shown and send takes the voice
     * path.
     */
    private boolean siriSwitch = true;
    /**
     * Request body read by doInBackground for SEND_COMMENT, so it must be assigned before every
     * request(SEND_COMMENT).
     */
    private String mCommentJson;
    private VoicePlayImpl voicePlayImpl;
    private PlayVoiceView playVoiceView;
    /**
     * Path and length of the last successful recording; a null or empty path makes voice send show
     * a prompt instead of uploading.
     */
    private String mFilePath;
    private int mTimeLen;
    /**
     * Filled from the token response and used for the upload and for building the voice URL.
     */
    private String mQiNiuToken;
    private String mQiNiuDomain;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        initView();
        // The homework id goes into every CommentRequest built later.
        mHomeworkId = getIntent().getStringExtra("homeworkId");
    }

    private void initView() {
        tv_title.setText("作业点评");
        btn_right.setText("发送");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        edt_content = getViewById(R.id.edt_content);

        mRecordBtn = getViewById(R.id.tv_record);
        // The controller is also the record button's touch listener, so touches on the button
        // drive recording and report back through this listener.
        mRecordController = new IMRecordController(this);
        mRecordController.setRecordListener(new RecordListener() {

            @Override
            public void onRecordSuccess(String filePath, int timeLen) {
                // On success the text box is hidden and the playable voice bubble is shown, and
                // the path and length are kept for playback and upload.
                inRecordVoice = false;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn
                        .setBackgroundResource(R.drawable.im_input_voice_shape_nor);
                siri_ray.setVisibility(View.VISIBLE);
                edt_content.setVisibility(View.GONE);
                voice_time.setText(TimeUtils.formatTime(timeLen));
                mFilePath = filePath;
                mTimeLen = timeLen;
            }

            @Override
            public void onRecordStart() {
                inRecordVoice = true;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn
                        .setBackgroundResource(R.drawable.im_input_voice_shape_press);
            }

            @Override
            public void onRecordCancel() {
                inRecordVoice = false;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn
                        .setBackgroundResource(R.drawable.im_input_voice_shape_nor);
            }
        });
        // Without this listener, touching the button would not start or stop recording.
        mRecordBtn.setOnTouchListener(mRecordController);
        keyboard_switch = getViewById(R.id.keyboard_switch);
        keyboard_switch.setOnClickListener(this);
        siri_ray = getViewById(R.id.siri_ray);
        // The voice bubble stays hidden until a recording succeeds.
        siri_ray.setVisibility(View.GONE);
        voice_layout = getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = getViewById(R.id.voice_img);
        voice_time = getViewById(R.id.voice_time);
        delete_ray = getViewById(R.id.delete_ray);
        delete_ray.setOnClickListener(this);

        // One player is shared by the bubble view and onStop, so leaving the screen can stop
        // playback.
        voicePlayImpl = new VoicePlayImpl(this, true);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The send button: in text mode an empty box only shows a toast, and otherwise a type 0
        // request with the text is sent.
        if (id == R.id.btn_right) {
            if (siriSwitch) {
                if (TextUtils.isEmpty(edt_content.getText().toString())) {
                    NToast.shortToast(ReviewActivity.this, "请输入评论");
                } else {
                    mDialog.show();
                    CommentRequest commentRequest = new CommentRequest();
                    commentRequest.setHomeworkId(mHomeworkId);
                    commentRequest.setType(0);
                    MessageModel msg = new MessageModel();
                    msg.setContent(edt_content.getText().toString());
                    commentRequest.setMsg(msg);
                    mCommentJson = JSON.toJSONString(commentRequest);
                    request(SEND_COMMENT);
                }
            } else {
                // In voice mode a recording must exist; sending starts by fetching an upload
                // token, and the upload follows in onSuccess.
                if (TextUtils.isEmpty(mFilePath)) {
                    NToast.shortToast(ReviewActivity.this, "请录制评论");
                } else {
                    mDialog.show();
                    request(GET_QINIU_TOKEN);
                }
            }
        } else if (id == R.id.keyboard_switch) {//切换语音与文字输入
            // The mode flips each time this is tapped; going to voice shows the record button and
            // hides the soft keyboard.
            siriSwitch = !siriSwitch;
            if (siriSwitch) {
                keyboard_switch.setImageResource(R.drawable.icon_siri);
                mRecordBtn.setVisibility(View.GONE);
            } else {
                keyboard_switch.setImageResource(R.drawable.icon_keyboard);
                mRecordBtn.setVisibility(View.VISIBLE);
                hideKeyBoard();
            }
        } else if (id == R.id.delete_ray) {
            // Deleting the clip returns to text mode and clears the stored path, so the next voice
            // send needs a new recording.
            siri_ray.setVisibility(View.GONE);
            edt_content.setVisibility(View.VISIBLE);
            siriSwitch = true;
            keyboard_switch.setImageResource(R.drawable.icon_siri);
            mRecordBtn.setVisibility(View.GONE);
            mFilePath = null;
        } else if (id == R.id.voice_layout) {
            // Plays the recorded file; the same local path is passed in both path positions.
            playVoiceView.setVoice(voice_layout, voice_img, voice_time, mFilePath, mTimeLen, mFilePath);
        }
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
        // Uses the text box's window token, so the box must already be attached to a window.
        imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (voicePlayImpl != null) {
            // Stops any clip still playing when the screen is no longer visible.
            voicePlayImpl.stopPlay();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Call<BaseResponse> call = null;
        Call<BaseResponse<ComResponse>> callZL = null;
        try {
            RetrofitAction action = new RetrofitAction(this);
            // Runs the chosen call synchronously and returns the parsed body; a code not listed
            // here returns null.
            switch (requestCode) {
                case SEND_COMMENT:
                    call = action.homeworkComment(mCommentJson);
                    return call.execute().body();

                case GET_QINIU_TOKEN:
                    callZL = action.getToken();
                    return callZL.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network I/O errors are rethrown as HttpException instead of being returned as a
            // result.
            throw new HttpException(e);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case SEND_COMMENT:
                    // Only the send result closes the dialog here; on a successful token result it
                    // stays open during the upload.
                    cancelDialog();
                    BaseResponse res = (BaseResponse) result;
                    if (res.success) {
                        NToast.shortToast(ReviewActivity.this, "评论成功");
                        // Tells subscribers a homework review was posted, and the OK result lets
                        // the caller react before this screen finishes.
                        EventBus.getDefault().post(new ZLZEvent(ZLZEvent.TYPE_REVIRE_WORK));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        NToast.shortToast(ReviewActivity.this, res.getError());
                    }
                    break;
                case GET_QINIU_TOKEN:
                    // On success the domain and token are saved and the upload starts with the
                    // stored recording path.
                    BaseResponse<ComResponse> resZL = (BaseResponse<ComResponse>) result;
                    if (resZL.success) {
                        mQiNiuDomain = resZL.getData().getDomain();
                        mQiNiuToken = resZL.getData().getToken();
                        uploadVoice(mFilePath, mQiNiuToken);
                    } else {
                        cancelDialog();
                        NToast.shortToast(ReviewActivity.this, "提交失败");
                    }
                    break;
            }


        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Any failed request dismisses the dialog so the screen does not stay blocked.
        cancelDialog();
    }

    private void uploadVoice(String audioPath, String token) {
        // The completion handler builds and sends the comment, so SEND_COMMENT for voice happens
        // only after the upload succeeds.
        UploadEngine.getInstance().upload(audioPath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    CommentRequest commentRequest = new CommentRequest();
                    commentRequest.setHomeworkId(mHomeworkId);
                    // Type 2 carries the clip length and a URL built from the saved domain plus
                    // the key the upload returned.
                    commentRequest.setType(2);
                    MessageModel msg = new MessageModel();
                    msg.setTimelong(mTimeLen);
                    msg.setVoiceUrl(CommonUtils.getQiNiuDomain(mQiNiuDomain, key));
                    commentRequest.setMsg(msg);
                    mCommentJson = JSON.toJSONString(commentRequest);
                    request(SEND_COMMENT);
                } else {
                    // A failed upload ends the send here without calling the comment API.
                    cancelDialog();
                    NToast.shortToast(ReviewActivity.this, "上传失败");
                }
            }
        });
    }

    public void cancelDialog() {
        // Checks that the dialog exists and is showing, so calling this twice or before it opens
        // does nothing.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
