/*
 * Backs an external-friend tag detail screen: it loads the tag's members from the local person
 * store, edits their membership or deletes the tag on the server, and filters the shown list by a
 * search key. The originalDetails field holds the full member list; loading and edit callbacks
 * replace it, while search and select-all read it without changing it. Members come either from a
 * tag's user ids through initIntentPersons or from a role's sign-admin ids through
 * remoteGetAllSignAdmin. On the sign-admin path the current user is dropped unless setShowMe(true)
 * was called first. After a load, any selection waiting in the IntentExtraData singleton is shown
 * in the bottom view and then cleared.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.DeleteexttagRequest;
import com.galvonex.request.EditexttaguserRequest;
import com.galvonex.request.GetAllSignAdminRequest;
import com.galvonex.ui.contract.IExtfriendTagsDetailsPresenter;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExtfriendTagsDetailsPresenter implements IExtfriendTagsDetailsPresenter {
    private IExtfriendTagsDetailsView view;
    /**
     * This is the unfiltered member list and the source for search. The load callbacks recreate it
     * if it is null, but the edit callback uses it without a check.
     */
    private List<PersonDetail> originalDetails = new ArrayList<>();
    private Context context;
    //是否显示我自己
    private boolean isShowMe = false;
    //判断是否是从职务标签中跳入的详情页面
    private boolean isFromCompanyRoleTags;
    public ExtfriendTagsDetailsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setShowMe(boolean isShowMe) {
        this.isShowMe=isShowMe;
    }

    @Override
    public void setView(IExtfriendTagsDetailsView view) {
        this.view = view;
    }

    @Override
    public void setIsFromCompanyRoleTags(boolean isFromCompanyRoleTags) {
        this.isFromCompanyRoleTags = isFromCompanyRoleTags;
    }

    @Override
    public void initIntentPersons(final ExtFriendTagInfo info) {
        // When the tag has no external users, nothing loads and any pending selection stays in
        // IntentExtraData.
        if (info == null || info.getExtUsers() == null || info.getExtUsers().isEmpty()) {
            return;
        }

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> personsTmp;
            @Override
            public void success(Object o) {
                if(personsTmp != null && !personsTmp.isEmpty()){
                    if(originalDetails == null) {
                        originalDetails = new ArrayList<PersonDetail>();
                    }
                    originalDetails.clear();
                    // Sort letters are reset before the list is stored, so getSections builds the
                    // index scroller from that same stored list.
                    originalDetails.addAll(PersonUtils.reSetPersonSortLetter(personsTmp,"A"));
                    view.refreshListView(originalDetails);
                    view.refreshListScroller(PersonUtils.getSections(originalDetails));
                    // The pending selection is consumed only after a non-empty load; an empty
                    // result here leaves it in IntentExtraData.
                    refreshUIWhenHaveSelectPersons();
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                personsTmp = XTPersonDataHelper.getInstance().getPersonsByIds(info.getExtUsers());
            }

            @Override
            public void fail(Object o, AbsException e) {

            }
        });
    }

    /**
     * The shared extra is copied into a new list for the bottom view, then cleared even when it
     * was null, so a selection is shown at most once.
     */
    private void refreshUIWhenHaveSelectPersons() {
        List<PersonDetail> personDetails = new ArrayList<>();
        if ((List) IntentExtraData.getInstance().getExtra() != null) {
            personDetails.addAll((List) IntentExtraData.getInstance().getExtra());
            view.refreshBottomView(personDetails);
        }
        IntentExtraData.getInstance().clear();
    }

    /**
     * @param tagName
     * @param isDelete true:表示删除成员  false:表示添加成员
     */
    @Override
    public void remoteEditExtTagUser(final String tagName, final List<PersonDetail> persons, final boolean isDelete) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        EditexttaguserRequest request = new EditexttaguserRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                if (isDelete) {
                    for (int i = 0; i < originalDetails.size(); i++) {
                        // Only the first local entry whose id matches persons.get(0) is removed,
                        // even though every id in persons is sent for deletion. For example,
                        // deleting [P1, P2] sends both ids but drops only P1 from the shown list.
                        if (originalDetails.get(i).id.equals(persons.get(0).id)) {
                            originalDetails.remove(i);
                            break;
                        }
                    }
                } else  {
                    // When adding, the shown list afterwards is exactly persons, so the local list
                    // is replaced rather than extended.
                    originalDetails.clear();
                    originalDetails.addAll(persons);
                }
                // Sort letters are recomputed on every edit because entries may have been removed
                // or replaced.
                view.refreshListView(PersonUtils.reSetPersonSortLetter(originalDetails));
                view.refreshListScroller(PersonUtils.getSections(originalDetails));
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());
            }
        });
        request.setTagName(tagName);
        JSONArray personIds = new JSONArray();
        // Blank ids are skipped, so the array can be shorter than persons, and an all-blank list
        // sends an empty array.
        for (int i = 0; i < persons.size(); i++) {
            if (!StringUtils.isStickBlank(persons.get(i).id)) {
                personIds.put(persons.get(i).id);
            }
        }
        // Exactly one of the add and delete arrays is filled; the other is set to null explicitly.
        if (isDelete) {
            request.setAddPersonIds(null);
            request.setDelPersonIds(personIds);
        } else {
            request.setAddPersonIds(personIds);
            request.setDelPersonIds(null);
        }
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void remoteDeleteTags(String tagName) {
        // On success the screen finishes without setting a result; this needs the context to be an
        // Activity.
        DeleteexttagRequest request = new DeleteexttagRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                ((Activity)context).finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());
            }
        });
        request.setTagName(tagName);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void remoteGetAllSignAdmin(String roleId) {
        // A blank roleId sends nothing and leaves any pending selection in IntentExtraData.
        if (!StringUtils.isStickBlank(roleId)) {
            GetAllSignAdminRequest request = new GetAllSignAdminRequest(new Response.Listener<List<String>>() {
                @Override
                protected void onSuccess(List<String> strings) {
                    // An empty or null admin list still consumes the pending selection, so the
                    // bottom view is refreshed either way.
                    if (strings != null && strings.size() > 0) {
                        getSignAdminPersonFromLocal(strings);
                    } else {
                        refreshUIWhenHaveSelectPersons();
                    }
                }

                @Override
                protected void onFail(NetworkException error) {
                    ToastUtils.showMessage(context,error.getErrorMessage());

                }
            });
            request.setRoleId(roleId);
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Unlike initIntentPersons, this reads with getPersonsByIdsWithoutDismission and clears the
     * pending selection on both branches, including when nothing was found.
     */
    private void getSignAdminPersonFromLocal(final List<String> personIds) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> personsTmp;
            @Override
            public void success(Object o) {
                if (personsTmp != null && !personsTmp.isEmpty()) {
                    if (originalDetails == null) {
                        originalDetails = new ArrayList<PersonDetail>();
                    }
                    originalDetails.clear();
                    originalDetails.addAll(PersonUtils.reSetPersonSortLetter(personsTmp, "A"));
                    view.refreshListView(originalDetails);
                    view.refreshListScroller(PersonUtils.getSections(originalDetails));
                    refreshUIWhenHaveSelectPersons();
                } else {
                    refreshUIWhenHaveSelectPersons();
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                personsTmp = XTPersonDataHelper.getInstance().getPersonsByIdsWithoutDismission(personIds);
                // The current user is removed from the fetched list inside run, before success
                // stores it.
                if(!isShowMe){
                    filterMyself(personsTmp);
                }
            }

            @Override
            public void fail(Object o, AbsException e) {

            }
        });
    }

    /**
     * Returns true once a server sync has been requested. With no loaded persons it syncs every
     * id. With a count mismatch it removes the loaded ids from the caller's ids list and syncs
     * what is left; for example, ids [a, b, c] with a and c loaded becomes [b], then b is synced.
     * Equal counts never sync, and any exception is swallowed, returning the flag as it was.
     */
    private boolean judgeIfNeedSynPersons(List<PersonDetail> personLoads,
                                          List<String> ids) {
        boolean isGetFromServer = false;
        if (ids != null && ids.size() > 0) {
            try {
                if(personLoads == null || personLoads.size() == 0){
                    ActivityIntentTools.synPersonsWithNoCache(ids);
                    isGetFromServer = true;
                }else if(personLoads.size() != ids.size()){
                    for (int i = 0; i < personLoads.size(); i++) {
                        PersonDetail person = personLoads.get(i);
                        if(person == null){
                            continue;
                        }
                        String personId = person.id;
                        if (ids.contains(personId)) {
                            ids.remove(personId);
                        }
                    }
                    if(ids!=null&&ids.size()>0){
                        ActivityIntentTools.synPersonsWithNoCache(ids);
                        isGetFromServer = true;
                    }
                }
            }catch (Exception e){
            }
        }
        return isGetFromServer;
    }

    /**
     * 判断对象是否在已选择集合中
     * @param personDetail
     * @param selectPersons
     * @return
     */
    @Override
    public boolean contain(PersonDetail personDetail, List<PersonDetail> selectPersons) {
        // Persons are matched by id rather than by object identity, so a different instance of the
        // same person counts as contained.
        if (personDetail != null && selectPersons != null) {
            for (int i = 0; i < selectPersons.size(); i++)
                if (personDetail.id.equals(selectPersons.get(i).id)) {
                    return true;
                }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void startQueryPersons(final String key) {
        // A blank key restores the full list and its sections.
        if(com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(key)) {
            view.refreshListView(originalDetails);
            view.refreshListScroller(PersonUtils.getSections(originalDetails));
        }else{
            queryPersons(key);
        }
    }

    private void queryPersons(String key){
        if(originalDetails != null && originalDetails.size() > 0){
            List<PersonDetail> queryPersons = new ArrayList<PersonDetail>();
            for(int i = 0; i < originalDetails.size(); i++){
                PersonDetail personDetail = originalDetails.get(i);
                // Name, default phone and pinyin are checked in that order with case-sensitive
                // substring matching. Because of the else-if chain, each person is added at most
                // once; for example, key "13" matches a phone containing 13.
                if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personDetail.name) && personDetail.name.contains(key)){
                    queryPersons.add(personDetail);
                } else if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personDetail.defaultPhone) && personDetail.defaultPhone.contains(key)){
                    queryPersons.add(personDetail);
                } else if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personDetail.pinyin) && personDetail.pinyin.contains(key)){
                    queryPersons.add(personDetail);
                }
            }
            view.refreshListView(queryPersons);
            view.refreshListScroller(PersonUtils.getSections(queryPersons));
        }
    }

    /**
     * 过滤掉我自己
     */
    private void filterMyself(List<PersonDetail> personDetailList){
        PersonDetail personDetail;
        if(null == personDetailList || personDetailList.isEmpty()){
            return;
        }

        // Only the first entry for the current user is removed, and the loop stops right away, so
        // the index shift after removal never affects iteration.
        for (int i = 0 ; i < personDetailList.size() ; i++){
            personDetail = personDetailList.get(i);
            if(Me.get().isCurrentMe(personDetail.id)){
                personDetailList.remove(i);
                break;
            }
        }
        return;
    }

    @Override
    public boolean isSelectAll(List<PersonDetail> originalDetails, List<PersonDetail> selectedPersons) {
        boolean isSelectAll = false;
        // If fewer persons are selected than loaded, the result is false without scanning.
        // Otherwise every loaded person must be contained. For example, 3 loaded and 4 selected
        // covering all 3 gives true, while 3 selected covering 2 gives containCount 2 and false.
        if (originalDetails != null && !originalDetails.isEmpty() && selectedPersons != null && !selectedPersons.isEmpty() && selectedPersons.size() >= originalDetails.size()) {
            int containCount = 0;
            for (int i = 0; i < originalDetails.size(); i++) {
                if (contain(originalDetails.get(i), selectedPersons)) {
                    containCount++;
                }
            }
            if (containCount == originalDetails.size()) {
                isSelectAll = true;
            } else {
                isSelectAll = false;
            }
        }
        return isSelectAll;
    }
}
