/*
 * Binds homework entries to rows showing an avatar, title, class-course name, the written feel
 * text, a score and a status badge. getView reuses the ViewHolder cached on a recycled row and
 * rewrites each view from the current item. The status code sets the badge text, background, text
 * colour and the delete control's visibility. Status 0 is the only case that makes the delete
 * control visible. Deletion goes through the Activity given to the two-argument constructor. With
 * the one-argument constructor that field stays null, so delete taps have no effect.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.MyWorkActivity;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class MyWorkAdapter extends BaseAdapter<HomeworkResponse> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives delete requests from rows. A delete reaches delHomeWork only when this is a
     * MyWorkActivity.
     */
    private Activity mActivity;

    public MyWorkAdapter(Context context,Activity activity) {
        super(context);
        this.mContext = context;
        mActivity=activity;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Leaves mActivity null, so the delete handler in getView skips delHomeWork for every row of
     * an adapter built this way.
     */
    public MyWorkAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A missing convertView is inflated and given a fresh holder. A recycled one supplies the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_homework_item, null);
            holder.item_avater = (ImageView) convertView.findViewById(R.id.item_avater);
            holder.item_work_title = (TextView) convertView.findViewById(R.id.item_work_title);
            holder.item_work_status = (TextView) convertView.findViewById(R.id.item_work_status);
            holder.item_work_like = (TextView) convertView.findViewById(R.id.item_work_like);
            holder.item_work_delete = (TextView) convertView.findViewById(R.id.item_work_delete);
            holder.item_work_name = (TextView) convertView.findViewById(R.id.item_work_name);
            holder.tv_work_content = (TextView) convertView.findViewById(R.id.tv_work_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkResponse mBean = dataSet.get(position);
        // A null avatar is passed as an empty string, so loadHead is still called for the row and
        // never receives null.
        if(mBean.getAvatar() != null) {
            GlideUtils.loadHead(mContext,mBean.getAvatar(), holder.item_avater);
        } else {
            GlideUtils.loadHead(mContext,"", holder.item_avater);
        }

        // TextUtils.isEmpty is true for both null and "". Either case ends with an empty title,
        // which clears any text left from recycling.
        if (!TextUtils.isEmpty(mBean.getTitle())) {
            holder.item_work_title.setText(mBean.getTitle());
        } else {
            holder.item_work_title.setText("");
        }
        holder.item_work_name.setText(mBean.getClassCourseName());
        holder.tv_work_content.setText(mBean.getFeel());
        // Prefixing "" makes setText receive text. A bare int argument would select the overload
        // that takes a string resource id.
        holder.item_work_like.setText(""+mBean.getScore());
        // status: 0 draft, 1 submitted, 2 awaiting review, 3 recommended
        switch (mBean.getStatus()){
            // Draft is the only status that shows the delete control and uses the grey badge.
            // Statuses 1 to 3 share the same badge background and colour and differ only in label
            // text.
            case 0:
                holder.item_work_status.setText("草稿");
                holder.item_work_status.setBackgroundResource(R.drawable.corner_grey_bg);
                holder.item_work_status.setTextColor(mContext.getResources().getColor(R.color.mine_grey_color));
                holder.item_work_delete.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.item_work_status.setText("已提交");
                holder.item_work_delete.setVisibility(View.GONE);
                holder.item_work_status.setBackgroundResource(R.drawable.corner_status_bg);
                holder.item_work_status.setTextColor(mContext.getResources().getColor(R.color.head_title_color));
                break;
            case 2:
                holder.item_work_status.setText("待点评");
                holder.item_work_delete.setVisibility(View.GONE);
                holder.item_work_status.setBackgroundResource(R.drawable.corner_status_bg);
                holder.item_work_status.setTextColor(mContext.getResources().getColor(R.color.head_title_color));
                break;
            case 3:
                holder.item_work_status.setText("推荐");
                holder.item_work_delete.setVisibility(View.GONE);
                holder.item_work_status.setBackgroundResource(R.drawable.corner_status_bg);
                holder.item_work_status.setTextColor(mContext.getResources().getColor(R.color.head_title_color));
                break;
        }
        // The item is kept on the delete control's tag. The handler reads it from there and passes
        // that item's id to delHomeWork.
        holder.item_work_delete.setTag(mBean);
        holder.item_work_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeworkResponse data = (HomeworkResponse) view.getTag();
                if (mActivity!=null&&mActivity instanceof MyWorkActivity){
                    ((MyWorkActivity)mActivity).delHomeWork(data.getId());
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView item_avater;
        TextView item_work_title;
        TextView item_work_status;
        TextView item_work_like;
        TextView item_work_delete;
        TextView item_work_name;
        TextView tv_work_content;
    }

}
