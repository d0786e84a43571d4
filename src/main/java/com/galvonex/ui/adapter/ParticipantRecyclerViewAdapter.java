/*
 * Feeds a RecyclerView with group-member avatars and names, and makes sure the current user is in
 * the list: when the given list lacks them, an entry built from Me is put first. The constructor
 * limits the other members by the user's role in the group. init replaces the list without that
 * limit and sizes the RecyclerView to one grid column per entry. onBindViewHolder may redraw a row
 * from ZlzBase's user lookup. It then sets the name, the ext flag, the delete button, the circular
 * photo and the manager color. Clicks on rows go to the registered
 * OnRecyclerViewItemClickListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;

import com.welrirex.imagechoose.util.Utils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.ExtFlagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群成员列表容器：
 * 群主是我时最多显示4人；仅群主可添加成员时最多显示6人；其余情况最多显示5人
 */
public class ParticipantRecyclerViewAdapter extends RecyclerView.Adapter<ParticipantRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Display list. When the incoming list lacks the current user, the first entry is the one
     * built by getMe. init clears and rebuilds it.
     */
    private List<PersonDetail> persons = new ArrayList<PersonDetail>();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * While true, every member except the current user shows a delete button. setDelete only sets
     * the flag and triggers no rebind.
     */
    boolean isDelete = false;
    private Group group;
    /**
     * Screen width in pixels, read once in the constructor. init uses it to size the RecyclerView.
     */
    int screenWidth;

    /**
     * Keyed by wbUserId. While null, no ext flag is drawn (see isShowExtFlat).
     */
    HashMap<String, ExtFlagBean> innerFlagMaps = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The entry from getMe is added before the limited list, so it adds one to the limit when the
     * user is missing. Example: in a group where the user is not manager and anyone may add, 8
     * members without the user give the user plus the first 5, so 6 entries.
     */
    public ParticipantRecyclerViewAdapter(Context context, List<PersonDetail> persons, Group group) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if (!isContainMe(persons)) {
            this.persons.add(getMe());
        }
        if (persons != null && persons.size() > 0) {
            this.persons.addAll(subParticipant(group, persons));
        }
        isDelete = false;
        this.group = group;

        // Read once here, so a later change in display width does not update screenWidth.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Keeps the first N members in order. N is 4 when the current user manages the group, else 6
     * when only managers may add members, else 5. A list of N or fewer comes back as the same
     * object. A null group, or a null or empty list, gives null.
     */
    private List<PersonDetail> subParticipant(Group group, List<PersonDetail> participants) {
        List<PersonDetail> participantsTmp = new ArrayList<>();
        if (group == null || participants == null || participants.size() <= 0) return null;
        if (group.isGroupManagerIsMe()) {
            if (participants.size() <= 4) return participants;
            for (int i = 0; i < 4; i++) participantsTmp.add(participants.get(i));
            participants = participantsTmp;
        } else if (group.isOnlyManagerCanAddMember()) {
            if (participants.size() <= 6) return participants;
            for (int i = 0; i < 6; i++) participantsTmp.add(participants.get(i));
            participants = participantsTmp;
        } else {
            if (participants.size() <= 5) return participants;
            for (int i = 0; i < 5; i++) participantsTmp.add(participants.get(i));
            participants = participantsTmp;
        }
        return participants;
    }

    /**
     * Copies the current user's id, name and avatar from Me into a new PersonDetail, with
     * hasOpened fixed at 1 and status at 3.
     */
    private PersonDetail getMe() {
        Me me = Me.get();
        PersonDetail person = new PersonDetail();
        person.id = me.id;
        person.name = me.name;
        person.photoId = me.photoId;
        person.photoUrl = me.photoUrl;
        person.hasOpened = 1;
        person.status = 3;
        person.logoBitmap = me.logoBitmap;
        return person;
    }


    public void setInnerFlagMaps(HashMap<String, ExtFlagBean> maps) {
        this.innerFlagMaps = maps;
    }

    /**
     * The ext flag feature is on only after setInnerFlagMaps has stored a non-null map.
     */
    private boolean isShowExtFlat() {
        return innerFlagMaps != null;
    }

    /**
     * True when wbUserId is non-null and has no entry in innerFlagMaps. It reads the map directly,
     * so call it only after isShowExtFlat.
     */
    private boolean isExtFlat(String wbUserId) {
        return wbUserId != null && innerFlagMaps.get(wbUserId) == null;
    }

    /**
     * Unlike the constructor, this applies no role limit, so every given person is shown.
     */
    public void init(List<PersonDetail> persons, RecyclerView recyclerView) {
        this.persons.clear();
        if (!isContainMe(persons)) {
            this.persons.add(getMe());
        }
        if (persons != null && persons.size() > 0) {
            this.persons.addAll(persons);
        }
        // The span count equals the entry count, so all avatars sit in one row. With no persons,
        // the single column holds the lone entry built by getMe.
        if (persons != null && persons.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, this.persons.size()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        }
        // Width is (screenWidth - 24dp) / 7 per entry. Example: on a 1080px screen at density 3,
        // 24dp is 72px, so 5 entries give (1080 - 72) / 7 * 5 = 720px. The cast requires
        // LinearLayout params on the RecyclerView.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.width = (int) ((screenWidth - Utils.dip2px(mContext, 24.0F)) / 7.0 * this.persons.size());
        recyclerView.setLayoutParams(params);
        notifyDataSetChanged();
    }

    /**
     * Linear scan. A null list, null entries and null ids all count as not the current user.
     */
    private boolean isContainMe(List<PersonDetail> persons) {
        boolean isContain = false;
        if (persons != null) {
            for (PersonDetail person : persons) {
                if (person != null && person.id != null && Me.get().isCurrentMe(person.id)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * The adapter is the click listener of every inflated row, which routes taps to onClick.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.v8_fag_xtchat_setting_participant, parent, false);
        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PersonDetail person = persons.get(position);

        if (person != null) {
            // When the lookup knows this id, the row is drawn from a new PersonDetail. Its id,
            // name, org ids and avatar come from the lookup; wbUserId, status and remark_name come
            // from the stored entry. The stored list keeps its entry.
            ZlzUserInfo zlzUserInfo = ZlzBase.ins().mZlzAction.findUserInfo(person.id);
            if (zlzUserInfo != null) {
                person = new PersonDetail();
                person.id = zlzUserInfo.personId;
                person.name = zlzUserInfo.name;
                person.oid = zlzUserInfo.oid;
                person.eid = zlzUserInfo.eid;
                person.photoUrl = zlzUserInfo.avatar;
                person.wbUserId = persons.get(position).wbUserId;
                person.status = persons.get(position).status;
                person.remark_name = persons.get(position).remark_name;
            }
            // Opened accounts always show name. Others show remark_name unless it is blank.
            if (person.hasOpened()) {
                viewHolder.personName.setText(person.name);
            } else {
                viewHolder.personName
                        .setText(StringUtils.isStickBlank(person.remark_name) ? person.name
                                : person.remark_name);
            }
            // The icon appears only when the map is set, the wbUserId is absent from it, and the
            // person is external. Otherwise any earlier icon is cleared from the reused view.
            if (isShowExtFlat() && isExtFlat(person.wbUserId) && person.isExtPerson()) {
                ActivityUtils.setTextViewDrawableLeft(viewHolder.personName, R.drawable.message_tip_shang_small);
            } else {
                ActivityUtils.cleanTextViewDrawable(viewHolder.personName);
            }
            viewHolder.photo.setTag(person.id);

            // An external person with status 0 gets status 1 on the bound object. When the lookup
            // replaced the person, only that temporary copy changes.
            if (null != person && person.status == 0 && person.isExtPerson()) {
                person.status = 1;
            }

            // The current user never gets a delete button. Otherwise the tag carries the id to
            // delete, and it is cleared when hidden so a reused view keeps no old id.
            if (isDelete() && !Me.get().isCurrentMe(person.id)) {
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                viewHolder.deleteBtn.setTag(person.id);
            } else {
                viewHolder.deleteBtn.setTag(null);
                viewHolder.deleteBtn.setVisibility(View.GONE);
            }
            String url = person.photoUrl;
            ImageLoaderUtils.displayImageCircle(mContext, url, viewHolder.photo);

            // Without managerIds, every name uses the primary color. With them, managers, and the
            // current user when managing the group, get the accent color. tv_manager_tip ends
            // hidden in every branch.
            if (!StringUtils.isStickBlank(group.managerIds)) {
                if (group.isManager(person.id)) {
                    viewHolder.personName.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                    viewHolder.tv_manager_tip.setVisibility(View.GONE);
                } else if (person.id.equals(Me.get().id) && group.isGroupManagerIsMe()) {
                    viewHolder.personName.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
                    viewHolder.tv_manager_tip.setVisibility(View.GONE);
                } else {
                    viewHolder.personName.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
                    viewHolder.tv_manager_tip.setVisibility(View.GONE);
                }
            } else {
                viewHolder.personName.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
                viewHolder.tv_manager_tip.setVisibility(View.GONE);
            }
            // Tags the view found by R.id.itemView with the person as drawn, which may be the copy
            // built from the lookup.
            viewHolder.itemView.setTag(person);
        }
    }

    @Override
    public int getItemCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (PersonDetail) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PersonDetail data);
    }

    /**
     * Its itemView field hides the RecyclerView.ViewHolder field of the same name and holds the
     * child view with id itemView, not the root.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView personName;
        ImageView deleteBtn;
        TextView tv_manager_tip;
        View itemView;

        ViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            personName = (TextView) view.findViewById(R.id.personName);
            deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);
            tv_manager_tip = (TextView) view.findViewById(R.id.tv_manager_tip);
            itemView = view.findViewById(R.id.itemView);
        }
    }
}
