/*
 * Binds the replies to a post into a RecyclerView, with an optional header at position 0; when it
 * is present, the item count grows by one and getRealPosition maps rows back to data indices. Each
 * reply row shows the author's avatar, name, time and rendered content, plus up to two child
 * replies built as styled TextViews inside a container, followed by a view-all line when more
 * exist. Tapping the avatar opens that user's home page, and tapping the child container opens the
 * full child-reply screen with the topicAdmin flag. Tapping the row itself reports to an optional
 * listener.
 */
package cn.org.renreto.lib.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.ReplyChildsActivity;
import cn.org.renreto.lib.moments.UserHomePageActivity;
import cn.org.renreto.lib.moments.entity.ChildReplyVo;
import cn.org.renreto.lib.moments.entity.DynamicReplyVo;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicReplyAdapter extends RecyclerView.Adapter<DynamicReplyAdapter.MyViewHolder> {


    private View mHeaderView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NOMAL = 1;

    private List<DynamicReplyVo> mDatas =new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mListener;

    public DynamicReplyAdapter(Activity mActivity) {
        this.mContext = mActivity;
    }

    /**
     * Read when a child container is tapped, not when a row is bound, so changing it also affects
     * rows already on screen.
     */
    private boolean topicAdmin;

    public void setTopicAdmin(boolean topicAdmin) {
        this.topicAdmin = topicAdmin;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports an insertion at position 0 so that existing rows move down by one for the header.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    public List<DynamicReplyVo> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the caller's list object itself as the backing data and redraws every row.
     */
    public void setDatas( List<DynamicReplyVo> mDatas) {
        if(null!=this.mDatas)
            this.mDatas=mDatas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws every row rather than only the new range.
     */
    public void addAll(List<DynamicReplyVo> list) {
        if(null!=this.mDatas)
            this.mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a reply; with one, only position 0 is the header.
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

        // The header holder wraps the supplied view; reply rows are inflated from the item layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new MyViewHolder(mHeaderView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_reply, parent, false);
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
            final DynamicReplyVo data = mDatas.get(pos);
            // 个人
            if (null == data.userVO) {
                data.userVO = new UserVo();
            }
            GlideUtils.loadHead(mContext, data.userVO.avatar, holder.ivHead);
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserHomePageActivity.open(mContext, data.userVO.userId);
                }
            });
            holder.tvName.setText(data.userVO.name);

            // createTime is read as epoch milliseconds and shown as year/month/day hour:minute in
            // the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            holder.tvTime.setText(sdf.format(new Date(data.createTime)));


            SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mContext,
                    data.content);
            holder.tvContent.setText(content);


            // A null or empty child list hides the container; otherwise the container is rebuilt
            // from scratch.
            if (null != data.childReplyVOList && data.childReplyVOList.size() != 0) {
                holder.llChildReply.setVisibility(View.VISIBLE);
                // Recycled holders still contain the child views of an earlier reply, so these are
                // cleared before new ones are added.
                holder.llChildReply.removeAllViews();
                //加载两条子回复
                int noShowCount = 0;
                List<ChildReplyVo> showChild = new ArrayList<ChildReplyVo>();
                // Keeps the first two children in list order and counts the rest; for example, 5
                // children give 2 shown and noShowCount 3.
                for (ChildReplyVo childReplyVo : data.childReplyVOList) {
                    if (showChild.size() < 2) {
                        showChild.add(childReplyVo);
                    } else {
                        noShowCount++;
                    }
                }

                SpannableStringBuilder childContent;
                TextView textView;
                for (ChildReplyVo childReplyVo : showChild) {
                    textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.text_black_color));
                    // The size is in scaled pixels, the unit used by TextView.setTextSize(float).
                    textView.setTextSize(14);

                    // A plain child gets the author's name and a full-width colon, all in
                    // theme_color; a brother reply names both the author and the replied-to user.
                    if (!childReplyVo.brotherReply) {
                        String firstStr = childReplyVo.userVO.name + "：";
                        childContent = new SpannableStringBuilder(firstStr);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
                        childContent.setSpan(redSpan, 0, firstStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String firstStr = childReplyVo.userVO.name + " 回复 " + childReplyVo.replyUserVo.name + "：";
                        childContent = new SpannableStringBuilder(firstStr);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
                        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));


                        // For the name "Ann", firstStr is "Ann 回复 Bob：" with length 11. The first
                        // span covers 0 to 3, and the second covers 6 to 11, colouring " Bob：",
                        // while " 回复" at 3 to 6 keeps the default colour.
                        childContent.setSpan(redSpan, 0, childReplyVo.userVO.name.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        childContent.setSpan(redSpan2, childReplyVo.userVO.name.length() + 3, firstStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    // The child's content is rendered by the same helper as the main content and
                    // appended after the coloured prefix.
                    childContent.append(DynamicContentTextUtil.getItemContent(mContext, childReplyVo.content));
                    textView.setText(childContent);
                    holder.llChildReply.addView(textView);

                }

                // The view-all line states the total number of children, not the hidden count;
                // with 5 children it shows 5.
                if (noShowCount > 0) {
                    textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    textView.setTextSize(14);
                    textView.setText("查看全部" + data.childReplyVOList.size() + "条回复");
                    holder.llChildReply.addView(textView);

                }
                // The whole container, including the view-all line, opens the child-reply screen;
                // the cast holds because the constructor only accepts an Activity.
                holder.llChildReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReplyChildsActivity.open((Activity) mContext, data, topicAdmin);
                    }
                });

            } else {
                holder.llChildReply.setVisibility(View.GONE);
            }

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
        // For example, 5 replies with a header give 6 rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName, tvTime, tvContent;
        LinearLayout llChildReply;

        public MyViewHolder(View view) {
            super(view);
            // The header view has none of the item views, so its fields stay null.
            if (view == mHeaderView)
                return;
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            llChildReply = (LinearLayout) view.findViewById(R.id.ll_child_reply);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DynamicReplyVo data);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mListener = listener;

    }
}
