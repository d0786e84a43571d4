/*
 * Builds the member list for a department group. It fetches every person of an org, gives each a
 * section letter, sorts them with "#" entries last and pins managers to the top, then answers
 * searches by filtering that list locally. setManagerIds and setNotShowManagers must be called
 * before getMembersData to affect how managers are marked or excluded. membersList is the master
 * list; each search builds a separate queryPersons list from it.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.GetPersonsByOrgIdInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetPersonByOrgId;
import com.galvonex.ui.contract.IDeptGroupCommonPersonsPresenter;
import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeptGroupCommonPersonsPresenter implements IDeptGroupCommonPersonsPresenter{

    private IDeptGroupCommonPersonsView view;
    private Context context;
    private List<PersonDetail> membersList = new ArrayList<>();
    private List<String> managerIds;
    List<PersonDetail> queryPersons = null;
    /**
     * When true, managers are left out of the list entirely instead of being pinned to the top.
     */
    private boolean isNotShowManagers=false;

    public DeptGroupCommonPersonsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setNotShowManagers(boolean notShowManagers) {
        isNotShowManagers=notShowManagers;
    }

    @Override
    public void setManagerIds(List<String> managerIds) {
        this.managerIds=managerIds;
    }

    @Override
    public void startQueryPersons(String key) {
        // A blank key restores the full, unfiltered list and its section index.
        if(StringUtils.isStickBlank(key)){
            view.refreshListView(membersList);
            view.refreshListScroller(PersonUtils.getSections(membersList));
            return;
        }
        queryPersons(key);
    }

    private void queryPersons(String key) {
        // With no members loaded, the view is not refreshed at all and keeps its previous content.
        if(membersList!=null&&membersList.size()>0) {
            queryPersons = new ArrayList<>();
            for (int i = 0; i < membersList.size(); i++) {
                PersonDetail personDetail = membersList.get(i);
                // Matching is case-sensitive substring search on name, then phone, then pinyin.
                // The else-if chain adds a person at most once even if several fields match.
                if (!StringUtils.isStickBlank(personDetail.name) && personDetail.name.contains(key)) {
                    queryPersons.add(personDetail);
                } else if (!StringUtils.isStickBlank(personDetail.defaultPhone) && personDetail.defaultPhone.contains(key)) {
                    queryPersons.add(personDetail);
                } else if (!StringUtils.isStickBlank(personDetail.pinyin) && personDetail.pinyin.contains(key)) {
                    queryPersons.add(personDetail);
                }
            }
            view.refreshListView(queryPersons);
            view.refreshListScroller(PersonUtils.getSections(queryPersons));
        }
    }

    @Override
    public void setView(IDeptGroupCommonPersonsView view) {
        this.view=view;
    }

    @Override
    public void getManagersData(List<String> managerIds) {
    }

    @Override
    public void getMembersData(String orgId) {
        remoteGetMembersIdsFromOrgid(orgId);
    }

    @Override
    public void remoteAddDeptGroupManagers(List<String> managerIds) {

    }

    private void remoteGetMembersIdsFromOrgid(String orgId) {
        if (!StringUtils.isStickBlank(orgId)) {
            GetPersonByOrgId request = new GetPersonByOrgId(new Response.Listener<GetPersonsByOrgIdInfo>() {
                @Override
                protected void onSuccess(GetPersonsByOrgIdInfo result) {
                    if (result != null && result.getPersonsList() != null) {
                        sortSourcePersonDetails(result.getPersonsList());
                        if (membersList != null) {
                            view.refreshListView(membersList);
                            view.refreshListScroller(PersonUtils.getSections(membersList));
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    ToastUtils.showMessage(context, exception.getErrorMessage());
                }
            });
            request.setCount(-1);
            request.setOrgId(orgId);
            NetManager.getInstance().sendRequest(request);
        }
    }

    private void sortSourcePersonDetails(List<PersonDetail> allMembers) {
        // Clears the previous result so that a repeated fetch does not duplicate members.
        if (membersList != null && membersList.size() > 0) {
            membersList.clear();
        }
        List<String> participant_manager = new ArrayList<String>();
        for (PersonDetail p : allMembers) {
            // Excluded managers are skipped before any letter is computed.
            if(isNotShowManagers&&managerIds!=null&&managerIds.contains(p.id)){
                continue;
            }
            // The section letter is the uppercased first pinyin character if it is A–Z, otherwise
            // "#". For example, "zhang" gives "Z" and "3abc" gives "#". Without pinyin, the first
            // pinyin letter of the name is used, and a blank name gets "#".
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = "";
                sortString = p.pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                if(!StringUtils.isStickBlank(p.name)) {
                    String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                    String sortString = namePinYin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                }else{
                    p.sortLetter = "#";
                }
            }

            // A manager's computed letter is replaced by the manager marker, and the id is
            // remembered for the pinning step below.
            if(managerIds!=null&&managerIds.contains(p.id)){
                p.sortLetter = SelectReplyContactActivity.SORTLETTER_MANAGER;
                participant_manager.add(p.id);
            }
            membersList.add(p);
        }

        Collections.sort(membersList, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {

                // "#" entries sort after all others. All other pairs compare by lowercased pinyin,
                // not by sortLetter, so managers are ordered among everyone else until pinned. A
                // missing pinyin is filled from the name, which changes the person objects.
                if (rhs.sortLetter.equals("#")) {
                    return lhs.sortLetter.equals("#") ? 0 : -1;
                } else if (lhs.sortLetter.equals("#")) {
                    return 1;
                } else {
                    if (null == rhs || null == rhs.name || null == lhs || null == lhs.name) {
                        return -1;
                    } else {
                        if(StringUtils.isStickBlank(lhs.pinyin)){
                            lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                        }
                        if(StringUtils.isStickBlank(rhs.pinyin)){
                            rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                        }
                        return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                    }
                }
            }
        });
        // Each manager found is removed and reinserted at index 0. Elements after index i keep
        // their positions, so the scan continues correctly. Managers end up in reverse order: [A,
        // M1, B, M2] becomes [M1, A, B, M2] and then [M2, M1, A, B].
        if (participant_manager.size() > 0) {
            for (int i = 0; i < membersList.size(); i++) {
                if (participant_manager.contains(membersList.get(i).id)) {
                    PersonDetail person = membersList.get(i);
                    membersList.remove(i);                                                      //管理员移到列表顶部
                    membersList.add(0, person);
                }
            }
        }
    }

}
