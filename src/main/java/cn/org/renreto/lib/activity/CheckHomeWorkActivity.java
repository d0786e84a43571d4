/*
 * Shows one homework submission with its course, time, written reflection, checklist, score and
 * likes, followed by a paged list of comments. The viewer can like it, comment by text or by
 * voice, share it, copy the reflection, and open an edit or send-to-class screen. Each server call
 * other than the voice file upload goes through a request code: request(code) is paired with
 * doInBackground, which runs the matching RetrofitAction call, and onSuccess or onFailure, which
 * handle the outcome. Loading starts from either a homework id or a class-course id. refreshResult
 * then stores the homework id that later comments, likes and reloads use, and it starts loading
 * the first comment page. A voice comment runs a token fetch, an upload and a comment send in
 * turn, with mFilePath, mTimeLen, mQiNiuDomain and mCommentJson carrying state between the steps.
 */
package cn.org.renreto.lib.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.adapter.CommentAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CommentListData;
import cn.org.renreto.lib.model.CommentRequest;
import cn.org.renreto.lib.model.HomeworkItem;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.model.MessageModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.PlayVoiceView;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UploadEngine;
import cn.org.renreto.lib.utils.VoicePlayImpl;
import cn.org.renreto.lib.utils.ZlzShareUtils;
import cn.org.renreto.lib.utils.audio.IMRecordController;
import cn.org.renreto.lib.utils.audio.RecordListener;
import cn.org.renreto.lib.widget.NoScrollerListView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONObject;

public class CheckHomeWorkActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Request codes given to request(...) and switched on in doInBackground and onSuccess.
     * COMMENT_REQUEST_CODE and UPDATE_REQUEST_CODE are activity-result codes instead, checked in
     * onActivityResult.
     */
    private final int GET_INFO_BY_COURSEID = 1018;
    private final int GET_INFO = 1019;
    private final int SEND_COMMENT = 1025;
    private final int GET_QINIU_TOKEN = 1026;
    private final int GET_COMMENT_LIST = 1027;
    private final int HOMEWORK_LIKE = 1028;
    private final int COMMENT_REQUEST_CODE = 1029;
    private final int UPDATE_REQUEST_CODE = 1030;
    private final int COMMENT_DELETE = 1031;
    /**
     * Filled from the intent only when no "id" extra is given, and passed on to the edit screen;
     * it stays empty when the page is opened by homework id.
     */
    private String classCourseId = "";
    /**
     * Starts as the intent's "id" or empty, then refreshResult overwrites it with the id from the
     * response; comment sends, likes, comment pages and GET_INFO reloads all read it.
     */
    private String mHomeWorkId = "";
    private RelativeLayout ray_comment;
    private TextView class_name, class_time, txt_study_content, btn_share, txt_score, btn_like, class_txt;
    private RecyclerView homework_rv;
    private HomeworkAdapter adpter;
    private NoScrollerListView comment_list;
    private PullToRefreshScrollView refreshScrollView;
    private VoicePlayImpl voicePlayImpl;
    private PlayVoiceView playVoiceView;
    private CommentAdapter mAdapter;
    /**
     * Null until the first successful load. Share checks for null, and send-to-class is reachable
     * only after a load has made btn_right visible.
     */
    private HomeworkResponse homeworkResponse;
    /**
     * One-based page of comments. It is reset to 1 before every full reload and raised by one on
     * each pull-up, so page 2 with pageSize 15 asks for the second block of 15.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private LinearLayout content_layout, linearlayout_bottom_btn, comment_lay;
    private TextView btn_comment;
    //录音
    private Button mRecordBtn;
    private IMRecordController mRecordController;
    /**
     * Set true when recording starts and false when it succeeds or is cancelled.
     */
    private boolean inRecordVoice;
    private String mFilePath;
    private int mTimeLen;
    //七牛
    private String mQiNiuDomain;
    private String mQiNiuToken;
    //评论发送
    private  String  mCommentJson;
    /**
     * True means the text box and send button are shown, false means the record button is shown;
     * it starts true and flips on each keyboard_switch tap.
     */
    private boolean siriSwitch = true;
    private ImageView keyboard_switch;
    private EditText et_comment;
    private TextView btn_send;
    //是否从作业复盘跳转过来的标志
    private boolean isReview;
    /**
     * 1 lets the edit button appear, and only when the current user owns the homework.
     */
    private int mCanEdit;
    private String mFrom;
    //点赞信息
    private int mLiked;
    /**
     * Shown in the like label only when above zero; it is kept locally after a successful like
     * instead of being reloaded.
     */
    private int mLikeCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_homework);
        // Read before initView because initView picks the right button's label from it.
        isReview = getIntent().getBooleanExtra("isReview", false);
        initView();
        MobclickAgent.onEvent(this, "course_homework_detail");
    }

    private void initView() {
        // The title stays blank until refreshResult fills it from the response.
        tv_title.setText("");
        btn_right.setText("修改");
        // Hidden until refreshResult decides whether this viewer may edit or send the homework.
        btn_right.setVisibility(View.GONE);
        if (isReview) {
            btn_right.setText("发送到课堂");
        }
        btn_right.setOnClickListener(this);
        ray_comment = getViewById(R.id.ray_comment);
        ray_comment.setOnClickListener(this);
        class_name = getViewById(R.id.class_name);
        class_time = getViewById(R.id.class_time);
        txt_study_content = getViewById(R.id.txt_study_content);
        txt_study_content.setOnClickListener(this);
        homework_rv = getViewById(R.id.homework_rv);
        homework_rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new HomeworkAdapter(this);
        homework_rv.setAdapter(adpter);
        txt_score = getViewById(R.id.txt_score);
        btn_share = getViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        voicePlayImpl = new VoicePlayImpl(this);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
        mAdapter = new CommentAdapter(this, playVoiceView);
        content_layout = getViewById(R.id.content_layout);
        linearlayout_bottom_btn = getViewById(R.id.linearlayout_bottom_btn);
        refreshScrollView = getViewById(R.id.pullscrollview);
        // Only pulling from the end is enabled, so the gesture loads the next comment page through
        // onPullUpToRefresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshScrollView.setOnRefreshListener(this);
        content_layout.setOnClickListener(this);
        comment_list = getViewById(R.id.comment_list);
        // Tapping a comment row collapses the comment input back to the bottom button bar.
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetBottomStatus();
            }
        });
        layout_head.setOnClickListener(this);
        comment_list.setAdapter(mAdapter);
        btn_like = getViewById(R.id.btn_like);
        btn_like.setOnClickListener(this);
        class_txt = getViewById(R.id.class_txt);
        btn_comment = getViewById(R.id.btn_comment);
        comment_lay = getViewById(R.id.comment_lay);
        keyboard_switch = getViewById(R.id.keyboard_switch);
        keyboard_switch.setOnClickListener(this);
        mRecordBtn = getViewById(R.id.tv_record);
        mRecordBtn.setOnClickListener(this);
        et_comment = getViewById(R.id.et_comment);
        btn_send = getViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // With a homework id the page loads by GET_INFO; otherwise it loads by class-course id.
        // The dialog opened here is closed by cancelDialog in onSuccess or onFailure.
        if (getIntent().getStringExtra("id") != null) {//这个id是作业的id
            mDialog.show();
            mHomeWorkId = getIntent().getStringExtra("id");
            request(GET_INFO);
        } else {
            classCourseId = getIntent().getStringExtra("classCourseId");
            mDialog.show();
            request(GET_INFO_BY_COURSEID);
        }
        //语音评论初始化
        mRecordController = new IMRecordController(this);
        // Every end state restores the record button's text and background. Only success stores
        // the file path and length and starts the voice chain by fetching an upload token.
        mRecordController.setRecordListener(new RecordListener() {
            @Override
            public void onRecordSuccess(String filePath, int timeLen) {
                inRecordVoice = false;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn.setBackgroundResource(R.drawable.im_input_voice_shape_nor);
                mFilePath = filePath;
                mTimeLen = timeLen;
                mDialog.show();
                request(GET_QINIU_TOKEN);
            }

            @Override
            public void onRecordStart() {
                inRecordVoice = true;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn.setBackgroundResource(R.drawable.im_input_voice_shape_press);
            }

            @Override
            public void onRecordCancel() {
                inRecordVoice = false;
                mRecordBtn.setText(R.string.motalk_voice_chat_tip_1);
                mRecordBtn.setBackgroundResource(R.drawable.im_input_voice_shape_nor);
            }
        });
        // The record controller is itself the touch listener, so press and release on the button
        // drive recording.
        mRecordBtn.setOnTouchListener(mRecordController);
        // Any touch on the scrolling content collapses the input, then the event goes to the
        // activity's onTouchEvent, whose result decides whether it is consumed.
        refreshScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetBottomStatus();
                return onTouchEvent(event);
            }
        });
    }
    /**
     * Hides the soft keyboard and the comment row and shows the bottom button bar; taps outside
     * the input call this.
     */
    private void resetBottomStatus() {
        hideKeyBoard();
        comment_lay.setVisibility(View.GONE);
        linearlayout_bottom_btn.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In review mode the loaded homework is handed to the send-to-class screen. Otherwise the
        // edit screen opens only once a homework id is known, and its return triggers a reload
        // through UPDATE_REQUEST_CODE.
        if (id == R.id.btn_right) {//修改或发送到课堂
            if (isReview) {
                startActivity(new Intent(mThis, HomeworkShareToClassActivity.class).putExtra("startData",homeworkResponse));
            } else {
                if (!TextUtils.isEmpty(mHomeWorkId)) {
                    Intent intent = new Intent(this, DoHomeWorkActivity.class);
                    intent.putExtra("classCourseId", classCourseId);
                    intent.putExtra("from", "CheckHomeWorkActivity");
                    intent.putExtra("id", mHomeWorkId);
                    startActivityForResult(intent, UPDATE_REQUEST_CODE);
                }
            }
        } else if (id == R.id.ray_comment) {
            comment_lay.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_like) {
            // No request is sent once mLiked is 1, so after one successful like further taps do
            // nothing.
            if (mLiked == 0) {
                mDialog.show();
                request(HOMEWORK_LIKE);
            }
        } else if (id == R.id.btn_share) {
            if (homeworkResponse != null) {
                ZlzShareUtils.shareHomeWork(this, homeworkResponse, 1);
            }
        } else if (id == R.id.txt_study_content) {
            // Tapping the reflection text shows a copy popup above it and collapses the input.
            popWindow(txt_study_content);
            resetBottomStatus();
        } else if (id == R.id.keyboard_switch) {
            // Starting from true, the first tap sets false: the keyboard icon appears, the record
            // button shows, the text box and send button hide, and the keyboard closes.
            siriSwitch = !siriSwitch;
            if (siriSwitch) {
                keyboard_switch.setImageResource(R.drawable.icon_siri);
                mRecordBtn.setVisibility(View.GONE);
                et_comment.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
            } else {
                keyboard_switch.setImageResource(R.drawable.icon_keyboard);
                mRecordBtn.setVisibility(View.VISIBLE);
                et_comment.setVisibility(View.GONE);
                btn_send.setVisibility(View.GONE);
                hideKeyBoard();
            }
        } else if (id == R.id.btn_send) {
            if (TextUtils.isEmpty(et_comment.getText().toString())) {
                NToast.shortToast(this, "请输入评论");
            } else {
                mDialog.show();
                CommentRequest commentRequest = new CommentRequest();
                commentRequest.setHomeworkId(mHomeWorkId);
                // Type 0 marks a text comment; uploadVoice sends type 2 with a voice URL and
                // duration instead.
                commentRequest.setType(0);
                MessageModel msg = new MessageModel();
                msg.setContent(et_comment.getText().toString());
                commentRequest.setMsg(msg);
                mCommentJson = JSON.toJSONString(commentRequest);
                request(SEND_COMMENT);
            }
        } else if (id == R.id.layout_head || id == R.id.content_layout) {
            resetBottomStatus();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(this);
            switch (requestCode) {
                case GET_INFO_BY_COURSEID:
                    return action.getInfoByClassCourseId(classCourseId).execute().body();
                case GET_INFO:
                    return action.getInfo(mHomeWorkId).execute().body();
                case SEND_COMMENT://发送评论
                    return action.homeworkComment(mCommentJson).execute().body();
                case GET_QINIU_TOKEN://获取七牛token
                    return action.getToken().execute().body();
                case GET_COMMENT_LIST://获取评论列表
                    return action.getCommentInfos(mHomeWorkId, pageNo, pageSize).execute().body();
                case HOMEWORK_LIKE:
                    return action.homeworkLike(mHomeWorkId).execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result, such as an empty response body or an unmatched code, only closes the
        // dialog.
        if (result != null) {
            switch (requestCode) {
                // Both load paths share refreshResult; the dialog is closed first because
                // refreshResult goes on to start a comment load without one.
                case GET_INFO_BY_COURSEID:
                    cancelDialog();
                    BaseResponse<HomeworkResponse> res = (BaseResponse<HomeworkResponse>) result;
                    refreshResult(res);
                    break;
                case GET_INFO:
                    cancelDialog();
                    BaseResponse<HomeworkResponse> resp = (BaseResponse<HomeworkResponse>) result;
                    refreshResult(resp);
                    break;
                case SEND_COMMENT:
                    cancelDialog();
                    BaseResponse response = (BaseResponse) result;
                    if (response.success) {
                        NToast.shortToast(this, "评论成功");
                        et_comment.setText("");
                        comment_lay.setVisibility(View.GONE);
                        // After a successful send the list reloads from page 1, so the new comment
                        // replaces the old first page rather than being appended.
                        pageNo = 1;
                        request(GET_COMMENT_LIST);
                    } else {
                        NToast.shortToast(this, response.getError());
                    }
                    break;
                // On success the dialog stays open through the upload and the comment send, which
                // closes it in its own onSuccess case.
                case GET_QINIU_TOKEN://获取七牛token
                    BaseResponse<ComResponse> response2 = (BaseResponse<ComResponse>) result;
                    if (response2.success) {
                        mQiNiuDomain = response2.getData().getDomain();
                        mQiNiuToken = response2.getData().getToken();
                        uploadVoice(mFilePath, mQiNiuToken);
                    } else {
                        cancelDialog();
                        NToast.shortToast(this, "提交失败");
                    }
                    break;
                case GET_COMMENT_LIST://获取评论列表
                    cancelDialog();
                    BaseResponse<CommentListData> commtRes = (BaseResponse<CommentListData>) result;
                    if (commtRes.success) {
                        if (commtRes.getData().getPageData() != null) {
                            // Page 1 clears the list before adding, and later pages append; for
                            // example, after two pull-ups the list holds pages 1 to 3.
                            if (pageNo == 1) {
                                mAdapter.removeAll();//删除所有的点评数据
                            }
                            mAdapter.addData(commtRes.getData().getPageData());
                            mAdapter.notifyDataSetChanged();
                        }
                        // The page number, page size and server total are handed to the response
                        // together with the scroll view.
                        commtRes.doPageInfo2(pageNo, pageSize, commtRes.getData().getTotal(), refreshScrollView);
                    }
                    break;
                case HOMEWORK_LIKE:
                    cancelDialog();
                    BaseResponse like = (BaseResponse) result;
                    if (like.success) {
                        setLikeDrawable();
                        mLiked = 1;
                        // A count of 0 becomes 1 here, so the label then shows a count of 1 and
                        // the icon switches to the pressed drawable.
                        mLikeCount++;
                        if (mLikeCount > 0) {
                            btn_like.setText("点赞(" + mLikeCount + ")");
                        }
                        NToast.shortToast(this, "点赞成功");
                    } else
                        NToast.shortToast(this, "点赞失败");
                    break;
            }
        } else {
            cancelDialog();
        }
    }

    /**
     * Fills every header view from the response, then decides the right button and chains the
     * first comment page. On failure it only shows the server error, leaving earlier state in
     * place.
     */
    private void refreshResult(BaseResponse<HomeworkResponse> res) {
        if (res.success) {
            homeworkResponse = res.getData();
            if (TextUtils.isEmpty(homeworkResponse.getUserName())) {
                tv_title.setText("作业详情");
            } else {
                tv_title.setText(homeworkResponse.getUserName() + "的作业");
            }
            if (!TextUtils.isEmpty(homeworkResponse.getClassName())) {
                class_txt.setText(homeworkResponse.getClassName());
            }
            // Overwriting the id lets a page opened by class-course id use the real homework id
            // for likes, comments and later reloads.
            mHomeWorkId = homeworkResponse.getId();
            mLiked = homeworkResponse.getLiked();
            mLikeCount = homeworkResponse.getLikeCount();
            class_name.setText(homeworkResponse.getClassCourseName());
            class_time.setText(TimeUtils.f_long_4_str(homeworkResponse.getBeginTime()));
            txt_study_content.setText(homeworkResponse.getFeel());
            adpter.notifyDataChange(homeworkResponse.getItems());
            txt_score.setText(getString(R.string.score_str, homeworkResponse.getScore() + ""));
            // The pressed icon is set only when the server reports a like; the unpressed icon from
            // the layout is never restored here.
            if (1 == mLiked) {
                setLikeDrawable();
            }
            if (mLikeCount > 0) {
                btn_like.setText("点赞(" + mLikeCount + ")");
            }
            mCanEdit = homeworkResponse.getCanEdit();
            // Review mode always shows the send-to-class button. Otherwise editing requires a
            // canEdit of 1 and the homework's user id matching the logged-in user's id.
            if (isReview) {
                btn_right.setVisibility(View.VISIBLE);
            } else {
                if (mCanEdit == 1 && homeworkResponse.getUserId().equals(ZlzBase.ins().curUser.userId)) {
                    btn_right.setVisibility(View.VISIBLE);
                } else {
                    btn_right.setVisibility(View.GONE);
                }
            }
            // Ends any pull gesture still running, then restarts comments at page 1 so a reload
            // after editing does not keep stale pages.
            refreshScrollView.onRefreshComplete();
            pageNo = 1;
            request(GET_COMMENT_LIST);
        } else
            NToast.shortToast(this, res.getError());
    }

    private void uploadVoice(String filePath, String token) {
        // Uploads the recorded file with the fetched token. On success it builds a type 2 comment
        // whose voice URL joins the storage domain and the returned key, then sends it through
        // SEND_COMMENT; on failure it closes the dialog.
        UploadEngine.getInstance().upload(filePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    CommentRequest commentRequest = new CommentRequest();
                    commentRequest.setHomeworkId(mHomeWorkId);
                    commentRequest.setType(2);
                    MessageModel msg = new MessageModel();
                    msg.setTimelong(mTimeLen);
                    msg.setVoiceUrl(CommonUtils.getQiNiuDomain(mQiNiuDomain, key));
                    commentRequest.setMsg(msg);
                    mCommentJson = JSON.toJSONString(commentRequest);
                    request(SEND_COMMENT);
                } else {
                    cancelDialog();
                    NToast.shortToast(CheckHomeWorkActivity.this, "上传失败");
                }
            }
        });
    }

    private void setLikeDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_like_press);
        // Bounds are set from the drawable's minimum size because setCompoundDrawables draws with
        // the bounds the drawable already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_like.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        refreshScrollView.onRefreshComplete();
        cancelDialog();
    }

    private void hideKeyBoard() {
        // Uses the comment box's window token, which works whether the box is visible or hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    public void cancelDialog() {
        // Dismisses only when the dialog is showing, so calling it on paths where it is already
        // closed has no effect.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice comment still playing when the screen is no longer visible.
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }

    /**
     * Renders the homework's checklist: each row shows the item text and a pressed or normal icon
     * chosen by isValue.
     */
    private static class HomeworkAdapter extends BaseRecyclerViewAdapter<HomeworkItem> {

        public HomeworkAdapter(@NonNull Context mContext) {
            super(mContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_job_homework;
        }

        @Override
        public void convert(ViewHolder holder, HomeworkItem data, int position) {
            TextView tvItem = holder.getView(R.id.tv_homework);
            ImageView ivCbox = holder.getView(R.id.cbox_homework);
            tvItem.setText(data.getItem());
            ivCbox.setImageResource(data.isValue() ? R.drawable.icon_work_press : R.drawable.icon_work_normal);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down is not enabled by the mode set in initView; if it ever fires, the gesture is
        // simply ended.
        refreshScrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // From page 1 this asks for page 2; onSuccess then appends it, and onFailure ends the
        // gesture without undoing the increment.
        pageNo++;
        request(GET_COMMENT_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads the comment list from page 1 only when the returned screen reports RESULT_OK
            // and supplies data.
            case COMMENT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        mDialog.show();
                        pageNo = 1;
                        request(GET_COMMENT_LIST);
                    }
                }
                break;
            case UPDATE_REQUEST_CODE:
                // Runs whatever the result code, reloading by homework id.
                mDialog.show();
                request(GET_INFO);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the Umeng analytics agent to bracket the session for
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void popWindow(final View view) {
        // Shows a small copy popup just above the given view. For example, with the view at y 800
        // and a popup measured 60 high, it is placed at y 710, leaving a 30 pixel gap.
        final View contentView = getLayoutInflater().inflate(R.layout.copy_popup_window, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        // A background drawable together with a focusable popup lets outside touches and the back
        // key dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The unattached content is measured with unspecified specs so its height is known before
        // it is shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mPopWindow.showAtLocation(view, Gravity.TOP, location[0], location[1] - contentView.getMeasuredHeight() - 30);
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                //复制功能
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The view is cast to TextView, so callers must pass a text view; the only caller
                // passes txt_study_content.
                String content = ((TextView) view).getText().toString();
                cm.setText(content);
            }
        });
    }
}
