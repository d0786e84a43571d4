/*
 * Binds a list of PersonDetail records to rows of a contact list, reusing each inflated row
 * through a holder kept in the view's tag. getView finds or creates that holder, sets the row
 * background from the watermark flag, then passes to setPersonDetailItem, which fills the avatar,
 * name, second line, manager icon, alphabet header, arrow and status badge. The constructor flags
 * and the optional setters are read on every bind, so setIsShowWaterMark or setPersonMap take
 * effect the next time rows are drawn.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.HashMap;
import java.util.List;

public class XTColleagueAdapter extends BaseAdapter {

    private final int ROUNDRADIX = 10;
    private Context mContext;
    private List<PersonDetail> mPersonDetails;
    /**
     * Optional map from person id to second-line text; when set, it overrides the job title for
     * any id that maps to non-empty text.
     */
    private HashMap<String, String> personMap;
    private boolean isShowDepartment = false;
    private boolean isNeedAlphabet = false;
    private boolean isShowRightIcon = false;
    /**
     * When true, rows get a transparent background instead of the list selector drawable.
     */
    private boolean isShowWaterMark = false; // 是否显示水印文字

    public XTColleagueAdapter(Context mContext, List<PersonDetail> personDetails
            , boolean isShowDepartment, boolean isNeedAlphabet, boolean isShowRightIcon) {
        this.mContext = mContext;
        this.mPersonDetails = personDetails;
        this.isShowDepartment = isShowDepartment;
        this.isNeedAlphabet = isNeedAlphabet;
        this.isShowRightIcon = isShowRightIcon;
    }

    public void setIsShowWaterMark(boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
    }

    public void setPersonMap(HashMap<String, String> personMap) {
        this.personMap = personMap;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position in that case.
        return mPersonDetails != null ? mPersonDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPersonDetails != null ? mPersonDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than person identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonDetail personDetail = mPersonDetails.get(position);
        PersonDetailHolder personDetailHolder;
        // Inflate and build a holder only for a fresh row; a recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item, null);
            personDetailHolder = new PersonDetailHolder(convertView);
            convertView.setTag(personDetailHolder);
        } else {
            personDetailHolder = (PersonDetailHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may still hold the other background.
        if (isShowWaterMark) {
            personDetailHolder.memberHolder.contactInfoHolder
                    .setRootBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } else {
            personDetailHolder.memberHolder.contactInfoHolder
                    .setRootBackgroundColor(com.melvenix.lib.R.drawable.selector_listview_item);
        }
        setPersonDetailItem(personDetailHolder, personDetail, position);
        return convertView;
    }

    private void setPersonDetailItem(PersonDetailHolder personDetailHolder, PersonDetail personDetail, int position) {
        String personName = personDetail.name;

        // 优先使用外部传入的部门信息，没有时退回到职位
        String title = personDetail.jobTitle;
        // Example: if the map has no entry for this id, or an empty one, the job title is kept.
        if (personMap != null) {
            title = personMap.get(personDetail.id);
            if (TextUtils.isEmpty(title)) {
                title = personDetail.jobTitle;
            }
        }
        String url = com.melvenix.android.image.ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
        personDetailHolder.memberHolder.contactInfoHolder.setAvator(url, personDetail.workStatus);
        // Set first so that an empty title can still force the second line hidden further down.
        if (isShowDepartment) {
            personDetailHolder.memberHolder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);

        } else {
            personDetailHolder.memberHolder.contactInfoHolder.setSecondTextVisibility(View.GONE);
        }
        if (personDetail.manager == 1) {
            personDetailHolder.memberHolder.contactInfoHolder.setManagerIconVisibility(View.VISIBLE);
        } else {
            personDetailHolder.memberHolder.contactInfoHolder.setManagerIconVisibility(View.GONE);
        }
        // When the flag is off, the header views are left at their inflated visibility.
        if (isNeedAlphabet) {
            personDetailHolder.title.setVisibility(View.VISIBLE);
            personDetailHolder.title.setText(personDetail.stort);
            personDetailHolder.titleLayout.setVisibility(View.VISIBLE);
            // The first row always shows its header; later rows show it only when isFirstAlphabet
            // marks the start of a new letter group.
            if (position == 0) {
                personDetailHolder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                personDetailHolder.titleLayout.setVisibility(personDetail.isFirstAlphabet ? View.VISIBLE : View.GONE);
            }
        }
        if (isShowRightIcon) {
            // 右侧箭头图标
            personDetailHolder.memberHolder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
        } else {
            personDetailHolder.memberHolder.contactInfoHolder.setRightArrowVisibility(View.GONE);
        }
        // Names that are blank or the literal text "null" show as empty rather than as the word.
        if (StringUtils.hasText(personName) && !"null".equals(personName)) {
            personDetailHolder.memberHolder.contactInfoHolder.setFirstText(personName.trim());
        } else {
            personDetailHolder.memberHolder.contactInfoHolder.setFirstText("");
        }
        if (StringUtils.hasText(title) && !"null".equals(title)) {
            personDetailHolder.memberHolder.contactInfoHolder.setSecondText(title.trim());
        } else {
            personDetailHolder.memberHolder.contactInfoHolder.setSecondText("");
            // Hides the second line even when isShowDepartment asked for it, so no empty line
            // takes up space.
            personDetailHolder.memberHolder.contactInfoHolder.setSecondTextVisibility(View.GONE);
        }
        // The status badge is sized from the list head-height dimension, converted to whole
        // pixels.
        ContactInfoHolder.showPersonStatus(personDetailHolder.memberHolder.contactInfoHolder.badgeStatusView, personDetail, (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));
    }

    /**
     * Caches the header views and the shared member holder so a recycled row skips the
     * findViewById lookups.
     */
    private class PersonDetailHolder {
        LinearLayout titleLayout;
        TextView title;
        CommonMemberHolder memberHolder;

        public PersonDetailHolder(View convertView) {
            titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
            title = (TextView) convertView.findViewById(com.wang.avi.R.id.title);
            memberHolder = new CommonMemberHolder(convertView);
        }
    }
}
