/*
 * Lists the moments columns loaded from the server and lets the user reorder them by dragging,
 * edit or delete one through a popup, or open the add screen. getData fills columnVoList and the
 * adapter. The sort entry sets isDrag, which the activity and the adapter both hold. While isDrag
 * is set, a tap opens nothing and a long press starts a drag through mItemTouchHelper; otherwise a
 * tap opens the popup. Drags reorder columnVoList in place, and saveSort writes each list index
 * into sort before sending the whole list. While isDrag is set, finish leaves sort mode and
 * reloads instead of closing; otherwise it closes and posts a column refresh event.
 */
package cn.org.renreto.lib.moments.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.ColumnVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManageColumnActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    private ColumnAdapter adpter;
    /**
     * Replaced on every successful getData and null until the first response arrives. Drags swap
     * entries in this list directly, and saveSort sends it as the new order.
     */
    private List<ColumnVo> columnVoList;
    /**
     * True only between the sort entry being tapped and a successful save or a finish call. Each
     * change is copied into the adapter through setDrag so the row icons match.
     */
    private boolean isDrag;
    /**
     * Built on the first tap and reused afterwards. Its two click listeners are bound again on
     * every show so they act on the column that was tapped.
     */
    private PopupWindow mEditPop;
    private LinearLayout llColumn;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_column);
        // initListener uses adpter and rv, so initView has to run first.
        initView();
        initListener();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.manage_column);
        btn_right.setText(R.string.confirm);
        btn_right.setOnClickListener(this);
        rv = getViewById(R.id.rv_columns);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new ColumnAdapter(this);
        rv.setAdapter(adpter);
        llColumn = getViewById(R.id.ll_column);
        getViewById(R.id.ll_column_sort).setOnClickListener(this);
        getViewById(R.id.ll_column_add).setOnClickListener(this);
    }

    private void initListener() {
        adpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                ColumnVo columnVo = (ColumnVo) data;
                // In sort mode a tap does nothing, so the popup cannot open over a row being
                // dragged.
                if (!isDrag)
                    showTeachPop(columnVo, view.findViewById(R.id.iv_column_more));
            }
        });
        adpter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // Drags start only from here, and only in sort mode, because the callback turns
                // off long-press dragging.
                if (isDrag) {
                    mItemTouchHelper.startDrag(holder);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // A 70 ms vibration confirms that the drag has started.
                    vibrator.vibrate(70);
                }

                return false;
            }
        });
        //初始化条目左滑右滑，拖拽删除等功能，这里只用到上下拖拽
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Without this, ItemTouchHelper would start a drag on any long press, even outside
                // sort mode.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // rv uses a LinearLayoutManager, so only UP and DOWN are allowed. The swipe flags
                // are 0, so onSwiped is never reached.
                return recyclerView.getLayoutManager() instanceof GridLayoutManager ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();   //得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();        //得到目标ViewHolder的position
                // Adjacent swaps bubble the item to its target. For example, moving from 1 to 3
                // does swap(1,2) and then swap(2,3): the item ends at 3 and the old items at 2 and
                // 3 shift to 1 and 2, which matches notifyItemMoved(1, 3).
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(columnVoList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(columnVoList, i, i - 1);
                    }
                }
                adpter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Highlights the row while it is being dragged. clearView restores the normal
                    // background when the drag ends.
                    viewHolder.itemView.setBackgroundResource(R.color.bgColor_alert_button_press);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundResource(R.color.item_bg_color);
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv);
    }

    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/column/false");
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                // The null check below handles a response that parses to no list as well as an
                // empty one.
                columnVoList = JSON.parseArray(data, ColumnVo.class);
                adpter.notifyDataChange(columnVoList);
                // Shows the empty state after showContent, so it replaces the content view when
                // there are no columns.
                if (columnVoList == null || columnVoList.size() == 0) {
                    NToast.shortToast(mThis, "未找到栏目");
                    mLoadingLayout.showEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_column_sort) {
            // Sort mode is refused when there are no rows. This keeps columnVoList non-null
            // whenever saveSort runs from the confirm button.
            if (columnVoList == null || columnVoList.size() == 0)
                return;
            isDrag = true;
            adpter.setDrag(isDrag);
            // While sorting, the sort/add bar is hidden and the confirm button is shown in its
            // place. saveSort and finish reverse both.
            llColumn.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
            NToast.longToast(mThis, "长按拖拽栏目，右上角点击确定保存！");
        } else if (id == R.id.btn_right) {
            saveSort();
        } else if (id == R.id.ll_column_add) {
            Intent intent = new Intent(mThis, EditColumnActivity.class);
            // Passes this activity's own intent extras on to the add screen.
            intent.putExtras(getIntent());
            startActivityForResult(intent, EditColumnActivity.EDIT_COLUMN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the edit screen triggers a reload. Cancelled edits leave the list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EditColumnActivity.EDIT_COLUMN) {
                getData();
            }
        }
    }

    private void showTeachPop(final ColumnVo columnVo, View anchor) {
        if (mEditPop == null) {
            View v = LayoutInflater.from(mThis).inflate(R.layout.pop_manage_column, null);
            mEditPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup close it.
            mEditPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mEditPop.setOutsideTouchable(true);
            mEditPop.setContentView(v);
        }
        mEditPop.getContentView().findViewById(R.id.tv_column_edit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mThis, EditColumnActivity.class);
                        intent.putExtra(EditColumnActivity.COLUMN_VO, columnVo);
                        startActivityForResult(intent, EditColumnActivity.EDIT_COLUMN);
                        mEditPop.dismiss();
                    }
                });
        mEditPop.getContentView().findViewById(R.id.tv_column_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only opens the confirmation dialog. The server request is sent from the
                        // dialog's listener.
                        delete(columnVo);
                        mEditPop.dismiss();
                    }
                });
        mEditPop.showAsDropDown(anchor);
    }


    private  void delete(final ColumnVo columnVo) {
        String msg = getString(R.string.manage_column_delete_hint, columnVo.name);
        MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定",
                new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int posi) {
                        // Only position 0 sends the DELETE request; any other position just closes
                        // the dialog.
                        if (posi == 0) {
                            mDialog.show();
                            String url = UrlConst.getUrl("/zlz/moments/column/" + columnVo.id);
                            OkHttpHelper.getInstance(mThis).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                                @Override
                                public void onSuccess(String data) {
                                    mDialog.dismiss();
                                    // On success the row is removed from the adapter's own list by
                                    // object match, with no reload from the server.
                                    adpter.getDatas().remove(columnVo);
                                    adpter.notifyDataSetChanged();
                                    NToast.shortToast(mThis, "栏目删除成功!");
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    mDialog.dismiss();
                                }
                            });
                        }
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    private void saveSort(){
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/moments/column/sort");
        // Each column's sort is set to its current list position. For example, the third row gets
        // sort 2.
        for (int i = 0; i < columnVoList.size(); i++) {
            ColumnVo columnVo = columnVoList.get(i);
            columnVo.sort = i;
        }
        RequestParams requestParams = new RequestParams();
        HashMap<String, Object> reqMap = new HashMap<>();
        // The PUT body is a JSON object with one key, columns, holding the whole reordered list.
        reqMap.put("columns",columnVoList);
        requestParams.setJsonParams(JSON.toJSONString(reqMap));
        OkHttpHelper.getInstance(mThis).putEnqueue(url, requestParams, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // Sort mode ends only after the server accepts the order, so a failed save leaves
                // the user in sort mode to try again.
                isDrag = false;
                adpter.setDrag(isDrag);
                llColumn.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.GONE);
                NToast.shortToast(mThis, "栏目排序保存成功!");
                // Reloads so the list shows the order as stored on the server.
                getData();
            }
            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        // Back or finish during sorting discards the unsaved order by reloading, and the screen
        // stays open.
        if (isDrag) {
            isDrag = false;
            adpter.setDrag(isDrag);
            llColumn.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.GONE);
            getData();
        } else {
            super.finish();
            // Tells other screens that the column list may have changed.
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_COLUMN));
        }
    }

    /**
     * Keeps its own isDrag copy, which the activity updates through setDrag.
     */
    private static class ColumnAdapter extends BaseRecyclerViewAdapter<ColumnVo> {
        private boolean isDrag;

        public void setDrag(boolean drag) {
            isDrag = drag;
            // Rebinds every row so each icon switches between the drag and the menu image.
            notifyDataSetChanged();
        }

        public ColumnAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_manage_column;
        }

        @Override
        public void convert(ViewHolder holder, ColumnVo data, int position) {
            TextView tvName = holder.getView(R.id.tv_column_name);
            tvName.setText(data.name);
            ImageView ivMore = holder.getView(R.id.iv_column_more);
            ivMore.setImageResource(isDrag ? R.drawable.ic_column_drag : R.drawable.ic_manage_column);
        }
    }
}
