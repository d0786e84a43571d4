/*
 * Lists groups in a ListView, each row showing the group name, avatar, message content, badges
 * and, in choose mode, a check icon. Selection is kept as PersonDetail objects. Each group is
 * therefore converted by groupToPersonDetail and looked up in the caller's selected list with
 * contains. reload only swaps the list reference, so callers call notifyDataSetChanged after it
 * for rows to change.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class GroupSelectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonDetail> mSelectedPersonList;// * 保存选择的人员
    private List<Group> groupList;
    /**
     * Fixed at construction; decides whether the left check icon shows.
     */
    private boolean isChooseMode = false;

    public GroupSelectListAdapter(Context context, List<PersonDetail> selectedPersonList, List<Group> groupList, boolean isChoose) {
        mContext = context;
        mSelectedPersonList = selectedPersonList;
        this.groupList = groupList;
        this.isChooseMode = isChoose;
    }

    @Override
    public int getCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groupList != null ? groupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void reload(List<Group> groupList) {
        this.groupList = groupList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses the holder stored in the view tag, so a recycled row skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_select_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonDetail p = groupToPersonDetail(groupList.get(position));
        Group g = groupList.get(position);

        holder.contactInfoHolder.setFirstText(g.groupName);
        holder.contactInfoHolder.loadAvatar(g, R.drawable.common_img_people);
        holder.contactInfoHolder.setMsgContent(g);

        // Clears the right drawable first, so a recycled row does not keep the external-group
        // badge.
        holder.contactInfoHolder.clearTextDrawable();
        if (g.isExtGroup()) {
            holder.contactInfoHolder.setTextViewDrawbleRight(R.drawable.message_tip_shang);
        }

        //置顶群显示置顶图标
        if (g.isTop() && !g.isInventGroup()) {
            // Pinned groups show the pin icon unless isInventGroup is set.
            holder.contactInfoHolder.setTopIconVisibility(View.VISIBLE);
        } else {
            holder.contactInfoHolder.setTopIconVisibility(View.GONE);
        }

        if (isChooseMode) {
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);

            // The check shows only when the selected list holds an entry equal to the converted
            // group under PersonDetail.equals.
            if (mSelectedPersonList != null && mSelectedPersonList.contains(p)) {
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
        } else {
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }

        // Only the first row hides the divider.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        private ContactInfoHolder contactInfoHolder;
        private View line;

        public ViewHolder(View view) {
            CommonListItem cll = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactInfoHolder = cll.getContactInfoHolder();
            line = view.findViewById(R.id.common_item_withavatar_diverline);
        }
    }

    /**
     * Copies the id, name and header URL from the group and sets isFake on the result.
     */
    public PersonDetail groupToPersonDetail(Group group) {

        PersonDetail p = new PersonDetail();
        p.id = group.groupId;
        p.name = group.groupName;
        p.photoUrl = group.headerUrl;
        p.isFake = true;
        return p;
    }
}
