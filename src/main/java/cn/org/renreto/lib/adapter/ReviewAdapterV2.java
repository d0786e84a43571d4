/*
 * Shows homework awaiting review as an expandable list, with one group per class and one child row
 * per submitted homework. Group and child counts and data come from the inherited getGroup, which
 * yields a HomeworkClassInfo, and from its homeworkBaseInfoList. Group rows carry an arrow image
 * that mirrors the expanded state and toggles the group through the public lv field. Tapping a
 * child row opens CheckHomeWorkActivity in review mode for that homework. The owner must assign lv
 * after creating the adapter, or the arrow taps do nothing.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.model.HomeworkBaseInfo;
import cn.org.renreto.lib.model.HomeworkClassInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class ReviewAdapterV2 extends CommonExpandAdapter<HomeworkClassInfo> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * List this adapter feeds. It is used only by the arrow click handler, and a null value turns
     * arrow taps into no-ops.
     */
    public ExpandableListView lv;

    public ReviewAdapterV2(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HomeworkClassInfo info = getGroup(groupPosition);
        if(info!=null && info.homeworkBaseInfoList!=null){
            return info.homeworkBaseInfoList.size();
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        HomeworkClassInfo info = getGroup(groupPosition);
        if(info!=null && info.homeworkBaseInfoList!=null){
            return info.homeworkBaseInfoList.get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycling and inflation of the group row are delegated to ViewHolder.get, which returns
        // a holder bound to convertView or to a freshly inflated item_wait_review_group layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_wait_review_group, groupPosition);
        // The icon is chosen on every bind because a recycled row may last have shown the opposite
        // state.
        int arrow = isExpanded?R.drawable.icon_arrow_up:R.drawable.icon_arrow_down;
        holder.setImageResource(R.id.group_expanded_image,arrow);
        final HomeworkClassInfo info = getGroup(groupPosition);
        holder.setText(R.id.tv_name,info.className);

        // The listener is set again on each bind so it captures the current groupPosition rather
        // than the one the recycled view was first built for.
        holder.getView(R.id.group_expanded_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lv != null) {
                    if (lv.isGroupExpanded(groupPosition)) {
                        lv.collapseGroup(groupPosition);
                    } else {
                        lv.expandGroup(groupPosition);
                    }
                }
            }
        });

        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //定义ViewHolder对象

        final ChildViewHolder holder;

        // A new row is inflated and its views cached in a ChildViewHolder stored as the tag. Later
        // binds read the holder back instead of searching the view tree again.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_review_item_for_child,
                    null);
            holder.item_avater=(ImageView)convertView.findViewById(R.id.item_avater);
            holder.item_title=(TextView)convertView.findViewById(R.id.item_title);
            holder.item_class=(TextView)convertView.findViewById(R.id.item_class);
            holder.item_time=(TextView)convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        final HomeworkBaseInfo mBean=((HomeworkClassInfo)getGroup(groupPosition)).homeworkBaseInfoList.get(childPosition);
        GlideUtils.loadHead(mContext,mBean.getAvatar(),holder.item_avater);
        // Empty or null text is written as "" rather than skipped, so a recycled row never keeps
        // the previous homework's title. The same applies to the class name below.
        if(!TextUtils.isEmpty(mBean.getTitle())){
            holder.item_title.setText(mBean.getTitle());
        }else{
            holder.item_title.setText("");
        }
        if(!TextUtils.isEmpty(mBean.getClassCourseName())){
            holder.item_class.setText(mBean.getClassCourseName());
        }else{
            holder.item_class.setText("");
        }

        // The submit time is a long that TimeUtils.f_long_4_str turns into display text.
        holder.item_time.setText(TimeUtils.f_long_4_str(mBean.getSubmitTime()));

        // The listener is rebound each time so it captures this row's mBean. The extras tell
        // CheckHomeWorkActivity which class course and homework to open, and that it is opened
        // from review.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_review = new Intent(mContext, CheckHomeWorkActivity.class);
                intent_review.putExtra("classCourseId", mBean.getClassCourseId());
                intent_review.putExtra("from", "review");
                intent_review.putExtra("id", mBean.getId());
                intent_review.putExtra("isReview", true);
                mContext.startActivity(intent_review);
            }
        });
        return convertView;
    }

    public class ChildViewHolder {
        ImageView item_avater;
        TextView item_title;
        TextView item_class;
        TextView item_time;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
