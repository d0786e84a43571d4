/*
 * Binds the forward records of a post into a RecyclerView, with an optional header view at adapter
 * position 0. When a header is set, the item count is one more than the data size and every data
 * row shifts down by one, which getRealPosition undoes. Each row shows the forwarder's avatar and
 * name, the creation time and the rendered content, and reports clicks to an optional listener.
 */
package cn.org.renreto.lib.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.entity.DynamicForwardVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicForwardAdapter extends RecyclerView.Adapter<DynamicForwardAdapter.MyViewHolder> {


    private View mHeaderView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NOMAL = 1;

    /**
     * Starts as an empty list; setDatas replaces this reference with the caller's list, and addAll
     * appends to whichever list is current.
     */
    private List<DynamicForwardVo> mDatas =new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mListener;

    public DynamicForwardAdapter(Activity mActivity) {
        this.mContext = mActivity;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports an insertion at position 0 so that existing rows move down by one to make room for
     * the header.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    public List<DynamicForwardVo> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the caller's list object itself as the backing data and redraws every row.
     */
    public void setDatas( List<DynamicForwardVo> mDatas) {
        if(null!=this.mDatas)
            this.mDatas=mDatas;
        notifyDataSetChanged();
    }

    public void addAll(List<DynamicForwardVo> list) {
        if(null!=this.mDatas)
            this.mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a data row; with one, only position 0 is the header.
        if (mHeaderView == null)
            return TYPE_NOMAL;
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_NOMAL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        MyViewHolder item = null;

        // The header holder wraps the supplied view as it is; every other row is inflated from the
        // item layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new MyViewHolder(mHeaderView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_forward, parent, false);
            item = new MyViewHolder(itemView);
            holder = item;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Header rows have no bound fields, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            final int pos = getRealPosition(holder);
            final DynamicForwardVo data = mDatas.get(pos);
            // 个人
            GlideUtils.loadHead(mContext, data.userVO.avatar, holder.ivHead);
            holder.tvName.setText(data.userVO.name);


            // createTime is read as epoch milliseconds and shown as year/month/day hour:minute in
            // the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            holder.tvTime.setText(sdf.format(new Date(data.createTime)));


            SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mContext,
                    data.content);
            holder.tvContent.setText(content);

            // The listener is attached only if one was set before this row was bound; it receives
            // the data index, not the adapter position.
            if (mListener != null) {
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
     * Converts the holder's layout position to a data index; with a header, position 3 maps to
     * mDatas index 2.
     */
    private int getRealPosition(MyViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // For example, 5 records with a header give 6 rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName, tvTime, tvContent;

        public MyViewHolder(View view) {
            super(view);
            // The header view has none of the item views, so its fields stay null.
            if (view == mHeaderView)
                return;
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DynamicForwardVo data);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mListener = listener;

    }
}
