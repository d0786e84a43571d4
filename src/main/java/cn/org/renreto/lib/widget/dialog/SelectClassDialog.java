/*
 * A bottom-anchored dialog that loads class plans for one course id and lets the user pick one.
 * onCreate builds the list and buttons, then asks AsyncTaskManager to run request code 1005.
 * doInBackground makes the network call and returns the response body, and onSuccess feeds the
 * plan list to the adapter. The adapter and mDataList must hold the same list so that the selected
 * index picks the matching item. Confirm hands the chosen ClassBaseInfo to the result listener and
 * does not close the dialog itself.
 */
package cn.org.renreto.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.SelectClassAdapter;
import cn.org.renreto.lib.common.async.AsyncTaskManager;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.OnDataListener;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ClassBaseInfo;
import cn.org.renreto.lib.model.ClassPlanResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 选择报名班级
 */
public class SelectClassDialog extends Dialog implements OnDataListener {

    private ListView mListView;
    private SelectClassAdapter mAdapter;
    /**
     * Request code passed to AsyncTaskManager and matched again in doInBackground and onSuccess.
     */
    private final int OPEN_CLASS_PLAN = 1005;//开班计划

    private OnDialogResultListener onDialogResultListener;//选择结果监听
    private AsyncTaskManager mAsyncTaskManager;
    private Button btn_confirm;//确定
    private Button btn_cancel;
    private Context mContext;
    private String mCourseId;
    /**
     * Starts empty and is replaced wholesale by addData.
     */
    private List<ClassBaseInfo> mDataList;

    public SelectClassDialog(Context context, String courseId) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.mCourseId = courseId;
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext);
        mDataList = new ArrayList<>();
    }

    /**
     * mAdapter is created in onCreate, so call this only after the dialog has been created; the
     * same list instance goes to both the adapter and mDataList so their indices agree.
     */
    public void addData(List<ClassBaseInfo> infoList) {
        mDataList = infoList;
        mAdapter.setDataSet(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_class);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The assignment replaces any existing window flags with dim-behind alone, at 50% dimming.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 将属性设置给窗体
        window.setAttributes(params);
        // Full screen width, with height sized to content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept in the adapter; notifyDataSetChanged redraws the rows so
                // they reflect the new choice.
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter = new SelectClassAdapter(mContext);
        mListView.setAdapter(mAdapter);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogResultListener != null) {
                    // -1 means no row has been chosen, in which case only a toast asking the user
                    // to pick a class appears; with no listener set, the tap does nothing.
                    if(mAdapter.getClickTemp()!=-1) {
                        onDialogResultListener.onDialogResult(mDataList.get(mAdapter.getClickTemp()));
                    }else{
                        NToast.shortToast(mContext,"请选择报名班级");
                    }
                }
            }
        });
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The fetch starts each time onCreate runs, and its result arrives through onSuccess.
        mAsyncTaskManager.request(OPEN_CLASS_PLAN, this);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object result = null;
        try {
            RetrofitAction netManager = new RetrofitAction(mContext
                    .getApplicationContext());
            Call<BaseResponse<ClassPlanResponse>> call_openPlan;

            switch (requestCode) {
                case OPEN_CLASS_PLAN:
                    call_openPlan = netManager.getOpenClassPlan(mCourseId);
                    // execute blocks until the response arrives; Retrofit gives a null body for
                    // non-2xx responses, which onSuccess then ignores.
                    result = call_openPlan.execute().body();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network I/O failures are rethrown wrapped in HttpException.
            throw new HttpException(e);
        }
        // Unknown request codes fall through the switch and return null.
        return result;
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return false;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Null results, such as a missing body, end here with no feedback to the user.
        if (result == null)
            return;

        switch (requestCode) {
            case OPEN_CLASS_PLAN:
                BaseResponse<ClassPlanResponse> res = (BaseResponse<ClassPlanResponse>) result;
                // A false success flag shows the server's error text; success with no plan list
                // shows a toast and hides confirm, while a list makes confirm visible.
                if (res.success) {
                    if(res.data.getPlanList()!=null){
                        addData(res.data.getPlanList());
                        btn_confirm.setVisibility(View.VISIBLE);
                    }else{
                        NToast.shortToast(mContext,"暂无开班计划");
                        btn_confirm.setVisibility(View.GONE);
                    }
                }else{
                    NToast.shortToast(mContext,res.getError());
                }

                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }


    public interface OnDialogResultListener {

        void onDialogResult(Object entity);

    }

    public OnDialogResultListener getOnDialogResultListener() {
        return onDialogResultListener;
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }
}
