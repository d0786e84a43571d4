package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.FileSaveManager;
import com.melvenix.client.R;

import java.util.Collections;
import java.util.List;

/**
 * 菜单的GridView的Adapter
 */
public class GVMenuAdapter extends BaseAdapter
{
	private Context ctx;
    private List<GridMenuItem> datas;
    /**
     * Position whose view is drawn INVISIBLE, set through setItemHide; -1 hides nothing.
     */
    private int mHidePosition = -1;
    private LayoutInflater mInflater;
    /**
     * -1 means the index is unknown and getCurrentSelection rescans the itemSelected flags. -2
     * means cleared, and the next getView of position 0 turns it into 0 and marks that item
     * selected.
     */
    private int currentMenuSelection=-1;
    private boolean isNeedSave = true;
    //本地保存的文件名
    public static final String SAVE_FILE_NAME = "GridMenuItem.sortlist";
    private ClickListener mListener = null;

    public void removeCurrentSelection(){
        currentMenuSelection=-2;
    }

    public int getCurrentSelection(){
        // For -1 or -2 the first item flagged itemSelected wins. With none flagged, or an empty
        // list, 0 is returned.
        if(currentMenuSelection==-1||currentMenuSelection==-2){
            for(int i=0;i<datas.size();i++)
            {
                GridMenuItem item=datas.get(i);
                if(item.itemSelected){
                    return i;
                }
            }
            return 0;
        }else {
            return currentMenuSelection;
        }
    }

    public int getPositionByStrRid(int strRid){
        // Stays 0 when no item has this strRid, which is the same result as a match at position 0.
        int index=0;

        for(int i=0;i<datas.size();i++)
        {
            GridMenuItem item=datas.get(i);
            if(strRid==item.itemStrRid){
                index=i;
                break;
            }
        }

        return index;
    }

    /**
     * Only the item at position is changed. An out-of-range position changes nothing, but the grid
     * is still refreshed and any hidden item shown again.
     */
    public void setItemUnreadCount(int position, long unReadCount, int unReadType) {
        for (int i = 0; i < getCount(); i++) {
            GridMenuItem item = (GridMenuItem) getItem(i);

            if (position == i){
                item.unReadCount= unReadCount;
                item.unReadType = unReadType;
            }
        }
        setItemHide(-1);
    }

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }


    public void setIsNeedSave(boolean isNeedSave) {
        this.isNeedSave = isNeedSave;
    }

//    按钮点击处理
    public interface ClickListener {
        void onMultiClick(int position);
        void onSingleClick(int position);
    }


    public GVMenuAdapter(Context ctx, List<GridMenuItem> datas)
    {
		this.ctx=ctx;

        mInflater = LayoutInflater.from(ctx);
        this.datas=datas;
	}


    /**
     * Leaves exactly one item flagged, or none when downPosition is out of range, then persists
     * the list with its flags.
     */
    public void setSelectedIconRes(int downPosition){
        currentMenuSelection=downPosition;
        for(int i=0;i<getCount();i++){
            GridMenuItem item = (GridMenuItem) getItem(i);

            item.itemSelected = downPosition==i;
        }
        setItemHide(-1);
        saveListDatas();
    }

    /**
     * 数据项顺序交换
     *
     * @param from
     * @param to
     */
    public void onChange(int from, int to) {
        // The stored index no longer matches after a move, so the selection falls back to the
        // itemSelected flags.
        currentMenuSelection=-1;
        GridMenuItem temp = datas.get(from);
        // Shifts every item between from and to by one and lands the moved item at to. Example:
        // [A,B,C,D] with from=1, to=3 gives [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(this.datas, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(this.datas, i, i - 1);
            }
        }
        this.datas.set(to, temp);
        // The item now at to stays hidden until setItemHide(-1). The new order is not saved here.
        setItemHide(to);
    }


    /**
     * 获取本地保存的菜单项排序
     */
    public List<GridMenuItem> getLocalListDatas(){
        // null when saving is turned off, so callers must fall back to their own list.
        if(!isNeedSave){
            return null;
        }else{
            List<GridMenuItem> localDatas= (List<GridMenuItem>) FileSaveManager.getInfosFromFile(ctx, SAVE_FILE_NAME);
            return localDatas;
        }
    }

    /**
     * 保存菜单项排序
     */
    public void saveListDatas(){
        // Nothing is written when saving is off or the list is null or empty. The write runs
        // through TaskManager and its result is ignored.
        if(isNeedSave&&datas!=null&&datas.size()>0){
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<List<GridMenuItem>>() {
                @Override
                public void run(List<GridMenuItem> data) throws AbsException {
                    FileSaveManager.saveInfosToFile(ctx,SAVE_FILE_NAME,datas);
                }

                @Override
                public void success(List<GridMenuItem> data) {

                }

                @Override
                public void fail(List<GridMenuItem> data, AbsException exception) {

                }
            });
        }
    }



    @Override
	public int getCount()
    {
		return datas.size();
	}

	@Override
	public Object getItem(int position)
    {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
    {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
        final GridMenuItem item = datas.get(position);
        // A new row is inflated on every call, so visibility and badge state from an earlier pass
        // never carry over.
        final View view = mInflater.inflate(R.layout.act_footer_menu_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.footer_menu_item_icon);
        TextView label = (TextView) view.findViewById(R.id.footer_menu_item_text);

        // Completes removeCurrentSelection: the first bind of position 0 takes over the selection.
        if(currentMenuSelection==-2&&position==0){
            currentMenuSelection=0;
            item.itemSelected=true;
        }
        //选中状态给上对应的颜色

        int iconRes = item.itemSelected?item.iconDownRid:item.iconNormalRid;
        icon.setImageResource(iconRes);

        label.setTextColor(item.itemSelected ? ctx.getResources().getColor(R.color.white) : ctx
            .getResources().getColor(R.color.white_50percent));

        label.setText(item.itemStr);

        View liLayout = view.findViewById(R.id.footer_menu_item_ll_details);
        BadgeView badge = (BadgeView) liLayout.getTag();
        if (badge == null){
            badge = new BadgeView(ctx,liLayout);
            badge.setBadgePosition(2);
            liLayout.setTag(badge);
        }

        if (item.unReadCount > 0) {
            // Counts above 99 collapse to "N": 150 shows "N", 42 shows "42".
            String unReadNum = item.unReadCount > 99 ? "N" : String.valueOf(item.unReadCount);
            badge.setText(unReadNum);
            // unReadType 2 shows the text badge, 0 the big dot, and any other value the icon only.
            if (item.unReadType == 2){
                badge.show();
            }else if(item.unReadType == 0){
                badge.show(R.drawable.common_tip_dot_big);
            }else{
                badge.showOnlyIcon(true, 0, 3 );
            }
        }else{
            badge.hide();
        }

        if (position == mHidePosition)
        {
            view.setVisibility(View.INVISIBLE);
        }

        // Rows bound while no listener is set get no click handler until they are bound again.
        if (mListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are counted through DeviceTool with a window of 300. One tap goes to
                    // onSingleClick, any higher count to onMultiClick.
                    DeviceTool.onViewClickTimes(v, 300, new DeviceTool.OnViewClickListener() {
                        @Override
                        public void onClicked(View view, int times) {
                            if (times == 1) {
                                mListener.onSingleClick(position);
                            } else {
                                mListener.onMultiClick(position);
                            }
                        }

                        @Override
                        public void onClicking(View view, int times) {

                        }
                    });
                }
            });
        }
        return view;
	}


    /**
     * 指定的某项隐藏
     *
     * @param pos
     */
    public void setItemHide(int pos)
    {
        // Always refreshes, so it doubles as the adapter's redraw call; -1 shows every item.
        this.mHidePosition = pos;
        notifyDataSetChanged();
    }
}
