/*
 * Shows a course's question-and-answer thread in a list that loads more only by pulling up, and
 * lets the user ask, answer and delete. Paging is keyed by item id rather than page number:
 * mSearchId is empty for the first page and otherwise holds the id of the last loaded question.
 * Each request code selects one synchronous Retrofit call in doInBackground and one branch in
 * onSuccess. The question or answer id that a call needs is stored in a field before request is
 * called. New questions and answers come back from SendContentActivity through onActivityResult
 * and are merged into the adapter without a reload.
 */
package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.activity.SendContentActivity;
import cn.org.renreto.lib.adapter.QAAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CommentInfo;
import cn.org.renreto.lib.model.CourseQAData;
import cn.org.renreto.lib.model.CourseQAResponse;
import cn.org.renreto.lib.model.MessageModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * desc:课程 问答fragment
 */
public class QAFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Codes for the three server requests (list, delete question, delete answer); the 8000 values
     * instead tag the SendContentActivity launches for a question or an answer.
     */
    private final int GET_QA_LIST = 1013;
    private final int DEL_ASK_CODE = 1014;
    private final int DEL_ANSWER_CODE = 1015;
    private final int SEND_QUESTION_CODE = 8001;
    private final int SEND_ANSWER_CODE = 8002;
    private View fragmentView;
    private ClassDetailActivity mActivity;
    private Button ask_btn;
    private PullToRefreshListView refreshlistview;
    private QAAdapter mAdapter;
    private int pageSize = 15;
    private MessgeDialog deleteDialog;
    /**
     * Ids of the question and the answer currently being deleted or answered; they start empty so
     * the equals checks never meet null.
     */
    private String mQuestionId = "";
    private String mAnswerId = "";
    /**
     * Id cursor for the next page; an empty string means load from the start and replace the list.
     */
    private String mSearchId = "";
    private boolean firstRefresh = true;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_qa, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh is empty; fresh
        // loads come from setUserVisibleHint instead.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new QAAdapter(getActivity(),this);
        refreshlistview.setAdapter(mAdapter);
        ask_btn = (Button) getViewById(R.id.ask_btn);
        ask_btn.setOnClickListener(this);
        // The cast requires the host to be ClassDetailActivity, whose mCourseId is read when
        // asking a question and when loading the list.
        mActivity = (ClassDetailActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ask_btn) {
            Intent intent = new Intent(getActivity(), SendContentActivity.class);
            intent.putExtra("courseId",mActivity.mCourseId);
            // Type "1" marks a new question for the course; sendAnswer uses type "2".
            intent.putExtra("type","1");
            startActivityForResult(intent, SEND_QUESTION_CODE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        List<CourseQAResponse> qaResponse = mAdapter.getDataSet();
        // With no rows there is no id to continue from, so the pull is ended at once without a
        // request. Otherwise, with three questions loaded for example, the third question's id
        // becomes the cursor.
        if (qaResponse!=null&&qaResponse.size()>0){
            mSearchId = qaResponse.get(qaResponse.size() - 1).getId();
            request(GET_QA_LIST);
        }else {
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(mContext.getApplicationContext());
            Object o = null;
            switch (requestCode){
                case GET_QA_LIST:
                    // The page size is sent as a string, and mSearchId decides where the server
                    // continues.
                    Call<BaseResponse<CourseQAData>> call = action.getQAList(mActivity.mCourseId, mSearchId, pageSize + "");
                    o = call.execute().body();
                    break;
                case DEL_ASK_CODE:
                    Call<BaseResponse> call2 = action.delQuestion(mQuestionId);
                    o = call2.execute().body();
                    break;
                case DEL_ANSWER_CODE:
                    Call<BaseResponse> call3 = action.delAnswer(mAnswerId);
                    o = call3.execute().body();
                    break;
            }
            return o;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result!=null){
            switch (requestCode){
                case GET_QA_LIST:
                    BaseResponse<CourseQAData> res = (BaseResponse<CourseQAData>) result;
                    if (res.success){

                        // An empty cursor marks a first page, so the old rows are dropped before
                        // the new page is added; any other cursor appends.
                        if (mSearchId.equals("")){
                            mAdapter.removeAll();
                        }
                        mAdapter.addData(res.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                    }else {
                        NToast.shortToast(getActivity(),res.getError());
                    }
                    // Checked after both success and error, so an empty list shows the placeholder
                    // text in either case.
                    if (mAdapter.getCount() == 0){
                        NoDataView.setViewData(getActivity(),refreshlistview,"暂无问答");
                    }
                    refreshlistview.onRefreshComplete();
                    break;
                case DEL_ASK_CODE:
                    // Dismisses mDialog, which was shown when the deletion was confirmed, before
                    // the result is checked.
                    cancelDialog();
                    BaseResponse res2 = (BaseResponse) result;
                    if (res2.success){
                        NToast.shortToast(getActivity(),"删除成功");
                        List<CourseQAResponse> qaResponse = mAdapter.getDataSet();
                        // Drops only the first question whose id equals mQuestionId, then stops.
                        for (int i = 0; i < qaResponse.size();i++){
                            if (mQuestionId.equals(qaResponse.get(i).getId())){
                                qaResponse.remove(i);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }else {
                        NToast.shortToast(getActivity(),res2.getError());
                    }
                    break;
                case DEL_ANSWER_CODE:
                    cancelDialog();
                    BaseResponse res3 = (BaseResponse) result;
                    if (res3.success){
                        List<CourseQAResponse> qaResponse = mAdapter.getDataSet();
                        // Answers live inside each question's comment list, so every question's
                        // list is scanned for the answer id; questions with a null list are
                        // skipped.
                        for (int i = 0; i < qaResponse.size();i++){
                            List<CommentInfo> commentList = qaResponse.get(i).getCommentList();
                            if (commentList!=null){
                                for (int j = 0;j < commentList.size();j++){
                                    if (mAnswerId.equals(commentList.get(j).getId())){
                                        commentList.remove(j);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }else {
                        NToast.shortToast(getActivity(),res3.getError());
                    }
                    break;
            }
        }else {
            // A null body still ends the pull for a list request, and for a delete request it
            // closes mDialog so it is not left open.
            if (requestCode == GET_QA_LIST){
                refreshlistview.onRefreshComplete();
            }else {
                cancelDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SEND_QUESTION_CODE:
                if (resultCode == Activity.RESULT_OK){
                    if (data!=null){
                        // The returned comment is copied into a new question entry with the course
                        // id and the sender's details. The entry is put at index 0 so it appears
                        // at the top.
                        CommentInfo commentInfo = (CommentInfo) data.getSerializableExtra("comment");
                        CourseQAResponse courseQAResponse = new CourseQAResponse();
                        courseQAResponse.setId(commentInfo.getId());
                        MessageModel msg = new MessageModel();
                        msg.setContent(commentInfo.getMsg().getContent());
                        courseQAResponse.setMsg(msg);
                        courseQAResponse.setCourseId(mActivity.mCourseId);
                        courseQAResponse.setCreateTime(commentInfo.getCreateTime());
                        courseQAResponse.setUserAvatar(commentInfo.getUserAvatar());
                        courseQAResponse.setUserId(commentInfo.getUserId());
                        courseQAResponse.setUserName(commentInfo.getUserName());
                        mAdapter.getDataSet().add(0,courseQAResponse);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case SEND_ANSWER_CODE:
                if (resultCode == Activity.RESULT_OK){
                    if (data!=null){
                        CommentInfo commentInfo = (CommentInfo) data.getSerializableExtra("comment");
                        List<CourseQAResponse> qaResponse = mAdapter.getDataSet();
                            for (int i = 0; i < qaResponse.size();i++){
                            // The answer is attached to the question whose id sendAnswer stored; a
                            // question without a comment list gets a new list holding just this
                            // answer.
                            if (mQuestionId.equals(qaResponse.get(i).getId())){
                                if (qaResponse.get(i).getCommentList()!=null){
                                    List<CommentInfo> listData = qaResponse.get(i).getCommentList();
                                    listData.add(commentInfo);
                                    qaResponse.get(i).setCommentList(listData);
                                }else {
                                    List<CommentInfo> listData = new ArrayList<>();
                                    listData.add(commentInfo);
                                    qaResponse.get(i).setCommentList(listData);
                                }
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Same split as the null-body case in onSuccess: a list failure ends the pull, and a
        // delete failure closes mDialog.
        if (requestCode == GET_QA_LIST){
            refreshlistview.onRefreshComplete();
        }else {
            cancelDialog();
        }
    }

    public void cancelDialog() {
        // Guarded so that it does nothing when mDialog is null or already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 删除提问
     * @param id
     */
    public void delQuestion(final String id) {
        // Stored first, since both the DEL_ASK_CODE call and the later list cleanup read
        // mQuestionId.
        mQuestionId = id;
        deleteDialog = new MessgeDialog(getActivity(), null, "确定删除提问吗？", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                // Position 0 shows mDialog and starts the delete; any other position sends
                // nothing.
                if (position == 0) {
                    QAFragment.this.mDialog.show();
                    QAFragment.this.request(DEL_ASK_CODE);
                }
            }
        });
        deleteDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {

            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * 删除回复
     * @param id
     */
    public void delAnswer(String id){
        // Read by the DEL_ANSWER_CODE call and by the comment-list scan in onSuccess.
        mAnswerId = id;
        deleteDialog = new MessgeDialog(getActivity(), null, "确定删除回答吗？", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                if (position == 0) {
                    QAFragment.this.mDialog.show();
                    QAFragment.this.request(DEL_ANSWER_CODE);
                }
            }
        });
        deleteDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {

            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * 评论提问
     * @param id
     * @param userName
     */
    public void sendAnswer(String id, String userName) {
         // Remembers the question so that the returned answer can be attached to it in
         // onActivityResult.
         mQuestionId = id;
         Intent intent = new Intent(getActivity(), SendContentActivity.class);
         // The question id is sent under the "courseId" key, together with type "2" and the
         // asker's name.
         intent.putExtra("courseId",id);
         intent.putExtra("name",userName);
         intent.putExtra("type","2");
         startActivityForResult(intent,SEND_ANSWER_CODE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the cursor is reset and the first page is
        // reloaded, replacing the list.
        if (isVisibleToUser){
            mSearchId = "";
            request(GET_QA_LIST);
        }
    }
}
