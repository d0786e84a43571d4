/*
 * Runs the panel below a chat input box, which shows either a paged grid of function items or an
 * emotion picker, and keeps it in step with changes in the root view's height. A global layout
 * listener on the panel compares the root view's measured height with a stored reference height.
 * When the height shrinks it hides the panel. When the height comes back, it performs a show that
 * was requested earlier. Emotion clicks either edit the text in the input box or go to the send
 * listener. Function item clicks come back through this object's onClick, which passes an integer
 * id to the caller's item click listener.
 */
package com.melvenix.android.ui.view;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.adapter.SessionFunctionPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultExpressionViewForFragment implements View.OnClickListener {
    /**
     * Values for showType and for show(int): 0 selects the function grid and 1 selects the emotion
     * picker; any other value falls into the function case in doShow.
     */
    public static final int SHOW_FUNCTION_LAYOUT = 0;
    public static final int SHOW_EXPRESSION_LAYOUT = 1;

    /**
     * 发送表情和图片的点击事件
     */
    public interface SendGifExpressionOnClickListener {
        /**
         * 发送表情图片
         */
        void onClick(Uri outPutImageUri, String fileId);

        /**
         * 发送表情文字
         */
        void onClick(String outPutImageUrl, String fileId, String content);
    }

    // 底部功能区
    private int showType = SHOW_FUNCTION_LAYOUT;
    /**
     * Holds the function pager; it is made INVISIBLE while the emotion picker shows, so it still
     * keeps its space.
     */
    private LinearLayout mFunctionLayout;
    private ViewPager mFunctionPager;
    // 功能区的工具数据
    private LinkedHashMap mFunctionData;

    private int mCurrentIndex = 0;
    /**
     * Index of the function page now shown, updated on page change; hideExpression uses it to
     * highlight the right dot.
     */
    private int mFuntionCurrentIndex = 0;

    // 文字编辑框
    private EditText mInputEditText;

    private View.OnClickListener mDeleteClickListener;
    /**
     * Receives onChange when the panel's visibility changes and onInputManagerChange from the
     * layout listener; every call checks it for null.
     */
    private ExpressionView.OnExpressionStatusChangeListener mOnExpressionStatusChangeListener;

    private Fragment mFragment;
    /**
     * The root view whose measured height the layout listener compares with mRootViewOrgHeight.
     */
    private View vRootView;
    // 是否是第一次加载
    private boolean mIsFirstRun = true;
    private boolean mIsDefaultRun = true;

    // Function
    private final int mFunctionColumn = 4;// 显示列数
    private final int mFunctionHorSpace = 0;// 水平间隔
    /**
     * Eight items with four columns means two rows per page, and initLayout sizes the pager to two
     * rows.
     */
    private final int mFunctionItemPerPage = 8;// 每页个数
    /**
     * Read once in the constructor from a dimension resource; used as the grid's vertical spacing
     * and in the pager height.
     */
    private int mFunctionVerSpace;// 显示的间隔
    private int height;
    private int mFunctionItemW = 0;// Item的宽度
    private int mFunctionItemH = 0;// Item的高度
    private int mFunctionPages = 0;// 页数
    /**
     * Reference height of the root view; it only moves up, or moves down by less than 150 pixels,
     * so a larger drop leaves it unchanged.
     */
    private int mRootViewOrgHeight = 0;
    /**
     * Set by show(int) when the root view is not at its reference height; the layout listener then
     * performs the show once the height returns.
     */
    private boolean mShowTip = false;
    /**
     * Set by the delayed show; the next layout at the reference height clears it instead of
     * reporting onInputManagerChange(false).
     */
    private boolean mCallBackTip = false;
    /**
     * When true, emotion insertion is capped at 140 characters.
     */
    private boolean inTraceLessMode = false;

    private FrameLayout lyParentLayout;

    private EmotionPackageViewPager mEmotionPackageViewPager;
    /**
     * Called without a null check for emotion types 1 and 2, so it must be set before those clicks
     * arrive.
     */
    private SendGifExpressionOnClickListener mSendGifExpressionListener;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // If the height grew, or changed by under 150 pixels, it becomes the new reference.
            // With a reference of 1800, a height of 1700 resets the reference to 1700, while a
            // height of 1000 leaves it at 1800.
            if (vRootView.getMeasuredHeight() > mRootViewOrgHeight
                    || Math.abs(mRootViewOrgHeight - vRootView.getMeasuredHeight()) < 150) {
                mRootViewOrgHeight = vRootView.getMeasuredHeight();
            }
            if (mRootViewOrgHeight > 0) {
                // After the update above, the difference is either zero or at least 150, so this
                // check is true exactly when the reference was just updated.
                if (isEqualsOrg()) {
                    if (mShowTip) {
                        mShowTip = false;
                        // The show is delayed by 120 ms, and the flag is set first so the layout
                        // caused by the show does not report onInputManagerChange(false).
                        lyParentLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCallBackTip = true;
                                doShow(showType);
                                if (null != mOnExpressionStatusChangeListener) {
                                    mOnExpressionStatusChangeListener.onChange(true);
                                    mOnExpressionStatusChangeListener.onInputManagerChange(true);
                                }
                            }
                        }, 120);
                    } else if (!mCallBackTip) {
                        // Reports false only when the panel is not showing, so a layout pass while
                        // the panel is open reports nothing.
                        if (mOnExpressionStatusChangeListener != null && !isShow()) {
                            mOnExpressionStatusChangeListener.onInputManagerChange(false);
                        }
                    } else {
                        mCallBackTip = false;
                    }
                } else {
                    // A drop of 150 pixels or more below the reference hides the panel and reports
                    // the input manager as active.
                    doHide();
                    if (null != mOnExpressionStatusChangeListener) {
                        mOnExpressionStatusChangeListener.onChange(false);
                    }
                    if (null != mOnExpressionStatusChangeListener) {
                        mOnExpressionStatusChangeListener.onInputManagerChange(true);
                    }
                }
            }
        }
    };

    /**
     * Turns the 140-character insertion limit on or off; it affects later emotion clicks only.
     */
    public void setInTraceLessMode(boolean traceLess) {
        this.inTraceLessMode = traceLess;
    }

    /**
     * True when the current height is within 100 pixels of the reference.
     */
    private boolean isEqualsOrg() {
        return Math.abs(mRootViewOrgHeight - vRootView.getMeasuredHeight()) < 100;
    }

    // function列表的点击事件
    private AdapterView.OnItemClickListener mFunctionItemClickListener;

    public void setOnFunctionItemClickListener(
            AdapterView.OnItemClickListener l) {
        mFunctionItemClickListener = l;
    }

    public void setOnExpressionStatusChangeListener(
            ExpressionView.OnExpressionStatusChangeListener l) {
        mOnExpressionStatusChangeListener = l;
    }

    /**
     * Holds the adapters built for the app list pages only, so refreshAppAdapter can notify them
     * all.
     */
    private final List<SessionFunctionPagerAdapter> appAdapters = new ArrayList<SessionFunctionPagerAdapter>();

    /**
     * Builds one ImageView per emotion data set, showing the smile_logo resource until
     * ImageLoaderUtils loads the set's icon URL as a gif.
     */
    private void initTabLayout() {
        List<IEmotionDataSet> emotionDataSets = EmotionDataManager.getInstance().getEmotionDataSet();
        int size = emotionDataSets.size();//数据集的大小
        int mGifExpressionTypeNum = size;
        ImageView[] gifViewTab = new ImageView[mGifExpressionTypeNum];
        int resourceId = R.drawable.smile_logo;

        for (int i = 0; i < mGifExpressionTypeNum; i++) {
            String logoPath = emotionDataSets.get(i).getIconUrl();
            //设置Tab标签图片
            gifViewTab[i] = new ImageView(mFragment.getActivity());
            gifViewTab[i].setImageResource(resourceId);
            ImageLoaderUtils.displayGif(mFragment.getActivity(), false, logoPath, gifViewTab[i]);
        }
    }

    /**
     * Uses an initial height of 0, so the panel keeps its layout height, and sets no app list, so
     * the grid shows the given data.
     */
    public MultExpressionViewForFragment(Fragment f, EditText editText,
                                         View rootView, LinkedHashMap<Integer, Pair<Integer, String>> data) {
        this(f, editText, rootView, 0, data, null, true);
    }

    /**
     * Keeps the panel's layout height by passing 0 as the initial height.
     */
    public MultExpressionViewForFragment(Fragment f, EditText editText,
                                         View rootView, LinkedHashMap<Integer, Pair<Integer, String>> data, LinkedHashMap<String, Pair<String, ChatAppBean>> appList, boolean ifOnlyDefalutExpression) {
        this(f, editText, rootView, 0, data, appList, ifOnlyDefalutExpression);
    }


    /**
     * The fields are set before initLayout because createFunctionGridView reads mFunctionData and
     * mFunctionDataSync. The layout listener is attached last, once the views exist.
     */
    public MultExpressionViewForFragment(Fragment f, EditText editText,
                                         View rootView, int initHeight, LinkedHashMap<Integer, Pair<Integer, String>> data, LinkedHashMap<String, Pair<String, ChatAppBean>> appList, boolean ifOnlyDefalutExpression) {
        mFragment = f;
        vRootView = rootView;
        mFunctionLayout = (LinearLayout) rootView
                .findViewById(R.id.session_function_item_padlayout);
        lyParentLayout = (FrameLayout) rootView.findViewById(R.id.session_function_item_layout);
        mFunctionPager = (ViewPager) rootView
                .findViewById(R.id.session_function_item_vPager);
        // Resolves the dimension to pixels and truncates it to an int.
        mFunctionVerSpace = (int) mFragment.getContext().getResources()
                .getDimension(com.melvenix.lib.R.dimen.common_margin_dz3);

        // 表情点击事件
        mEmotionPackageViewPager = (EmotionPackageViewPager) rootView.findViewById(R.id.epp_emotion);
        mEmotionPackageViewPager.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int type, int pos, IEmotionDataItem data) {
                // Type 0 inserts text at the cursor or deletes, type 1 sends a custom emotion or
                // opens the editor, and type 2 sends a name and URL pair; any other type is
                // ignored.
                switch (type) {
                    case 0:
                        // -2 为删除按钮
                        if (data.getType() != -2) {
                            // The item's info string is the text inserted into the input box.
                            String str = data.getInfo();
                            StringBuffer sb = new StringBuffer(mInputEditText.getText().toString());
                            // Inserts at the end of the selection, so a selected range is kept,
                            // not replaced.
                            int i = mInputEditText.getSelectionEnd();
                            sb.insert(i, str);
                            // In traceless mode, an insertion that takes the text over 140
                            // characters is undone. With 139 characters, adding a 7-character tag
                            // gives 146, so the tag is dropped and the old 139 remain.
                            if(inTraceLessMode){
                                int curLen = sb.length();
                                if (curLen > 140) {
                                    // Removes exactly the characters just added: the new length
                                    // minus the old one, starting at the insertion point.
                                    sb.delete(i, i + curLen - mInputEditText.getText().length());
                                    str = "";
                                }
                            }
                            // Re-renders the whole text, turning each bracketed token that has no
                            // whitespace into an expression span.
                            SpannableString ss = ExpressionUtil.getExpressionString(mFragment.getActivity(), sb.toString(), "\\[\\S*?\\]");
                            mInputEditText.setText(ss);
                            // Moves the cursor to just after the inserted text; when the insert
                            // was undone, str is empty and the cursor stays put.
                            i += str != null ? str.length() : 0;
                            // Clamped so the cursor never passes the end of the text.
                            mInputEditText.setSelection(Math.min(i, mInputEditText.getText().length()));
                        } else {
                            // An item of type -2 is the delete key, which goes to the delete
                            // listener if one is set.
                            if (mDeleteClickListener != null) {
                                mDeleteClickListener.onClick(v);
                            }
                        }
                        break;
                    case 1:
                        String text = data.getInfo();
                        String fileId = data.getFileId();
                        // -1 为添加表情按钮
                        if (data.getType() == -1) {
                            // An item of type -1 is the add button; it opens EmotionEditActivity
                            // and sends nothing.
                            ActivityIntentTools.gotoActivityNotFinish(mFragment.getActivity(), EmotionEditActivity.class);
                        } else {
                            // Uses the three-string onClick: info, file id, and the item's name as
                            // the content.
                            mSendGifExpressionListener.onClick(text, fileId, data.getName());
                        }
                        break;
                    case 2:
                        String id = data.getFileId();
                        String url = data.getInfo();

                        // The first argument joins the name and URL with a colon, for example
                        // "wave:" followed by the URL, and the URL is also passed as the content.
                        mSendGifExpressionListener.onClick(data.getName() + ":" + url, id, url);
                        break;
                }
            }
        });

        height = initHeight;
        mInputEditText = editText;
        mFunctionData = data;
        mFunctionDataSync = appList;

        // Sizes the panel and builds the function pages once.
        initLayout(initHeight);
        // Emotion tab icons are made only when more than the default expressions are wanted.
        if (!ifOnlyDefalutExpression) {
            initTabLayout();
        }

        ViewTreeObserver vto = lyParentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // Asks CustomEmotionModel to sync custom emotions each time an instance is built.
        CustomEmotionModel.getInstance().syncCustomEmotion();
    }

    // 移除布局监听事件
    @SuppressLint("NewApi")
    public void recycle() {
        // Detaches the listener added in the constructor. On API level 16 exactly it uses the
        // newer method; on every other level it uses the older deprecated one, which is still
        // available.
        if (Build.VERSION.SDK_INT == 16) {
            lyParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            lyParentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
    }

    public void setDeleteOnClickListener(View.OnClickListener l) {
        mDeleteClickListener = l;
    }

    public void setSendGifExpressionOnClickListener(
            SendGifExpressionOnClickListener l) {
        mSendGifExpressionListener = l;
    }

    /**
     * For the emotion type both the panel and the emotion pager must be visible; for the function
     * type only the panel must be visible.
     */
    public boolean isShow() {
        if (showType == SHOW_EXPRESSION_LAYOUT) {
            return lyParentLayout.getVisibility() == View.VISIBLE && isExpressionShowing();
        } else {
            return lyParentLayout.getVisibility() == View.VISIBLE;
        }
    }

    public boolean isExpressionShowing() {
        return mEmotionPackageViewPager.getVisibility() == View.VISIBLE
                && lyParentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Makes the panel visible, then picks the child view; the function case goes through
     * hideExpression, which also calls onChange.
     */
    private void doShow(int showType) {
        lyParentLayout.setVisibility(View.VISIBLE);

        switch (showType) {
            case SHOW_EXPRESSION_LAYOUT:
                showExpression();
                break;
            case SHOW_FUNCTION_LAYOUT:
            default:
                // Also covers unknown type values.
                hideExpression();
                break;
        }
    }

    /**
     * GONE removes the panel from layout, which changes the heights the layout listener measures.
     */
    private void doHide() {
        lyParentLayout.setVisibility(View.GONE);
    }


    /**
     * Only swaps the children's visibility and does not show the panel itself.
     */
    public void showExpression() {
        showType = SHOW_EXPRESSION_LAYOUT;
        mEmotionPackageViewPager.setVisibility(View.VISIBLE);
        mFunctionLayout.setVisibility(View.INVISIBLE);
    }

    public void hideExpression() {
        showType = SHOW_FUNCTION_LAYOUT;
        mEmotionPackageViewPager.setVisibility(View.INVISIBLE);
        mFunctionLayout.setVisibility(View.VISIBLE);

        // Restores the dot highlight for the function page last selected.
        loadImageDot(mFuntionCurrentIndex, R.id.session_function_item_imageDot);
        // Reports isShow(), which is false if the panel itself is hidden.
        if (mOnExpressionStatusChangeListener != null) {
            mOnExpressionStatusChangeListener.onChange(this.isShow());
        }
    }

    /**
     * Shows the function grid.
     */
    public void show() {
        this.show(SHOW_FUNCTION_LAYOUT);
    }


    /**
     * showType is stored first, so a deferred show uses this type too.
     */
    public void show(int type) {
        this.showType = type;

        // A call while the panel is already shown only changes showType and changes no views.
        if (!isShow()) {
            // Shows at once only when the height equals the reference exactly; otherwise the
            // layout listener finishes the show.
            if (mRootViewOrgHeight == vRootView.getMeasuredHeight()) {
                doShow(type);
                if (mOnExpressionStatusChangeListener != null) {
                    mOnExpressionStatusChangeListener.onChange(true);
                }
            } else {
                mShowTip = true;
            }
        }
    }


    /**
     * Hides the panel at once and always reports false, whether or not it was showing.
     */
    public void hide() {
        doHide();
        if (mOnExpressionStatusChangeListener != null) {
            mOnExpressionStatusChangeListener.onChange(false);
        }
    }


    /**
     * The app list from the constructor; when it is non-empty it replaces mFunctionData as the
     * grid's source.
     */
    private LinkedHashMap mFunctionDataSync;

    /**
     * 生成功能区的各页GridView
     */
    private ArrayList<View> createFunctionGridView() {
        // Pages round up: 11 items give ceil(11 / 8.0) = 2, so 8 items go on the first page and 3
        // on the second. An empty map gives 0 pages and an empty list.
        if (this.mFunctionDataSync != null && this.mFunctionDataSync.size() > 0) {
            mFunctionPages = (int) Math
                    .ceil(mFunctionDataSync.size() * 1.0 / mFunctionItemPerPage);
        } else {
            mFunctionPages = (int) Math
                    .ceil(mFunctionData.size() * 1.0 / mFunctionItemPerPage);
        }

        ArrayList<View> listViews = new ArrayList<View>();

        // One iterator is shared by all pages, so each entry lands on exactly one page, in map
        // order.
        Iterator<Map.Entry> it;
        if (this.mFunctionDataSync != null && this.mFunctionDataSync.size() > 0) {
            it = mFunctionDataSync.entrySet().iterator();
        } else {
            it = mFunctionData.entrySet().iterator();
        }
        // 生成每页
        for (int i = 0; i < mFunctionPages; i++) {
            // 生成GridView
            GridView gvFuntion = new GridView(mFragment.getContext());
            gvFuntion.setHorizontalSpacing(mFunctionHorSpace);
            gvFuntion.setVerticalSpacing(mFunctionVerSpace);
            gvFuntion.setNumColumns(mFunctionColumn);
            gvFuntion.setSelector(mFragment.getResources().getDrawable(
                    R.drawable.transparent_background));
            // The entries for this page only, in map order.
            LinkedHashMap mapPage = new LinkedHashMap();

            int mapLen = 0;
            if (this.mFunctionDataSync != null && this.mFunctionDataSync.size() > 0) {
                mapLen = mFunctionDataSync.size();
            } else {
                mapLen = mFunctionData.size();
            }


            // 生成每页显示的功能
            for (int k = i * mFunctionItemPerPage; k < mapLen
                    && k < (i + 1) * mFunctionItemPerPage; k++) {
                // Checked so the iterator is never read past its end.
                if (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    mapPage.put(entry.getKey(), entry.getValue());
                }
            }
            if (this.mFunctionDataSync != null && this.mFunctionDataSync.size() > 0) {
                // Each page's adapter is kept so refreshAppAdapter notifies all of them.
                SessionFunctionPagerAdapter appAdapter = new SessionFunctionPagerAdapter(mFragment.getActivity(), mapPage, MultExpressionViewForFragment.this);
                appAdapters.add(appAdapter);
                gvFuntion.setAdapter(appAdapter);
            } else {
                // The default data uses the melvenix SessionFunctionPagerAdapter, a different
                // class from the imported one; it is not added to appAdapters, so
                // refreshAppAdapter never reaches it.
                gvFuntion.setAdapter(new com.melvenix.android.ui.adapter.SessionFunctionPagerAdapter(mFragment.getActivity(), mapPage, MultExpressionViewForFragment.this));
            }
            // 贴入view
            listViews.add(gvFuntion);
        }
        // One GridView per page, in page order, for MyPagerAdapter.
        return listViews;
    }

    /**
     * Redraws the app pages only.
     */
    public void refreshAppAdapter() {
        for (SessionFunctionPagerAdapter adapter : appAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化functions相关
     */
    private void initFunctionPager(ArrayList<View> listViews) {
        // Swiping pages updates mFuntionCurrentIndex and the dot highlight.
        mFunctionPager.setAdapter(new MyPagerAdapter(mFragment.getActivity(),
                listViews));
        mFunctionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float percent, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                mFuntionCurrentIndex = position;
                loadImageDot(mFuntionCurrentIndex, R.id.session_function_item_imageDot);

            }
        });
        // Starts on the first page, which matches the dot highlighted by initLayout.
        mFunctionPager.setCurrentItem(0);

    }


    /**
     * 初始化功能区的页码指示点
     */
    private void initFunctionDotLayout() {
        // Removes old dots first so a rebuild never adds a second set.
        LinearLayout point = (LinearLayout) vRootView
                .findViewById(R.id.session_function_item_imageDot);
        point.removeAllViews();
        // A single page gets no dots.
        if (mFunctionPages >= 2) {
            // Each dot is a square as wide as the pressed drawable. It has half that width of
            // margin on each side, so dots are one width apart.
            int w = mFragment.getResources().getDrawable(R.drawable.message_btn_display_press).getIntrinsicWidth();
            ImageView[] status = new ImageView[mFunctionPages];
            for (int i = 0; i < mFunctionPages; i++) {
                status[i] = new ImageView(mFragment.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                params.setMargins(w / 2, 0, w / 2, 0);
                status[i].setLayoutParams(params);
                point.addView(status[i]);
            }
        }
    }

    /**
     * 切换dot
     */
    public void loadImageDot(int index, int dotId) {
        // Sets the highlighted image on the dot at index and the normal one on the rest. An index
        // past the last dot leaves all of them normal, and a layout with no dots changes nothing.
        LinearLayout point = (LinearLayout) vRootView.findViewById(dotId);
        int len = point.getChildCount();
        // Every child of the dot layout must be an ImageView, or the cast fails.
        for (int i = 0; i < len; i++) {
            if (i != index) {
                ((ImageView) point.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_normal);
            } else {
                ((ImageView) point.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_press);
            }
        }

    }

    /**
     * Runs its body only while mFunctionItemW is still 0, so sizes and pages are built once.
     */
    private void initLayout(int padH) {
        if (mFunctionItemW == 0) {
            // 获取屏幕宽度
            int padW = mFragment.getResources().getDisplayMetrics().widthPixels;

            // With padH of 0, the panel keeps its size from layout.
            if (padH > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(padW,
                        padH);
                lyParentLayout.setLayoutParams(lp);
            }

            // Item width is the pager's inner width, plus the zero horizontal spacing, split over
            // four columns. A 1080-pixel screen with paddings of 20 and 20 gives 1040 / 4 = 260.
            if (true == mIsFirstRun) {
                /* function layout */
                mFunctionItemW = (padW - mFunctionPager.getPaddingLeft() - mFunctionPager.getPaddingRight() + mFunctionHorSpace)
                        / mFunctionColumn;
                // Items start square.
                mFunctionItemH = mFunctionItemW;

                int minItemH = (int) mFragment.getResources().getDimension(com.melvenix.lib.R.dimen.common_big_avatar_size);
                // Items less than 35 pixels taller than the big avatar size get 8 extra pixels.
                if (mFunctionItemH - minItemH < 35) {
                    mFunctionItemH += 8;
                }
                // Pager height is two rows, one vertical gap and the top and bottom padding. With
                // items 260 tall, a gap of 12 and paddings of 10 and 10, that is 520 + 12 + 20 =
                // 552.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        padW,
                        mFunctionItemH * 2 + 1 * mFunctionVerSpace
                                + mFunctionPager.getPaddingTop()
                                + mFunctionPager.getPaddingBottom());
                mFunctionPager.setLayoutParams(lp);
                // The pages are built before the dots because initFunctionDotLayout reads
                // mFunctionPages, which createFunctionGridView sets.
                initFunctionPager(createFunctionGridView());
                initFunctionDotLayout();
                loadImageDot(0, R.id.session_function_item_imageDot);
            }
        }
        // Cleared after the first call, so later calls skip the page build.
        mIsFirstRun = false;
        mIsDefaultRun = true;
    }

    @Override
    public void onClick(final View v) {
        // Nothing is handled without an item click listener, and that includes the ChatAppBean
        // branch below.
        if (mFunctionItemClickListener != null) {
            Integer id = null;
            // The id comes from the view's own tag, or from the tag of a view stored as its tag.
            if (v.getTag() instanceof Integer) {
                id = (Integer) v.getTag();
            } else if (v.getTag() instanceof View) {
                // The inner view's tag is either an integer id or a ChatAppBean.
                if (((View) v.getTag()).getTag() instanceof Integer) {
                    id = (Integer) ((View) v.getTag()).getTag();
                } else if (((View) v.getTag()).getTag() instanceof ChatAppBean) {
                    // A ChatAppBean is passed to SchemeUtil and gives no id, so the listener is
                    // not called for it.
                    ChatAppBean app = (ChatAppBean) ((View) v.getTag()).getTag();
                    SchemeUtil.parseSchemeUri(app);
                }
            }

            if (id != null) {
                // Passes the id as the position and the view's own id as the row id; there is no
                // parent AdapterView, so null is passed.
                mFunctionItemClickListener.onItemClick(null, v, id, v.getId());
            }
        }
    }

}
