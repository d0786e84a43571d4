/*
 * Base RecyclerView adapter for rows that all use one layout. Subclasses supply the layout id and
 * fill each row in convert, while this class owns the backing list, inflates rows and routes
 * clicks. The layout id doubles as the view type, so onCreateViewHolder inflates whatever
 * getItemViewType reported. Each created holder tags its root view with itself and shares one
 * click listener and one long-click listener. These read the holder back from the tag and subtract
 * the header count to find the data index before calling the registered callbacks.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder>{


    /**
     * Context used to inflate rows in onCreateViewHolder and handed to subclasses.
     */
    protected Context mContext;
    //数据源
    protected List<T> mDatas;
    //layoutId
    private int mLayoutId;
    //itemclick监听器
    private OnItemClickListener<T> mOnItemClickListener;
    //itemlongclick监听器
    private OnItemLongClickListener mOnItemLongClickListener;
    //header大小
    private int mHeaderViewSize = 0;

    public BaseRecyclerViewAdapter(@NonNull Context context){
        mContext = context;
        mHeaderViewSize = 0;
        // getLayoutId runs here, before the subclass constructor body has run, so an override must
        // not rely on subclass instance fields.
        mLayoutId = getLayoutId();
        mDatas = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(@NonNull Context context, @NonNull int headersSize){
        mContext = context;
        // The number of header rows in front of the data; the click handlers subtract it from the
        // adapter position to get a list index.
        mHeaderViewSize = headersSize;
        mLayoutId = getLayoutId();
        mDatas = new ArrayList<>();
    }

    public abstract int getLayoutId();

    /**
     * Called from onBindViewHolder with the list item at the same position; subclasses fill the
     * holder's views here.
     */
    public abstract void convert(ViewHolder holder, T entity, int position);

    public final List<T> getDatas(){
        return mDatas;
    }

    public final T getItem(int position){
        return mDatas.get(position);
    }

    public final void setDatas(@NonNull List<T> datas){
        if(mDatas != null){
            // The passed list becomes the backing list, so later changes the caller makes through
            // that reference show in the adapter; no redraw is requested here.
            mDatas = datas;
        }else {
            mDatas = new ArrayList<>();
        }
    }

    public void addAll(@NonNull Collection<? extends T> collection){
        if(mDatas != null){
            // Appends in place without any notify call, so the caller must trigger the refresh.
            mDatas.addAll(collection);
        }
    }

    /**
     * 刷新数据
     */
    public final void notifyDataChange(@NonNull List<T> datas){
        // Keeps the caller's list reference, then redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 重设mLayoutId
     */
    public void resetLayout() {
        // Only affects getItemViewType calls made afterwards: holders created from then on inflate
        // the new layout, while holders already built keep the views they were inflated with.
        mLayoutId = getLayoutId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, the layout resource id, which onCreateViewHolder
        // receives as viewType and inflates directly.
        return mLayoutId;
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, viewType);
        setListener(holder);
        return holder;
    }

    private void setListener(BaseRecyclerViewAdapter.ViewHolder viewHolder) {
        // The tag lets the shared listeners below recover the holder from the clicked view.
        viewHolder.getConvertView().setTag(viewHolder);
        // One listener instance serves all rows and looks up mOnItemClickListener at click time,
        // so a callback set after rows exist still fires.
        viewHolder.getConvertView().setOnClickListener(mOnClickListener);
        viewHolder.getConvertView().setOnLongClickListener(mOnLongClickListener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position );
    }

    @Override
    public int getItemCount() {
        // Only data items are counted; header rows are not added to this total.
        return mDatas.size();
    }

    /**
     * itemclick点击监听回调接口
     */
    public static interface OnItemClickListener<T> {
        public void onItemClick(View v, RecyclerView.ViewHolder holder, T data, int position);
    }

    /**
     * 设置itemClick监听
     * @param onItemClickListener 点击监听器
     */
    public final void setOnItemClickListener(@NonNull OnItemClickListener<T> onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 点击时减去header数量得到数据位置，位置有效才回调
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                BaseRecyclerViewAdapter.ViewHolder viewHolder = (BaseRecyclerViewAdapter.ViewHolder) v.getTag();
                int position = viewHolder.getAdapterPosition();
                // Example: with 2 headers, adapter position 5 maps to data index 3, while
                // positions 0 and 1 give negative values and are ignored. RecyclerView.NO_POSITION
                // (-1), returned while the holder has no position, also gives a negative index and
                // is skipped.
                int dataPos = position - mHeaderViewSize;
                if(dataPos >= 0){
                    mOnItemClickListener.onItemClick(v, viewHolder, mDatas.get(dataPos), dataPos);
                }
            }
        }
    };

    /**
     * itemlongclick长按监听回调接口
     */
    public static interface OnItemLongClickListener {
        public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, Object data, int position);
    }

    /**
     * 设置itemLongClick监听
     * @param onItemLongClickListener 长按监听器
     */
    public final void setOnItemLongClickListener(@NonNull OnItemLongClickListener onItemLongClickListener){
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 长按时减去header数量得到数据位置并回调
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(mOnItemLongClickListener != null) {
                BaseRecyclerViewAdapter.ViewHolder viewHolder = (BaseRecyclerViewAdapter.ViewHolder) v.getTag();
                int position = viewHolder.getAdapterPosition();
                int dataPos = position - mHeaderViewSize;
                if(dataPos >= 0){
                    return mOnItemLongClickListener.onItemLongClick(v, viewHolder, mDatas.get(dataPos), dataPos);
                }
            }
            // Returning false leaves the long click unconsumed when no callback is set or the row
            // is a header.
            return false;
        }
    };

    /**
     * Row holder that keeps the inflated root and caches child views by id, so repeated lookups in
     * convert avoid a new findViewById each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        //convertView
        private View mConvertView;
        //存储View的集合
        private SparseArray<View> mViews;
        //viewType，即layoutId
        private int mViewType;

        private ViewHolder(View itemView, int layoutId){
            super(itemView);
            this.mConvertView = itemView;
            // The layout id is kept so getViewType can report which layout this holder was
            // inflated from.
            mViewType = layoutId;
            mViews = new SparseArray<>();
        }

        /**
         * 创建ViewHolder
         */
        private static BaseRecyclerViewAdapter.ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId){
            // Inflated against the parent for layout params but not attached (attachToRoot false),
            // because RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new BaseRecyclerViewAdapter.ViewHolder(itemView, layoutId);
        }

        /**
         * 获取一个控件，如果没有指定泛型，可能会抛出ClassCastException
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId){
            View v = mViews.get(viewId);
            // On a miss the view is searched for in the row once and stored; later calls with the
            // same id return the cached view.
            if (v == null){
                v = mConvertView.findViewById(viewId);
                mViews.put(viewId, v);
            }
            return (V) v;
        }

        public View getConvertView(){
            return mConvertView;
        }

        public int getViewType() { return mViewType; }

    }
}
