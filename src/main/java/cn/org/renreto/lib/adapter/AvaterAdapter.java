/*
 * Shows each user id as an avatar and name, looking the user up in a map supplied later by
 * setUserMap. Until the map arrives, or for ids not in it, rows bind with an empty user info.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.Map;

public class AvaterAdapter extends BaseAdapter<String> {

    private boolean clickStatus = true;
    /**
     * One holder field is reassigned on every getView call.
     */
    private ViewHolder holder;

    private Map<String,ZlzUserInfo> userMap;

    public AvaterAdapter(Context mContext) {
        super(mContext);
    }

    public AvaterAdapter(Context mContext,boolean noClick) {
        super(mContext);
        clickStatus = noClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_avater_item, null);
            holder.mImageView = getViewById(convertView, R.id.iv_pic);
            holder.txt_name =  getViewById(convertView, R.id.txt_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item is a user id string, used as the key into userMap.
        final String id = getItem(position);
        // Rows drawn before setUserMap bind with no user info. An id missing from the map falls
        // back to an empty ZlzUserInfo, so the row still binds.
        ZlzUserInfo info = userMap == null ? null : userMap.get(id);
        if(info==null){
            info = new ZlzUserInfo();
        }
        holder.txt_name.setText(info.name);
        GlideUtils.loadHead(getContext(), info.avatar,holder.mImageView);

        return convertView;
    }

    /**
     * Replacing the map redraws every row, so rows bound before the map arrived pick up names and
     * avatars.
     */
    public void setUserMap(Map<String,ZlzUserInfo> userMap) {
        this.userMap = userMap;
        notifyDataSetChanged();
    }

    public class ViewHolder {

        ImageView mImageView;
        TextView txt_name;

    }
}
