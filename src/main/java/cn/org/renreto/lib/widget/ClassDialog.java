/*
 * A bottom sheet dialog listing CoursewareInfo entries in a single-choice list, with a confirm
 * button. Tapping a row only moves the adapter's selection. Confirm passes the adapter's selected
 * value to the listener registered with setOnDialogResultListener. The list and starting position
 * given to the constructor reach the adapter in onCreate, so the listener must be set before the
 * user presses confirm.
 */
package cn.org.renreto.lib.widget;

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
import cn.org.renreto.lib.adapter.HomeWorkSelectClassAdapter;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.dialog.SelectClassDialog;

import java.util.List;

public class ClassDialog extends Dialog {
    private Context mContext;
    private List<CoursewareInfo> mDataList;
    private HomeWorkSelectClassAdapter mAdapter;
    private SelectClassDialog.OnDialogResultListener onDialogResultListener;
    private ListView mListView;
    private Button btn_confirm;
    private int mPosition;


    public ClassDialog(Context context, List<CoursewareInfo> planList, int position) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        mDataList = planList;
        // The list is stored by reference and handed to the adapter only in onCreate, so changes
        // made to it before the dialog is shown are still seen.
        mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_select_class);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces any flags from the style with only FLAG_DIM_BEHIND. A
        // dimAmount of 0.5 darkens what is behind the dialog by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Together with bottom gravity, this makes the dialog a full-width strip as tall as its
        // content, pinned to the screen bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap records the row in the adapter and redraws the list. Nothing is reported
                // until confirm.
                mAdapter.setSeclection(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is created after the click listener is registered, which is fine because no
        // tap can arrive before onCreate returns.
        mAdapter = new HomeWorkSelectClassAdapter(mContext, mPosition);
        mListView.setAdapter(mAdapter);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered listener, confirm does nothing, not even the toast.
                if (null != onDialogResultListener) {
                    // -1 is treated as no selection, so the user is asked to pick a class instead.
                    if (mAdapter.getClickTemp() != -1) {
                        onDialogResultListener.onDialogResult(mAdapter.getClickTemp());
                    } else {
                        NToast.shortToast(mContext, "请选择报名班级");
                    }
                }
            }
        });
        // The data goes in last, after both listeners and the adapter are in place.
        mAdapter.setDataSet(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击确认后 回调接口
     *
     * @return
     */
    public SelectClassDialog.OnDialogResultListener getOnDialogResultListener() {
        return onDialogResultListener;
    }

    public void setOnDialogResultListener(SelectClassDialog.OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    public interface OnDialogResultListener {

        /**
         * 点击确认按钮后 回调
         * @param result
         */
        void onDialogResult(Object result);
    }
}
