/*
 * Binds one member row of the organisation list: the person's avatar, status badge, name, admin
 * and part-time tags, job line, and a selection circle whose look follows the item's circle type.
 * A row with no person is drawn blank, with the logout badge switched off. Every view property is
 * set on each bind because holders are recycled. A tap on the row passes its item to the listener
 * set through setOnMembersItemClickedListener.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import me.drakeet.multitype.ItemViewProvider;

public class OrganStructMembersProvider extends ItemViewProvider<OrganStructMembersViewItem, OrganStructMembersProvider.OrganStructMembersViewHolder> {

    /**
     * Called with the tapped item. It is used without a null check, so it must be set before rows
     * can be tapped.
     */
    private onMembersItemClickedListener onMembersItemClickedListener;
    /**
     * Used for resources: the name font size, the badge size taken from the head-height dimension,
     * and the placeholder text for a missing job.
     */
    private Context mContext;
    public OrganStructMembersProvider(Context context){
        mContext=context;
    }
    public void setOnMembersItemClickedListener(OrganStructMembersProvider.onMembersItemClickedListener onMembersItemClickedListener){
        this.onMembersItemClickedListener=onMembersItemClickedListener;
    }

    @NonNull
    @Override
    protected OrganStructMembersViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false);
        return new OrganStructMembersViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructMembersViewHolder holder, @NonNull final OrganStructMembersViewItem organStructMemberViewItem) {

        // These four settings are the same for every row. They are reapplied because a recycled
        // holder may still carry state from an earlier bind.
        holder.commonListItem.setVisibility(View.VISIBLE);
        holder.normalItemHolder.setLeftIconVisibility(View.VISIBLE);
        holder.normalItemHolder.setFirstTextSize(0, mContext.getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs2));
        holder.normalItemHolder.setRightTextVisibility(View.GONE);
        PersonDetail person = organStructMemberViewItem.getPersonDetail();

        OrgInfo orgInfo = organStructMemberViewItem.getOrgInfo();
        // Stays null when there is no person, so the blank row's avatar is set with a null URL.
        String photoUrl = null;
        if (null != person) {
            holder.normalItemHolder.setRightArrowVisibility(View.VISIBLE);
            ContactInfoHolder.showPersonStatus(holder.normalItemHolder.badgeStatusView, person,
                    (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
            holder.normalItemHolder.setFirstText(person.name);
            photoUrl = ImageLoaderUtils.getPersonAvatar(person);
            // The admin tag shows only when manager equals 1.
            holder.normalItemHolder.showAdminTips(person.manager == 1);
            // The part-time tag and the job line show only when org info is present.
            if (orgInfo != null) {
                holder.normalItemHolder.showParttimeJobTips(orgInfo.isParttimeJob());
                //是否有职位
                if (TextUtils.isEmpty(orgInfo.job)) {
                    holder.normalItemHolder.setSecondTextVisibility(View.VISIBLE);
                    if (!StringUtils.isStickBlank(person.name)) {
                        holder.normalItemHolder.setSecondText(mContext.getResources().getString(R.string.navorg_list_undefing));
                    } else {
                        holder.normalItemHolder.setSecondTextVisibility(View.GONE);
                    }

                } else {
                    holder.normalItemHolder.setSecondTextVisibility(View.VISIBLE);
                    holder.normalItemHolder.setSecondText(orgInfo.job);
                }
            } else {
                // Without org info, the part-time tag and second line are cleared explicitly so a
                // recycled row does not keep them.
                holder.normalItemHolder.showParttimeJobTips(false);
                holder.normalItemHolder.setSecondTextVisibility(View.GONE);
            }
            holder.normalItemHolder.setAvator(photoUrl, person.workStatus);
        }
        else {
            // The person-less row still shows the arrow. It clears the name, tags and second line
            // so nothing from a previous bind stays visible.
            holder.normalItemHolder.setRightArrowVisibility(View.VISIBLE);
            ContactInfoHolder.showLogoutTips(holder.normalItemHolder.badgeStatusView, false,
                    (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
            holder.normalItemHolder.setSecondTextVisibility(View.GONE);
            holder.normalItemHolder.setFirstText("");
            holder.normalItemHolder.showAdminTips(false);
            holder.normalItemHolder.showParttimeJobTips(false);
            holder.normalItemHolder.setAvator(photoUrl, "");
        }

        // Made visible first so that the three icon cases show it. GONE and any other value hide
        // it again.
        holder.normalItemHolder.setLeftChooseIconVisibility(View.VISIBLE);
        //判断checkbox的状态
        switch (organStructMemberViewItem.getCircleType()) {
            case GONE:
                holder.normalItemHolder.setLeftChooseIconVisibility(View.GONE);
                break;
            case SELECT:
                holder.normalItemHolder.setLeftChooseIcon(R.drawable.common_select_check);
                break;
            case DISABLE:
                holder.normalItemHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                break;
            case UN_SELECT:
                holder.normalItemHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                break;
            default:
                holder.normalItemHolder.setLeftChooseIconVisibility(View.GONE);
                break;
        }

        // The item is final and captured, so a tap reports the item bound here. The handler is
        // replaced on each bind.
        holder.commonListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调处理点击事件
                onMembersItemClickedListener.onItemClicked(organStructMemberViewItem);
            }
        });
    }


    public interface onMembersItemClickedListener{
        void onItemClicked(OrganStructMembersViewItem organStructMemberViewItem);
    }

    public class OrganStructMembersViewHolder extends RecyclerView.ViewHolder {
        private CommonListItem commonListItem;
        private ContactInfoHolder normalItemHolder;
        private View diverLine;
        /**
         * The divider line under the row is shown for every member row, and is set once when the
         * holder is created.
         */
        public OrganStructMembersViewHolder(View convertView) {
            super(convertView);
                commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
                normalItemHolder = commonListItem.getContactInfoHolder();
                diverLine = convertView.findViewById(R.id.common_item_withavatar_diverline);
                diverLine.setVisibility(View.VISIBLE);

        }
    }
}
