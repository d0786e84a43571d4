/*
 * Loads a contact list on a background task and passes it to a PersonSorts callback.
 * startGetPersons resets the working lists and starts the task. Its run step reads the chat
 * group's already-selected persons and the newest favourites, then takes the list from the
 * PersonListOrigin for the current scheme. For scheme "A" or "B" it re-sorts the list by letter
 * unless sorting is turned off, then flags persons who must not show in the bottom selection view.
 * Its success step hands the result to the callback unless the activity is finishing. The data
 * source, the callback, the group id and the no-sort flag are read inside the task, so set them
 * before startGetPersons.
 */
package com.dornemex.eas.eclite.ui.contact.personcontactmodel;

import android.content.Context;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PersonUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.Implements.PersonListOrigin;
import com.dornemex.eas.eclite.ui.contact.abstracts.PersonSorts;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PersonSortModel {
    private Context context;
    /**
     * Only "A" and "B" select a branch in run(). Any other value, with no-sort off, leaves the
     * result null.
     */
    private String mScheme = "A";
    private boolean isFromChat = false;
    private boolean isFromAssignLeader = false;
    private boolean isNotSort = false;
    private String groupIdFromChat;
    private List<PersonDetail> allPersonList;
    /**
     * 分类后的数据集
     **/
    private List<PersonDetail> sortedPersonDetails;
    /**
     * 获取数据接口
     **/
    private PersonListOrigin getDataType;
    /**
     * 返回结果设置接口
     **/
    private PersonSorts personSorts;
    private List<PersonDetail> commonList;
    /**
     * 收藏联系人数据集
     **/
    private List<PersonDetail> favList;

    private TreeMap<String, List<PersonDetail>> person_detail_fav;
    /**
     * 数字和#分类
     **/
    private String charNumCompare;
    private ArrayList<String> leaderIds;

    public PersonSortModel() {
    }


    /**
     * Holds the persons already selected in the chat group. run() fills it and initSelectedPersons
     * compares against it.
     */
    private List<PersonDetail> personDetailsTmp = null;

    public PersonSortModel(Context context, String mScheme, boolean isFromChat, boolean isFromAssignLeader, ArrayList<String> leaderIds) {
        this.context = context;
        this.mScheme = mScheme;
        this.isFromChat = isFromChat;
        this.isFromAssignLeader = isFromAssignLeader;
        this.leaderIds = leaderIds;
    }

    public void setGroupIdFromChat(String groupIdFromChat) {
        this.groupIdFromChat = groupIdFromChat;
    }

    public void setNotSort(boolean isNotSort) {
        this.isNotSort = isNotSort;
    }

    public void setPersonSorts(PersonSorts personSorts) {
        this.personSorts = personSorts;
    }

    public void setGetDataType(PersonListOrigin getDataType) {
        this.getDataType = getDataType;
    }

    /**
     * 启动数据查询操作
     */
    public void startGetPersons() {
        // The lists are reset before the task starts because success() appends to
        // sortedPersonDetails. Without the reset, a repeated call would deliver the earlier
        // results again.
        initData();
        getPersonToAddressbook();
    }

    /**
     * 初始化数据集
     */
    private void initData() {
        sortedPersonDetails = new ArrayList<>();
        favList = new ArrayList<>();
        commonList = new ArrayList<>();
        allPersonList = new ArrayList<>();
        personDetailsTmp = new ArrayList<>();
    }

    //地址簿查询联系人
    private void getPersonToAddressbook() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Shared between run() and the later success() call of the same task. It stays null
            // when no branch produces a list.
            List<PersonDetail> personDetailsSorts;

            @Override
            public void success(Object data) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                // A non-null result is appended to the freshly reset sortedPersonDetails, and that
                // list is delivered. Otherwise the callback receives null.
                if (personSorts != null && personDetailsSorts != null) {
                    //数据处理完成
                    sortedPersonDetails.addAll(personDetailsSorts);
                    personSorts.getPersonSortList(sortedPersonDetails);
                } else if (personSorts != null) {
                    personSorts.getPersonSortList(personDetailsSorts);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                personDetailsTmp = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
                //默认查购时，自动添加最新常用联系人
                favList = Cache.getFavoriteNewPerson();
                if (favList != null && favList.size() > 0 && person_detail_fav != null && person_detail_fav.get("*") != null) {
                    person_detail_fav.get("*").addAll(favList);
                }
                // The no-sort flag takes precedence over the scheme: the source's list is passed
                // on as is.
                if (isNotSort) {
                    //数据处理
                    //获取传递过来的数据
                    allPersonList = getDataType.get().getPersonContactPersonList(mScheme);
                    personDetailsSorts = allPersonList;
                } else if ("A".equals(mScheme)) {
                    //数据处理
                    //获取传递过来的数据
                    allPersonList = getDataType.get().getPersonContactPersonList(mScheme);
                    if (allPersonList != null) {//成员列表
                        // If the source returns null, the result stays null.
                        personDetailsSorts = PersonUtils.reSetPersonSortLetter(allPersonList, mScheme);
                    }
                } else if ("B".equals(mScheme)) {
                    //传递类型常用联系人
                    //获取传递过来的数据
                    commonList = getDataType.get().getPersonContactPersonList(mScheme);
                    //数据处理
                    if (commonList != null && commonList.size() > 0) {
                        // A null or empty list from the source leaves the result null. A null
                        // return from the re-sort becomes an empty list.
                        personDetailsSorts = PersonUtils.reSetPersonSortLetter(commonList, mScheme);
                        if (personDetailsSorts == null) {
                            personDetailsSorts = new ArrayList<>();
                        }
                    }
                }
                // Each branch's result goes through initSelectedPersons, which returns null for a
                // null or empty list. The callback therefore gets null rather than an empty list
                // in those cases, including the empty list made just above.
                personDetailsSorts = initSelectedPersons(personDetailsSorts);
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    /**
     * 返回数据集中被选择的联系人
     *
     * @param preInitPersons 初始化前联系人列表
     * @return 初始化后联系人列表
     */
    private List<PersonDetail> initSelectedPersons(List<PersonDetail> preInitPersons) {
        // This local list shadows the field. It is returned and later copied into the field by
        // success().
        List<PersonDetail> sortedPersonDetails = null;
        if (preInitPersons != null && preInitPersons.size() > 0) {
            //获取选中待显示的人员集合
            sortedPersonDetails = new ArrayList<>();
            if (preInitPersons.size() > 0) {
                sortedPersonDetails.addAll(preInitPersons);
                // The chat case takes precedence over the assign-leader case. Matching uses
                // List.contains, so it relies on PersonDetail equality. The flag is set on the
                // same objects the source returned, because addAll copies references.
                if (isFromChat & personDetailsTmp != null && personDetailsTmp.size() > 0) {
                    for (int j = 0; j < sortedPersonDetails.size(); j++) {
                        if (personDetailsTmp.contains(sortedPersonDetails.get(j)))
                            sortedPersonDetails.get(j).isShowInSelectViewBottm = false;
                    }
                } else if (isFromAssignLeader && leaderIds != null && leaderIds.size() > 0) {
                    // Here matching is by the person's id string against the passed leader ids.
                    for (int i = 0; i < sortedPersonDetails.size(); i++) {
                        if (leaderIds.contains(sortedPersonDetails.get(i).id))
                            sortedPersonDetails.get(i).isShowInSelectViewBottm = false;
                    }
                }
            }
        }
        return sortedPersonDetails;
    }

}
