/*
 * Shows one organisation detail row of a user's profile: a title, a value, badges for manager and
 * part-time job, divider lines and an expand control. onBindViewHolder sets the texts, and sets
 * visibility from the item's flags, then attaches two tap listeners. The expand control reports to
 * the listener given through setListener, which has to be set before it is tapped. A tap on the
 * whole row acts by the item's OrgItemType, opening the organisation structure for a department or
 * the role screen for role info. Both launches cast the constructor's context to an Activity.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;

import java.io.Serializable;

import me.drakeet.multitype.ItemViewProvider;

public class XTUserInfoOrgInfoViewProvider extends ItemViewProvider<XTUserInfoOrgInfoViewItem, XTUserInfoOrgInfoViewProvider.OrgInfoViewHolder> {
    /**
     * The bound item's type picks what a tap on the row does; JobTitle rows do nothing.
     */
    public enum OrgItemType{
        Department,
        JobTitle,
        RoleInfo,
    }
    private Context context;
    private OnUserInfOrgViewClickListener listener;
    public XTUserInfoOrgInfoViewProvider(Context context){
        this.context = context;
    }

    public void setListener(OnUserInfOrgViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with no arguments when a row's expand control is tapped, so which item it came from
     * is not passed.
     */
    public interface OnUserInfOrgViewClickListener{
        void onOrgViewDownBtnClicked();
    }

    @NonNull
    @Override
    protected OrgInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.xtuserinfo_department_item_view,parent,false);
        return new OrgInfoViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrgInfoViewHolder holder, @NonNull XTUserInfoOrgInfoViewItem xtUserInfoOrgInfoViewItem) {

        holder.tv_deptTitle.setText(xtUserInfoOrgInfoViewItem.getDeptTitle());

        holder.tv_deptValues.setText(xtUserInfoOrgInfoViewItem.getDeptVaules());

        // Every visibility is set from a flag on each bind, so a recycled holder does not keep
        // badges or lines from its previous item.
        holder.iv_rightBtn.setVisibility(xtUserInfoOrgInfoViewItem.isShowRightBtn()?View.VISIBLE:View.GONE);

        holder.tv_manager.setVisibility(xtUserInfoOrgInfoViewItem.isManagers()?View.VISIBLE:View.GONE);

        holder.tv_partTimeJob.setVisibility(xtUserInfoOrgInfoViewItem.isPartTimeJob()?View.VISIBLE:View.GONE);

        holder.dept_divide_line.setVisibility(xtUserInfoOrgInfoViewItem.isShowDividerLine()?View.VISIBLE:View.GONE);

        holder.dept_down.setVisibility(xtUserInfoOrgInfoViewItem.isShowDeptDown()?View.VISIBLE:View.GONE);

        // Written as a negation, but it gives the same mapping as the lines above: true shows the
        // divider, false hides it.
        holder.dept_divider.setVisibility(!xtUserInfoOrgInfoViewItem.isShowDivider()?View.GONE:View.VISIBLE);


        // The open image is set first and the close image second, so when both flags are true the
        // close image is what shows.
        if(xtUserInfoOrgInfoViewItem.isShowDownBtnDown()){
            holder.iv_common_btn.setImageResource(R.drawable.user_info_open_img);
        }
        if(xtUserInfoOrgInfoViewItem.isShowDownBtnUp()){
            holder.iv_common_btn.setImageResource(R.drawable.user_info_close_img);
        }

        holder.dept_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOrgViewDownBtnClicked();
            }
        });

        holder.rl_orginfo_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (xtUserInfoOrgInfoViewItem.getType()){
                    case Department:
                        // Opens the structure only when the org id is not the empty string and the
                        // value is not the localised unset text; for an unset department the tap
                        // still reaches the tracking calls below.
                        if (!"".equals(xtUserInfoOrgInfoViewItem.getOrgId()) &&
                                !context.getString(R.string.navorg_unsetting).equals(xtUserInfoOrgInfoViewItem.getDeptVaules())) {
                            gotoOrgActivity(xtUserInfoOrgInfoViewItem.getOrgId());
                        }
                        // Both tracking calls run for every department tap, whether or not a page
                        // was opened.
                        TrackUtil.sendContactOrgOpen(context.getResources().getString(R.string.contact_org_open_userinfo));
                        TrackUtil.traceEvent("contact_info_department");
                        break;
                    case JobTitle:
                        break;
                    case RoleInfo:

                        // Opens SetMyJobActivity in role-info mode; the role data extra is added
                        // only when the item has person info, while the mode flag is always set.
                        Intent intent = new Intent();
                        intent.setClass(context, SetMyJobActivity.class);
                        if(xtUserInfoOrgInfoViewItem.getPersonInfo()!=null){
                            intent.putExtra("intent_roleinfo_data",(Serializable) xtUserInfoOrgInfoViewItem.getPersonInfo().roleInfo);
                        }
                        intent.putExtra("intent_is_from_roleinfo", true);
                        ((Activity)context).startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Field names differ from the view ids they hold; for example, tv_deptTitle reads contact_text
     * and iv_rightBtn reads ho_row_img.
     */
    static class OrgInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_deptTitle; //部门名
        private TextView tv_deptValues; //部门的值
        private TextView tv_manager; //是否是负责人
        private TextView tv_partTimeJob; //是否是兼职
        private ImageView iv_rightBtn; //右侧箭头
        private View dept_divider; //部门分割线
        private View dept_divide_line; //有二级部门时部门内分割线
        private RelativeLayout dept_down; //点击二级部门展开按钮
        private ImageView iv_common_btn;
        private RelativeLayout rl_orginfo_item_root;

        public OrgInfoViewHolder(View itemView){
            super(itemView);

            tv_deptTitle = (TextView) itemView.findViewById(R.id.contact_text);
            tv_deptValues = (TextView) itemView.findViewById(R.id.contact_value);
            tv_manager = (TextView) itemView.findViewById(R.id.contact_manager_people);
            tv_partTimeJob = (TextView) itemView.findViewById(R.id.contact_parttime_tip);
            iv_rightBtn = (ImageView) itemView.findViewById(R.id.ho_row_img);
            dept_divider = itemView.findViewById(R.id.dept_divider);
            dept_divide_line = itemView.findViewById(R.id.dept_divide_line);
            dept_down = (RelativeLayout) itemView.findViewById(R.id.rl_dept_down);
            iv_common_btn = (ImageView) itemView.findViewById(R.id.other_row_img);
            rl_orginfo_item_root = (RelativeLayout) itemView.findViewById(R.id.rl_orginfo_item_root);
        }

    }
    /**
     * Passes the org id in a bundle with isFromNormalOrg false, then starts
     * OrganStructureActivity. overridePendingTransition comes right after startActivity so the
     * slide-in and slide-out animations apply to that launch.
     */
    private void gotoOrgActivity(String orgId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bundle);
        intent.setClass(context, OrganStructureActivity.class);
        ((Activity)context).startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
