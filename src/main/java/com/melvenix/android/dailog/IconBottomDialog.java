/*
 * Bottom-anchored dialog listing icon items above a cancel button. setData copies the given pairs
 * into mItemResources and creates the adapter on first use. onCreate then binds the views and
 * hands the adapter to the list. setData must therefore run before the dialog is first shown, or
 * the list gets a null adapter. Tapping an item reports its position and the pair's first value,
 * then closes the dialog.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.IconBottomDialogAdapter;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @discription 从下往上弹出多个资源icon，icon可选、下方有一个取消button
 */
public class IconBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private ListView mListView;
    private TextView mCancel;
    private IconBottomDialogAdapter mAdapter;

    /**
     * Each pair's first value is what the item listener receives as imgRid; the whole list goes to
     * the adapter.
     */
    private List<Pair<Integer, Integer>> mItemResources = new ArrayList<>();

    private ItemClickListener mItemClickListener;

    /**
     * onCreate reads mContentView; every constructor inflates it, and only this one sizes the window.
     */
    public IconBottomDialog(Context context) {
        super(context);
        this.mContext = context;
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        /** 设置内容区域 */
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_icon_list, null);
        setContentView(mContentView);
        /** 设置window属性 */
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_bottom);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Full screen width together with bottom gravity makes the dialog span the screen's bottom
        // edge.
        p.width = DensityUtil.getScreenWidth(mContext);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public IconBottomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_icon_list, null);
        setContentView(mContentView);
    }

    public IconBottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_icon_list, null);
        setContentView(mContentView);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text view has this dialog as its click listener, so only that id needs
        // handling.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setData(List<Pair<Integer, Integer>> itemResouces) {
        // A null list leaves the current items untouched. Otherwise the contents are replaced, and
        // later edits to the caller's list do not reach the dialog.
        if (itemResouces != null) {
            mItemResources.clear();
            mItemResources.addAll(itemResouces);
            if (mAdapter == null) {
                mAdapter = new IconBottomDialogAdapter(mContext);
            }
            mAdapter.setData(mItemResources);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView) mContentView.findViewById(R.id.dialog_lv);
        mCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(this);
        // mAdapter is whatever setData created before the first show; it is null if setData was
        // never called.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    // position indexes mItemResources, which the adapter also displays, so both
                    // stay in step.
                    mItemClickListener.onItemClick(position, mItemResources.get(position).first);
                }
                // The dialog closes after every item tap, even when no listener is set.
                dismiss();
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(int pos, int imgRid);
    }
}
