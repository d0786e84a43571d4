/*
 * Course introduction tab inside ClassDetailActivity: a web view shows the introduction page and a
 * bottom button signs the user up for a class or cancels the sign-up. The host calls loadData,
 * which loads the page URL and sets mStatus and the button. A tap either asks to cancel or runs a
 * completeness check whose success opens a class picker, and the picked class is then signed up.
 * Each request code goes through doInBackground for the Retrofit call and onSuccess for the
 * result, which updates the host activity and posts an EventBus event. A window layout listener
 * keeps hiding some views the web view adds.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.activity.EditMyInfoActivity;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ClassBaseInfo;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CourseStatsResponse;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.model.ZLZModel;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.APIWebviewTBS;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.dialog.SelectClassDialog;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 课程简介
 */

public class IntroduceFragment extends BaseFragment implements View.OnClickListener {
    private View fragmentView;
    /**
     * Class being signed up for or cancelled. It comes from the picker, or from the host's
     * signUpClassId when loadData sees status 1, and is set to empty after a cancel.
     */
    public String mClassId;
    public ClassDetailActivity mActivity;
    /**
     * Copied from the picked class; it only decides which success toast the sign-up shows.
     */
    private boolean needApproval;
    private MessgeDialog messgeDialog;
    private MessgeDialog cancelDialog;
    private Button enroll_btn;
    private SelectClassDialog mSelectDialog;
    /**
     * Sign-up status from the course stats. Here 1 shows the cancel button, 2 and 3 hide the
     * button unless multiple sign-ups are allowed, and 4 is never overwritten by a sign-up result.
     */
    private int mStatus;
    private LinearLayout progress_lay;
    /**
     * Request codes shared by request, doInBackground and onSuccess, so each value must be
     * distinct.
     */
    private final int SIGNUP_ADD = 1003;
    private final int SIGNUP_CANCEL = 1004;
    private final int CHECK_WHOLES = 1006;
    private ProgressBar progressBar;

    private WebView webView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_introduce, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than at inflation, so loadData must not be called before
        // the activity is created.
        initView();
    }

    private void initView() {
        APIWebviewTBS.getAPIWebview().initTBSActivity(getActivity());

        enroll_btn = (Button) getViewById(R.id.enroll_btn);
        enroll_btn.setOnClickListener(this);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
        progressBar = (ProgressBar) getViewById(R.id.progressBar);
        webView = (WebView) getViewById(R.id.webview_wechat);
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                NToast.shortToast(getActivity(), "网页加载失败");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it and hides progress_lay, so
                // progress_lay stays hidden after the first partial progress report.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    progress_lay.setVisibility(View.GONE);
                }
            }

        });
        View child = webView.getChildAt(5);
        if (child != null) {
            child.setVisibility(View.GONE);
        }
        // The cast throws if any other activity hosts this fragment; mActivity supplies mCourseId
        // and signUpClassId.
        mActivity = (ClassDetailActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enroll_btn) {
            // Status 1 leads to the cancel prompt. Every other value, 0 included, runs the
            // completeness check, and the picker opens only if that check succeeds.
            if (mStatus == 0) {
                request(CHECK_WHOLES);
            } else if (mStatus == 1) {
                cancelDialog();
            } else {
                request(CHECK_WHOLES);
            }
        }
    }


    private void selectClassDialog() {
        // Lists classes of the host's course. The picked class sets mClassId and needApproval
        // before the sign-up request, so both are ready when its result comes back.
        mSelectDialog = new SelectClassDialog(getActivity(), mActivity.mCourseId);
        mSelectDialog.setOnDialogResultListener(new SelectClassDialog.OnDialogResultListener() {
            @Override
            public void onDialogResult(Object result) {
                ClassBaseInfo info = (ClassBaseInfo) result;
                mClassId = info.id;
                needApproval = info.signUpApproval;
                mSelectDialog.dismiss();
                request(SIGNUP_ADD);
            }
        });
        mSelectDialog.show();
    }

    private void perfectInfoDialog() {
        messgeDialog = new MessgeDialog(getActivity(), null, "报名前您需要先去完善您的个人资料，才能进行报名课程，是否去完善您的资料?", "稍后", "立即完善", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        messgeDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        messgeDialog.setCancelable(true);
        messgeDialog.show();
    }

    private void cancelDialog() {
        cancelDialog = new MessgeDialog(getActivity(), null, "确定取消报名?", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 sends the cancel request.
                if (position == 0) {
                    request(SIGNUP_CANCEL);
                }
            }
        });
        cancelDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }

    /**
     * Called by the host with the course stats; a null URL leaves the page as it is. The button
     * shows only when isSignUp is true: status 1 shows the cancel label, a multi sign-up type
     * always shows the sign-up label, and otherwise statuses 2 and 3 hide it. Example: isSignUp
     * true, status 3 and multiSignUp false hides the button.
     */
    public void loadData(CourseStatsResponse mBean) {
        if (mBean.getIntroduceUrl() != null) {
            webView.loadUrl(mBean.getIntroduceUrl());
        }

        mStatus = mBean.getStatus();
        if (mBean.isSignUp()) {
            if (mStatus == 1) {
                enroll_btn.setText("取消报名");
                // Status 1 means the user is already signed up, so the class to cancel comes from
                // the host.
                mClassId = mActivity.signUpClassId;
                enroll_btn.setVisibility(View.VISIBLE);
            } else {
                if (mBean.getType().multiSignUp) {
                    enroll_btn.setText("马上报名");
                    enroll_btn.setVisibility(View.VISIBLE);
                } else {
                    if (mStatus == 2 || mStatus == 3) {
                        enroll_btn.setVisibility(View.GONE);
                    } else {
                        enroll_btn.setText("马上报名");
                        enroll_btn.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            enroll_btn.setVisibility(View.GONE);
        }

    }


    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(mContext.getApplicationContext());
            Call<?> call;
            switch (requestCode) {
                case SIGNUP_ADD:
                    call = action.signUpAdd(mClassId);
                    return call.execute().body();
                case SIGNUP_CANCEL:
                    call = action.signUpCancel(mClassId);
                    return call.execute().body();
                case CHECK_WHOLES:
                    // Checks the current user's profile by user id; the sign-up path waits for
                    // this to succeed before showing the class picker.
                    call = action.checkWholeness(ZlzBase.ins().mKdAction.getCurUser().userId);
                    return call.execute().body();
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null body, such as the one an unknown request code produces, is ignored.
        if (result != null) {
            switch (requestCode) {
                case SIGNUP_ADD:
                    BaseResponse<ComResponse> res = (BaseResponse<ComResponse>) result;
                    if (res.success) {
                        if (needApproval) {
                            NToast.shortToast(mActivity, "我们将尽快审核您的报名申请,请耐心等候");
                        } else {
                            NToast.shortToast(mActivity, "报名成功");
                        }
                        // Stored on the host so a later cancel, even after loadData runs again,
                        // targets this class.
                        mActivity.signUpClassId = mClassId;
                        ComResponse comResponse = res.getData();
                        if (comResponse != null) {
                            // Result 1 moves to status 1 with the cancel label, and result 2 moves
                            // to status 2 with the button hidden. Status 4 is kept in both cases,
                            // although the button still changes. Any other result leaves the
                            // status as it was.
                            if (comResponse.getResult().equals("1")) {
                                if (mStatus != 4) {
                                    mStatus = 1;
                                    mActivity.updateUI(mStatus);
                                }
                                enroll_btn.setText("取消报名");
                            } else if (comResponse.getResult().equals("2")) {
                                if (mStatus != 4) {
                                    mStatus = 2;
                                    mActivity.updateUI(mStatus);
                                }
                                enroll_btn.setVisibility(View.GONE);
                            }
                        }
                        ZLZModel model = new ZLZModel();
                        model.setCourseId(mActivity.mCourseId);
                        model.setStatus(mStatus);
                        // Posted with the status as it ends up, so receivers see 1, 2, 4 or the
                        // earlier value.
                        EventBus.getDefault().post(new ZLZEvent(ZLZEvent.TYPE_SINGUP_ADD, model));
                    } else {
                        NToast.shortToast(getActivity(), res.error);
                    }
                    break;
                case SIGNUP_CANCEL:
                    BaseResponse cancelRes = (BaseResponse) result;
                    if (cancelRes.success) {
                        NToast.shortToast(getActivity(), "取消报名成功");
                        enroll_btn.setText("马上报名");
                        mStatus = 0;
                        // Both copies of the class id are cleared, so a new sign-up has to go
                        // through the picker again.
                        mActivity.signUpClassId = "";
                        mClassId = "";
                        ClassDetailActivity mActivity = ((ClassDetailActivity) getActivity());
                        mActivity.updateUI(mStatus);
                        EventBus.getDefault().post(new ZLZEvent(ZLZEvent.TYPE_SINGUP_CANCEL, mActivity.mCourseId));
                    } else {
                        NToast.shortToast(getActivity(), cancelRes.error);
                    }
                    break;
                case CHECK_WHOLES:
                    // Here dismissDialog runs only for the completeness check's success, while
                    // onFailure runs it for every request code.
                    dismissDialog();
                    BaseResponse res2 = (BaseResponse) result;
                    if (res2.success) {
                        selectClassDialog();
                    } else {
                        NToast.shortToast(getActivity(), res2.getError());
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        dismissDialog();
    }

    //隐藏底部报名按钮
    public void hideButton() {
        enroll_btn.setVisibility(View.GONE);
    }

    //显示底部报名按钮
    public void showButton() {
        enroll_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshot of the web view's descendants, taken each time a matching text view is hidden.
     * While it is null, the growth check in the listener is skipped.
     */
    List<View> oldList,oldList2;
    /**
     * Kept so onDestroyView removes the same listener instance it added.
     */
    private View.OnLayoutChangeListener mLayoutListener;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Runs on every layout pass of the whole window until this view is destroyed. Once a
        // snapshot of the page's web view is in oldList, any view that shows up later in the web
        // view and is not in the snapshot is hidden.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(mLayoutListener = new View.OnLayoutChangeListener(){

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(oldList!=null){
                    // Runs only when the web view now has more descendants than the snapshot, for
                    // example 12 against 10. Any descendant missing from the snapshot is then
                    // hidden.
                    if(getAllChildViews(webView).size()>oldList.size()){
                        List<View> temp = getAllChildViews(webView);
                        for(View view:temp){
                            if(!oldList.contains(view)){
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                ArrayList<View> outView = new ArrayList<View>();
                //隐藏含有“QQ浏览器”文字的视图
                // Only the web view's own views are searched, so the screen's texts stay shown.
                webView.findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                // A match takes a fresh snapshot of the web view before hiding the first matching
                // view. That snapshot becomes the baseline for the check above.
                if(outView!=null&&outView.size()>0){
                    oldList = getAllChildViews(webView);
                    outView.get(0).setVisibility(View.GONE);
                }
                try{
                    //隐藏含有“缓存”文字的视图
                    webView.findViewsWithText(outView, "缓存", View.FIND_VIEWS_WITH_TEXT);
                    if(outView!=null&&outView.size()>0){
                        oldList = getAllChildViews(webView);
                        outView.get(0).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Depth-first list of every descendant of view, without view itself.
     */
    private List<View> getAllChildViews(View view) {
        // Example: a group holding A and B, where A holds C, yields A, C, B. A view that is not a
        // ViewGroup yields an empty list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the add in onViewCreated; without it the window would keep calling the
        // listener after this fragment's views are gone.
        getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView has removed the layout listener, so that listener no longer
        // reaches the web view destroyed here.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
