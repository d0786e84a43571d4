/*
 * Prepares contact lists for an indexed list view. It drops blacklisted persons and gives each
 * remaining person a sortLetter heading. Under scheme A the heading comes from the first pinyin
 * letter, and the list is then sorted. It also extracts the distinct headings as a section string
 * and finds persons by id. The overloads of reSetPersonSortLetter default to scheme contactStyle_A
 * and false. Under scheme B every person gets one general heading and the input order is kept.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.Presenter.PersonContactSelectPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonUtils {

    public static List<PersonDetail> reSetPersonSortLetter(List<PersonDetail> personDetails) {
        return reSetPersonSortLetter(personDetails, PersonOperationsUtil.contactStyle_A);
    }

    public static List<PersonDetail> reSetPersonSortLetter(List<PersonDetail> personDetails, String mScheme) {
        return reSetPersonSortLetter(personDetails, mScheme, false);
    }

    /**
     * Returns null for null or empty input, otherwise a new list, which can be empty. The
     * PersonDetail objects themselves are modified in place: sortLetter is set, and pinyin may be
     * set. mScheme must not be null.
     */
    public static List<PersonDetail> reSetPersonSortLetter(List<PersonDetail> personDetails, String mScheme, boolean isFromOutSideFriendActivity) {
        List<PersonDetail> newPersons = null;
        if (personDetails != null && personDetails.size() > 0) {
            newPersons = new ArrayList<PersonDetail>();
            for (int i = 0; i < personDetails.size(); i++) {
                PersonDetail p = personDetails.get(i);
                if (p != null) {
                    //过滤出我的黑名单
                    if (PersonContactSelectPresenter.isBlackPerson(p)) {
                        continue;
                    }

                    if (mScheme.equals(PersonOperationsUtil.contactStyle_B)) {
                        p.sortLetter = AndroidUtils.s(R.string.contact_general_contact);
                    } else {
                        if (!StringUtils.isStickBlank(p.pinyin)) {
                            // Upper-cases the first pinyin character, so "zhang" gives "Z" and
                            // "1abc" gives "#".
                            String sortString = p.pinyin.substring(0, 1)
                                    .toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                p.sortLetter = sortString;
                            } else {
                                p.sortLetter = "#";
                            }
                        } else if (!StringUtils.isStickBlank(p.name)) {
                            // The pinyin derived from the name is stored back into p.pinyin, so
                            // the comparator below can compare it.
                            String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                            p.pinyin = namePinYin;

                            String sortString = namePinYin.substring(0, 1)
                                    .toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                p.sortLetter = sortString;
                            } else {
                                p.sortLetter = "#";
                            }
                        } else {
                            // A person with neither pinyin nor name is placed under "#".
                            p.sortLetter = "#";
                        }
                    }
                    newPersons.add(p);
                }

            }

            if (!mScheme.equals(PersonOperationsUtil.contactStyle_B) && newPersons != null && newPersons.size() >= 0) {
                Collections.sort(newPersons, new Comparator<PersonDetail>() {
                    @Override
                    public int compare(PersonDetail lhs, PersonDetail rhs) {
                        // Trace: a "#" lhs with a lettered rhs gives 1, so lhs sorts later. A
                        // lettered lhs with a "#" rhs keeps -1. Two "#" persons give 0. Two
                        // lettered persons are ordered by lower-cased pinyin, so "#" persons
                        // always end up after lettered ones.
                        int compare = -1;
                        if (!StringUtils.isStickBlank(rhs.sortLetter) && !StringUtils.isStickBlank(lhs.sortLetter)) {
                            if (!rhs.sortLetter.equals("#")) {
                                if (lhs.sortLetter.equals("#")) {
                                    compare = 1;
                                } else {
                                    if (rhs != null && lhs != null) {
                                        if (StringUtils.isStickBlank(lhs.pinyin)) {
                                            String namePinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                                            lhs.pinyin = namePinyin;
                                        }
                                        if (StringUtils.isStickBlank(rhs.pinyin)) {
                                            rhs.pinyin.equals(rhs.name);
                                        }

                                        compare = lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                                    }
                                }
                            } else if (lhs.sortLetter.equals("#")) {
                                compare = 0;
                            }
                        }

                        return compare;
                    }
                });
            }
        }
        return newPersons;
    }

    /**
     * 获取列表里面所有的首字母,用于List → Map
     */
    public static String getSections(List<PersonDetail> persons) {
        // Returns "" for a null or empty list.
        String sections = "";
        if (persons != null && persons.size() > 0) {
            ArrayList<String> personSortLetter = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < persons.size(); i++) {
                if (!StringUtils.isStickBlank(persons.get(i).sortLetter)) {
                    // Keeps each heading once, in first-appearance order. For a sorted list with
                    // headings A, A, B, # the result is "AB#".
                    if (!personSortLetter.contains(persons.get(i).sortLetter)) {
                        personSortLetter.add(persons.get(i).sortLetter);
                    }
                }
            }
            if (!personSortLetter.isEmpty()) {
                for (int i = 0; i < personSortLetter.size(); i++) {
                    // Headings that checkChinese flags are left out of the section string.
                    if (!StringUtils.checkChinese(personSortLetter.get(i))) {
                        sb.append(personSortLetter.get(i));
                    }
                }
            }
            sections = sb.toString();
        }
        return sections;
    }

    /**
     * 获取列表里面所有的首字母,用于List → Map
     */
    public static String getSectionsFromPhoneList(List<PhonePeople> persons) {
        // Same as getSections, but for phone contacts, using getSort_key as the heading.
        String sections = "";
        if (persons != null && persons.size() > 0) {
            ArrayList<String> personSortLetter = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < persons.size(); i++) {
                if (!StringUtils.isStickBlank(persons.get(i).getSort_key())) {
                    if (!personSortLetter.contains(persons.get(i).getSort_key())) {
                        personSortLetter.add(persons.get(i).getSort_key());
                    }
                }
            }
            if (!personSortLetter.isEmpty()) {
                for (int i = 0; i < personSortLetter.size(); i++) {
                    if (!StringUtils.checkChinese(personSortLetter.get(i))) {
                        sb.append(personSortLetter.get(i));
                    }
                }
            }
            sections = sb.toString();
        }
        return sections;
    }

    public static boolean contain(PersonDetail personDetail, List<PersonDetail> personDetailList) {
        boolean res = false;
        // Returns false for a null person, a null or empty list, or a blank id. Blank ids in the
        // list never match.
        if (null == personDetail || null == personDetailList || personDetailList.isEmpty()) {
            return res;
        }
        String id = personDetail.id;
        if (StringUtils.isStickBlank(id)) {
            return res;
        }
        for (int i = 0; i < personDetailList.size(); i++) {
            String personid = personDetailList.get(i).id;
            if (!StringUtils.isStickBlank(personid) && personid.equals(id)) {
                return true;
            }
        }
        return res;
    }

    /**
     * 获得要删除的position
     */
    public static int getRemovePosition(PersonDetail personDetail, List<PersonDetail> personDetailList) {
        // Returns the index of the first person with the same id, or -1 when there is none or the
        // input is null, empty or has a blank id.
        int res = -1;
        if (null == personDetail || null == personDetailList || personDetailList.isEmpty()) {
            return res;
        }
        String id = personDetail.id;
        if (StringUtils.isStickBlank(id)) {
            return res;
        }
        for (int i = 0; i < personDetailList.size(); i++) {
            String personid = personDetailList.get(i).id;
            if (!StringUtils.isStickBlank(personid) && personid.equals(id)) {
                res = i;
                // Stops at the first match, so with duplicate ids only the earliest index is
                // returned.
                break;
            }
        }
        return res;
    }
}
