/*
 * Shows a list of DynamicVo posts in a RecyclerView, with an optional header view at position 0.
 * Every count, view type and data index accounts for that header: getItemCount adds one,
 * getItemViewType marks row 0, and getRealPosition subtracts one before indexing mDatas. The type
 * given at construction picks which pin flag controls the tvTop badge. Row clicks go to a single
 * OnItemClickListener, which receives the data index and the post.
 */
package cn.org.renreto.lib.moments.management;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.entity.DynamicVo;
import cn.org.renreto.lib.utils.StringUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.MyViewHolder> {

    public static final int TYPE_HALL = 10;
    public static final int TYPE_TOPIC = 11;
    public static final int TYPE_CIRCLE = 12;
    /**
     * Chooses the pin flag: TYPE_TOPIC uses top2Topic, TYPE_CIRCLE uses top2LearningCircle, and
     * any other value hides the badge. The one-argument constructor uses TYPE_HALL.
     */
    private int type; // 10 大厅，11 话题，12 圈子
    private View mHeaderView;
    private Context mContext;
    private List<DynamicVo> mDatas = new ArrayList<>();

    //获取头部布局
    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Reports an insertion at 0, which shifts every post row down by one position.
        notifyItemInserted(0);
    }

    public DynamicAdapter(Activity mActivity) {
        mContext = mActivity;
        type = TYPE_HALL;
    }

    public DynamicAdapter(Activity mActivity, int type) {
        mContext = mActivity;
        this.type = type;
    }

    public void setDatas(List<DynamicVo> datas) {
        // Keeps the passed list itself rather than a copy, so later changes the caller makes to it
        // show after the next notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addAll(List<DynamicVo> datas) {
        // When mDatas is null nothing is appended, but the refresh still runs.
        if (mDatas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    //定义两个常量，对应两种不同的type
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NOMAL = 1;

    //通过判断显示类型，来创建不同的View
    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header only when a header is set; otherwise every row, including row 0, is
        // a post.
        return (mHeaderView == null || position != 0) ? TYPE_NOMAL : TYPE_HEADER;
    }

    //创建View，如果是HeaderView，直接在Holder中返回
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_moments_dynamic, parent, false);
        return new MyViewHolder(view);
    }

    //绑定View，这里是根据返回的这个position的类型，从而进行绑定的
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            // Converts the adapter position to a data index. With a header, layout position 3 maps
            // to mDatas index 2.
            final int pos = getRealPosition(holder);
            final DynamicVo data = mDatas.get(pos);
            SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mContext,
                    data.content);
            holder.tvContent.setText(content);
            if (!TextUtils.isEmpty(data.videoPreviewPicUrl)) {
                holder.ivImg.setVisibility(View.VISIBLE);
                GlideUtils.loadQiniuItem(mContext, data.videoPreviewPicUrl, holder.ivImg);
            } else {
                holder.ivImg.setVisibility(View.GONE);
            }
            // This check runs after the video check. A non-empty picUrls shows its first picture
            // instead of the preview. An empty picUrls keeps the preview when a preview URL
            // exists.
            if (data.picUrls == null || data.picUrls.size() == 0) {
                if (TextUtils.isEmpty(data.videoPreviewPicUrl)) {
                    holder.ivImg.setVisibility(View.GONE);
                }
            } else {
                holder.ivImg.setVisibility(View.VISIBLE);
                GlideUtils.loadQiniuItem(mContext, data.picUrls.get(0), holder.ivImg);
            }
            // Assumes every post carries a userVO, because its name is read without a check.
            holder.tvName.setText(data.userVO.name);

            holder.tvTime.setText(timeStamp2Date(data.createTime));
            holder.tvLike.setText(StringUtils.getNum(data.praiseNum));
            holder.tvReply.setText(StringUtils.getNum(data.replyNum));
            if (type == TYPE_TOPIC) {
                holder.tvTop.setVisibility(data.top2Topic == 1 ? View
                        .VISIBLE : View.GONE);
            }  else if (type == TYPE_CIRCLE) {
                holder.tvTop.setVisibility(data.top2LearningCircle == 1 ? View
                        .VISIBLE : View.GONE);
            } else {
                holder.tvTop.setVisibility(View.GONE);
            }

            // A click listener is attached only if one was registered before this row was bound.
            // It reports the index captured at bind time, not a recomputed one.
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
     * The value is handed to Date, which reads it as milliseconds since the epoch, and it is
     * formatted in the default time zone; for example, 0 gives "1970/01/01 00:00" in UTC. A new
     * formatter is built on each call.
     */
    public static String timeStamp2Date(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(seconds);
        return sdf.format(date);
    }

    private int getRealPosition(MyViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvTop;
        ImageView ivImg;
        TextView tvName;
        TextView tvTime;
        TextView tvLike;
        TextView tvReply;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The header holder returns early, so all its view fields stay null. onBindViewHolder
            // never touches them because it skips the header type.
            if (itemView == mHeaderView) {
                return;
            }
            tvContent = (TextView) itemView.findViewById(R.id.tv_dynamic_content);
            tvTop = (TextView) itemView.findViewById(R.id.tv_publish_top);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_dynamic_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_publish_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            tvLike = (TextView) itemView.findViewById(R.id.tv_publish_like);
            tvReply = (TextView) itemView.findViewById(R.id.tv_publish_reply);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DynamicVo data);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
