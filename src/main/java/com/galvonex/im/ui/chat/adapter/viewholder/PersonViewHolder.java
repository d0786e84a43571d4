/*
 * Shows the sender's avatar, name and department for a chat message. bindView finds a PersonDetail
 * for the sender first: from Cache for ids starting with "XT", otherwise from the ZlzBase user
 * lookup. It then fills the name and department views before the avatar. The found name is written
 * into msg.nickname, and the avatar long-press later passes that nickname to the input box.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.im.entity.MessageConstant;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

import java.util.HashMap;

/**
 * 显示成员头像和姓名的ViewHolder
 */
public class PersonViewHolder{
    private ChatFragment fragment;
    private TextView name;
    private TextView dept;
    private ImageView avator;
    private Activity activity;
    /**
     * Attached to the avatar view. It is hidden on every showAvator call.
     */
    public BadgeView badgeStatusView;

    public PersonViewHolder(Activity activity, View personViewHolder, ChatFragment ChatFragment) {
        this.activity = activity;
        avator = (ImageView) personViewHolder.findViewById(R.id.person_chat_avatar);
        name = (TextView) personViewHolder.findViewById(R.id.chatting_msg_item_username);
        dept = (TextView) personViewHolder.findViewById(R.id.chatting_msg_item_userdept);
        // Created with the application context rather than the activity.
        badgeStatusView = new BadgeView(MelvenixApplication.getContext(), avator);
        this.fragment = ChatFragment;
    }

    /**
     * data must be non-null, because getInnerFlagMaps is called on it before any check.
     */
    public void bindView(RecMessageItem msg, ReferenceData data) {
        if (msg == null){
            return;
        }

        PersonDetail person = getPersonDetail(msg.fromUserId, data.getInnerFlagMaps());
        showPersonDetail(msg, data, person);
        showAvator(person, data, msg);
    }

    /**
     * Returns null for an empty id or a sender that is not found. An external XT person whose
     * wbUserId has an entry in innerFlagMaps gets that entry's workStatus and a team-prefixed
     * name: team "T1" and name "P" give "T1(P)".
     */
    private PersonDetail getPersonDetail(String fromUserId, HashMap<String, ExtFlagBean> innerFlagMaps) {
        PersonDetail person = null;

        if (!TextUtils.isEmpty(fromUserId)) {
            if (fromUserId.startsWith("XT")) {
                person = Cache.getPersonDetail(fromUserId);
                if (innerFlagMaps != null && person != null && person.isExtPerson()) {
                    ExtFlagBean extFlagBean = innerFlagMaps.get(person.wbUserId);
                    if (extFlagBean != null) {
                        person.workStatus = extFlagBean.workStatus;
                        // The name is left unchanged when the team name equals it or when
                        // isStickBlank holds for the team name.
                        if (!TextUtils.equals(extFlagBean.teamName, person.name)) {
                            person.name = StringUtils.isStickBlank(extFlagBean.teamName) ? person.name : extFlagBean.teamName + "(" + person.name + ")";
                        }
                    }
                }
            } else {
                // Ids not starting with "XT" are looked up through ZlzBase. A new PersonDetail is
                // built only from the fields copied below.
                ZlzUserInfo userInfo = ZlzBase.ins().mZlzAction.findUserInfo(fromUserId);
                if (userInfo == null) {
                    person = null;
                } else {
                    person = new PersonDetail();
                    person.id = userInfo.personId;
                    person.name = userInfo.name;
                    person.oid = userInfo.oid;
                    person.eid = userInfo.eid;
                    person.photoUrl = userInfo.avatar;
                }
            }
        }
        return person;
    }

    private void showPersonDetail(RecMessageItem msg, ReferenceData data, PersonDetail person) {
        if (msg == null){
            return;
        }

        // Both views are hidden first, so a recycled row starts without the name and department of
        // the previous message.
        name.setVisibility(View.GONE);
        dept.setVisibility(View.GONE);
        // 显示姓名
        if (data == null || person == null && StringUtils.isBlank(msg.nickname)) {
            // nothing
        } else if (data.groupType == 2 || data.groupType == 4 || data.groupType == 6) {
            // Group types 2, 4 and 6 show the name whenever data is present and either a person or
            // a non-blank nickname exists.
            name.setVisibility(View.VISIBLE);
        } else if (data.groupType == 3 && !MessageConstant.isLeftShow(msg.direction) && person != null && !person.id.startsWith("XT-") && !person.id.startsWith("EXT_")) {
            // Group type 3 shows the name only for a message that is not left-shown, with a found
            // person whose id starts with neither "XT-" nor "EXT_".
            name.setVisibility(View.VISIBLE);
        }

        if (person != null) {
            // A found person's name takes precedence. Without one, the message's own nickname is
            // shown, or empty text if it has none.
            msg.nickname = person.name;
        }
        setText(name, msg.nickname);

        //显示外部联系人的标志
        if (person != null && person.isExtPerson() && data != null && data.isShowExtFlag(person.wbUserId)) {
            // The company name appears in the department view only when the name itself is
            // visible.
            ActivityUtils.setTextViewDrawableLeft(name, R.drawable.message_tip_shang_small);
            if (name.getVisibility() == View.VISIBLE) {
                dept.setVisibility(View.VISIBLE);
                setText(dept, person.company_name);
            }
        } else {
            // Clears the external-contact drawable so a recycled name view does not keep it.
            ActivityUtils.cleanTextViewDrawable(name);
        }

        // When this applies, the department replaces any company name set above.
        if (person != null && data != null && data.isShowDepartment()
                && !VerifyTools.isEmpty(person.department)
                && !Me.get().isSameDepartment(person)) {
            dept.setVisibility(View.VISIBLE);
            dept.setText(person.department);
        }
    }

    private void showAvator(PersonDetail person, ReferenceData referenceData, final RecMessageItem msg) {
        badgeStatusView.hide();
        if (person == null) {
            // Unknown sender: a placeholder image is shown and both listeners are removed, so taps
            // do not act on the previous sender.
            avator.setImageResource(R.drawable.common_img_people);
            avator.setOnClickListener(null);
            avator.setOnLongClickListener(null);
        } else {
            if (person.hasOpened >= 0) {
                int opened = person.hasOpened;
                if ((opened >> 2 & 1) == 1) {
                }
            }

            final String photoUrl = person.photoUrl;
            ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), photoUrl, avator);
            avator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the sender id to the ZlzBase action for avatar clicks.
                    ZlzBase.ins().mZlzAction.onClickChatUserHead(msg.fromUserId);
                }
            });
            avator.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // A ChatActivity host is used before the fragment. The press is consumed even
                    // when the nickname is blank and nothing is inserted.
                    if (!StringUtils.isBlank(msg.nickname)) {
                        if (activity instanceof com.dornemex.eas.eclite.ui.ChatActivity) {
                            ((ChatActivity) activity).changeTextMode();
                            ((ChatActivity) activity).setEditInputPersonName(msg.nickname);
                        } else if (fragment != null) {
                            fragment.changeTextMode();
                            fragment.setEditInputPersonName(msg.nickname);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Null or empty text clears the view, so a recycled row shows no text left from a previous message.
     */
    private void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

}
