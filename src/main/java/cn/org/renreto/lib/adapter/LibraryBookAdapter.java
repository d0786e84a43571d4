/*
 * Fills recycled rows of a favourites list with a cover image, title, class name and a date/time
 * line. Taps and long presses on a row go to the owning MineLibraryFragment, which receives the
 * item's books id through toDetail or delete. getView builds a row and its ViewHolder only when no
 * view is passed in for reuse; otherwise it takes the holder from the view's tag. Every click
 * dereferences the fragment given to the constructor, so it has to be non-null whenever rows can
 * be touched.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.fragment.MineLibraryFragment;
import cn.org.renreto.lib.model.FavorVo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class LibraryBookAdapter extends BaseAdapter<FavorVo> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MineLibraryFragment mineLibraryFragment;

    public LibraryBookAdapter(Context mContext,MineLibraryFragment mineLibraryFragment) {
        super(mContext);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mineLibraryFragment=mineLibraryFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // When convertView is null the layout is inflated and its holder cached as the tag. A
        // non-null view is reused together with the holder stored on it.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_collect_course_item, null);
            holder.item_ray= (RelativeLayout) convertView.findViewById(R.id.item_ray);
            holder.item_avater = (ImageView) convertView.findViewById(R.id.item_avater);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_class_name= (TextView) convertView.findViewById(R.id.item_class_name);
            holder.item_time= (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FavorVo mBean = dataSet.get(position);
        // The image is loaded from getImgurl here, while the course adapter uses getCoverPicUrl
        // for the same ImageView id.
        GlideUtils.load(mContext,mBean.getImgurl(),holder.item_avater);
        holder.item_title.setText(mBean.getTitle());
        // A null class name is written as empty text rather than skipped. A recycled row would
        // otherwise keep the previous item's class name.
        if (mBean.getClassName()!=null){
            holder.item_class_name.setText(mBean.getClassName());
        }else {
            holder.item_class_name.setText("");
        }


        // There are three cases. With no course date the time line is emptied. With a date plus
        // both begin and end times it reads date, space, "begin-end". With a date but either time
        // missing, only the date is shown.
        if (mBean.getCourseDate()!=null){
            if (mBean.getBeginTime()!=null&&mBean.getEndTime()!=null){
                String time= TimeUtils.getTimeDay4(mBean.getCourseDate())+" "+ TimeUtils.chat_long_2_str(mBean.getBeginTime())+"-"+ TimeUtils.chat_long_2_str(mBean.getEndTime());
                holder.item_time.setText(time);
            }else {
                holder.item_time.setText(TimeUtils.getTimeDay4(mBean.getCourseDate()));
            }
        }else {
            holder.item_time.setText("");
        }
        holder.item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mineLibraryFragment.toDetail(mBean.getBooksId());
            }
        });


        // Returning true marks the long press as consumed, so the ordinary click listener is not
        // fired after it.
        holder.item_ray.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mineLibraryFragment.delete(mBean.getBooksId());
                return true;
            }
        });


        return convertView;
    }

    public class ViewHolder {
        RelativeLayout item_ray;
        ImageView item_avater;
        TextView item_title;
        TextView item_class_name;
        TextView item_time;
    }

}
