/*
 * Binds the shared parts of a to-do row and runs the click animations before telling an outer
 * listener. The shared parts are the unread and later marks, the sender, an inline panel of up to
 * four action buttons and a three-dot popup. bindItemCtrlView copies the row's button params into
 * mTypeList and stores the holder, data and later state in instance fields that click handlers
 * read afterwards. An inline button click slides the panel away, and a popup click arrives through
 * onItemClickCtrl. Either way, a button whose deal flag is "1" starts a chain of background scale,
 * tick and fold animations whose last step calls mOnItemCtrlClickListener; other buttons call it
 * at once (popup) or after the slide (inline).
 */
package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;
import com.galvonex.ui.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.ui.todonoticenew.item.todoctrldlg.CtrlPopupWindow;
import com.galvonex.ui.todonoticenew.model.TodoNoticeAnimationModel;
import com.galvonex.ui.todonoticenew.model.TodoNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办各大类型的Item条目
 */
public abstract class TodoNoticeBaseItemType implements ITodoNoticeItemCtrlClickListener {

    /**
     * bindItemCtrlView hides the three-dot control when this is 1; no other value is tested here.
     */
    private int mShowType = 0; // 从接口直接得到的类型
    public ITodoNoticeItemCtrlHideListener mOnItemClickHideListener = null; // item点击回调
    /**
     * Receives (itemPosition, ctrlPosition, later) once a button's handling ends; when null,
     * clicks still animate but no one is told.
     */
    public ITodoNoticeItemCtrlClickListener mOnItemCtrlClickListener = null; // item按钮点击回调

    /**
     * One popup per instance, reused for every row; each open reloads its list from the clicked
     * row's params.
     */
    private CtrlPopupWindow ctrlPopupWindow = new CtrlPopupWindow(); // item三个点的弹窗
    // 用于在形状缩放动画后调用的
    private int mItemPosition = 0;
    /**
     * mItemPosition, mCtrlPosition and mIsClickCtrlBtn are shared by all rows this instance binds;
     * the latest click overwrites them, and the listeners at the end of the animations read them
     * back.
     */
    private int mCtrlPosition = 0;
    /**
     * Set true on each click; only the panel slide-out listener reads it and it resets it there,
     * so a slide end with no new click does nothing more.
     */
    private boolean mIsClickCtrlBtn = false;

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * 固定显示的布局
     *
     * @param position
     * @param isRead
     * @param httpCategory 待办分类
     * @param view         Item总布局
     */
    public abstract void bindView(int position, boolean isRead, String httpCategory, View view, Cursor cursor);

    /**
     * 设置item点击回调
     */
    public void setClickItemHideListener(ITodoNoticeItemCtrlHideListener onClickListener) {
        this.mOnItemClickHideListener = onClickListener;
    }

    /**
     * 设置按钮的点击回调
     */
    public void setItemCtrlClickListener(ITodoNoticeItemCtrlClickListener listener) {
        this.mOnItemCtrlClickListener = listener;
    }

    /**
     * Handles a button picked in the three-dot popup, since this object is the popup's listener.
     * It reports the click first, then decides by the deal flag: "1" runs the background
     * animations on baseHolder, and anything else forwards the click straight to the outer
     * listener. ctrlPosition indexes mTypeList as last filled when the popup opened.
     */
    @Override
    public void onItemClickCtrl(final int itemPosition, final int ctrlPosition, int later) {
        // 处理上报
        mItemPosition = itemPosition;
        mCtrlPosition = ctrlPosition;
        // Stored before any animation starts, because the fold listener passes these three values
        // to the outer listener when the chain ends.
        mIslater = later;
        // Reporting runs first and picks one event by comparing the button text with resource
        // strings; any other button reports via sendTodoOthers. ctrlPosition must index mTypeList,
        // and btnText must not be null.
        if (later == 0 && mTypeList.get(ctrlPosition).btnText.equalsIgnoreCase(MelvenixApplication.getContext().getResources().getString
                (R.string.todo_notice_item_finish))) {
            // baseData is null until bindItemCtrlView has run once; then no event is reported, but
            // the rest of the method still runs.
            if (baseData != null) {
                TodoNoticeModel.sendTodoComplete(baseData.category);//待办进行中点击完成上报
            }
        } else if (later == 1 && MelvenixApplication.getContext().getResources()
                .getString
                        (R.string.todo_notice_item_finish).equalsIgnoreCase(mTypeList.get(ctrlPosition).btnDoneText)) {
            if (baseData != null) {
                TodoNoticeModel.sendTodoComplete(baseData.category);//已完成待办状态，点击“取消完成”上报
            }
        } else if (later == 0 && mTypeList.get(ctrlPosition).btnText.equalsIgnoreCase(MelvenixApplication.getContext().getResources()
                .getString
                        (R.string.todo_notice_item_later))) {
            if (baseData != null) {
                TodoNoticeModel.sendTodoDoitlater(baseData.category);//点击稍后处理
            }
        } else if (later == 1 && MelvenixApplication.getContext().getResources()
                .getString
                        (R.string.todo_notice_item_later_done).equalsIgnoreCase(mTypeList.get(ctrlPosition).btnDoneText)) {
            if (baseData != null) {
                TodoNoticeModel.sendTodoNoDoitlater(baseData.category);//点击“取消稍后处理”上报
            }
        } else {
            if (baseData != null) {
                TodoNoticeModel.sendTodoOthers(baseData.category);//点击其他按钮上报
            }
        }
        // later 0 reads btnIsDeal directly; any other later value, e.g. 1 or 2, goes through
        // getItemCtrlIsDeal, which prefers a non-empty btnIsDoneDeal. A later value other than 0
        // or 1 also falls to sendTodoOthers above.
        if (later == 0) {
            if (mTypeList.get(ctrlPosition).btnIsDeal.equalsIgnoreCase("1")) {
                mIsClickCtrlBtn = true;
                // The fold listener at the end of this chain calls the outer listener with the
                // positions stored above; the flag set here is read only by the panel slide-out
                // listener.
                Animation.AnimationListener animationListener = getBgScaleAnimationListener(baseHolder);
                // 消失的形状缩放动画
                TodoNoticeAnimationModel.scaleBgDisappearAnimation(baseHolder.rlItemBg, animationListener);
            } else {
                // No animation: the click goes out at once with the same arguments.
                if (mOnItemCtrlClickListener != null) {
                    mOnItemCtrlClickListener.onItemClickCtrl(itemPosition, ctrlPosition, later);
                }
            }
        } else {
            // 获取已完成的状态是否处理
            String btnIsDoneDeal = getItemCtrlIsDeal(later, mTypeList.get(ctrlPosition));
            // Example: later 1, btnIsDoneDeal "" and btnIsDeal "1" give "1", so the row animates
            // away; btnIsDoneDeal "0" would forward the click instead.
            if (btnIsDoneDeal.equalsIgnoreCase("1")) {
                mIsClickCtrlBtn = true;
                Animation.AnimationListener animationListener = getBgScaleAnimationListener(baseHolder);
                // 消失的形状缩放动画
                TodoNoticeAnimationModel.scaleBgDisappearAnimation(baseHolder.rlItemBg, animationListener);
            } else {
                if (mOnItemCtrlClickListener != null) {
                    mOnItemCtrlClickListener.onItemClickCtrl(itemPosition, ctrlPosition, later);
                }
            }
        }
    }


    /**
     * 空值过滤文字
     *
     * @param value
     * @return
     */
    public String getText(String value) {
        // Maps both null and "" to "", so TextViews never receive null from here.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 高亮[]里面的文字
     *
     * @param src
     * @return
     */
    public SpannableString getItemHightLightText(String src) {
        // Empty input gives null, not an empty span. The pattern only matches bracketed text
        // followed directly by a line break, e.g. "[Title]\n..."; "[Title] ..." has no match.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        // 该颜色标注[]里面的文字
        SpannableString colorText = VerifyTools.getHighLightText(src, "\\[(.*?)\\]\\n", MelvenixApplication.getContext().getResources().getColor
                (R.color.high_text_color), true);
        return colorText;
    }


    /**
     * 对Item文字中的时间数据进行格式化
     *
     * @return
     */
    public String getItemTodoTimeData(String after) {
        // Returns the unknown-time label when the input is empty or the day formatter yields empty
        // text. When the day formatter's result equals the localized "today" string, the
        // hour-minute form of the same input is used, so a row for today shows a clock time; other
        // results are returned as the day formatter gave them.
        String time = null;
        if (TextUtils.isEmpty(after)) {
            time = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else {
            time = DateUtils.getFormatMyChDayStr(after);
            String today = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
            if (TextUtils.isEmpty(time)) {
                time = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
            } else {
                // An empty "today" resource never matches, so the day string is kept.
                if ((!TextUtils.isEmpty(today)) && (today.equals(time))) {
                    time = DateUtils.getFormatHmStr(after);
                }
            }
        }
        return time;

    }

    /**
     * 绑定内部待办稍后和已读的布局
     */
    public void bindItemLaterReadView(TodoNoticeBaseHolder holder, TodoNoticeData todoNotice, String httpCategort) {

        // Both marks are hidden first so each bind starts from the same state, whatever the holder
        // showed for an earlier row.
        holder.ivItemLater.setVisibility(View.GONE);

        holder.ivItemUnread.setVisibility(View.GONE);

        // later 1 wins: such a row shows the later mark and never the unread dot, even if read is
        // 0; the dot also needs a category other than "-1".
        if (todoNotice.later == 1) { // 稍后处理
            holder.ivItemLater.setVisibility(View.VISIBLE);
        } else {
            // 红点是在还没有点开查看过，或者该待办还没处理
            if (todoNotice.read == 0
                    && !TextUtils.equals(httpCategort, "-1")) {
                holder.ivItemUnread.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 绑定来源头像和名称
     */
    public void bindItemFromView(TodoNoticeBaseHolder holder, String headimg, String fromName) {

        // Loads the sender avatar in circular form; the name goes through getText, so a null name
        // clears the label instead of passing null.
        ImageLoaderUtils.displayImageCircleDependImageView(MelvenixApplication.getContext(), headimg, holder.ivItemFromAvatar);

        holder.tvItemFrom.setText(TodoNoticeBaseItemType.this.getText(fromName));

    }

    /**
     * These hold the last item passed to bindItemCtrlView or the row whose popup was opened last;
     * onItemClickCtrl animates and reports against them.
     */
    private TodoNoticeBaseHolder baseHolder = null;
    private TodoNoticeData baseData = null;
    /**
     * This is the later value of the clicked row, handed to the outer listener after the
     * animations.
     */
    private int mIslater = 0; // 当前待办是否为稍后处理

    /**
     * 绑定操作按钮面板及三个点的弹窗
     *
     * @param holder       内部Holder
     * @param itemPosition
     * @param todoNotice   item数据
     */
    public void bindItemCtrlView(final TodoNoticeBaseHolder holder,
                                 final int itemPosition, TodoNoticeData todoNotice) {

        // Must run before any click, since clickItemCtrl starts the sets built here; calls after
        // the first do nothing because each set is created once.
        initAnimation(holder);
        baseHolder = holder;
        baseData = todoNotice;
        // Bind-time default; inline clicks and the popup later overwrite it with the clicked row's
        // own later value.
        mIslater = todoNotice.later;
        // 隐藏默认的2，3，4的分割线
        holder.vDivide2.setVisibility(View.GONE);
        holder.vDivide3.setVisibility(View.GONE);
        holder.vDivide4.setVisibility(View.GONE);
        // 设置默认按键全部隐藏
        holder.tvItemCtrl1.setVisibility(View.GONE);
        holder.tvItemCtrl2.setVisibility(View.GONE);
        holder.tvItemCtrl3.setVisibility(View.GONE);
        holder.tvItemCtrl4.setVisibility(View.GONE);

        // 操作按请求参数列表集合
        setTypeList(todoNotice);

        // An empty list hides the panel; otherwise it is shown again.
        if (mTypeList.size() <= 0) {
            holder.rlItemContentControl.setVisibility(View.GONE);
        } else {
            // The slide-out set keeps its end state (fill after), so without clearAnimation a
            // panel that was slid away would stay off to the side and transparent when the holder
            // shows a row again.
            holder.rlItemContentControl.clearAnimation();
            holder.rlItemContentControl.setVisibility(View.VISIBLE);
        }
        // Only the first four params get inline buttons, at the tvItemCtrlList index equal to
        // their list index; e.g. two params show ctrl1 and ctrl2 and leave 3 and 4 hidden. Params
        // past the fourth appear only in the popup, which receives the whole list.
        for (int ctrlPosition = 0; ctrlPosition < 4; ctrlPosition++) {
            if (mTypeList.size() > ctrlPosition) {
                TodoNoticeDataBtnParams.BtnParam typeItem = mTypeList.get(ctrlPosition);
                bindItemCtrlHolder(ctrlPosition, itemPosition, holder, typeItem, todoNotice.later);
            }
        }

        if (mShowType == 1) {
            holder.ivItemControl.setVisibility(View.GONE);
        }

        // The listener captures this holder, position and data, so it still targets its own row
        // after other rows were bound.
        holder.ivItemControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Points the shared fields back at this row, because later binds may have moved
                // them to another one; onItemClickCtrl reads them when the popup reports a pick.
                baseHolder = holder;
                baseData = todoNotice;
                setTypeList(todoNotice);
                ctrlPopupWindow.setListData(mTypeList);

                // 设置点击事件
                ctrlPopupWindow.setItemCtrlClickListener(TodoNoticeBaseItemType.this);

                // 弹出控制菜单
                ctrlPopupWindow.showPopupWindow(MelvenixApplication.getContext(), holder.ivItemControl, itemPosition, todoNotice.later);


                // The three-dot report is sent on every open, after the popup is shown.
                TodoNoticeModel.sendTodo3Dots(todoNotice.category);
            }
        });
    }

    // 操作按钮的请求参数列表集合
    private List<TodoNoticeDataBtnParams.BtnParam> mTypeList
            = new ArrayList<TodoNoticeDataBtnParams.BtnParam>();
    // 最近点击的单个操作按钮
    private TodoNoticeDataBtnParams.BtnParam mCtrlBtnParam = null;

    /**
     * Clears before copying so no params from a previous row remain; a null btnParams or list
     * leaves it empty, which hides the panel. The list holds the same BtnParam objects as the
     * data, not copies.
     */
    private void setTypeList(TodoNoticeData todoNotice) {
        mTypeList.clear();
        if (todoNotice.btnParams != null && todoNotice.btnParams.btnParamList != null) {
            mTypeList.addAll(todoNotice.btnParams.btnParamList);
        }
    }

    // 绑定单个操作按钮的文字和点击事件
    private void bindItemCtrlHolder(final int itemCtrlPosition, final int itemPosition, final TodoNoticeBaseHolder holder,
                                    TodoNoticeDataBtnParams.BtnParam typeList, final int later) {
        // The label comes from getItemCtrlText, so the same param shows btnDoneText in later state
        // 1.
        holder.tvItemCtrlList.get(itemCtrlPosition).setText(getItemCtrlText(later, typeList));
        holder.tvItemCtrlList.get(itemCtrlPosition).setVisibility(View.VISIBLE);
        holder.tvItemCtrlList.get(itemCtrlPosition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // later and the param were captured at bind time, so the click restores this row's
                // values into the shared fields before the panel slides away; mCtrlBtnParam is set
                // only here, not on the popup path.
                mIslater = later;
                mCtrlBtnParam = typeList;
                clickItemCtrl(itemPosition, itemCtrlPosition, holder);
            }
        });
    }

    // ------ 点击item按钮回调弹出小圆点 动画逻辑 ------
    private AnimationSet mAppearAnimationSet = null;
    private AnimationSet mDisappearAnimationSet = null;
    private AnimationSet mCtrlRightAppearAnimationSet = null;
    private AnimationSet mCtrlRightDisappearAnimationSet = null;

    /**
     * 获取按钮文字，稍后处理状态下优先使用btnDoneText
     */
    private String getItemCtrlText(int later, TodoNoticeDataBtnParams.BtnParam typeItem) {

        // Example: later 1 with btnDoneText "" falls back to btnText; later 0 always uses btnText.
        if (later == 1 && !TextUtils.isEmpty(typeItem.btnDoneText)) {
            return typeItem.btnDoneText;
        }
        return typeItem.btnText;
    }

    /**
     * Deal flag of a button; outside state 0, btnIsDoneDeal is preferred when it is non-empty.
     */
    private String getItemCtrlIsDeal(int later, TodoNoticeDataBtnParams.BtnParam typeItem) {
        // Example: later 2 with btnIsDoneDeal "0" and btnIsDeal "1" returns "0".
        if (later != 0 && !TextUtils.isEmpty(typeItem.btnIsDoneDeal)) {
            return typeItem.btnIsDoneDeal;
        }
        return typeItem.btnIsDeal;
    }

    /*
    点击按钮
     */
    private void clickItemCtrl(int itemPosition, int ctrlPosition, TodoNoticeBaseHolder holder) {
        // 去除红点
        holder.ivItemUnread.setVisibility(View.GONE);
        // Flag and positions are stored before the slide starts so its end listener can act on
        // them.
        mIsClickCtrlBtn = true;
        mItemPosition = itemPosition;
        mCtrlPosition = ctrlPosition;
        // If the panel is not visible, no animation starts and the click goes no further.
        if (holder.rlItemContentControl.getVisibility() == View.VISIBLE) {
            // 朝左移动过程中看见原来的大圆点消失
            holder.ivItemControlRight.startAnimation(mCtrlRightDisappearAnimationSet);
            // 操作面板大椭圆向左移动消失
            mDisappearAnimationSet.setAnimationListener(getCtrlDisappearAnimationListener(holder));
            // The set is shared by every holder, so its listener is replaced on each click with
            // one bound to this holder.
            holder.rlItemContentControl.startAnimation(mDisappearAnimationSet);
        }
    }

    /**
     * Each set is built only once per instance. The right dot's end listener captures the holder
     * from the first call; the panel's end listener is set per click by clickItemCtrl.
     */
    private void initAnimation(final TodoNoticeBaseHolder holder) {
        // Slides in from one own width to the right while fading in, over 400 ms, and holds the
        // end state.
        if (mAppearAnimationSet == null) {
            mAppearAnimationSet = new AnimationSet(true);
            AlphaAnimation appearAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            TranslateAnimation appearTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mAppearAnimationSet.addAnimation(appearAlphaAnimation);
            mAppearAnimationSet.addAnimation(appearTranslateAnimation);
            mAppearAnimationSet.setDuration(400);
            mAppearAnimationSet.setFillAfter(true);
            mAppearAnimationSet.setFillEnabled(true);
        }

        // Plain 400 ms fade-in for the right dot, without fill after.
        if (mCtrlRightAppearAnimationSet == null) {
            mCtrlRightAppearAnimationSet = new AnimationSet(true);
            // 右边的大圆点淡入
            AlphaAnimation ctrlpApearAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            mCtrlRightAppearAnimationSet.addAnimation(ctrlpApearAlphaAnimation);
            mCtrlRightAppearAnimationSet.setDuration(400);
        }

        // Mirror of the appear set: it fades out while sliding right by one own width.
        if (mDisappearAnimationSet == null) {
            mDisappearAnimationSet = new AnimationSet(true);
            AlphaAnimation disappearAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation disappearTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            // The end listener is set on the whole set by clickItemCtrl for the clicked holder, so
            // it fires when the slide ends, after the 200 ms set duration.
            mDisappearAnimationSet.addAnimation(disappearAlphaAnimation);
            mDisappearAnimationSet.addAnimation(disappearTranslateAnimation);
            mDisappearAnimationSet.setDuration(200);
            // Fill after keeps the panel slid out and transparent until bindItemCtrlView calls
            // clearAnimation.
            mDisappearAnimationSet.setFillAfter(true);
            mDisappearAnimationSet.setFillEnabled(true);
        }

        // A 230 ms fade-out for the right dot with no fill after; its end listener sits on the
        // alpha step rather than on the set.
        if (mCtrlRightDisappearAnimationSet == null) {
            mCtrlRightDisappearAnimationSet = new AnimationSet(true);
            // 右边的大圆点淡出
            AlphaAnimation disappearAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            disappearAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without this the dot would snap back to full opacity once the un-filled fade
                    // ends.
                    holder.ivItemControlRight.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mCtrlRightDisappearAnimationSet.addAnimation(disappearAlphaAnimation);
            mCtrlRightDisappearAnimationSet.setDuration(230);
        }

    }


    /**
     * Builds the end listener for one holder's panel slide-out. The panel goes GONE first; then,
     * only if a click set the flag, a param with deal flag "1" starts the background scale chain
     * on this holder, and any other param makes the outer listener receive the stored positions
     * and later value.
     */
    private Animation.AnimationListener getCtrlDisappearAnimationListener(final TodoNoticeBaseHolder holder) {

        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rlItemContentControl.setVisibility(View.GONE);
                if (mIsClickCtrlBtn) {
                    mIsClickCtrlBtn = false;
                    // The clicked button's deal flag is checked, using btnIsDoneDeal outside
                    // state 0 as the popup does.
                    if (mCtrlBtnParam != null && getItemCtrlIsDeal(mIslater, mCtrlBtnParam).equalsIgnoreCase("1")) {
                        // mCtrlBtnParam is null until an inline button is clicked; in that case
                        // the else branch runs.
                        Animation.AnimationListener animationListener = getBgScaleAnimationListener(holder);
                        // 消失的形状缩放动画
                        TodoNoticeAnimationModel.scaleBgDisappearAnimation(holder.rlItemBg, animationListener);
                    } else {
                        if (mOnItemCtrlClickListener != null) {
                            mOnItemCtrlClickListener.onItemClickCtrl(mItemPosition, mCtrlPosition, mIslater);
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Step one of the removal chain: after the background shrinks, the row's details are hidden,
     * the tick background is shown and the background grows back with the next listener. Each step
     * builds the listener for the next, so the order is scale out, scale in, tick drawing, tick
     * fade, fold.
     */
    @NonNull
    private Animation.AnimationListener getBgScaleAnimationListener(final TodoNoticeBaseHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                holder.rlItemDetail.setVisibility(View.INVISIBLE);
                holder.rlItemTickBg.setVisibility(View.VISIBLE);
                Animation.AnimationListener animationListener = getBgDrawTickBgAnimationListener(holder);
                TodoNoticeAnimationModel.scaleBgAppearAnimation(holder.rlItemBg, animationListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    /**
     * Step two shows the tick view and hands it the step-three listener; the chain goes on only
     * when DrawCircleView invokes that listener.
     */
    private Animation.AnimationListener getBgDrawTickBgAnimationListener(final TodoNoticeBaseHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.drawCircleView.setVisibility(View.VISIBLE);
                Animation.AnimationListener animationListener = getBgDrawTickDisappearAnimationListener(holder);
                holder.drawCircleView.setListener(animationListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Step three runs the tick background disappear animation with the step-four listener.
     */
    private Animation.AnimationListener getBgDrawTickDisappearAnimationListener
            (final TodoNoticeBaseHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation.AnimationListener animationListener = getBgDrawTickAnimationListener(holder);
                TodoNoticeAnimationModel.tickBgDisappearAnimation(holder.rlItemBg, animationListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Step four hides the tick background and starts the fold of the whole row.
     */
    private Animation.AnimationListener getBgDrawTickAnimationListener(final TodoNoticeBaseHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rlItemTickBg.setVisibility(View.GONE);
                Animation.AnimationListener animationListener = getBgFoldAnimationListener(holder);
                TodoNoticeAnimationModel.foldBgDisappearAnimation(holder.rlItemBg, animationListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Last step: the row background goes GONE and the outer listener gets the positions and later
     * value stored at click time.
     */
    private Animation.AnimationListener getBgFoldAnimationListener
            (final TodoNoticeBaseHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                holder.rlItemDetail.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.rlItemBg.setVisibility(View.GONE);
                if (mOnItemCtrlClickListener != null) {
                    mOnItemCtrlClickListener.onItemClickCtrl(mItemPosition, mCtrlPosition, mIslater);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    /**
     * Looks up every view of the row once from convertView; as an inner class each holder also
     * keeps a reference to its item type instance. findViewById returns null for an absent id, and
     * a cast throws ClassCastException if the layout uses another view class.
     */
    public class TodoNoticeBaseHolder {

        public View vDivide2;
        public View vDivide3;
        public View vDivide4;

        /**
         * Filled in the constructor in order ctrl1 to ctrl4, so index i is the button for
         * mTypeList entry i.
         */
        public List<TextView> tvItemCtrlList = new ArrayList<TextView>();

        public TextView tvItemCtrl1;
        public TextView tvItemCtrl2;

        public TextView tvItemCtrl3;

        public TextView tvItemCtrl4;


        public ImageView ivItemLater;
        public ImageView ivItemUnread;

        public ImageView ivItemControl;
        public ImageView ivItemControlRight;


        public RelativeLayout rlItemControl;
        public LinearLayout rlItemContentControl;

        public TextView tvItemFrom;

        public ImageView ivItemFromAvatar;


        public RelativeLayout rlItemBg;

        public RelativeLayout rlItemDetail;

        public DrawCircleView drawCircleView;

        public RelativeLayout rlItemTickBg;

        public TodoNoticeBaseHolder(View convertView) {

            // 操作面板
            tvItemCtrl1 = (TextView) convertView.findViewById(R.id.tv_todo_notice_ctrl_text1);
            tvItemCtrl2 = (TextView) convertView.findViewById(R.id.tv_todo_notice_ctrl_text2);
            tvItemCtrl3 = (TextView) convertView.findViewById(R.id.tv_todo_notice_ctrl_text3);
            tvItemCtrl4 = (TextView) convertView.findViewById(R.id.tv_todo_notice_ctrl_text4);

            vDivide2 = convertView.findViewById(R.id.v_divide_2);
            vDivide3 = convertView.findViewById(R.id.v_divide_3);
            vDivide4 = convertView.findViewById(R.id.v_divide_4);

            // 待办稍后处理和被读标记
            ivItemLater = (ImageView) convertView.findViewById(R.id.iv_later);

            ivItemUnread = (ImageView) convertView.findViewById(R.id.iv_unread);


            ivItemControl = (ImageView) convertView.findViewById(R.id.iv_item_control);
            rlItemContentControl = (LinearLayout) convertView.findViewById(R.id
                    .todo_notice_control_content);

            tvItemFrom = (TextView) convertView.findViewById(R.id.tv_item_todo_from);
            ivItemFromAvatar = (ImageView) convertView.findViewById(R.id.item_todo_from_avatar);

            rlItemControl = (RelativeLayout) convertView.findViewById(R.id.rl_item_control);
            ivItemControlRight = (ImageView) convertView.findViewById(R.id.iv_item_control_right);

            tvItemCtrlList.add(tvItemCtrl1);
            tvItemCtrlList.add(tvItemCtrl2);
            tvItemCtrlList.add(tvItemCtrl3);
            tvItemCtrlList.add(tvItemCtrl4);

            rlItemBg = (RelativeLayout) convertView.findViewById(R.id.todo_notice_bg);
            rlItemDetail = (RelativeLayout) convertView.findViewById(R.id.todo_notice_detail);

            drawCircleView = (DrawCircleView) convertView.findViewById(R.id.item_draw_line);
            rlItemTickBg = (RelativeLayout) convertView.findViewById(R.id.item_draw_bg);
        }
    }

}
