/*
 * Lists newly joined colleagues, each row with a round avatar, a name, a job title and a greeting
 * button. getView reuses a cached PersonDetailHolder and setPersonDetailItem fills it. Tapping the
 * button marks the person as greeted, refreshes the list, saves the person through
 * XTPersonDataHelper, and asks the hosting ColleagueNewMembersActivity to open a chat. The
 * Activity passed in must be a ColleagueNewMembersActivity, since the click handler casts to it.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.ColleagueNewMembersActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class XTColleagueNewjoinAdapter extends BaseAdapter {

	private Activity mContext;
	private List<PersonDetail> mPersonDetails;

	private final int ROUNDRADIX = 10;

	public XTColleagueNewjoinAdapter(Activity context,List<PersonDetail> persons) {
		mContext = context;
		mPersonDetails = persons;
	}

	/**
	 * Swaps the list reference without refreshing; the caller must call notifyDataSetChanged for
	 * the new rows to show.
	 */
	public void setDataSet(List<PersonDetail> personDetails) {
		mPersonDetails = personDetails;
	}

	@Override
	public int getCount() {
		return mPersonDetails != null ? mPersonDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPersonDetails != null ? mPersonDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final PersonDetail personDetail = mPersonDetails.get(position);
		PersonDetailHolder personDetailHolder;
		// Inflates only when there is no recycled view; otherwise the holder stored in the view's
		// tag is reused.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.common_member_newjoin_item, null);
			personDetailHolder = new PersonDetailHolder(view);
			view.setTag(personDetailHolder);
		} else {
			personDetailHolder = (PersonDetailHolder) view.getTag();
		}

		setPersonDetailItem(personDetailHolder, personDetail,position );

		return view;
	}

	private void setPersonDetailItem(final PersonDetailHolder personDetailHolder, final PersonDetail personDetail,int position) {
		String name = personDetail.name;
		String department = personDetail.jobTitle;
		
		String url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);

		ImageLoaderUtils.displayImageCircle(mContext, url, personDetailHolder.avatar);

		// Empty names and the literal text "null" both show as blank.
		if (StringUtils.hasText(name) && !"null".equals(name)) {
			personDetailHolder.title.setText(name.trim());
		} else {
			personDetailHolder.title.setText("");
		}
		
		// greeted equal to 1 gets the white, muted button style; any other value keeps the active
		// style.
		if(personDetail.greeted==1){
			personDetailHolder.btn.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
			personDetailHolder.btn.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
		}else{
			personDetailHolder.btn.setBackgroundResource(R.drawable.bg_invite_btn_add);
			personDetailHolder.btn.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
		}
		
		// department holds jobTitle. Empty or "null" clears and hides the line, so a recycled row
		// keeps no old text.
		if (StringUtils.hasText(department) && !"null".equals(department)) {
			personDetailHolder.tvDepartment.setText(department.trim());
			personDetailHolder.tvDepartment.setVisibility(View.VISIBLE);
		} else {
			personDetailHolder.tvDepartment.setText("");
			personDetailHolder.tvDepartment.setVisibility(View.GONE);
		}
		
		// Set again on each bind so the click acts on the person now in the row. greeted is set to
		// 1 before notifyDataSetChanged so the rebind shows the muted style, and the update stores
		// that flag before the chat opens.
		personDetailHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(personDetail!=null){
					TrackUtil.traceEvent("sayhello");
					personDetail.greeted=1;
					notifyDataSetChanged();
					XTPersonDataHelper.getInstance().update(personDetail,false);
					((ColleagueNewMembersActivity)mContext).gotoChatActivity(personDetail);
				}
			}
		});

	}
	
	private class PersonDetailHolder {
		ImageView avatar;
		TextView title;
		Button btn;
		TextView tvDepartment;
		
		public PersonDetailHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.common_member_item_iv_avatar);
			title = (TextView) convertView.findViewById(R.id.common_member_item_tv_name);
			btn = (Button) convertView.findViewById(R.id.colleague_join_confirm_btn);
			tvDepartment = (TextView) convertView.findViewById(R.id.common_member_item_tv_department);
		}
	}
}
