/*
 * Fills course-summary rows for a list: each row shows a course name, its term length in days, its
 * sign-up count and a cover image. All of these come from the matching CourseStatsResponse in the
 * inherited dataSet. Rows are recycled through a ViewHolder kept in the row's tag, so child views
 * are looked up once per inflated row.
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
import cn.org.renreto.lib.fragment.ClassCenterFragment;
import cn.org.renreto.lib.model.CourseStatsResponse;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class ClassCenterAdapter extends BaseAdapter<CourseStatsResponse>{

    private ClassCenterFragment mFragment;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ClassCenterAdapter(Context context, ClassCenterFragment fragment) {
        super(context);
        mContext = context;
        mFragment = fragment;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater applies no layout params from the row's
            // root XML element.
            convertView = mLayoutInflater.inflate(R.layout.layout_item_class, null);
            holder.txt_class_name = (TextView) getViewById(convertView, R.id.txt_class_name);
            holder.txt_class_status = (TextView) getViewById(convertView, R.id.txt_class_status);
            holder.txt_term = (TextView) getViewById(convertView, R.id.txt_term);
            holder.txt_enroll = (TextView) getViewById(convertView, R.id.txt_enroll);
            holder.cover_img = (ImageView) getViewById(convertView, R.id.cover_img);
            holder.cover_status = (TextView) getViewById(convertView, R.id.cover_status);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // With no data set, the recycled row is returned unchanged and keeps whatever it last
        // showed.
        if(dataSet != null){
            CourseStatsResponse mBean = dataSet.get(position);
            StringBuffer nameBuffer = new StringBuffer();
            // An empty or null name leaves the buffer empty, so the title is cleared rather than
            // keeping a recycled row's text.
            if(!TextUtils.isEmpty(mBean.getName())){
                nameBuffer.append(mBean.getName());
            }
            holder.txt_class_name.setText(nameBuffer.toString());
            // The day count and sign-up count are turned into strings and passed as the format
            // argument of their string resources.
            holder.txt_term.setText(mContext.getString(R.string.term_str, mBean.getDays()+""));
            holder.txt_enroll.setText(mContext.getString(R.string.enroll_str, mBean.getSignUpNumbers()+""));
            GlideUtils.load(mContext, mBean.getCoverPhotoUrl(), holder.cover_img);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView txt_class_name;
        TextView txt_class_status;
        TextView txt_term;
        TextView txt_enroll;
        ImageView cover_img;
        TextView cover_status;
    }
}
