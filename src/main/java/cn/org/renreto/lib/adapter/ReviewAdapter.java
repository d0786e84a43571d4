/*
 * Shows homework submissions as rows with the submitter's avatar, title, class-course name and
 * formatted submit time. Rows are recycled through a ViewHolder kept in the view's tag. No click
 * or long-press handling is attached.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.model.HomeworkBaseInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class ReviewAdapter extends BaseAdapter<HomeworkBaseInfo> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ReviewAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView is inflated and tagged with a new holder. Any other view is reused
        // with its stored holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_review_item, null);

            holder.item_avater = (ImageView) convertView.findViewById(R.id.item_avater);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_class = (TextView) convertView.findViewById(R.id.item_class);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeworkBaseInfo mBean = dataSet.get(position);
        GlideUtils.loadHead(mContext, mBean.getAvatar(), holder.item_avater);

        // Null and empty values are both written as "" for the title and the class-course name. A
        // reused row therefore never keeps text from the item it showed before.
        if (!TextUtils.isEmpty(mBean.getTitle())) {
            holder.item_title.setText(mBean.getTitle());
        } else {
            holder.item_title.setText("");
        }
        if (!TextUtils.isEmpty(mBean.getClassCourseName())) {
            holder.item_class.setText(mBean.getClassCourseName());
        } else {
            holder.item_class.setText("");
        }
        // Every bind overwrites the submit time, so nothing from a recycled row survives in this
        // field.
        holder.item_time.setText(TimeUtils.f_long_4_str(mBean.getSubmitTime()));

        return convertView;
    }

    /**
     * Holds the four views found once per inflated row and read back from the tag on reuse.
     */
    public class ViewHolder {
        ImageView item_avater;
        TextView item_title;
        TextView item_class;
        TextView item_time;
    }

}
