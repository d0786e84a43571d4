/*
 * Shows person search results for a selection screen. Rows hold T9SearchResult objects, but
 * getItem resolves each to a PersonDetail, from XTPersonDataHelper for external results with an
 * external id and from Cache otherwise, and render draws that person with the search word
 * highlighted. A title appears on the first row and where internal persons give way to external
 * ones. Persons already in the group in group mode, or among leaderIds otherwise, show a disabled
 * icon and ignore taps; other taps go to OnSelectedPersonIView.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.View;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SmallTitleHolder;

import java.util.ArrayList;
import java.util.List;

public class T9PersonAdapter extends CommonListAdapter<Object> {
	private String groupId;
	public boolean isSelectGroupParticipant = false;
	/**
	 * Filled only by setIsSelectGroupParticipant; membership checks match either a person's id or
	 * its external id.
	 */
	private List<String> groupPersonsIds = new ArrayList<String>();
	private List<PersonDetail> groupPersons;
	/**
	 * Owned by the caller and read on every bind; this adapter never changes it, so the caller
	 * updates it and refreshes the list.
	 */
	List<String> selectedPersonId;
	List<String> leaderIds;
	OnSelectedPersonIView selectedPersonIView;

	public T9PersonAdapter(Context context, List<String> selectedPersonId,
			OnSelectedPersonIView selectedPersonIView) {
		super(context, R.layout.fag_xtperson_contacts_select_item);
		this.selectedPersonId = selectedPersonId;
		this.selectedPersonIView = selectedPersonIView;
	}

	public void setIsSelectGroupParticipant(boolean isSelectGroupParticipant) {
		this.isSelectGroupParticipant = isSelectGroupParticipant;
		// Group members load only when the flag is set and groupId is not blank, so setGroupId
		// must come first; ids are appended, so calling this twice adds duplicates, which the
		// contains checks ignore.
		if (isSelectGroupParticipant && !StringUtils.isStickBlank(groupId)) {
			groupPersons = Cache.getSelectedPersonDetailsByGroupid(groupId);
			if (groupPersons != null && groupPersons.size() > 0) {
				for (final PersonDetail person : groupPersons) {
					groupPersonsIds.add(person.id);
				}
			}
		}
	}

	public void setLeaderIds(List<String> leaderIds) {
		this.leaderIds = leaderIds;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public Object getItem(int position) {
		T9SearchResult searchResult = (T9SearchResult) super.getItem(position);
		// Rows must not be null, since the else branch also reads getId from the search result.
		if (searchResult != null && searchResult.isExt() && !StringUtils.isBlank(searchResult.getExtPersonId())) {
			return XTPersonDataHelper.getInstance().query(searchResult.getExtPersonId(), true);
		} else {
			return Cache.getPerson(searchResult.getId());
		}
	}

	/**
	 * Caches the row's views in the view tag so a recycled row skips findViewById.
	 */
	class ViewHolder {

		CommonListItem commonListItem;
		ContactInfoHolder contactInfoHolder;
		CommonListItem titleCommonItem;
		SmallTitleHolder smallTitleHolder;
		View titleDivideLine;
	}

	@Override
	protected void render(Object obj, View view, int position) {
		final PersonDetail item = (PersonDetail) obj;
		if (item != null) {
			PersonDetail preItem = null;
			// The previous row is resolved again through getItem to decide whether a section title
			// is needed.
			if (position > 0) {
				preItem = (PersonDetail) getItem(position - 1);
			}

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
				viewHolder.contactInfoHolder = viewHolder.commonListItem.getContactInfoHolder();
				viewHolder.titleCommonItem = (CommonListItem) view.findViewById(R.id.title_item);
				viewHolder.smallTitleHolder = viewHolder.titleCommonItem.getSmallTitleHolder();
				viewHolder.titleDivideLine = view.findViewById(R.id.title_divideline);
				view.setTag(viewHolder);
			}
			// Reset first because recycled rows may carry the divider from an earlier position.
			viewHolder.titleDivideLine.setVisibility(View.GONE);
			// A null previous item, the first row or one that did not resolve, also gets a title,
			// chosen by this row's type.
			if (preItem == null) {
				viewHolder.titleCommonItem.setVisibility(View.VISIBLE);
				if (!item.isExtPerson()) {
					viewHolder.smallTitleHolder.setTitle(context.getString(R.string.ext_459));
				} else {
					viewHolder.smallTitleHolder.setTitle(context.getString(R.string.ext_460));
				}

			} else if (preItem != null && !preItem.isExtPerson() && item.isExtPerson()) {
				// Example: rows A and B internal and C external give A the internal title, B none,
				// and C the external title with a divider line.
				viewHolder.smallTitleHolder.setTitle(context.getString(R.string.ext_460));
				viewHolder.titleCommonItem.setVisibility(View.VISIBLE);
				viewHolder.titleDivideLine.setVisibility(View.VISIBLE);

			} else {
				viewHolder.titleCommonItem.setVisibility(View.GONE);
			}

			// The raw search result is still needed for its search word.
			T9SearchResult searchResult = (T9SearchResult) super.getItem(position);
			String url = ImageLoaderUtils.getResizeUrl(item.photoUrl, 180);
			viewHolder.contactInfoHolder.setAvator(url, item.workStatus);
			viewHolder.commonListItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selectedPersonIView != null) {
						// 已在群组中或为负责人的人员不可选
						boolean isDisable = false;
						// Same rule as the icon below: a match on id or external id disables the
						// tap, so onSelectPerson is not called for that person.
						if (isSelectGroupParticipant) {
							if (groupPersonsIds != null && groupPersonsIds.size() > 0
									&& (groupPersonsIds.contains(item.id) || groupPersonsIds.contains(item.getPersonExtId(item)))) {
								isDisable = true;
							} 
						} else {
							if(leaderIds != null && leaderIds.size() > 0
									&& (leaderIds.contains(item.id) || leaderIds.contains(item.getPersonExtId(item)))) {
								isDisable = true;
							}
							
						}
						
						if(!isDisable) {
							// Passes the fixed values 2, true and 0 for type, trigerListener and
							// position.
							selectedPersonIView.onSelectPerson(item.id, item, 2, true, 0);
						}
					}

				}
			});
			viewHolder.contactInfoHolder.setThirdTextVisibility(View.GONE);
			// These checks run in order, so the last non-blank value wins: company name over job
			// title over department, and all blank shows a placeholder; department Sales with
			// company X shows X.
			if (item.isExtPerson()) {
				if (!StringUtils.isBlank(item.department)) {
					viewHolder.contactInfoHolder.setSecondText(item.department);
				}
				if (!StringUtils.isBlank(item.jobTitle)) {
					viewHolder.contactInfoHolder.setSecondText(item.jobTitle);
				}
				if (!StringUtils.isBlank(item.company_name)) {
					viewHolder.contactInfoHolder.setSecondText(item.company_name);
				}
				if (StringUtils.isBlank(item.department)
						&& StringUtils.isBlank(item.jobTitle)
						&& StringUtils.isBlank(item.company_name)) {
					viewHolder.contactInfoHolder.setSecondText(context.getString(R.string.ext_461));
				} 
			} else {
				// Internal persons always show their department, even when it is blank.
				viewHolder.contactInfoHolder.setSecondText(item.department);
			}
			viewHolder.contactInfoHolder.setFirstText(VerifyTools.getHighLightText(item.name, searchResult.getSearchWord(), context.getResources().getColor(R.color.high_text_color)));
			// Cleared for internal persons so a recycled row does not keep the external marker.
			if (item.isExtPerson()) {
				viewHolder.contactInfoHolder.setTextViewDrawbleRight(R.drawable.message_tip_shang_small);
			} else {
				viewHolder.contactInfoHolder.clearTextDrawable();
			}
			String phone = "";
			if (!StringUtils.isStickBlank(item.defaultPhone)) {
				phone = "" + item.defaultPhone;
			}

			viewHolder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);

			// Disabled wins over checked, and checked over unchecked, whatever selectedPersonId
			// holds.
			if (isSelectGroupParticipant) {
				if (groupPersonsIds != null && groupPersonsIds.size() > 0
						&& (groupPersonsIds.contains(item.id) || groupPersonsIds.contains(item.getPersonExtId(item)))) {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
				} else if (selectedPersonId.contains(item.id)) {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
				} else {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
				}
			} else {
				if(leaderIds != null && leaderIds.size() > 0
						&& (leaderIds.contains(item.id) || leaderIds.contains(item.getPersonExtId(item)))) {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
				} else if (selectedPersonId.contains(item.id)) {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
				} else {
					viewHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
				}
			}
		}
	}

	/**
	 * Callback for taps on selectable rows, given the person's id and details.
	 */
	public interface OnSelectedPersonIView {
		public void onSelectPerson(final String extPersonId, final PersonDetail personDetail, final int type, final boolean trigerListener, int position);

	}
}
