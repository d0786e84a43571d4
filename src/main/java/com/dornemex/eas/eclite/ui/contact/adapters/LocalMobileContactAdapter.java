/*
 * Backs a list of phone contacts (PhonePeople), where each row shows a name and fixed number. A
 * row gets a letter header when its sort key differs from the row above, and a divider only when
 * the next row shares its key. It can also show an optional selection circle and an optional add
 * or status text on the right. The checked state comes from two caller-supplied lists: selected
 * people matched by id, and a whitelist matched by number that takes precedence when non-empty. As
 * a SectionIndexer over the mSections letter string, it lets a fast-scroll index jump to the first
 * row at or after a letter. Taps on the right text are passed to the registered listener with the
 * row position.
 */
package com.dornemex.eas.eclite.ui.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class LocalMobileContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Rows in display order; header and divider choices compare each row's sort key only with its
     * immediate neighbours, so equal keys form one group only when they are adjacent.
     */
    List<PhonePeople> peopleList;
    Context context;
    private LayoutInflater mInflater;
    /**
     * Shared across getView calls and reassigned on each one; it only ever holds the holder of the
     * row currently being bound.
     */
    ViewHolder holder = null;
    /**
     * Section letters, one per character, read by getSections and getPositionForSection; any
     * section index passed in must fall inside this string.
     */
    private String mSections = "";
    /**
     * Off by default; when on, every row shows a check or uncheck icon on the left.
     */
    private boolean isShowSelectorCircle = false;
    /**
     * On by default; when on, every row shows the add or status text on the right.
     */
    private boolean isShowAddBtn = true;
    /**
     * Compared by id in contain to pick the checked icon.
     */
    private List<PhonePeople> selectedPhonePeoples;
    /**
     * Compared by fixed number in containPhone; when non-empty it decides the icon after the id
     * check, so it overrides it.
     */
    private List<PhonePeople> jsWhiteList;
    /**
     * Called directly from the right-text click handler, so it must be set before any row's right
     * text can be tapped.
     */
    private SetOnContactAdapterBtnClicked setOnContactAdapterBtnClicked;

    public LocalMobileContactAdapter(Context context, List<PhonePeople> peopleList) {
        this.context = context;
        this.peopleList = peopleList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShowAddBtn(boolean showAddBtn){
        isShowAddBtn = showAddBtn;
    }

    public void setShowSelectorCircle(boolean isShowSelectorCircle) {
        this.isShowSelectorCircle = isShowSelectorCircle;
    }
    public void setmSections(String mSections){
        this.mSections=mSections;
    }
    public void setSelectedPhonePeoples(List<PhonePeople> list){
        this.selectedPhonePeoples=list;
    }
    public void setOnContactAdapterBtnClickedListener(SetOnContactAdapterBtnClicked setOnContactAdapterBtnClicked) {
        this.setOnContactAdapterBtnClicked = setOnContactAdapterBtnClicked;
    }

    /**
     * @param jsWhiteList p插件面讯录请求白名单列表
     */
    public void setJsWhiteList(List<PhonePeople> jsWhiteList) {
        this.jsWhiteList = jsWhiteList;
    }

    @Override
    public int getCount() {
        return peopleList.size();
    }

    @Override
    public Object getItem(int position) {
        return peopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; otherwise it reuses the ViewHolder
        // kept in the view's tag, which is why every visibility below is set explicitly on each
        // call.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.localmobile_contact_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhonePeople people = peopleList.get(position);
        holder.contactInfoHolder.setSecondText(people.getNumberFixed());
        holder.contactInfoHolder.setFirstText(people.getName());
        // Defaults before the sort-key checks, divider shown and header hidden, so a recycled row
        // never keeps the previous row's state; the branches below override them.
        holder.iv_listview_divider.setVisibility(View.VISIBLE);
        holder.titleLayout.setVisibility(View.GONE);

        // A header shows when a row's key differs from the row above, and a divider only when the
        // next row has the same key. For keys A, A, B: row 0 gets header A and a divider, row 1
        // gets no header and no divider, row 2 gets header B and no divider.
        if (peopleList.size() > 1) {// 数量至少两个
            if (position == 0) {
                // 第一个出现的，标题是要显示出来的
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.title.setText(people.getSort_key());
                // 开头第一行的时候，只要下一个的key跟这个不一样，则隐藏下面的分隔线
                if (people.getSort_key().equals(
                        this.peopleList.get(position + 1).getSort_key())) {
                    holder.iv_listview_divider.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_listview_divider.setVisibility(View.GONE);
                }
            }

            else if (position > 0 && position < this.peopleList.size() - 1) {
                if (people.getSort_key().equals(
                        this.peopleList.get(position - 1).getSort_key())) {
                    holder.titleLayout.setVisibility(View.GONE);
                } else {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.title.setText(people.getSort_key());
                }

                // 下一个项目不一样的时候，则隐藏下面的分隔线

                if (people.getSort_key().equals(
                        this.peopleList.get(position + 1).getSort_key())) {
                    holder.iv_listview_divider.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_listview_divider.setVisibility(View.GONE);
                }
            }

            else if (position == this.peopleList.size() - 1) {
                if (people.getSort_key().equals(
                        this.peopleList.get(position - 1).getSort_key())) {
                    holder.titleLayout.setVisibility(View.GONE);
                } else {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.title.setText(people.getSort_key());
                }
                // 隐藏下面的分隔线
                holder.iv_listview_divider.setVisibility(View.GONE);
            }
        }
        else if (peopleList.size() == 1) {// 数量就一个
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.title.setText(people.getSort_key());
            holder.iv_listview_divider.setVisibility(View.GONE);
        }
        // With the circle on, the icon first follows membership in selectedPhonePeoples by id, and
        // is unchecked when that list is null or empty.
        if (isShowSelectorCircle){
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
            if(selectedPhonePeoples != null && selectedPhonePeoples.size()>0){
                if(contain(people,selectedPhonePeoples)){
                    holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                }else{
                    holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                }
            }else{
                holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
            }
            // A non-empty whitelist is checked last and matched by number, so it replaces the
            // id-based result for every row.
            if(jsWhiteList != null && jsWhiteList.size()>0){
                if(containPhone(people,jsWhiteList)){
                    holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                }else{
                    holder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                }
            }
        }else{
            holder.contactInfoHolder.setLeftChooseIconVisibility(View.GONE);
        }
        // Three right-text states: unconfirmed people get a disabled grey label on a transparent
        // background; people with isNotNeedInvite get a disabled already-added label; everyone
        // else gets an enabled add label on the button background.
        if (isShowAddBtn){
            holder.contactInfoHolder.setRightTextVisibility(View.VISIBLE);
            if (people.isNotConfirm()){
                holder.contactInfoHolder.setRightText(context.getString(R.string.extfriend_recommend_unconfirm));
                holder.contactInfoHolder.getRightText().setEnabled(false);
                holder.contactInfoHolder.getRightText().setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                holder.contactInfoHolder.getRightText().setBackgroundResource(R.drawable.transparent_background);
            } else {
                holder.contactInfoHolder.setRightText(people.isNotNeedInvite() ? context.getString(R.string.extfriend_recommend_have_add) : context.getString(R.string.extfriend_recommend_add));
                holder.contactInfoHolder.getRightText().setEnabled(!people.isNotNeedInvite());
                holder.contactInfoHolder.getRightText().setTextColor(people.isNotNeedInvite() ? context.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2) : context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                holder.contactInfoHolder.getRightText().setBackgroundResource(people.isNotNeedInvite() ? R.drawable.transparent_background : R.drawable.bg_invite_btn_add);
            }
        }else{
            holder.contactInfoHolder.setRightTextVisibility(View.GONE);
        }

        // A new listener is attached on every bind so a recycled view reports the position it now
        // shows; it is attached even when the right text is hidden.
        holder.contactInfoHolder.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnContactAdapterBtnClicked.onAddExtFriendBtnClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, looked up once per inflated view, so binding avoids repeated
     * findViewById calls.
     */
    private class ViewHolder {
        public ContactInfoHolder contactInfoHolder;
        public TextView title;
        public LinearLayout titleLayout;
        // 分隔线
        public ImageView iv_listview_divider;
        public ViewHolder(View view){
            CommonListItem commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            title = (TextView) view.findViewById(com.wang.avi.R.id.title);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            iv_listview_divider = (ImageView) view.findViewById(R.id.iv_listview_divider);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        getSections();
        super.notifyDataSetChanged();
    }

    /**
     * Walks from the requested section back towards 0 and returns the first row that fits the
     * nearest section, skipping rows with the manager sort key. For '#' a row fits when its key
     * starts with '#'. For other letters, rows whose key starts with a Chinese character are
     * skipped, and a row fits when its first character is not below the letter. Example: mSections
     * "AB#", keys A, C: section 1 ('B') returns row 1, since 'C' >= 'B'. Returns -1 when no
     * section finds a row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PhonePeople p = this.peopleList.get(j);

                if (SelectReplyContactActivity.SORTLETTER_MANAGER.equals(p.getSort_key())) {
                    continue;
                }
                if (mSections.charAt(i) == '#') {
                    if (p.getSort_key().charAt(0) == mSections.charAt(i)) {
                        return j;
                    }
                } else if (!StringUtils.isChinese(p.getSort_key().charAt(0))) {
                    if (match(p.getSort_key().charAt(0), mSections.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Splits mSections into one-character labels, e.g. "AB#" gives {"A", "B", "#"}; an empty
     * string gives an empty array.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    /**
     * Matches by id after appending "_yzjend" when it is absent, so search-list entries must carry
     * that suffix: id 42 becomes 42_yzjend and matches only an entry whose id is exactly
     * 42_yzjend. A null person, a null or empty list, or a blank id gives false, and blank ids in
     * the list are skipped.
     */
    private boolean contain(PhonePeople people, List<PhonePeople> searchList) {
        if(people == null || searchList == null || searchList.size()<=0 ||com.melvenix.android.util.StringUtils.isStickBlank(people.getId()))
            return false;
        String peopleId = people.getId();
        if(!peopleId.endsWith("_yzjend")) {
            peopleId = peopleId + "_yzjend";
        }

        for (int i =0;i<searchList.size();i++) {
            PhonePeople ppTmp = searchList.get(i);
            String phoneCommPin = ppTmp.getId();
            if(com.melvenix.android.util.StringUtils.isStickBlank(phoneCommPin))
                continue;

          if (phoneCommPin.equals(peopleId))
                return true;
        }
        return false;
    }

    /**
     * Matches by exact equality of fixed numbers, testing this row's number against each entry in
     * turn; a null person or a null or empty list gives false.
     */
    private boolean containPhone(PhonePeople people, List<PhonePeople> searchList) {
        if (people == null || searchList == null || searchList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < searchList.size(); i++) {
            PhonePeople ppTmp = searchList.get(i);
            String searchPhone = ppTmp.getNumberFixed();

            if (people.getNumberFixed().equals(searchPhone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares raw char codes: true when value equals or comes after keyword, e.g. match('C', 'B')
     * is true and match('A', 'B') is false; lower-case letters count as after every upper-case
     * one.
     */
    public static boolean match(char value, char keyword) {

        if (value >= keyword)
            return true;
        return false;
    }

    /**
     * Receives the position of the row whose right text was tapped.
     */
    public interface SetOnContactAdapterBtnClicked {
        void onAddExtFriendBtnClicked(int position);
    }

}
