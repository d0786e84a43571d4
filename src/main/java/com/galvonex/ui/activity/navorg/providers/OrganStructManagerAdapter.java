/*
 * Binds a list of people into cells that each show a circular avatar, a status badge and a name.
 * Tapping the photo area opens the person's info screen for a result. The list comes from the
 * constructor and is swapped wholesale by loadData, which refreshes every cell; getItemCount
 * treats a null list as empty.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.presenter.OrganStructPresenter;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.List;

public class OrganStructManagerAdapter extends RecyclerView.Adapter<OrganStructManagerAdapter.ViewHolder> {

    Context context;
    List<PersonDetail> personDetails;

    /**
     * Points at the badge made in the most recent bind. Each bind builds a new BadgeView on that
     * cell's icon and overwrites this field.
     */
    public BadgeView badgeStatusView;
    public OrganStructManagerAdapter(List<PersonDetail> personDetails,Context context) {
        this.context=context;
        this.personDetails=personDetails;
    }

    /**
     * Replaces the list reference, not its contents, then redraws all cells. Passing null leaves
     * no cells, through getItemCount.
     */
    public void loadData(List<PersonDetail> personDetails){
        this.personDetails=personDetails;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.xt_nav_org_quick_person_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With a null list nothing is bound, which matches a count of zero. A null entry leaves
        // its cell unbound.
        if(personDetails!=null){
            final PersonDetail personDetail = personDetails.get(position);
            if(personDetail!=null){
                String photoUrl = ImageLoaderUtils.getPersonAvatar(personDetail);
                ImageLoaderUtils.displayImageCircle(context, photoUrl, holder.iv_icon, R.drawable.common_img_people);

                badgeStatusView=new BadgeView(context,holder.iv_icon);
                XTUserInfoCommonUtils.showPersonStatusBig(badgeStatusView,personDetail);
                // The name is preferred and the default phone is the fallback. If both are blank,
                // the text is cleared.
                holder.tv_name.setVisibility(View.VISIBLE);
                if (!StringUtils.isStickBlank(personDetail.name)) {
                    holder.tv_name.setText(personDetail.name);
                } else if (!StringUtils.isStickBlank(personDetail.defaultPhone)) {
                    holder.tv_name.setText(personDetail.defaultPhone);
                } else {
                    holder.tv_name.setText("");
                }

                // personDetail is final, so the click handler captures the person bound at this
                // moment. A rebind sets a new handler for the new person.
                holder.Layout_Photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity without a check, so the adapter must be
                        // given an Activity. REQ_PERSON_INFO is the request code the caller receives in
                        // onActivityResult.
                        ActivityIntentTools.gotoPersonInfoActivityForResult((Activity) context, personDetail, OrganStructPresenter.REQ_PERSON_INFO);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return personDetails == null ? 0 : personDetails.size();
    }

    /**
     * Holds the photo area that takes taps, the avatar image the badge attaches to, and the name
     * text.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        ImageView iv_icon;
        TextView tv_name;
        LinearLayout Layout_Photo;
        public ViewHolder(View itemView) {
            super(itemView);
            Layout_Photo= (LinearLayout) itemView.findViewById(R.id.Layout_Photo);
            iv_icon = (ImageView)itemView.findViewById(R.id.photo);
            tv_name = (TextView) itemView.findViewById(R.id.person_name);
        }
    }

}
