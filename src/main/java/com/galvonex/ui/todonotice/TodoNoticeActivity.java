package com.galvonex.ui.todonotice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.ui.todonotice.category.ITodoTagItemClickListener;
import com.galvonex.ui.todonotice.category.ITodoTagItemDragListener;
import com.galvonex.ui.todonotice.category.ITodoTagTouchHelperViewHolder;
import com.galvonex.ui.todonotice.category.TodoTagBarAdapter;
import com.galvonex.ui.todonotice.category.TodoTagControlAdapter;
import com.galvonex.ui.todonotice.category.TodoTagInfo;
import com.galvonex.ui.todonotice.category.ITodoFragmentSignListener;
import com.galvonex.ui.todonotice.model.TodoNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办：顶部分类标签 + 每个分类一页待办列表；标题右侧进入已办列表，标记后提示标记入口；点标题打开排序面板拖动调整分类顺序
 */
public class TodoNoticeActivity extends SwipeBackActivity implements ITodoFragmentSignListener {

    private ViewPager mViewPager;
    private TodoTagBarAdapter mTagBarAdapter;
    private RecyclerView mTagBar;
    /**
     * Filled only by buildFragments, which clears and refills this same list instead of replacing
     * it; the pager adapter is built from it.
     */
    private final ArrayList<TodoNoticeFragment> mFragments = new ArrayList<>();
    private TodoNoticFragmentPagerAdapter mPagerAdapter;
    /**
     * Grid panel for reordering categories; whether it is visible is the open or closed state that
     * toggleSort checks.
     */
    private RecyclerView mSortView;
    private TodoTagControlAdapter mSortAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_notice_pager);
        initActionBar(this);

        // The tag list must be loaded before buildFragments, because the number of pages and their
        // categories come from the model.
        TodoNoticeModel.loadTodoTagList(this);
        buildFragments();

        mTagBar = (RecyclerView) findViewById(R.id.todo_notice_tag_bar);
        mTagBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTagBarAdapter = new TodoTagBarAdapter();
        mTagBarAdapter.setOnItemClickListener(new ITodoTagItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
            }
        });
        mTagBar.setAdapter(mTagBarAdapter);

        mViewPager = (ViewPager) findViewById(R.id.todo_notice_viewpager);
        mPagerAdapter = new TodoNoticFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tag bar highlight in step with swipes between pages.
                selectTag(position);
            }
        });

        int position = 0;
        Intent intent = getIntent();
        // Start page: with "go_to_at" set, the model's position for category "-1"; otherwise, with
        // a non-empty "go_to_appid", that app's position; otherwise 0.
        if (intent.getBooleanExtra("go_to_at", false)) {
            position = TodoNoticeModel.getUndealCountPosition("-1");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("go_to_appid"))) {
            position = TodoNoticeModel.getUndealCountPosition(intent.getStringExtra("go_to_appid"));
        }
        mViewPager.setCurrentItem(position);
        // Called directly because ViewPager reports onPageSelected only when the page actually
        // changes, so at position 0 the listener would never mark the tag.
        selectTag(position);
        initSortView();
        // Registered after initSortView, because toggleSort uses mSortView and mSortAdapter.
        mTitleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSort();
            }
        });
    }

    /**
     * One fragment per category, in the model's current order, each reporting marks back to this
     * activity through onClickSign.
     */
    private void buildFragments() {
        mFragments.clear();
        for (int i = 0; i < TodoNoticeModel.getTodoTagListSize(); i++) {
            TodoNoticeFragment fragment = TodoNoticeFragment.newInstance(0, TodoNoticeModel.getCategory(i));
            fragment.setSignListener(this);
            mFragments.add(fragment);
        }
    }

    private void initSortView() {
        mSortView = (RecyclerView) findViewById(R.id.todo_notice_tag_sort);
        mSortView.setLayoutManager(new GridLayoutManager(this, TodoNoticeModel.mSpanCount));
        // Drag in four directions and no swipe; long-press drag is off, so a drag starts only when
        // the adapter calls onStartDrag, which passes the holder to this helper.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The sort adapter owns the order and moves the item; returning true accepts each
                // step of the drag.
                mSortAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The holder is null when the drag ends, so the instanceof check also skips that
                // call.
                if (viewHolder instanceof ITodoTagTouchHelperViewHolder) {
                    ((ITodoTagTouchHelperViewHolder) viewHolder).onItemSelected();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs once the interaction ends, so the holder drops the look it took
                // on in onItemSelected.
                if (viewHolder instanceof ITodoTagTouchHelperViewHolder) {
                    ((ITodoTagTouchHelperViewHolder) viewHolder).onItemFinish();
                }
            }
        });
        mSortAdapter = new TodoTagControlAdapter(this, new ITodoTagItemDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        mSortView.setAdapter(mSortAdapter);
        // Attached only after the adapter is set.
        touchHelper.attachToRecyclerView(mSortView);
    }

    /**
     * 打开排序面板；再次点标题保存新顺序（本地）并按新顺序重建各分类页
     */
    private void toggleSort() {
        // Opening fills the panel with the model's current tag list and swaps the title for the
        // done label; closing falls through to save.
        if (mSortView.getVisibility() != View.VISIBLE) {
            mSortAdapter.setItemData(TodoNoticeModel.getTagInfosList());
            mSortView.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(R.string.todo_notice_sort_done);
            return;
        }
        mSortView.setVisibility(View.GONE);
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        // A new list is passed to the model, so the model and the sort adapter do not hold the
        // same list instance.
        List<TodoTagInfo> order = new ArrayList<>(mSortAdapter.getItemData());
        TodoNoticeModel.changeTodoTagList(order);
        // The new order is saved after the model has it, then the pages are rebuilt from that
        // order.
        TodoNoticeModel.saveTodoTagList(this);
        buildFragments();
        mPagerAdapter.notifyDataSetChanged();
        // Returns to page 0 because the old page index may now point at another category.
        mViewPager.setCurrentItem(0);
        selectTag(0);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The same title that toggleSort puts back when the panel closes.
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back clears the isToAt preference before finishing.
                TeamPrefs.setIsToAt(false);
                finish();
            }
        });
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnText(getString(R.string.title_todo_done_new_notice));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TodoNoticeActivity.this, TodoNoticeDoneActivity.class);
                // Opens the done list for the category of the page on screen.
                intent.putExtra(TodoNoticeDoneActivity.SHOW_CATEGORY, TodoNoticeModel.getCategory(mViewPager.getCurrentItem()));
                startActivity(intent);
            }
        });
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIconAndText(R.drawable.todonotice_sign_icon, "");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the indicator that onClickSign showed, logs the event, then opens the tag
                // list and keeps this screen open.
                ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
                TrackUtil.traceEvent("mark_todo_entry");
                ActivityIntentTools.gotoActivityNotFinish(TodoNoticeActivity.this, TagListActivity.class);
            }
        });
    }

    private void selectTag(int position) {
        // The model selection is updated first, so the full list reloaded into the bar carries the
        // new highlight; the bar then scrolls so the tag is visible.
        TodoNoticeModel.refreshTodoTagSelect(position);
        mTagBarAdapter.loadData(TodoNoticeModel.getTagInfosList());
        mTagBar.scrollToPosition(position);
    }

    /**
     * 待办被标记：在标记入口上提示
     */
    @Override
    public void onClickSign() {
        // Called by fragments through the listener set in buildFragments.
        ActivityUtils.showIndicatorView(this, mTitleBar.getTopRightBtn());
    }

    /**
     * 一键已办成功：各分类页重新加载
     */
    public void clearAllCategory() {
        // The unhandled count is reset, and only fragments already added to the activity reload.
        TodoNoticeModel.setUndealCount(0);
        for (TodoNoticeFragment fragment : mFragments) {
            if (fragment.isAdded()) {
                fragment.onShowRepeat(this);
            }
        }
    }

    /**
     * 分类待办刷新成功后清除该分类的未处理红点
     */
    public void clearRedCircle(String category) {
        // Clears only when the category is empty or matches the stored unhandled app id: with
        // stored id "A", clearRedCircle("B") changes nothing, while clearRedCircle("A") resets the
        // count to 0 and the id to "".
        if (TextUtils.isEmpty(category) || TextUtils.equals(category, TodoNoticeModel.getUndealAppId())) {
            TodoNoticeModel.setUndealCount(0);
            TodoNoticeModel.setUndealAppId("");
        }
    }
}
