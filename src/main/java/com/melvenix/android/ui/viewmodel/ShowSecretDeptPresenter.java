/*
 * Shows the members of a department whose ids come in the launching intent, sorted by initial
 * letter, and keeps that list in step with removals, picker results and search. start must run
 * after setView: it creates the lists, reads the ids and loads the people on a background task,
 * and success hands them to the view. personList is the shared working list, and every later
 * action either reads it or replaces its contents before refreshing the view.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.abstractview.ISecretDeptView;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowSecretDeptPresenter implements ISecretDeptPresenter {
    private Context context;
    /**
     * May be null, in which case no ids are read and nothing is loaded.
     */
    private Intent intent;
    private ISecretDeptView view;

    private List<PersonDetail> personList;
    private List<PersonDetail> personListTmp;
    private List<String> personsIds;


    public ShowSecretDeptPresenter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void setView(ISecretDeptView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // initData must run first because it sets personsIds and creates the lists that the task
        // appends to.
        initData();
        startGetSecretPersons(personsIds);
    }

    private void initData() {
        if (intent != null) {
            personsIds = intent.getStringArrayListExtra("intent_secretdept_members_ids");
        }
        personList = new ArrayList<>();
        personListTmp = new ArrayList<>();
    }

    private void startGetSecretPersons(final List<String> personsIds) {
        // With null or empty ids no task runs and the view is never refreshed by start.
        if (personsIds != null && personsIds.size() > 0) {
            TaskManager.runInConcurrentTaskManager(context, new TaskManager.TaskRunnable<Object>() {

                List<PersonDetail> personsTmp;

                @Override
                public void run(Object data) throws AbsException {
                    personsTmp = XTPersonDataHelper.getInstance().getPersonsByIds(personsIds);
                    if (personsTmp != null) {
                        // sortPersonDetails sorts personsTmp in place and returns that same list.
                        personList.addAll(sortPersonDetails(personsTmp));
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    ToastUtils.showMessage(context, exception.getMessage());
                }

                @Override
                public void success(Object data) {
                    if (personList != null) {
                        view.refreshListView(personList);
                        // personListTmp is a snapshot of the first load. Later removals and picker
                        // results do not update it.
                        personListTmp.addAll(personList);
                    }
                }

            });
        }
    }


    /**
     * Sets each person's sortLetter and then sorts the list in place. The letter comes from the
     * first character of pinyin, or, when pinyin is empty, from the pinyin first letter of the
     * name. Anything outside A–Z becomes "#", for example pinyin "zhang" gives "Z", "1abc" gives
     * "#", and empty pinyin with a blank name gives "#". It returns the same list, or null when
     * the input is null or empty.
     */
    private List<PersonDetail> sortPersonDetails(List<PersonDetail> personDetailList) {
        if (personDetailList != null && personDetailList.size() > 0) {
            // A copy lets the original list be cleared and refilled in the same order with the
            // letters set.
            List<PersonDetail> tmpOriginalDetails = new ArrayList<>();
            tmpOriginalDetails.addAll(personDetailList);
            personDetailList.clear();
            for (PersonDetail p : tmpOriginalDetails) {
                if (p.pinyin != null && p.pinyin.length() > 0) {
                    String sortString = p.pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else if (!StringUtils.isStickBlank(p.name)) {
                    String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                    String sortString = namePinYin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else {
                    p.sortLetter = "#";
                }
                personDetailList.add(p);
            }
            // 排序
            Collections.sort(personDetailList, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    int result = -1;
                    if(rhs.sortLetter.equals("#")){
                        result=lhs.sortLetter.equals("#") ? 0 : -1;
                    }else if(lhs.sortLetter.equals("#")){
                        result=1;
                    }else if (rhs != null && lhs != null) {
                        if (StringUtils.isStickBlank(lhs.pinyin)) lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                        if (StringUtils.isStickBlank(rhs.pinyin)) rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                        result = lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                    }
                    return result;
                }
            });
        } else {
            personDetailList = null;
        }
        return personDetailList;
    }

    @Override
    public void doRemoveSecretDeptMembers(DeleteManagerEvent event) {
        // The fully qualified StringUtils is a different class from the imported one.
        if (event != null && !com.melvenix.android.util.StringUtils.isStickBlank(event.managerId)) {
            // Removes only the first person whose id matches, then stops, so the loop index never
            // runs past a shifted element. Each id checked must be non-null.
            for (int i = 0; i < personList.size(); i++) {
                if (personList.get(i).id.equals(event.managerId)) {
                    personList.remove(i);
                    break;
                }
            }
            view.refreshListView(personList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The picker's list arrives through the IntentExtraData singleton, not through `data`,
            // and resultCode is not checked.
            case 11:
                List<PersonDetail> items = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (items != null) {
                    if (personList != null) {
                        personList.clear();
                    } else {
                        personList = new ArrayList<>();
                    }
                    // An empty picker result leaves personList empty; it does not go through
                    // sortPersonDetails, which would return null for it.
                    if (!items.isEmpty()) {
                        personList.addAll(sortPersonDetails(items));
                    }
                    view.refreshListView(personList);
                }
                // The shared extra is cleared even when it was null, so a later result cannot pick
                // up a stale list.
                IntentExtraData.getInstance().putExtra(null);
                break;
        }
    }

    @Override
    public void filterPersonBySearch(String index) {
        // index must not be null. An empty key shows the current list.
        if (index.length() <= 0) {
            view.refreshListView(personList);
        } else {
            view.refreshListView(filterPersonsByKey(index));
        }
    }

    /**
     * Case-sensitive substring match on name, pinyin or defaultPhone; for example, key "138" keeps
     * anyone whose phone contains "138". It returns a new list and leaves personList unchanged.
     */
    private List<PersonDetail> filterPersonsByKey(String key) {
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        if (personList != null && personList.size() > 0) {
            for (PersonDetail p : personList) {
                if ((p.name != null && p.name.indexOf(key) >= 0)
                        || (p.pinyin != null && p.pinyin.indexOf(key) >= 0)
                        || (p.defaultPhone != null && p.defaultPhone.indexOf(key) >= 0)) {
                    result.add(p);
                }
            }
        }
        return result;
    }
}
