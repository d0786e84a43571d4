/*
 * Backs a contact picker list in which each row shows a PersonDetail from the row list, with a
 * check icon showing whether an equal entry is in the selected list. Setter flags add letter
 * headers, dividers, a delete button and an outside-contact badge. getView takes the row's person
 * and swaps in name, ids and photo from the user-info lookup when one exists. It then hands that
 * person to displayViewLayout for text, avatar and icons, and lays out headers and dividers
 * itself. When a group id is given, checkExtFlag loads per-user flags into innerFlagMaps and
 * redraws, after which rows can show team names, work status and the badge; the SectionIndexer
 * methods map the letters of mSections to row positions.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.domain.ExtFlagBean;

import java.util.HashMap;
import java.util.List;

public class PersonChooseAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<PersonDetail> originalDatas;
    private List<PersonDetail> selectedPersons;
    /**
     * Each character is one index letter; a null or empty value makes getSections return null and
     * getPositionForSection return 0.
     */
    private String mSections = "";
    private String groupId;
    private boolean isDividerListView = false; // 是否render listView
    private boolean isHideLeftBtn = false;                            //是否显示左侧的多选按钮
    HashMap<String, ExtFlagBean> innerFlagMaps = null;    //外部标示集合
    private int mCheckExtTaskId = -1;                                //标示符名称获取标示的taskId
    /**
     * Holds the flag bean of the last row drawn that had one; displayViewLayout overwrites it per
     * row, so it carries nothing between calls.
     */
    private ExtFlagBean extFlagBean;
    private boolean showDeleteBtn = false;
    private boolean isShowDividerLine = false; //是否显示分割线

    /**
     * Keeps the given list references rather than copies; setDatas later clears and refills the
     * selected list in place, so that list must be mutable and non-null by then.
     */
    public PersonChooseAdapter(Context context, List<PersonDetail> originData,
                               List<PersonDetail> selectedData) {
        this.mContext = context;
        originalDatas = originData;
        selectedPersons = selectedData;
    }

    /**
     * Also starts checkExtFlag, which may fill innerFlagMaps later and trigger a redraw.
     */
    public PersonChooseAdapter(Context context, List<PersonDetail> originData,
                               List<PersonDetail> selectedData, String groupId) {
        mContext = context;
        originalDatas = originData;
        selectedPersons = selectedData;
        this.groupId = groupId;
        checkExtFlag(this.groupId);
    }

    public void setInnerFlagMaps(HashMap<String, ExtFlagBean> innerFlagMaps) {
        this.innerFlagMaps = innerFlagMaps;
    }

    /**
     * Flags count as loaded once innerFlagMaps is non-null, whether set by checkExtFlag or by a
     * caller.
     */
    private boolean isShowExtFlat() {
        return innerFlagMaps != null;
    }

    /**
     * True for a non-null id that has no entry in innerFlagMaps; it reads the map with no null
     * check, so it is only called after isShowExtFlat has returned true.
     */
    private boolean isExtFlat(String wbUserId) {
        return wbUserId != null && innerFlagMaps.get(wbUserId) == null;
    }

    public void setmSections(String mSections) {
        this.mSections = mSections;
    }

    /**
     * Despite the parameter name, true hides the left choose icon and is also the condition for
     * showing the outside-contact badge in displayViewLayout.
     */
    public void setIsHideLeftBtn(boolean isShow) {
        isHideLeftBtn = isShow;
    }

    /**
     * 是否render listview
     *
     * @param isDividerListView
     */
    public void setIsDividerListView(boolean isDividerListView) {
        this.isDividerListView = isDividerListView;
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        this.showDeleteBtn = showDeleteBtn;
    }

    public void setShowDividerLine(boolean isShow) {
        this.isShowDividerLine = isShow;
    }

    /**
     * Swaps the row list by reference but copies the selection into the existing selected list, so
     * other holders of that list see the change; no setter here calls notifyDataSetChanged, so the
     * caller must.
     */
    public void setDatas(List<PersonDetail> originData, List<PersonDetail> selectedData) {
        originalDatas = originData;
        selectedPersons.clear();
        selectedPersons.addAll(selectedData);
    }

    public void setOriginalDatas(List<PersonDetail> originData) {
        originalDatas = originData;
    }

    @Override
    public int getCount() {
        return originalDatas != null ? originalDatas.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // Like getView, this throws for an index outside the list.
        return originalDatas != null ? originalDatas.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CommonMemberHolder holder;
        // Only a new view gets a holder; every visibility below is set in each branch, so nothing
        // from the recycled row's previous state shows through.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.common_member_item, null);
            holder = new CommonMemberHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommonMemberHolder) view.getTag();
        }
        PersonDetail personDetail = originalDatas.get(position);
        // When a user record is found, the row shows a new PersonDetail holding id, name, oid, eid
        // and photoUrl from the record, and the job title, wbUserId, work status and selectable
        // flag of the list's person, so the list's own object is left as it is. The check mark
        // then depends on PersonDetail.equals.
        ZlzUserInfo userInfo = ZlzBase.ins().mZlzAction.findUserInfo(personDetail.id);

        if (userInfo != null) {

            personDetail = new PersonDetail();
            personDetail.id = userInfo.personId;
            personDetail.name = userInfo.name;
            personDetail.oid = userInfo.oid;
            personDetail.eid = userInfo.eid;
            personDetail.photoUrl = userInfo.avatar;
            personDetail.jobTitle = originalDatas.get(position).jobTitle;
            personDetail.wbUserId = originalDatas.get(position).wbUserId;
            personDetail.workStatus = originalDatas.get(position).workStatus;
            personDetail.isShowInSelectViewBottm = originalDatas.get(position).isShowInSelectViewBottm;
        }
        displayViewLayout(holder, personDetail);


        // A row shows its sortLetter header when it comes first or its letter differs from the row
        // before, and shows a divider only when the next row has the same letter, so the last row
        // of a group has none. Example with letters A, A, B: row 0 gets header A and a divider,
        // row 1 gets neither, row 2 gets header B and no divider. The comparisons use the list's
        // own entries, whose sortLetter must be non-null.
        if (isDividerListView) {//绘制联系人界面listView
            if (originalDatas.size() > 0) {
                // A single row has no neighbour to compare, so it gets its header and no divider.
                if (originalDatas.size() == 1) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(originalDatas.get(position).sortLetter);
                    holder.iv_listview_divider.setVisibility(View.GONE);
                } else if (position == 0) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(originalDatas.get(position).sortLetter);
                    if (!originalDatas.get(position).sortLetter.equals(originalDatas.get(position + 1).sortLetter)) {
                        holder.iv_listview_divider.setVisibility(View.GONE);
                    } else {
                        holder.iv_listview_divider.setVisibility(View.VISIBLE);
                    }

                } else if (position >= 1 && position < originalDatas.size() - 1) {
                    if (!originalDatas.get(position).sortLetter.equals(originalDatas.get(position - 1).sortLetter)) {
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(originalDatas.get(position).sortLetter);
                    } else {
                        holder.titleLayout.setVisibility(View.GONE);
                    }
                    if (!originalDatas.get(position).sortLetter.equals(originalDatas.get(position + 1).sortLetter)) {
                        holder.iv_listview_divider.setVisibility(View.GONE);
                    } else {
                        holder.iv_listview_divider.setVisibility(View.VISIBLE);
                    }

                } else if (position == originalDatas.size() - 1) {
                    if (!originalDatas.get(position).sortLetter.equals(originalDatas.get(position - 1).sortLetter)) {
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(originalDatas.get(position).sortLetter);
                    } else {
                        holder.titleLayout.setVisibility(View.GONE);
                    }
                    holder.iv_listview_divider.setVisibility(View.GONE);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.iv_listview_divider.setVisibility(View.GONE);

            }
        } else {//隐藏分组头
            // Without grouping the header stays hidden and the divider follows isShowDividerLine
            // alone.
            holder.titleLayout.setVisibility(View.GONE);
            if (isShowDividerLine) {
                holder.iv_listview_divider.setVisibility(View.VISIBLE);
            } else {
                holder.iv_listview_divider.setVisibility(View.GONE);
            }
        }

        if (isHideLeftBtn) {
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.GONE);//隐藏多选按钮
        } else {
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
        }
        if (showDeleteBtn) {
            holder.contactInfoHolder.setRightTextVisibility(View.VISIBLE);
            holder.contactInfoHolder.setRightText(AndroidUtils.s(R.string.delete));
            holder.contactInfoHolder.setRightTextBackgroupResource(R.drawable.bg_red_btn);

        } else {
            holder.contactInfoHolder.setRightTextVisibility(View.GONE);
        }

        // The listener is set on every bind, even while the delete text is hidden, and takes the
        // id from the list's own entry at this position, not from the person built from user info.
        holder.contactInfoHolder.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String managerId = originalDatas.get(position).id;
                DeleteManagerEvent mDeleteManagerEvent = new DeleteManagerEvent(managerId);
                BusProvider.postOnMain(mDeleteManagerEvent);
            }
        });

        return view;
    }


    /**
     * When innerFlagMaps has an entry for fb.wbUserId, the first text is the team name with the
     * person's name in brackets if both are set and differ, so team T and name N give T(N).
     * Otherwise it is the plain name. fb.workStatus is also overwritten from the flag, with a
     * blank value becoming empty; when fb is the list's own entry, that change stays in the list.
     */
    private void displayViewLayout(CommonMemberHolder holder, PersonDetail fb) {

        holder.contactInfoHolder.setRightArrowVisibility(View.GONE);
        if (null != fb) {
            String teamName = null;
            if (innerFlagMaps != null && innerFlagMaps.get(fb.wbUserId) != null) {
                extFlagBean = innerFlagMaps.get(fb.wbUserId);
                teamName = fb.name;
                if (!TextUtils.isEmpty(extFlagBean.teamName) && !TextUtils.isEmpty(fb.name)
                        && !extFlagBean.teamName.equals(fb.name)) {
                    teamName = extFlagBean.teamName + "(" + fb.name + ")";
                }
                fb.workStatus = StringUtils.isStickBlank(extFlagBean.workStatus) ? "" : extFlagBean.workStatus;
            }
            if (TextUtils.isEmpty(teamName)) {
                teamName = fb.name;
            }

            String frineName = teamName;
            String desc = fb.jobTitle;

            String photoUrl = fb.photoUrl;


            photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
            holder.contactInfoHolder.setAvator(photoUrl, fb.workStatus);
            // The literal text null counts as missing, for the name here and for the job title
            // below, which is then hidden.
            if (StringUtils.hasText(frineName) && !"null".equals(frineName)) {
                holder.contactInfoHolder.setFirstText(frineName);

            } else {
                holder.contactInfoHolder.setFirstText("");
            }

            if (StringUtils.hasText(desc) && !"null".equals(desc)) {
                holder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
                holder.contactInfoHolder.setSecondText(desc);
            } else {
                holder.contactInfoHolder.setSecondText("");
                holder.contactInfoHolder.setSecondTextVisibility(View.GONE);
            }
            if (selectedPersons != null && selectedPersons.contains(fb)) {
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
            // When isShowInSelectViewBottm is false, the disabled icon replaces the check or
            // uncheck icon set just above.
            if (!fb.isShowInSelectViewBottm) {
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
            }
            if (isHideLeftBtn) { //显示外部标识
                // The badge needs the left icon hidden, flags loaded, no flag entry for this
                // wbUserId, and isExtPerson true.
                if (isShowExtFlat() && isExtFlat(fb.wbUserId) && fb.isExtPerson()) {
                    holder.contactInfoHolder.setOutSideFriendVisibility(View.VISIBLE);
                } else {
                    holder.contactInfoHolder.setOutSideFriendVisibility(View.GONE);
                }
            } else {
                holder.contactInfoHolder.setOutSideFriendVisibility(View.GONE);   //隐藏外部标识
            }
            holder.contactInfoHolder.setLeftIconVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one single-character String per character of mSections, in order.
     */
    @Override
    public Object[] getSections() {
        Object[] sections = null;
        if (mSections != null && mSections.length() > 0) {
            sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++) {
                sections[i] = String.valueOf(mSections.charAt(i));
            }
        }
        return sections;
    }

    /**
     * Starting at sectionIndex and stepping back one letter at a time, returns the first row whose
     * sortLetter begins with a character at or after that letter. '#' needs an exact match, and
     * rows marked SORTLETTER_MANAGER are skipped. Example: sections ABC, rows A and C, index 1
     * (B): row 0 has 'A' < 'B', row 1 has 'C' >= 'B', so the result is 1. Gives -1 when nothing
     * matches down to index 0. sectionIndex must lie within mSections, and each sortLetter checked
     * must be non-empty.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        if (mSections == null || mSections.length() <= 0)
            return 0;
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail p = originalDatas.get(j);
                if (SelectReplyContactActivity.SORTLETTER_MANAGER.equals(p.sortLetter)) {
                    continue;
                }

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

    /**
     * Returns 0 for every row, so the index reports the first section wherever the list is
     * scrolled.
     */
    @Override
    public int getSectionForPosition(int positon) {
        return 0;
    }

    /**
     * Compares raw char codes, so any lowercase letter counts as after every uppercase one.
     */
    public static boolean match(char ch, char keyChar) {
        return ch >= keyChar;
    }

    /**
     * 检查群内人员是否有标示符
     */
    private void checkExtFlag(final String groupId) {
        // Nothing loads for a blank group id, or for a group that Cache.loadGroup does not return
        // or that is not an external group; innerFlagMaps then stays as callers set it.
        if (StringUtils.isStickBlank(groupId)) {
            return;
        } else {
            final Group responseGroup = Cache.loadGroup(groupId);
            if (responseGroup != null && responseGroup.isExtGroup()) {
                // run stores the loaded flag map through setInnerFlagMaps, and success calls
                // notifyDataSetChanged so visible rows redraw with it; until then rows draw as if
                // there were no flags.
                mCheckExtTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

                    @Override
                    public void success(String data) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        HashMap<String, ExtFlagBean> markMaps = XTPersonDataHelper
                                .getInstance().loadPaticipantExtFlag(
                                        responseGroup);
                        setInnerFlagMaps(markMaps);
                    }

                    @Override
                    public void fail(String tr, AbsException exception) {

                    }

                });
            }
        }
    }
}
