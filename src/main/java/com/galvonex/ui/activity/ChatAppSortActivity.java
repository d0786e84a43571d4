/*
 * Lets the user reorder and remove the apps of a group on a drag board whose columns hold up to
 * eight apps each. It talks to ChatAppSortPresenter through the IChatAppSortContract view methods.
 * onCreate builds the board before creating the presenter, which receives the intent and is then
 * started; the app list comes back through getAppListSucc. The right title button enters edit
 * mode, and pressing it again saves, as does dragging an item. Saving sends deletions first, then
 * the new order only when the board reports a change. Back and the left button leave edit mode,
 * asking for confirmation first if the order changed, or else finish with RESULT_OK.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SmallTitleHolder;
import com.galvonex.ui.contract.IChatAppSortContract;
import com.galvonex.ui.presenter.ChatAppSortPresenter;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.ItemAdapter;
import com.galvonex.ui.view.draglistview.MyDragItem;

import java.util.ArrayList;
import java.util.List;

public class ChatAppSortActivity extends SwipeBackActivity implements IChatAppSortContract.View {
    private IChatAppSortContract.Presenter presenter;
    public static String SORT_GROUPID = "sort_groupid";
    public static String SORT_GROUP_TYPE = "sort_group_type";
    public static String SORT_GROUP_RANGE = "sort_group_range";

    private BoardView mBoardView;
    private int mColumns;
    /**
     * Status bar height is measured once, on the first list load; 0 means not yet measured.
     */
    private int statusHeight = 0;
    /**
     * Null means no progress dialog is showing; showProgress and dissmissProgress keep this field
     * in step with the dialog.
     */
    private ProgressDialog loadingDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort);
        initActionBar(this);
        initView();
        // initView runs first so that mBoardView exists before the presenter can call back into
        // this view.
        initPresenter();
    }

    @Override
    public void setPresenter(IChatAppSortContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initView(){
        mBoardView = (BoardView) findViewById(R.id.board_view);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        mBoardView.setCustomDragItem(new MyDragItem(this, R.layout.drag_sort_item));
        // Starting a drag switches to edit mode the same way the title-bar button does, so a later
        // tap on that button saves.
        mBoardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
                //拖动排序 直接进入编辑模式
               mTitleBar.setRightBtnText(AndroidUtils.s(R.string.done));
               mBoardView.setEditMode(true);
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
            }
        });
    }

    private void initPresenter(){
        presenter = new ChatAppSortPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.ext_252));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.edit));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button has two roles: outside edit mode it enters it and changes its
                // label to done; inside edit mode it saves.
                if(!mBoardView.isEditMode()){
                    mTitleBar.setRightBtnText(AndroidUtils.s(R.string.done));
                    mBoardView.setEditMode(true);
                }else{
                    saveEdit();                              //保存
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrChgMode();
            }
        });
    }

    private void saveEdit(){
        // Deletions are handed to the presenter before any sorting. Only a true result lets this
        // method go on to save the order or leave edit mode; on false it stops here.
        boolean isNoNeedToDel = presenter.delAppFromGroup(mBoardView.getDelGroupAppFIDs());             //先存储删除的
        if(isNoNeedToDel){
            if(mBoardView.isNeedSort()){
                presenter.saveSortApp(mBoardView.getSortGroupAppFIDs(),mBoardView.getSortApps());             //存储排序信息
            }else{
                returnNormalMode();
            }
        }
    }


    @Override
    public void resetOriData() {
        mBoardView.resetOriApps();
    }

    @Override
    public void saveSortApp() {
        // Re-checks the board before asking the presenter to save, so the call does nothing when
        // the order is unchanged.
        if(mBoardView.isNeedSort()){
            presenter.saveSortApp(mBoardView.getSortGroupAppFIDs(),mBoardView.getSortApps());             //存储排序信息
        }
    }

    @Override
    public void onBackPressed() {
        finishOrChgMode();
    }

    public void finishOrChgMode(){
        // In edit mode, a changed order triggers a two-button dialog. Its listener is attached
        // only to the second button, and that button discards the edits. With no change, the board
        // just leaves edit mode.
        if(mBoardView.isEditMode()){     //返回变更模式
            if(mBoardView.isNeedSort()){//有差异 提示
                DialogFactory.showMyDialog2Btn(this, null, getString(R.string.ext_249), getString(R.string.ext_250), null,
                        getString(R.string.ext_251), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                returnNormalMode();
                                // Rebuilding the board from the stored original list throws away
                                // the dragged order and records that list again as the original.
                                getAppListSucc(mBoardView.getOriApps()); // 初始化
                            }
                        }).show();
            }else{    //无差异
                returnNormalMode();
            }
        }else{                   //返回上一个界面
            finish();
        }
    }

    @Override
    public void returnNormalMode() {
        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.edit));
        mBoardView.setEditMode(false);
    }

    @Override
    public void getAppListSucc(List<ChatAppBean> appList) {
        // The board is cleared and mColumns reset so that column titles start again from 1.
        mBoardView.clearBoard();

        mColumns = 0;
        List<Pair<Long, ChatAppBean>> appData = new ArrayList<>();
        int count = 0;

        if(appList != null && appList.size()>0){
            // Each pair is keyed by the app's index in the whole list, so keys stay unique across
            // columns. For example, 19 apps make columns of 8, 8 and 3 with keys 0-7, 8-15 and
            // 16-18.
            for(int i=0;i<appList.size();i++){
                appData.add(new Pair<>((long) i, appList.get(i)));
                count++;
                if(count%8 == 0){            //每8个一组  分组
                    // A copy is needed because appData is cleared right after and reused for the
                    // next column. Passing it directly would hand the column a list that is then
                    // emptied.
                    List<Pair<Long, ChatAppBean>> temp =new ArrayList<>();
                    if(appData != null){
                        temp.addAll(appData);
                    }
                    addColumnList(temp);
                    appData.clear();
                    count = 0;
                }
            }
            if(appData.size() > 0){
                // The last, partial column can take appData itself because the list is not cleared
                // again.
                addColumnList(appData);        //不足8个的
            }
        }

        if(statusHeight == 0){
            // The top of the window's visible display frame is taken as the status bar height and
            // passed to resizeRootLayout with the title bar.
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusHeight = rectangle.top;
        }
        mBoardView.resizeRootLayout(mTitleBar, statusHeight);
        mBoardView.setDelListener();
        // The list passed in is stored as the board's original apps, which finishOrChgMode reads
        // back through getOriApps when edits are discarded.
        mBoardView.setOriApps(appList);
    }

    @Override
    public void showToast(String info) {
        ToastUtils.showMessage(this,info);
    }

    private void addColumnList(List<Pair<Long, ChatAppBean>> appData){
        ItemAdapter listAdapter = new ItemAdapter(appData, R.layout.drag_sort_item, R.id.item, true);
        View header = View.inflate(this, R.layout.column_header, null);
        CommonListItem titleView = (CommonListItem) header.findViewById(R.id.common_list_item);

        SmallTitleHolder titleHolder = titleView.getSmallTitleHolder();
        titleHolder.setTitleBackground(getResources().getColor(com.melvenix.lib.R.color.dividing_line));
        // Column titles use a 1-based number, so the first column's title is formatted with 1.
        titleHolder.setTitle(String.format(getString(R.string.ext_255),mColumns+1));

        mBoardView.addColumnList(listAdapter, header, false);
        mColumns++;
    }


    //------ loading 对话框
    @Override
    public void showProgress(String info) {
        // A dialog is created only when none is showing, so repeated calls do not stack dialogs.
        if(loadingDialog == null){
            loadingDialog = DialogFactory.getProgressDlg(this,info);
            loadingDialog.show();
        }
    }

    @Override
    public void dissmissProgress() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void finish() {
        // Every way out, including back and finishActivity, reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
