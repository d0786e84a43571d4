/*
 * Binds a list of phone contacts (PhonePeople) into rows. Each row shows a name, either a number
 * or a hit-count line, a sort-key section header and an add/invite button, and the adapter serves
 * fast-scroll sections from a letter string. The setters pick the button's click path: a user-id
 * lookup by phone, an invite through AccountUtil for coworkers, or a can-add check followed by
 * addExtraFriend for external contacts. Results come back asynchronously through
 * OnSendInviteListener and OnAddPersonListener. getView reads the configuration fields on every
 * bind, so set them before the list is shown.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CanAddRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneRequest;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 微邀请 邀请本机通讯录 adapter
 * 
 */
public class InviteLocalContactAdapter extends BaseAdapter implements SectionIndexer {
    public static final String INTENT_PHONE_PEROPLE = "intent_phone_people";

    /**
     * Used for inflating, string and color lookups, network calls and toasts; sendSMS casts its
     * context back to Activity for ToastUtils.showMyToast.
     */
    private Activity ctx;
    /**
     * Held by reference, not copied, so a caller that changes the list must call
     * notifyDataSetChanged itself.
     */
    private List<PhonePeople> mDatas;
    /**
     * Assigned from outside; peopleIsAdded scans it by defaultPhone to decide whether a row in
     * chat-setting mode counts as already added.
     */
    public List<PersonDetail> mUnverifyPersons;
    private LayoutInflater mInflater;
    private OnSendInviteListener mListener = null;
    /**
     * Receives add and remove notifications from the chat-setting path and from
     * doGetPhonePeopleUserId; each use is null-checked.
     */
    public OnAddPersonListener mOnAddPersonListener;
    /**
     * Read once in the constructor from ShellSPConfigModule and passed unchanged to every
     * getInviteModel call in sendSMS.
     */
    private String isInvitationApprove = null;
    /**
     * 按钮是否为加同事
     */
    private boolean inviteBtnIsWorkmate = true;
    private boolean isFromChatSetting = false;
    /**
     * Search text that getView highlights in the name and, when it passes
     * VerifyTools.verifyQueryMobileKey, in the number too.
     */
    private String mCurrentKey = null;
    /**
     * When true, the second line of each row shows the hit count instead of the phone number, and
     * sendSMS tracks the send under the recommendation label.
     */
    private boolean isRecommendsMode = false;
    private boolean isShowTitleLayout = true;
    private XTPersonDataHelper xtPersonDataHelper;
    private String groupId;
    /**
     * When true, a button tap only runs doGetPhonePeopleUserId and skips both invite paths.
     */
    private boolean isNeedGetPhoneUserId = false;

    private boolean isFromLightApp = false;

    public InviteLocalContactAdapter(Activity ctx, List<PhonePeople> datas) {
        this.ctx = ctx;
        this.mDatas = datas;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sampled only here, so a later change to the stored setting does not reach an adapter
        // that already exists.
        isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
    }

    public void setCurrentKey(String currentKey) {
        this.mCurrentKey = currentKey;
    }

    /**
     * true表示 邀请联系人推荐 模式 ，否则为 邀请通讯录模式
     * 
     * @param isReconmends
     */
    public void setIsReconmends(boolean isReconmends) {
        this.isRecommendsMode = isReconmends;
    }

    private String fromWhere;

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public boolean isFromLightApp() {
        return isFromLightApp;
    }

    public void setIsFromLightApp(boolean isFromLightApp) {
        this.isFromLightApp = isFromLightApp;
    }

    /******************** INDEXER FOR SECTION **************************/

    private String mSections = "";

    /**
     * The string is treated as an ordered list of one-character sections; getSections and
     * getPositionForSection both index into it.
     */
    public void setmSections(String sections) {
        this.mSections = sections;
    }

    public void setIsNeedGetPhoneUserId(boolean isNeedGetPhoneUserId) {
        this.isNeedGetPhoneUserId = isNeedGetPhoneUserId;
    }

    public void setIsShowTitleLayout(boolean isShowTitleLayout) {
        this.isShowTitleLayout = isShowTitleLayout;
    }

    public void setSendInviteListener(OnSendInviteListener listener) {
        this.mListener = listener;
    }

    /**
     * 邀请加入按钮是否为【加同事】模式 ， true 表示为加同事模式，否则为加外部联系人模式
     * 
     * @param inviteBtnIsWorkmate
     */
    public void setBtnForWorkmate(boolean inviteBtnIsWorkmate) {
        // The data helper is fetched only for the external-contact mode. getView's extra-friend
        // check and addExtraFriend's database update read it, so call this with false before rows
        // are bound in that mode.
        this.inviteBtnIsWorkmate = inviteBtnIsWorkmate;
        if (!inviteBtnIsWorkmate) {
            xtPersonDataHelper = XTPersonDataHelper.getInstance();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsFromChatSetting(boolean isFromChatSetting) {
        this.isFromChatSetting = isFromChatSetting;
    }
    
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder field is shared by all getView calls and reassigned on each bind, so it only ever
     * refers to the row currently being bound.
     */
    ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a new row is inflated and tagged with its holder only when no
        // recycled view is given, otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_invite_local_contact_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhonePeople item = mDatas.get(position);
        // 状态 有待确认的，就变成pending
        if (item != null && !inviteBtnIsWorkmate) {
            final String phone = item.getNumberFixed();
            // 设置好友 有待确认的，变成已添加
            if (!TextUtils.isEmpty(phone) && xtPersonDataHelper != null) {
                if (xtPersonDataHelper.isPhoneInExtraFs(true, phone)) {
                    item.inviteStauts = 2;
                }
            }
        }
        ActivityUtils.hightlightMatch(holder.tvName, item.getName(), mCurrentKey);
        // Outside recommendation mode, the number is highlighted only when the search key looks
        // like a mobile query; otherwise it is shown plain.
        if (!isRecommendsMode) {
            if (VerifyTools.verifyQueryMobileKey(mCurrentKey)) {
                ActivityUtils.hightlightMatch(holder.tvMobile, item.getNumberFixed(), mCurrentKey);
            } else {
                holder.tvMobile.setText(item.getNumberFixed());
            }
        } else {
            holder.tvMobile.setText(ctx.getString(R.string.invite_contact_match_hitcount_tips, "" + item.hitcount));
        }

        // 邀请加入按钮是否为【加同事】模式 ， true 表示为加同事模式，否则为加外部联系人模式
        if (inviteBtnIsWorkmate) {
            // Coworker mode: an unconfirmed contact gets a disabled button with the unconfirm
            // label. Otherwise label, enabled state, color and background all follow
            // isNotNeedInvite.
            if (item.isNotConfirm()) {
                holder.btnAdd.setText(ctx.getString(R.string.extfriend_recommend_unconfirm));
                holder.btnAdd.setEnabled(false);
                holder.btnAdd.setTextColor(ctx.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                holder.btnAdd.setBackgroundResource(R.drawable.transparent_background);
            } else {
                holder.btnAdd.setText(item.isNotNeedInvite() ? ctx
                        .getString(R.string.extfriend_recommend_have_add) : ctx
                        .getString(R.string.extfriend_recommend_add));
                holder.btnAdd.setEnabled(!item.isNotNeedInvite());
                holder.btnAdd
                        .setTextColor(item.isNotNeedInvite() ? ctx.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2)
                                : ctx.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                holder.btnAdd.setBackgroundResource(item.isNotNeedInvite() ? R.drawable.transparent_background
                        : R.drawable.bg_invite_btn_add);
            }

        }
        // 加载外部联系人 推荐列表页面
        else {
            // In chat-setting mode the look follows peopleIsAdded rather than item flags, because
            // the same button also removes a person there (see addExtraFriend).
            if (isFromChatSetting) {
                holder.btnAdd.setText(peopleIsAdded(item) ? ctx.getString(R.string.extfriend_recommend_have_add) : ctx
                        .getString(R.string.extfriend_recommend_add));
                holder.btnAdd.setTextColor(peopleIsAdded(item) ? ctx.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2)
                        : ctx.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                holder.btnAdd.setBackgroundResource(peopleIsAdded(item) ? R.drawable.transparent_background
                        : R.drawable.bg_invite_btn_add);
            } else {
                // Plain external mode: the button is enabled with the add label only while
                // isNeedAddExtF is true; otherwise it shows the have-added label, disabled.
                holder.btnAdd
                        .setText(item.isNeedAddExtF() ? ctx
                                .getString(R.string.extfriend_recommend_add) : ctx
                                .getString(R.string.extfriend_recommend_have_add));
                holder.btnAdd.setEnabled(item.isNeedAddExtF());
                holder.btnAdd.setTextColor(item.isNeedAddExtF() ? ctx.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6)
                        : ctx.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                holder.btnAdd
                        .setBackgroundResource(item.isNeedAddExtF() ? R.drawable.bg_invite_btn_add
                                : R.drawable.transparent_background);
            }

        }

        // Defaults are reset first because recycled rows keep whatever visibility an earlier bind
        // left on them.
        holder.iv_listview_divider.setVisibility(View.VISIBLE);
        holder.titleLayout.setVisibility(View.GONE);
        // A header is shown on the first row of each run of equal sort keys, and the divider is
        // hidden on the last row of a run. With keys A, A, B: row 0 shows header A with its
        // divider; row 1 has no header and no divider; row 2 shows header B and no divider.
        if (mDatas.size() > 1) {
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.title.setText(item.getSort_key());
                if (!(item.getSort_key()).equals(mDatas.get(position + 1).getSort_key())) {
                    holder.iv_listview_divider.setVisibility(View.GONE);
                }
            } else if (position > 0 && position < mDatas.size() - 1) {
                if (!(item.getSort_key()).equals(mDatas.get(position - 1).getSort_key())) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.title.setText(item.getSort_key());
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                if (!(item.getSort_key()).equals(mDatas.get(position + 1).getSort_key())) {
                    holder.iv_listview_divider.setVisibility(View.GONE);
                } else {
                    holder.iv_listview_divider.setVisibility(View.VISIBLE);
                }
            } else if (position == mDatas.size() - 1) {
                if (!(item.getSort_key()).equals(mDatas.get(position - 1).getSort_key())) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.title.setText(item.getSort_key());
                }
                holder.iv_listview_divider.setVisibility(View.GONE);
            }
        } else if (mDatas.size() == 1) {
            // A single-row list always shows its header and never its divider.
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.title.setText(item.getSort_key());
            holder.iv_listview_divider.setVisibility(View.GONE);
        }

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precedence on tap: the phone-to-user-id lookup wins over every invite mode, then
                // coworker versus external mode decides.
                if (isNeedGetPhoneUserId) {
                    doGetPhonePeopleUserId(item);
                    return;
                }

                if (inviteBtnIsWorkmate == true) { // 发送短信
                    sendSMS(ctx, item);
                } else { // 加好友
                    // Both tracking events fire as soon as the can-add request is issued, before
                    // its result is known.
                    doCanAddExtraFriend(item, groupId);
                    TrackUtil.traceEvent("ptner_add", "contact");
                    TrackUtil.traceEvent("exfriend_invite_Contacts");

                }

            }
        });

        // Applied last so it overrides any header the sort-key logic just turned on.
        if (isShowTitleLayout == false) {
            holder.titleLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear scan comparing each unverified person's defaultPhone to the contact's fixed number; a
     * null list means no contact counts as added.
     */
    private boolean peopleIsAdded(PhonePeople phone) {
        if (mUnverifyPersons != null) {
            for (PersonDetail p : mUnverifyPersons) {
                if (p.defaultPhone.equals(phone.getNumberFixed())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns silently, with no listener callback, when the network is down or when
     * PhonePeople.getInvitedMobilesArray yields null. onInviting fires only once the request is
     * really about to be sent.
     */
    private void sendSMS(final Context context, final PhonePeople contact) {
        if (!AndroidUtils.System.isNetworkAvailable()) {
            return;
        }
        JSONArray arr = PhonePeople.getInvitedMobilesArray(contact);
        if (arr == null) {
            return;
        }
        if (mListener != null) {
            mListener.onInviting(contact);
        }
        // The literal "2", the contact's number and name, and the approval flag read at
        // construction are passed straight to AccountUtil; the listener below maps its three
        // outcomes onto OnSendInviteListener.
        AccountUtil.getInstance().getInviteModel(isInvitationApprove, "2", contact.getNumberFixed(),
                contact.getName(), new AccountUtil.OnGetInviteModelListener() {

                    @Override
                    public void onSuccess(InviteInfo info) {
                        if (isRecommendsMode)
                            TrackUtil.sendInviteSendOK("同事推荐");
                        else
                            TrackUtil.sendInviteSendOK("通讯录");
                        // Error codes 5018 and 5019 each get their own two-line toast; any other
                        // code shows nothing extra. onInviteOk is still called with the info
                        // either way, even when info is null.
                        if (info != null) {
                            int errorCode = info.errorCode;
                            if (errorCode == 5018) {
                                ToastUtils.showMyToast((Activity) context,
                                        context.getResources().getString(R.string.invite_colleague_invite_send),
                                        context.getResources().getString(R.string.invite_colleague_errorCode5018));

                            } else if (errorCode == 5019) {
                                ToastUtils.showMyToast((Activity) context,
                                        context.getResources().getString(R.string.invite_colleague_add_success),
                                        context.getResources().getString(R.string.invite_colleague_errorCode5019));
                            }
                        }
                        if (mListener != null) {
                            mListener.onInviteOk(contact, null, true, info);
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                        // A plain failure from getInviteModel is forwarded as onInviteFailed with
                        // no toast from this adapter.
                        if (mListener != null) {
                            mListener.onInviteFailed(contact);
                        }
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMsg) {
                        // Only code 5017 with exactly the company-joined message is handled: the
                        // contact's row is redrawn as added and reported as a success. Any other
                        // error code gets no UI change and no onInviteFailed.
                        if ("5017".equals(errorCode)) { // 已加入组织
                            if (context.getString(R.string.contact_user_have_join_company_by_company).equals(errorMsg)) {
                                ToastUtils.showMessage(context, errorMsg);
                                contact.inviteStauts = PhonePeople.INVITE_STATUS_SENT;
                                notifyDataSetChanged();
                                if (mListener != null) {
                                    mListener.onInviteOk(contact, null, true, null);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * onDeledPerson fires before the lookup starts, so the listener hears about the tap even if
     * the request later fails.
     */
    private void doGetPhonePeopleUserId(final PhonePeople people) {
        if (mOnAddPersonListener != null) {
            mOnAddPersonListener.onDeledPerson(people, null);
        }
        GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
        request.phone = people.getNumberFixed();
        request.name = people.getName();
        request.regSourceType = "mc_mobile_add";

        NetInterface.doHttpRemote(ctx, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    String userid = ((GetUserIdByPhoneResponse) response).extid;
                    // The last four characters of extid are dropped before it is reported. For
                    // example, a ten-character extid yields its first six characters. The result
                    // goes to onInviteOk with isAddTo false, the only shown caller that passes
                    // false.
                    userid = userid.substring(0, (userid.length() - 4));
                    mListener.onInviteOk(people, userid, false, null);
                } else {
                    // Error message rule used across this adapter: the server's own error text
                    // when it is not blank, otherwise the generic contact_error_server string.
                    String err = ctx.getString(R.string.contact_error_server);
                    if (!StringUtils.isStickBlank(response.getError())) {
                        err = response.getError();
                    }
                    T.showShort(ctx, err);
                }
            }
        });

    }

    /**
     * Reached only from doCanAddExtraFriend after a successful can-add check. In chat-setting mode
     * a tap toggles: an already-added person is removed through onDeledPerson; otherwise the user
     * id is looked up and the person is added.
     */
    private void addExtraFriend(final PhonePeople contact, String groupid) {
        // 从群聊里面fragment里面跳进来的
        if (this.isFromChatSetting) {

            // 已添加的外部联系人
            if (peopleIsAdded(contact)) {
                if (mOnAddPersonListener != null) {
                    mOnAddPersonListener.onDeledPerson(contact, null);
                }
            } else {
                GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
                request.phone = contact.getNumberFixed();
                request.name = contact.getName();
                NetInterface.doHttpRemote(ctx, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {
                        if (response.isSuccess()) {
                            String userid = ((GetUserIdByPhoneResponse) response).extid;
                            // An empty or missing extid means nothing is added and no message is
                            // shown, even though the response counted as a success.
                            if (mOnAddPersonListener != null && !TextUtils.isEmpty(userid)) {
                                // 更新本地数据库
                                mOnAddPersonListener.onAddedPerson(contact, userid);
                                // A one-element list is written through the data helper so the new
                                // person shows up locally right away. The name falls back to the
                                // phone number when the contact has no name, and status is set to
                                // 1.
                                PersonDetail personDetail = new PersonDetail();
                                personDetail.id = userid;
                                personDetail.defaultPhone = contact.getNumberFixed();
                                personDetail.name = (TextUtils.isEmpty(contact.getName())) ? personDetail.defaultPhone
                                        : contact.getName();
                                personDetail.status = 1;
                                List<PersonDetail> list = new ArrayList<PersonDetail>(1);
                                list.add(personDetail);
                                xtPersonDataHelper.bulkUpdatePersonList(list, true, true);
                            }

                        } else {
                            String err = ctx.getString(R.string.contact_error_server);
                            if (!StringUtils.isStickBlank(response.getError())) {
                                err = response.getError();
                            }
                            T.showShort(ctx, err);
                        }
                    }
                });
            }

        } else {
            // Outside chat setting, only contacts still needing an external-friend add send an
            // invite; other taps do nothing here. The map holds exactly one number-to-name pair.
            if (contact.isNeedAddExtF()) {
                Map<String, String> phones = new HashMap<String, String>();
                phones.put(contact.getNumberFixed(), contact.getName());
                AccountUtil.extContactInvite(ctx, phones, null, groupid, fromWhere, new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {
                        if (response.isSuccess()) {
                            ToastUtils.showMyToast(ctx, ctx.getString(R.string.contact_have_invited), ctx
                                    .getResources().getString(R.string.invite_colleague_invite_havd_send));
                            if (mListener != null) {

                                // Only the light-app path reads the response as SendInviteResponse
                                // and passes on the extId of the first result. An empty or missing
                                // resultList, or any other caller, gets a null user id.
                                if (isFromLightApp) {
                                    SendInviteResponse resp = (SendInviteResponse) response;
                                    if (resp.resultList != null && resp.resultList.size() > 0) {
                                        mListener.onInviteOk(contact, resp.resultList.get(0).extId, true, null);
                                    } else {

                                        mListener.onInviteOk(contact, null, true, null);
                                    }
                                } else {
                                    mListener.onInviteOk(contact, null, true, null);
                                }

                            }
                        } else {
                            String err = ctx.getString(R.string.contact_error_server);
                            if (!StringUtils.isStickBlank(response.getError())) {
                                err = response.getError();
                            }
                            // On failure the listener hears onInviteFailed before the error toast
                            // is shown.
                            if (mListener != null) {
                                mListener.onInviteFailed(contact);
                            }
                            T.showShort(ctx, err);
                        }
                    }
                });
            }
        }
    }

    @Override
    public Object[] getSections() {
        // Splits the section string into one-character strings, for example "#AB" becomes "#",
        // "A", "B"; an empty section string gives an empty array.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    /**
     * Plain char-code comparison, true when src sorts at or after bigger.
     */
    public static boolean match(char src, char bigger) {
        return src >= bigger;
    }

    /**
     * Starts at the requested section and steps back toward section 0 until some item matches,
     * scanning items from the top each time. '#' needs an exact first-character match; any other
     * letter matches the first item whose non-Chinese first character is at or after it. With sort
     * keys "#", "A", "C" and sections "#ABC", section 2 ('B') returns position 2. The section must
     * be a valid index into mSections. An empty list, or no match down to section 0, gives -1.
     */
    @Override
    public int getPositionForSection(int section) {

        if (mDatas != null && mDatas.size() > 0) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    PhonePeople p = (PhonePeople) getItem(j);
                    // Items whose sort key starts with a Chinese character can only match the '#'
                    // section, and only if that character is exactly '#'.
                    if (mSections.charAt(i) == '#') {
                        if (p.getSort_key().charAt(0) == mSections.charAt(i)) {
                            return j;
                        }
                    } else {
                        if (!StringUtils.isChinese(p.getSort_key().charAt(0))) {
                            if (match(p.getSort_key().charAt(0), mSections.charAt(i))) {
                                return j;
                            }
                        }
                    }
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always maps every position to section 0.
        return 0;
    }

    /**
     * Asks the server whether the contact's fixed number may be added before doing anything else.
     * On an ok response every branch below calls addExtraFriend with the same arguments. On
     * failure a toast shows the server error, or request_server_error when that is blank.
     */
    private void doCanAddExtraFriend(final PhonePeople item, final String groupid) {

        CanAddRequest request = new CanAddRequest();
        request.account = item.getNumberFixed();

        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(Response resp) {
                if (resp.isOk()) {
                    if (isFromChatSetting) {
                        addExtraFriend(item, groupid);
                    } else {
                        if (!isFromLightApp) {
                            if (item.getSort_key().equals(ctx.getString(R.string.contact_user_active_cloudhub))) {
                                addExtraFriend(item, groupid);
                            } else {

                                addExtraFriend(item, groupid);
                            }
                        } else {
                            addExtraFriend(item, groupid);
                        }
                    }

                } else {
                    String err = resp.getError();
                    if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                        err = com.melvenix.android.util.AndroidUtils.s(R.string.request_server_error);
                    }
                    T.showShort(ctx, err);
                }
            }
        });
    }

    /**
     * Callbacks for chat-setting membership changes. onAddedPerson carries the looked-up user id;
     * every shown call to onDeledPerson passes a null user id.
     */
    public static interface OnAddPersonListener {
        void onAddedPerson(PhonePeople phonePeople, String userId);

        void onDeledPerson(PhonePeople phonePeople, String userId);
    }

    /**
     * 邀请 发送 侦听器
     * 
     */
    public static interface OnSendInviteListener {
        /**
         * 正在邀请
         */
        void onInviting(PhonePeople contact);

        /**
         * 邀请成功
         */
        void onInviteOk(PhonePeople contact, String userId, boolean isAddTo, InviteInfo info);

        /**
         * 邀请异常
         */
        void onInviteFailed(PhonePeople contact);
    }

    /**
     * Caches the row's child views once per inflated row so getView avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        public ImageView avatar;
        public TextView tvName;
        public TextView tvMobile;
        public TextView btnAdd; // 邀请加入按钮
        public TextView title;
        public LinearLayout titleLayout;
        public ImageView iv_listview_divider;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.invite_local_contact_avatar);
            tvName = (TextView) convertView.findViewById(R.id.invite_local_contact_name);
            tvMobile = (TextView) convertView.findViewById(R.id.invite_local_contact_mobile);
            btnAdd = (TextView) convertView.findViewById(R.id.invite_local_contact_add);
            title = (TextView) convertView.findViewById(com.wang.avi.R.id.title);
            titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
            iv_listview_divider = (ImageView) convertView.findViewById(R.id.iv_listview_divider);
        }
    }
}
