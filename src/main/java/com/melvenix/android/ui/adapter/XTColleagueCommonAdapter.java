/*
 * Binds a list of PersonDetail rows into recycled colleague list items, and lets the list jump to
 * letter sections. getView reuses a cached PersonDetailHolder and hands each row to
 * setPersonDetailItem. That method resets the row and then sets the name, avatar, letter header,
 * group divider, selection icon, job or company line and status marks from the adapter's flags;
 * flags changed through the setters take effect on the next bind. getPositionForSection scans the
 * same list against the letters in mSections. Tapping a row's right-hand text runs
 * doRemindRegister, which sends a reminder request and, when the server accepts it, stores today's
 * date on the person so later binds show the reminded state.
 */
package com.melvenix.android.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemindsmsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SmallTitleHolder;
import com.galvonex.utils.CurrentCompanyCountChecker;

import java.util.List;

public class XTColleagueCommonAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Chooses how the row divider is indented when isNeedShowDivider is on: WITH_CHECKBOX adds a
     * left padding, while DEFAULT leaves the padding as it already is.
     */
    public enum DividerType {
        WITH_CHECKBOX,
        DEFAULT
    }

    private Context mContext;
    /**
     * Rows in display order. Rows with the same sortLetter must sit next to each other, because
     * headers and dividers only compare each row with its direct neighbours.
     */
    private List<PersonDetail> mPersonDetails;
    /**
     * People currently chosen. When isShowRightIcon is on, a row shows the checked icon if this
     * list contains its PersonDetail; null means nothing is checked.
     */
    private List<PersonDetail> selectPersonDetails;

    private boolean isNeedAlphabet = false;
    private boolean isShowRightIcon = false;
    private boolean isNeedShowDivider = false;

    private ProgressDialog mProgressDialog = null;

    private boolean isShowColleagueJobTitle = false;
    private boolean isShowRemindRegiseter = false;
    private boolean isShowColleagueDept = false;

    /**
     * Section letters, one per character, in index order. getSections and getPositionForSection
     * both index into it, so a section number must be below its length.
     */
    private String mSections = "";
    private boolean isSmallTitleEnglishMode = false;
    private DividerType mDividerType = DividerType.DEFAULT;

    /**
     * Keeps references to the given lists, not copies, so later changes to them show after
     * notifyDataSetChanged. isNeedAlphabet turns on letter headers, dividers and the
     * remind-register text; isShowRightIcon turns on the selection icon and hides that text.
     */
    public XTColleagueCommonAdapter(Context context, List<PersonDetail> personDetails, List<PersonDetail> selectPersonDetails, boolean isNeedAlphabet, boolean isShowRightIcon) {
        mContext = context;
        mPersonDetails = personDetails;
        this.selectPersonDetails = selectPersonDetails;
        this.isNeedAlphabet = isNeedAlphabet;
        this.isShowRightIcon = isShowRightIcon;
    }

    public void setmSections(String mSections) {
        this.mSections = mSections;
    }

    public void setSmallTitleEnglishMode(boolean smallTitleEnglishMode) {
        isSmallTitleEnglishMode = smallTitleEnglishMode;
    }

    public void setShowRemindRegiseter(boolean showRemindRegiseter) {
        isShowRemindRegiseter = showRemindRegiseter;
    }

    public void setShowColleagueDept(boolean showColleagueDept) {
        isShowColleagueDept = showColleagueDept;
    }

    public boolean isNeedShowDivider() {
        return isNeedShowDivider;
    }

    public void setIsNeedShowDivider(boolean isNeedShowDivider) {
        this.isNeedShowDivider = isNeedShowDivider;
    }

    public void setIsShowColleagueJobTitle(boolean isShowColleagueJobTitle) {
        this.isShowColleagueJobTitle = isShowColleagueJobTitle;
    }

    /**
     * Compares by char code: a row starts at or after a section when its first sort letter is not
     * below the section letter. For example, match('C', 'B') is true and match('A', 'B') is false.
     */
    public static boolean match(char c, char sectionChar) {
        return c >= sectionChar;
    }

    @Override
    public Object[] getSections() {
        // Splits mSections into one-character strings, so "AB#" gives the sections "A", "B" and
        // "#".
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }


    @Override
    public int getPositionForSection(int section) {

        // Tries the requested section first and falls back to earlier sections only when no row
        // matches; -1 comes back when nothing matches down to index 0. For mSections "ABC" and
        // rows A, A, C, section 1 ('B') returns 2, the first row whose letter is at or after 'B'.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail p = mPersonDetails.get(j);
                // Rows with no sort letter, and rows marked with
                // OutSideFriendsActivity.SORTLETTER_UNACTIVITY_USER, never count as the start of a
                // section.
                if (p == null || StringUtils.isStickBlank(p.sortLetter))
                    continue;
                if (p.sortLetter.equals(OutSideFriendsActivity.SORTLETTER_UNACTIVITY_USER))
                    continue;
                // The '#' section needs an exact first-letter match; every other section takes the
                // first row whose letter is at or after it.
                if (mSections.charAt(i) == '#') {
                    if (p.sortLetter.charAt(0) == mSections.charAt(i)) {
                        return j;
                    }
                } else {
                    if (match(p.sortLetter.charAt(0), mSections.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Reports section 0 for every position.
        return 0;
    }

    public void setDividerType(DividerType type) {
        this.mDividerType = type;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final PersonDetail personDetail = mPersonDetails.get(position);
        PersonDetailHolder personDetailHolder;
        // Inflates with no parent only for a fresh row. A recycled view carries its
        // PersonDetailHolder in its tag, so the findViewById lookups run once per view.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.v8_colleague_list_item, null);
            personDetailHolder = new PersonDetailHolder(view);
            view.setTag(personDetailHolder);
        } else {
            personDetailHolder = (PersonDetailHolder) view.getTag();
        }
        if (isSmallTitleEnglishMode) {
            personDetailHolder.titleHolder.changeToEnglishMode();
        }

        setPersonDetailItem(personDetailHolder, personDetail, position);

        view.setEnabled(false);

        return view;
    }

    private void setPersonDetailItem(final PersonDetailHolder personDetailHolder, final PersonDetail personDetail, int position) {
        // Undoes the swap made by the identity_postion "5" case at the end of this method, so a
        // recycled view that showed the hint shows a normal row again.
        personDetailHolder.commonListItem.setVisibility(View.VISIBLE);
        personDetailHolder.no_recent_contact_data_layout.setVisibility(View.GONE);
        personDetailHolder.commonHolder.setThirdTextVisibility(View.GONE);
        String name = "";
        // Opened accounts show their own name. Others show remark_name when it is not blank and
        // fall back to name.
        if (personDetail.hasOpened()) {
            name = personDetail.name;
        } else if (!personDetail.hasOpened()) {
            if (StringUtils.isStickBlank(personDetail.remark_name)) {
                name = personDetail.name;
            } else {
                name = personDetail.remark_name;
            }
        }


        String url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);

        personDetailHolder.commonHolder.setAvator(url, personDetail.workStatus);
        // A header shows when a row's sortLetter differs from the previous row's. The divider
        // shows only when the next row has the same letter, so it separates rows inside a group
        // and disappears at a group's end. For letters A, A, B: row 0 shows header A and a
        // divider, row 1 has no header and no divider, and row 2 (the last) shows header B and no
        // divider.
        if (isNeedAlphabet) {
            if (mPersonDetails.size() > 0) {
                // A single row is both first and last, so it gets a header and no divider without
                // looking at any neighbour.
                if (mPersonDetails.size() == 1) {
                    personDetailHolder.titleView.setVisibility(View.VISIBLE);
                    personDetailHolder.titleHolder.setTitle(mPersonDetails.get(position).sortLetter);
                    personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        personDetailHolder.titleView.setVisibility(View.VISIBLE);
                        personDetailHolder.titleHolder.setTitle(mPersonDetails.get(position).sortLetter);
                        if (!mPersonDetails.get(position).sortLetter.equals(mPersonDetails.get(position + 1).sortLetter)) {
                            personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
                        } else {
                            personDetailHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                        }
                    } else if (position >= 1 && position < mPersonDetails.size() - 1) {
                        if (!mPersonDetails.get(position).sortLetter.equals(mPersonDetails.get(position - 1).sortLetter)) {
                            personDetailHolder.titleView.setVisibility(View.VISIBLE);
                            personDetailHolder.titleHolder.setTitle(mPersonDetails.get(position).sortLetter);
                        } else {
                            personDetailHolder.titleView.setVisibility(View.GONE);
                        }
                        if (!mPersonDetails.get(position).sortLetter.equals(mPersonDetails.get(position + 1).sortLetter)) {
                            personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
                        } else {
                            personDetailHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                        }
                    } else if (position == mPersonDetails.size() - 1) {
                        if (!mPersonDetails.get(position).sortLetter.equals(mPersonDetails.get(position - 1).sortLetter)) {
                            personDetailHolder.titleView.setVisibility(View.VISIBLE);
                            personDetailHolder.titleHolder.setTitle(mPersonDetails.get(position).sortLetter);
                        } else {
                            personDetailHolder.titleView.setVisibility(View.GONE);
                        }
                        personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
                    }
                }
            } else {
                personDetailHolder.titleView.setVisibility(View.GONE);
                personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
            }

            // Only external people who have not opened their account get the remind-register text,
            // and only while the alphabet flag is on.
            if (isShowRemindRegiseter && (personDetail.isExtPerson() && !personDetail.hasOpened())) {
                personDetailHolder.commonHolder.setRightTextVisibility(View.VISIBLE);
                // remindRegisterTime holds the date string saved by doRemindRegister. When it
                // equals today's date, the text shows as already reminded and cannot be tapped.
                // Otherwise it is an active invite button, so another reminder becomes possible
                // once the date string changes.
                if (DateUtil.getCurrentDateAsString().equals(personDetail.remindRegisterTime)) {
                    personDetailHolder.commonHolder.setRightText(mContext.getString(R.string.contact_have_reminded));
                    personDetailHolder.commonHolder.setRightTextEnable(false);
                    personDetailHolder.commonHolder.setRightTextClickable(false);
                    personDetailHolder.commonHolder.setRightTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    personDetailHolder.commonHolder.setRightTextBackgroupResource(R.drawable.transparent_background);
                } else {
                    personDetailHolder.commonHolder.setRightText(mContext.getString(R.string.contact_extfriend_remind_registe));
                    personDetailHolder.commonHolder.setRightTextEnable(true);
                    personDetailHolder.commonHolder.setRightTextClickable(true);
                    personDetailHolder.commonHolder.setRightTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                    personDetailHolder.commonHolder.setRightTextBackgroupResource(R.drawable.selector_bg_btn_invite);
                }
                // With the selection icon on, the remind text is hidden again after being styled,
                // so selection mode never shows it.
                if (isShowRightIcon) {
                    personDetailHolder.commonHolder.setRightTextVisibility(View.GONE);
                } else {
                    personDetailHolder.commonHolder.setRightTextVisibility(View.VISIBLE);
                }
            } else {
                personDetailHolder.commonHolder.setRightTextVisibility(View.GONE);
            }
        } else {
            personDetailHolder.titleView.setVisibility(View.GONE);
            personDetailHolder.iv_listview_divider.setVisibility(View.GONE);
        }

        if (isNeedShowDivider) {
            switch (mDividerType) {
                case WITH_CHECKBOX:
                    // Indents the divider from the left so it starts past the checkbox column.
                    personDetailHolder.iv_listview_divider.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
                    break;
                case DEFAULT:
                    break;
            }
        }

        if (isShowRightIcon) {
            personDetailHolder.commonHolder.setLeftChooseIconVisibility(View.VISIBLE);
            // Relies on the list's contains, so selection is decided by PersonDetail equality.
            if (selectPersonDetails != null && selectPersonDetails.contains(personDetail)) {
                personDetailHolder.commonHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                personDetailHolder.commonHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
            // A person not allowed in the selection gets the disabled icon, overriding the checked
            // or unchecked one.
            if (!personDetail.isShowInSelectViewBottm) {
                personDetailHolder.commonHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
            }
        } else {
            // Outside selection mode, the third text shows only for people whose manager field is
            // 1 and who are not public accounts.
            if (!personDetail.isPublicAccount() && (1 == personDetail.manager)) {
                personDetailHolder.commonHolder.setThirdTextVisibility(View.VISIBLE);
            } else {
                personDetailHolder.commonHolder.setThirdTextVisibility(View.GONE);
            }
            personDetailHolder.commonHolder.setLeftChooseIconVisibility(View.GONE);
        }

        // Empty names and the literal text "null" both show as blank.
        if (StringUtils.hasText(name) && !"null".equals(name)) {
            personDetailHolder.commonHolder.setFirstText(name.trim());
        } else {
            personDetailHolder.commonHolder.setFirstText("");
        }

        // With the department flag on, company_name replaces jobTitle on the second line, and a
        // VIP or authentication mark may be drawn to its right.
        if (personDetail != null && (isShowColleagueJobTitle || isShowColleagueDept)) {
            personDetailHolder.commonHolder.setSecondTextVisibility(View.VISIBLE);
            String jobTitle = personDetail.jobTitle;
            if (isShowColleagueDept) {
                jobTitle = personDetail.company_name;
            }
            // A blank value hides the line for the id "XT-10000" and for people flagged
            // isNotShowJob; anyone else gets a placeholder text.
            if (StringUtils.isStickBlank(jobTitle)) {
                if ("XT-10000".equals(personDetail.id)) {
                    personDetailHolder.commonHolder.setSecondTextVisibility(View.GONE);
                } else if (personDetail.isNotShowJob) {
                    personDetailHolder.commonHolder.setSecondTextVisibility(View.GONE);
                } else {
                    personDetailHolder.commonHolder.setSecondText(mContext.getResources().getString(R.string.colleague_jobtitle_undefine));
                }
                if (isShowColleagueDept) {
                    personDetailHolder.commonHolder.setSecondTextCleanTextViewDrawable();
                }
            } else {
                personDetailHolder.commonHolder.setSecondText(jobTitle);
                if (isShowColleagueDept) {
                    // The VIP mark wins over the authentication mark when both checks pass.
                    if (personDetail.isExtFriendCompanyVip(personDetail)) {
                        personDetailHolder.commonHolder.setSecondTextViewDrawableRight(R.drawable.vip_tip_mark);
                    } else if (personDetail.isExtPersonCompanyAuth(personDetail)) {
                        personDetailHolder.commonHolder.setSecondTextViewDrawableRight(R.drawable.authentication_tip_mark);
                    } else {
                        personDetailHolder.commonHolder.setSecondTextCleanTextViewDrawable();
                    }
                } else {
                    personDetailHolder.commonHolder.setSecondTextCleanTextViewDrawable();
                }
            }
        } else {
            personDetailHolder.commonHolder.setSecondTextVisibility(View.GONE);
        }

        ContactInfoHolder.showPersonStatus(personDetailHolder.commonHolder.badgeStatusView, personDetail, (int) mContext.getResources().getDimension(R.dimen.app_main_item_head_height));

        // identity_postion "5" turns the row into a hint: the person row is hidden and the
        // person's name becomes the hint text.
        if ("5".equals(personDetail.identity_postion)) {
            personDetailHolder.commonListItem.setVisibility(View.GONE);
            personDetailHolder.no_recent_contact_data_layout.setVisibility(View.VISIBLE);
            personDetailHolder.common_no_data_hint.setText(personDetail.name);
            personDetailHolder.common_no_data_hint.setClickable(true);
        }
        // Replaced on every bind so it acts on the person now in this row. It is attached even
        // when the right text is hidden.
        personDetailHolder.commonHolder.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRemindRegister(personDetail, personDetailHolder.commonHolder.getRightText());
                if (UserPrefs.isPersonalSpace()) {
                    CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_login");
                }
            }
        });

        if (personDetail.isExtPerson()) {
            personDetailHolder.commonHolder.setOutSideFriendVisibility(View.VISIBLE);
        } else {
            personDetailHolder.commonHolder.setOutSideFriendVisibility(View.GONE);
        }

    }


    /**
     * Shows a progress dialog that a touch outside does not close, then sends a RemindsmsRequest
     * for the person's id. On reply it updates both the stored person and the given text view.
     * Error code 100 is handled like success for the stored date and the button, but the server's
     * error text is still shown as a toast.
     */
    private void doRemindRegister(final PersonDetail personDetail, final TextView remind_register) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.contact_extfriend_sending_remind_register_please_waiting));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        RemindsmsRequest request = new RemindsmsRequest();
        request.extcontactid = personDetail.id;
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {

                if (r.isOk()) {
                    TrackUtil.traceEvent("exfriend_Reminder_activation");
                    // Saving today's date makes later binds of this person show the reminded
                    // state, through the date check in setPersonDetailItem.
                    personDetail.remindRegisterTime = DateUtil.getCurrentDateAsString();
                    XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);

                    remind_register.setText(R.string.contact_have_reminded);
                    remind_register.setClickable(false);
                    remind_register.setEnabled(false);
                    remind_register.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    remind_register.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    String err = r.getError();
                    if (r.getErrorCode() == 100) {
                        personDetail.remindRegisterTime = DateUtil.getCurrentDateAsString();
                        XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);

                        remind_register.setText(mContext.getString(R.string.contact_have_reminded));
                        remind_register.setClickable(false);
                        remind_register.setEnabled(false);
                        remind_register.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                        remind_register.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // A blank server error is replaced by a generic server-error string, so the
                    // toast is never empty.
                    if (StringUtils.isStickBlank(err))
                        err = AndroidUtils.s(R.string.request_server_error);
                    T.showShort(mContext, err);
                }
                // Runs after both the success and the error path, closing the dialog held in
                // mProgressDialog.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Caches a row's child views once per inflated view. commonHolder and titleHolder come from
     * the CommonListItem wrappers, so most row changes go through them.
     */
    private class PersonDetailHolder {
        private TextView common_no_data_hint;
        private View no_recent_contact_data_layout;
        private ImageView iv_listview_divider;
        private CommonListItem commonListItem;
        private ContactInfoHolder commonHolder;
        private CommonListItem titleView;
        private SmallTitleHolder titleHolder;

        public PersonDetailHolder(View convertView) {
            common_no_data_hint = (TextView) convertView.findViewById(R.id.common_no_data_hint);
            no_recent_contact_data_layout = convertView.findViewById(R.id.no_recent_contact_data_layout);
            iv_listview_divider = (ImageView) convertView.findViewById(R.id.iv_listview_divider);
            commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
            commonHolder = commonListItem.getContactInfoHolder();
            titleView = (CommonListItem) convertView.findViewById(R.id.title_item);
            titleHolder = titleView.getSmallTitleHolder();
        }
    }
}
