/*
 * Builds the display data for a colleague's profile page and fetches that person's friendship
 * state and medals, handing every result to one OnColleagueModelOperatedResultBack listener. The
 * refresh methods turn a PersonInfo's contacts, organisations, leaders and medals into view-item
 * lists. The lists are cut to three rows or shown in full depending on isShowAll. The remote
 * methods send requests through NetManager and report back from the response listener. The
 * listener must be set with setColleagueOperateBack before any refresh or remote call, because
 * each result is delivered through it. The Context is used for strings, drawables, the loading
 * dialog and toasts.
 */
package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetFriendShipRequest;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.response.MedalInfo;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the lists from the most recent refresh, so calling a refresh method again rebuilds its
 * list from scratch rather than appending to it.
 */
public class XTUserInfoColleagueModel {
    /**
     * Ordered login contacts from the last type-1 refresh: the optional nickname row, then phones,
     * then all other entries.
     */
    private List<LoginContact> mLoginContacts = new ArrayList<>();
    /**
     * Copy of the person's other contacts from the last refresh with a type other than 1; cleared
     * on each such refresh.
     */
    private List<LoginContact> mLoginOthers = new ArrayList<>();
    /**
     * Replaced by a new list on every refresh that finds contacts; an empty refresh leaves the
     * previous list here.
     */
    private List<XTUserInfoCommonViewItem> phoneViewItems;
    /**
     * Reused across refreshes: it is cleared, refilled, and, when it has three items or fewer or
     * isShowAll is set, passed to the listener as this same instance.
     */
    private List<XTUserInfoOrgInfoViewItem> orgInfoViewItems = new ArrayList<>();
    private Context context;
    private OnColleagueModelOperatedResultBack colleagueOperateBack;
    /**
     * Public working list of org entries for the last org refresh, including the synthetic
     * role-info entry when the person has role info.
     */
    public List<PersonOrgInfo> mPersonOrgInfo = new ArrayList<>();
    /**
     * Values passed to onMelveNixFriendShipResultBack: hide the friendship control, show it as not
     * followed, or show it as followed.
     */
    public static final int IV_GONE = 0;
    public static final int NO_FRIEND = 1;
    public static final int IS_FRIEND = 2;

    /**
     * Callbacks are made directly from the refresh methods or from the network listeners, so an
     * implementation sees results in whatever order the requests complete.
     */
    public interface OnColleagueModelOperatedResultBack {
        void onMelveNixFriendShipResultBack(int showType);

        void onMedalViewResultBack(List<MedalInfo> medalList);

        void onContactItemViewResultback(int type, List<XTUserInfoCommonViewItem> items);

        void onOrgInfoViewResultBack(List<XTUserInfoOrgInfoViewItem> items);

        /**
         * As refreshDefaultLeader calls it: a list cut to three gives (true, false), a full list
         * longer than three gives (false, true), and any other case gives (false, false).
         */
        void onDefaultLeaderViewResultBack(List<LeaderBean> items, boolean isChangeDrawable, boolean isShowAll);

        void onAssignLeaderViewResultBack(List<LeaderBean> items, boolean isChangeDrawable, boolean isShowAll);
    }

    /**
     * The context is kept for the model's whole life and used in the network callbacks as well, so
     * those callbacks depend on it.
     */
    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }

    public void setColleagueOperateBack(OnColleagueModelOperatedResultBack colleagueOperateBack) {
        this.colleagueOperateBack = colleagueOperateBack;
    }

    /**
     * Reports IV_GONE right away for persons who cannot be followed or for the current user;
     * otherwise asks the server whether the current user follows this person and reports IS_FRIEND
     * or NO_FRIEND.
     */
    public void remoteGetFriendShip(PersonDetail personDetail) {
        // External, inactive, or missing-wbUserId persons cannot take part in a friendship, so the
        // control is hidden instead of sending a request.
        if (null == personDetail || personDetail.isExtPerson() || !personDetail.isAcitived() || StringUtils.isStickBlank(personDetail.wbUserId)) {
            colleagueOperateBack.onMelveNixFriendShipResultBack(IV_GONE);
            return;
        }
        // A person is never offered a follow control on their own profile.
        if (Me.get().isCurrentMe(personDetail.id)) {//自己
            colleagueOperateBack.onMelveNixFriendShipResultBack(IV_GONE);
            return;
        }
        // A true response maps to IS_FRIEND and false maps to NO_FRIEND; a failure sends no
        // callback at all.
        GetFriendShipRequest request = new GetFriendShipRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onSuccess(Boolean response) {
                if (response) {
                    colleagueOperateBack.onMelveNixFriendShipResultBack(IS_FRIEND);
                } else {
                    colleagueOperateBack.onMelveNixFriendShipResultBack(NO_FRIEND);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        // The relation is asked in one direction: user_a is the signed-in user, user_b is the
        // viewed person's wbUserId.
        request.setUser_a(Me.get().getUserId());
        request.setUser_b(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Unfollows the person and reports NO_FRIEND on success; it uses the same guard as
     * remoteGetFriendShip but returns silently instead of reporting IV_GONE.
     */
    public void remoteDestroyFriendship(PersonDetail personDetail) {
        if (null == personDetail || personDetail.isExtPerson() || !personDetail.isAcitived() || StringUtils.isStickBlank(personDetail.wbUserId))
            return;

        // The blocking loading dialog is shown before sending, and both the success and failure
        // paths dismiss it, so every started request closes it.
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));
        DestoryFriendShipRequest request = new DestoryFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // The listener is told the new state from the request result alone, with no second
                // status query.
                colleagueOperateBack.onMelveNixFriendShipResultBack(NO_FRIEND);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                // On failure the listener is not called, so the control keeps whatever state it
                // showed before; only a toast informs the user.
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_error_destory_friendship));
            }
        });
        request.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Follows the person, mirroring remoteDestroyFriendship: loading dialog, IS_FRIEND on success,
     * a toast on failure, and nothing at all when the guard fails.
     */
    public void remoteCreateFriendShip(PersonDetail personDetail) {
        if (null == personDetail || personDetail.isExtPerson() || !personDetail.isAcitived() || StringUtils.isStickBlank(personDetail.wbUserId))
            return;
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));
        CreateFriendShipRequest request = new CreateFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                colleagueOperateBack.onMelveNixFriendShipResultBack(IS_FRIEND);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_error_create_friend));
            }
        });
        request.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Builds contact rows for one section. Type 1 is the login section built from mLoginContacts;
     * any other type is the other-contacts section. isShowAll chooses between the first three rows
     * with a down arrow and all rows with an up arrow on the last. A null detail or an empty
     * section ends without a callback.
     */
    public void refreshPhoneViewItem(PersonInfo detail, int type, boolean isShowAll) {
        if (null != detail) {
            List<LoginContact> loginContacts = new ArrayList<LoginContact>();
            List<LoginContact> contact_P = new ArrayList<>();
            List<LoginContact> contact_E = new ArrayList<>();
            // Each section rebuilds only its own backing list, so refreshing one section leaves
            // the other untouched.
            if (type == 1) {
                mLoginContacts.clear();
                // A nickname row is added first when both names are non-blank and differ; for
                // example, userName "Tom" and name "Thomas" give a nickname row with the value
                // "Tom".
                if (!StringUtils.isStickBlank(detail.userName) && !StringUtils.isStickBlank(detail.name) && !detail.userName.equals(detail.name)) {
                    LoginContact userContact = new LoginContact();
                    userContact.name = context.getString(R.string.contact_nickname);
                    userContact.value = detail.userName;
                    userContact.type = "";
                    mLoginContacts.add(userContact);
                }
                if (null != detail.mLoginContacts) {
                    for (int i = 0; i < detail.mLoginContacts.size(); i++) {
                        LoginContact loginContact = detail.mLoginContacts.get(i);
                        // Phones matching defaultPhone are inserted at the front of the phone
                        // bucket, so the default number is listed first among the phones.
                        if (null != loginContact && !StringUtils.isStickBlank(loginContact.type) && loginContact.type.equals("P")) {//手机号码
                            if (!TextUtils.isEmpty(loginContact.value) && !TextUtils.isEmpty(detail.defaultPhone) && loginContact.value.equals(detail.defaultPhone)) {
                                contact_P.add(0, loginContact);
                            } else {
                                contact_P.add(loginContact);
                            }
                        } else if (null != loginContact) {
                            if (!TextUtils.isEmpty(loginContact.value) && !TextUtils.isEmpty(detail.email) && loginContact.value.equals(detail.email)) {
                                contact_E.add(0, loginContact);
                            } else {
                                contact_E.add(loginContact);
                            }
                        }
                    }
                    // Final order is nickname, phones, then the rest. For example, [P1, E1, P2
                    // where P2 is the default] becomes [nickname?, P2, P1, E1].
                    if (!contact_P.isEmpty()) {
                        mLoginContacts.addAll(contact_P);
                    }
                    if (!contact_E.isEmpty()) {
                        mLoginContacts.addAll(contact_E);
                    }
                    loginContacts.addAll(mLoginContacts);
                }
            } else {
                mLoginOthers.clear();
                if (null != detail.mOtherContacts) {
                    mLoginOthers.addAll(detail.mOtherContacts);
                    loginContacts.addAll(mLoginOthers);
                }
            }
            // Returning here skips the listener, so the view keeps whatever rows it last received
            // for this section.
            if (loginContacts == null || loginContacts.isEmpty()) {
                return;
            }
            // count includes entries with blank values that the loops below skip, so the arrow
            // rules are based on the raw size.
            int count = loginContacts.size();
            phoneViewItems = new ArrayList<>();
            // Collapsed mode keeps only indices 0 to 2. For count 5 the rows at indices 0, 1 and 2
            // are built, and index 2 carries the down arrow.
            if (!isShowAll) {
                for (int i = 0; i < loginContacts.size(); i++) {
                    if (count <= 3 || i < 3) {
                        LoginContact loginContact = loginContacts.get(i);
                        if (null != loginContact && !StringUtils.isStickBlank(loginContact.value)) {
                            XTUserInfoCommonViewItem infoPhoneViewItem = new XTUserInfoCommonViewItem();
                            infoPhoneViewItem.setPersonId(detail.id);
                            infoPhoneViewItem.setLoginContact(loginContact);
                            infoPhoneViewItem.setTitle(loginContact.name);
                            infoPhoneViewItem.setValues(loginContact.value);
                            // Phone rows get the phone icon on the right and email rows the email
                            // icon. An "O" row only gains the row button when its inputType is
                            // "schema". A blank type clears both icons and the button.
                            if (!StringUtils.isStickBlank(loginContact.type)) {
                                if (loginContact.type.equals("P")) {
                                    infoPhoneViewItem.setLeftImageViewDrawable(null);
                                    infoPhoneViewItem.setRightImageViewDrawable(context.getResources().getDrawable(R.drawable.profile_btn_phone));
                                } else if (loginContact.type.equals("E")) {
                                    infoPhoneViewItem.setLeftImageViewDrawable(null);
                                    infoPhoneViewItem.setRightImageViewDrawable(context.getResources().getDrawable(R.drawable.profile_btn_email));
                                } else if (loginContact.type.equals("O")) {
                                    if (loginContact.inputType.equals("schema")) {
                                        infoPhoneViewItem.setShowRowRightBtn(true);
                                    }
                                }
                            } else {
                                infoPhoneViewItem.setLeftImageViewDrawable(null);
                                infoPhoneViewItem.setRightImageViewDrawable(null);
                                infoPhoneViewItem.setShowRowRightBtn(false);
                            }
                            // Only the other-contacts section draws the divider above its first
                            // row; the login section never does.
                            if (type == 2) {//其他
                                if (i == 0) {
                                    infoPhoneViewItem.setShowDivider(true);
                                } else {
                                    infoPhoneViewItem.setShowDivider(false);
                                }
                            } else {
                                infoPhoneViewItem.setShowDivider(false);
                            }
                            // Type 2 maps to OtherContact and type 1 to LoginContact. Any other
                            // value falls to Default, although that value still used the
                            // other-contacts data above.
                            if (type == 2) {//其他
                                infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                            } else if (type == 1) {
                                infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                            } else {
                                infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                            }
                            // The down arrow marks the collapsed list's last visible row, and it
                            // only appears when there is more to reveal.
                            if (count > 3) {
                                if (i == 2) {
                                    infoPhoneViewItem.setShowDownBtn(true);
                                    infoPhoneViewItem.setShowDownBtnDown(true);
                                    infoPhoneViewItem.setShowDownBtnUp(false);
                                } else {
                                    infoPhoneViewItem.setShowDownBtn(false);
                                }
                            } else {
                                infoPhoneViewItem.setShowDownBtn(false);
                            }
                            infoPhoneViewItem.setShowDividerLine(true);
                            phoneViewItems.add(infoPhoneViewItem);
                        }
                    }
                }
            } else {
                // Expanded mode builds a row for every non-blank entry, with the same icon,
                // divider and type rules as the collapsed branch.
                for (int i = 0; i < loginContacts.size(); i++) {
                    LoginContact loginContact = loginContacts.get(i);
                    if (null != loginContact && !StringUtils.isStickBlank(loginContact.value)) {
                        XTUserInfoCommonViewItem infoPhoneViewItem = new XTUserInfoCommonViewItem();
                        infoPhoneViewItem.setPersonId(detail.id);
                        infoPhoneViewItem.setLoginContact(loginContact);
                        infoPhoneViewItem.setTitle(loginContact.name);
                        infoPhoneViewItem.setValues(loginContact.value);
                        if (!StringUtils.isStickBlank(loginContact.type)) {
                            if (loginContact.type.equals("P")) {
                                infoPhoneViewItem.setLeftImageViewDrawable(null);
                                infoPhoneViewItem.setRightImageViewDrawable(context.getResources().getDrawable(R.drawable.profile_btn_phone));
                            } else if (loginContact.type.equals("E")) {
                                infoPhoneViewItem.setLeftImageViewDrawable(null);
                                infoPhoneViewItem.setRightImageViewDrawable(context.getResources().getDrawable(R.drawable.profile_btn_email));
                            } else if (loginContact.type.equals("O")) {
                                if (loginContact.inputType.equals("schema")) {
                                    infoPhoneViewItem.setShowRowRightBtn(true);
                                }
                            }
                        } else {
                            infoPhoneViewItem.setLeftImageViewDrawable(null);
                            infoPhoneViewItem.setRightImageViewDrawable(null);
                            infoPhoneViewItem.setShowRowRightBtn(false);
                        }
                        if (type == 2) {//其他
                            if (i == 0) {
                                infoPhoneViewItem.setShowDivider(true);
                            } else {
                                infoPhoneViewItem.setShowDivider(false);
                            }
                        } else {
                            infoPhoneViewItem.setShowDivider(false);
                        }
                        if (type == 2) {//其他
                            infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                        } else if (type == 1) {
                            infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                        } else {
                            infoPhoneViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                        }
                        if (count > 3) {
                            // The up arrow goes on the final index. For count 5 that is index 4,
                            // which collapses the list again.
                            if (i == count - 1) {
                                infoPhoneViewItem.setShowDownBtn(true);
                                infoPhoneViewItem.setShowDownBtnDown(false);
                                infoPhoneViewItem.setShowDownBtnUp(true);
                            } else {
                                infoPhoneViewItem.setShowDownBtn(false);
                            }
                        } else {
                            infoPhoneViewItem.setShowDownBtn(false);
                        }
                        infoPhoneViewItem.setShowDividerLine(true);
                        phoneViewItems.add(infoPhoneViewItem);
                    }
                }
            }
            // The type is passed back so the listener can tell which section the rows belong to.
            colleagueOperateBack.onContactItemViewResultback(type, phoneViewItems);
        }
    }

    /**
     * Builds organisation rows: one department or role row for each org entry, followed by a
     * job-title row when that entry has a title. The result is then shortened to three items or
     * sent whole, depending on isShowAll.
     */
    public void refreshOrgInfoView(PersonInfo personInfo, boolean isShowAll) {
        if (personInfo != null) {
            // Both working lists are cleared first so repeated refreshes do not duplicate rows.
            mPersonOrgInfo.clear();
            orgInfoViewItems.clear();

            if (null != personInfo.mPersonOrgInfo) {
                mPersonOrgInfo.addAll(personInfo.mPersonOrgInfo);
            }
            // Role info has no org entry of its own, so it is appended as a synthetic entry
            // carrying a fixed id that the loop below recognises.
            if (!StringUtils.isStickBlank(personInfo.roleInfoStr)) {
                PersonOrgInfo info = new PersonOrgInfo();
                info.orgId = "personRoleInfoId20160825";
                info.orgName = personInfo.roleInfoStr;
                mPersonOrgInfo.add(info);
            }
            if (mPersonOrgInfo != null && !mPersonOrgInfo.isEmpty()) {
                for (int i = 0; i < mPersonOrgInfo.size(); i++) {
                    PersonOrgInfo orgInfo = mPersonOrgInfo.get(i);
                    if (orgInfo != null) {
                        XTUserInfoOrgInfoViewItem orgViewItem = new XTUserInfoOrgInfoViewItem();
                        XTUserInfoOrgInfoViewItem jobViewItem = new XTUserInfoOrgInfoViewItem();
                        orgViewItem.setPersonInfo(personInfo);
                        // Writes the placeholder text into the PersonOrgInfo object itself. addAll
                        // copied references, so this also changes the entry inside
                        // personInfo.mPersonOrgInfo.
                        if (StringUtils.isStickBlank(orgInfo.orgName)) {
                            orgInfo.orgName = context.getResources().getString(R.string.extfriend_recommend_unsetting);
                        }
                        // The fixed id separates the synthetic role entry from real departments,
                        // giving each its own title, type and org id.
                        if (orgInfo.orgId.equals("personRoleInfoId20160825")) {
                            orgViewItem.setDeptTitle(context.getString(R.string.colleague_roleInfo));
                            orgViewItem.setOrgId("personRoleInfoId20160825");
                            orgViewItem.setType(XTUserInfoOrgInfoViewProvider.OrgItemType.RoleInfo);
                        } else {
                            orgViewItem.setDeptTitle(context.getString(R.string.contact_department));
                            orgViewItem.setType(XTUserInfoOrgInfoViewProvider.OrgItemType.Department);
                            orgViewItem.setOrgId(orgInfo.orgId);
                        }
                        orgViewItem.setDeptVaules(orgInfo.orgName);
                        // Only the first org row draws the section divider.
                        if (i == 0) {
                            orgViewItem.setShowDivider(true);
                        } else {
                            orgViewItem.setShowDivider(false);
                        }
                        orgViewItem.setShowDividerLine(true);
                        // Both flags are stored as ints, and only the value 1 counts as true.
                        orgViewItem.setManagers(orgInfo.isOrgHeader == 1);
                        orgViewItem.setPartTimeJob(orgInfo.isPartJob == 1 ? true : false);
                        orgViewItem.setShowDeptDown(false);
                        orgViewItem.setShowRightBtn(true);
                        orgInfoViewItems.add(orgViewItem);

                        // A job-title row directly follows its department row. For example, two
                        // departments that both have titles produce four items in the order dept,
                        // job, dept, job.
                        if (!StringUtils.isStickBlank(orgInfo.jobTitle)) {
                            jobViewItem.setPersonInfo(personInfo);
                            jobViewItem.setDeptTitle(context.getString(R.string.contact_jobtitle));
                            jobViewItem.setType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
                            jobViewItem.setDeptVaules(orgInfo.jobTitle);
                            jobViewItem.setShowDivider(false);
                            jobViewItem.setShowDividerLine(true);
                            jobViewItem.setManagers(false);
                            jobViewItem.setPartTimeJob(false);
                            jobViewItem.setShowDeptDown(false);
                            jobViewItem.setShowRightBtn(false);
                            orgInfoViewItems.add(jobViewItem);
                        }
                    }
                }
            }
            if (orgInfoViewItems == null || orgInfoViewItems.isEmpty())
                return;
            // Lists of three items or fewer need no arrow and are sent whole.
            if (orgInfoViewItems.size() <= 3) {
                colleagueOperateBack.onOrgInfoViewResultBack(orgInfoViewItems);
                return;
            }
            // In expanded mode the last item carries the up arrow. These flags are set on items in
            // the shared orgInfoViewItems list.
            if (isShowAll) {
                orgInfoViewItems.get(orgInfoViewItems.size() - 1).setShowDeptDown(true);
                orgInfoViewItems.get(orgInfoViewItems.size() - 1).setShowDownBtnUp(true);
                orgInfoViewItems.get(orgInfoViewItems.size() - 1).setShowDownBtnDown(false);
                colleagueOperateBack.onOrgInfoViewResultBack(orgInfoViewItems);
            } else {
                // The three-item cut counts job-title rows too. With one department plus title and
                // a second department plus title, the collapsed view shows dept, job, dept, and
                // the second title is hidden behind the down arrow.
                List<XTUserInfoOrgInfoViewItem> orgInfoViewItemList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    orgInfoViewItemList.add(orgInfoViewItems.get(i));
                    if (i == 2) {
                        orgInfoViewItemList.get(i).setShowDeptDown(true);
                        orgInfoViewItemList.get(i).setShowDownBtnUp(false);
                        orgInfoViewItemList.get(i).setShowDownBtnDown(true);
                    }
                }
                colleagueOperateBack.onOrgInfoViewResultBack(orgInfoViewItemList);
            }
        }
    }

    /**
     * personInfo must be non-null because it is dereferenced immediately. With no default leaders,
     * the method returns without a callback.
     */
    public void refreshDefaultLeader(PersonInfo personInfo, boolean isShowAll) {
        if (personInfo.defaultLeaderList == null || personInfo.defaultLeaderList.isEmpty())
            return;
        List<LeaderBean> defaultList = XTUserInfoCommonUtils.changeDefaultLeaderToLeader(personInfo.defaultLeaderList);
        // For example, with five leaders: collapsed sends the first three with isChangeDrawable
        // true; expanded sends all five with isShowAll true.
        if (isShowAll) {
            if (defaultList.size() > 3) {
                colleagueOperateBack.onDefaultLeaderViewResultBack(defaultList, false, true);
            } else {
                colleagueOperateBack.onDefaultLeaderViewResultBack(defaultList, false, false);
            }
        } else {
            // A list of three or fewer is sent unchanged with both flags false in either mode.
            if (defaultList != null) {
                if (defaultList.size() > 3) {
                    List<LeaderBean> firstThree = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        firstThree.add(defaultList.get(i));
                    }
                    colleagueOperateBack.onDefaultLeaderViewResultBack(firstThree, true, false);
                } else {
                    colleagueOperateBack.onDefaultLeaderViewResultBack(defaultList, false, false);
                }
            }
        }
    }

    /**
     * Same as refreshDefaultLeader but for assigned leaders and their own callback. personInfo
     * must be non-null, and an empty list sends nothing.
     */
    public void refreshAssignLeaderView(PersonInfo personInfo, boolean isShowAll) {
        if (personInfo.assignLeaderList == null || personInfo.assignLeaderList.isEmpty())
            return;
        List<LeaderBean> assignList = XTUserInfoCommonUtils.changeAssignLeaderToLeader(personInfo.assignLeaderList);
        if (isShowAll) {
            if (assignList.size() > 3) {
                colleagueOperateBack.onAssignLeaderViewResultBack(assignList, false, true);
            } else {
                colleagueOperateBack.onAssignLeaderViewResultBack(assignList, false, false);
            }
        } else {
            if (assignList != null) {
                // Only the collapsed case with more than three leaders is cut. For example, four
                // assigned leaders collapsed give the first three and isChangeDrawable true.
                if (assignList.size() > 3) {
                    List<LeaderBean> firstThree = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        firstThree.add(assignList.get(i));
                    }
                    colleagueOperateBack.onAssignLeaderViewResultBack(firstThree, true, false);
                } else {
                    colleagueOperateBack.onAssignLeaderViewResultBack(assignList, false, false);
                }
            }
        }
    }

    /**
     * Fetches the medals for the given wbUserId and passes the returned list to
     * onMedalViewResultBack; a failure sends no callback.
     */
    public void refreshXTUserInfoMedal(String wbUserId) {
        GetMedalRequest request = new GetMedalRequest(new Response.Listener<List<MedalInfo>>() {
            // This hook answers with whether the activity behind context is finishing, which the
            // listener base class checks before handling the result.
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(context);
            }

            @Override
            protected void onSuccess(List<MedalInfo> response) {
                colleagueOperateBack.onMedalViewResultBack(response);
            }

            @Override
            protected void onFail(NetworkException error) {

            }
        });
        // Unlike the friendship calls, there is no guard here, so the id is sent exactly as given.
        request.setUserId(wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

}
