/*
 * Feeds a RecyclerView with DynamicStarVo rows showing each user's avatar and name, with an
 * optional header view at slot 0. The header shifts every data row down by one. getItemCount adds
 * one to cover it, and getRealPosition subtracts one to map a layout position back to a list
 * index. For the header type, onCreateViewHolder reuses the header view itself, and the holder
 * skips its view lookups. A row click reports the list index and its data to the listener.
 */
package cn.org.renreto.lib.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.entity.DynamicStarVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicStarAdapter extends RecyclerView.Adapter<DynamicStarAdapter.MyViewHolder> {

    //内容类型
    public static final int TYPE_HEADER = 0;
    /**
     * TYPE_HEADER also serves as the slot index compared with position, since the header always
     * sits at 0.
     */
    public static final int TYPE_NOMAL = 1;

    private Context mContext;
    /**
     * Starts empty so getItemCount and addAll work before any setDatas call; setDatas keeps the
     * caller's list object itself.
     */
    private List<DynamicStarVo> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;
    private View mHeaderView;

    public DynamicStarAdapter(Activity mActivity) {
        this.mContext = mActivity;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Reports a new item at slot 0, where getItemViewType now returns the header type.
        notifyItemInserted(0);
    }

    public List<DynamicStarVo> getDatas() {
        return mDatas;
    }

    public void setDatas(List<DynamicStarVo> datas) {
        // A null list keeps the current data, but the view is still refreshed.
        if (datas != null) {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<DynamicStarVo> datas) {
        if (mDatas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        //如果有头部View，且当前是第一个，则指定类型为HeaderView.
        return mHeaderView != null && position == TYPE_HEADER ? TYPE_HEADER : TYPE_NOMAL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder viewHolder;
        //如果不为null，type又是上面定义的Header，则加载header view，否则加载的view有我们自己的业务逻辑决定
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            viewHolder = new MyViewHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_star, parent, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //如果是Header View则不需要处理业务逻辑
        if (getItemViewType(position) == TYPE_HEADER) {

        } else {

            // Maps the holder's layout position back to a list index by removing the header
            // offset.
            int pos = getRealPosition(holder);
            final DynamicStarVo data = mDatas.get(pos);
            //头像
            GlideUtils.loadHead(mContext, data.cUserVo.avatar, holder.ivHead);
            //昵称
            holder.tvName.setText(data.cUserVo.name);
            //单位
            holder.tvConpany.setVisibility(View.GONE);

            // Only rows bound while a listener is set get a click handler, and it captures pos and
            // data as they were at bind time.
            if (mListener != null) {
                // 点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos, data);
                    }
                });
            }
        }
    }

    /**
     * 真正的position
     *
     * @param holder
     * @return
     */
    private int getRealPosition(MyViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Example: with a header, layout position 3 maps to list index 2; without one it stays 3.
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * With a header and 5 stars this returns 6: slot 0 for the header and slots 1 to 5 for the
     * data.
     */
    @Override
    public int getItemCount() {
        //决定会绘制几个item，若有头部View，总数+1
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;//头像
        TextView tvName;//昵称
        TextView tvConpany;//单位

        /**
         * For the header view the three fields stay null, which is why onBindViewHolder does
         * nothing for header rows.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            //有一个HeaderView就不需要再次实例化控件啦
            if (itemView == mHeaderView) {
                return;
            }

            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvConpany = itemView.findViewById(R.id.tv_company);
        }
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DynamicStarVo data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
