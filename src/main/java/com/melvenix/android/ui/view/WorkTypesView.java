package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * 任务类型Item
 * 
 */
public class WorkTypesView extends LinearLayout {
    /**
     * These are the values kept in mCurrentItem and accepted by showCurrentItemList, and each
     * button's handler compares against its own one of them.
     */
    public static final int TYPE_TODO = 0;
    public static final int TYPE_DONE = 1;
    public static final int TYPE_IGNORE = 2;
    
    private TimelineTypeButton mTypeBtnTodo;
    private TimelineTypeButton mTypeBtnDone;
    private TimelineTypeButton mTypeBtnIgnore;
    
    private TypeItemListener mTypeItemListener = null;
    private ExpandAnimation.KDAnimationListener mAnimationListener = null;
    private Handler mHandler;
    public static final int ANIMATION_DURATION = 200;
    
    private Context mContext;
    
    private int mCurrentItem = TYPE_TODO;

    public WorkTypesView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dialog_work_type, this);
        // Only this constructor sets MATCH_PARENT on both sides; the AttributeSet constructor sets
        // no layout params here.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        initLayout();
    }
    
    public WorkTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dialog_work_type, this);
        initLayout();
    }
    
    /**
     * Must run after the layout is inflated, because findViewById looks the buttons up in it.
     * showCurrentItemList runs before initListener, so the initial selection never reaches a
     * listener.
     */
    private void initLayout() {
        mHandler = new Handler();
        
        mTypeBtnTodo = (TimelineTypeButton) findViewById(R.id.dialog_work_type_todo);
        mTypeBtnDone = (TimelineTypeButton) findViewById(R.id.dialog_work_type_done);
        mTypeBtnIgnore = (TimelineTypeButton) findViewById(R.id.dialog_work_type_ignore);
        
        mTypeBtnTodo.setText(R.string.work_type_todo);
        mTypeBtnDone.setText(R.string.work_type_done);
        mTypeBtnIgnore.setText(R.string.work_type_ignore);
        
        showCurrentItemList(TYPE_TODO);
        
        initListener();
    }
    
    private void initListener() {
        mTypeBtnTodo.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // expand is called on every click, including a repeat click on the current item.
                expand(ANIMATION_DURATION);
                if (mCurrentItem == TYPE_TODO) {
                    DebugTool.info("dialog", "已在未处理");
                } else {
                    // The new item is recorded and the colors changed before the listener runs; if
                    // no listener is set, only the colors change.
                    showCurrentItemList(TYPE_TODO);
                    if (null != mTypeItemListener) {
                        mTypeItemListener.onTodoClick();
                    }
                }
            }
        });
        
        mTypeBtnDone.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                expand(ANIMATION_DURATION);
                if (mCurrentItem == TYPE_DONE) {
                    DebugTool.info("dialog", "已在已处理");
                } else {
                    showCurrentItemList(TYPE_DONE);
                    if (null != mTypeItemListener) {
                        mTypeItemListener.onDoneClick();
                    }
                }
            }
        });
        
        mTypeBtnIgnore.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                expand(ANIMATION_DURATION);
                if (mCurrentItem == TYPE_IGNORE) {
                    DebugTool.info("dialog", "已在忽略");
                } else {
                    showCurrentItemList(TYPE_IGNORE);
                    if (null != mTypeItemListener) {
                        mTypeItemListener.onIgnoreClick();
                    }
                }
            }
        });
    }
    
    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener listener) {
        this.mAnimationListener = listener;
    }
    
    public void expand(int duration) {
    	return;
    }
    
    /**
     * Replaces any previous listener; passing null silences callbacks, because each handler checks
     * for null.
     */
    public void initTypeItemListener(TypeItemListener listener) {
        mTypeItemListener = listener;
    }
    
    /**
     * 显示当前列表
     * @param currentItem
     */
    public void showCurrentItemList(int currentItem) {
        // mCurrentItem takes the raw value even when it is none of the three types.
        mCurrentItem = currentItem;
        switch (currentItem) {
            case TYPE_TODO:
                showTodoList();
                break;
            case TYPE_DONE:
                showDoneList();
                break;
            case TYPE_IGNORE:
                showIgnoreList();
                break;

            default:
                showTodoList();
                break;
        }
    }
    
    /**
     * Each show method sets all three colors, so exactly one button uses the selected color
     * whatever the prior state was.
     */
    private void showTodoList() {
        mTypeBtnTodo.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
        mTypeBtnDone.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
        mTypeBtnIgnore.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
    }
    
    private void showDoneList() {
        mTypeBtnTodo.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
        mTypeBtnDone.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
        mTypeBtnIgnore.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
    }
    
    private void showIgnoreList() {
        mTypeBtnTodo.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
        mTypeBtnDone.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_normal));
        mTypeBtnIgnore.setTextColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
    }
    
    public interface TypeItemListener {
        public void onTodoClick();
        public void onDoneClick();
        public void onIgnoreClick();
        public void onDismissListener();
    }

}
