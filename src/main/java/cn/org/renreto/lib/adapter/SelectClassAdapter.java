/*
 * Single-choice class picker in which each row shows a class name and a radio icon. The icon is
 * pressed only on the row whose position equals clickTemp. Changing the selection only stores the
 * index, so the caller must refresh the list for the icons to update.
 */
package cn.org.renreto.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.model.ClassBaseInfo;

public class SelectClassAdapter extends BaseAdapter<ClassBaseInfo>
{

    private Context mContext;

    /**
     * Position of the selected row. -1, the default when the one-argument constructor is used,
     * matches no row, so every icon starts unpressed.
     */
    private int clickTemp = -1;

    public SelectClassAdapter(Context context)
    {
        super(context);
        mContext = context;
    }

    public SelectClassAdapter(Context context, int seletion)
    {
        super(context);
        mContext = context;
        setSeclection(seletion);

    }

    /**
     * Same effect as setClickTemp. Neither method triggers a redraw.
     */
    public void setSeclection(int position)
    {
        clickTemp = position;
    }

    public int getClickTemp()
    {
        return clickTemp;
    }

    public void setClickTemp(int clickTemp)
    {
        this.clickTemp = clickTemp;
    }

    /**
     * A single holder reused across calls. It is only valid for the duration of one getView call.
     */
    private ViewHolder holder;

    class ViewHolder
    {
        ImageView radio_iv;

        TextView radio_name;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are inflated once and their views cached in the tag. Recycled rows reuse them.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.layout_item,null);
            holder.radio_iv=(ImageView)getViewById(convertView,R.id.radio_iv);
            holder.radio_name=(TextView)getViewById(convertView,R.id.radio_name);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        ClassBaseInfo info = dataSet.get(position);

        // 名字
        holder.radio_name.setText(dataSet.get(position).getName());

        // Both branches set the background so a recycled row that was pressed is cleared. For
        // example, with clickTemp 2, only position 2 shows icon_radio_press.
        if (clickTemp == position)
        {
            holder.radio_iv
                .setBackgroundResource(R.drawable.icon_radio_press);
        }
        else
        {
            holder.radio_iv
                .setBackgroundResource(R.drawable.icon_radio_normal);
        }
        return convertView;
    }
}
