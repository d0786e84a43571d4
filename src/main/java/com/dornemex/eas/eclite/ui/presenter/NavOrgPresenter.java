/*
 * Presenter for an organization list that adds a member-to-department divider row, reorders
 * departments by drag and drop, and loads a person record for the view. Callers set the intent and
 * view and then call start, which reads the blacklist from the intent; the view must be set before
 * any list or network method reports back. resetOrgList reorders the caller's list in place, then
 * sends the new department id order to the server, whose success makes the view reload sorted
 * data. remoteGetPersonInfo fetches one person, stores it through XTPersonDataHelper and hands it
 * to the view.
 */
package com.dornemex.eas.eclite.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.model.NavOrgInterface;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NavOrgPresenter implements NavOrgInterface.Presenter {
    Context context;
    Intent intent;
    NavOrgInterface.IView view;
    /**
     * Oids read from the intent's blacklist extra in start; while null or empty, isBlackPerson
     * returns false for every person, otherwise it is true only for a non-null person whose
     * non-blank oid is in the list.
     */
    private List<String> mIntentBlackList = null;

    /**
     * Sentinel personId given to the divider row built by insertOrgInfo.
     */
    public final static String MEMBER_DEPT_DIVIDER = "LOAD_MORE_MEMBER_ID_2016819";

    public NavOrgPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void setView(NavOrgInterface.IView view) {
        this.view = view;
    }

    /**
     * Only loads the blacklist, so setIntent has to be called first or the blacklist stays null.
     */
    @Override
    public void start() {
        initIntentData();
    }

    private void initIntentData() {
        if (intent != null) {
            mIntentBlackList = intent.getStringArrayListExtra(NavOrgActivity.INTENT_SELECT_PERSONS_BLACKLIST);
        }
    }

    /**
     * A null or empty list is ignored and the view is not refreshed; otherwise the same list
     * object, with a divider added, goes to refreshListView.
     */
    public void resetOrginfoList(List<OrgInfo> orgInfoList) {
        if (null != orgInfoList && orgInfoList.size() > 0) {
            view.refreshListView(insertDividerIntoOrgInfoList(orgInfoList));
        }
    }


    /**
     * @description :在列表中第一个部门之前插入成员与部门的分割项，列表中没有部门时不插入
     */
    private List<OrgInfo> insertDividerIntoOrgInfoList(List<OrgInfo> orgInfoList) {
        // The divider goes before the first entry whose isPerson() is false. Example: [person,
        // person, dept, dept] gives index 2 and becomes [person, person, divider, dept, dept]; a
        // list of only persons stays unchanged, and a list starting with a department gets the
        // divider at index 0.
        int insertPosition = -1;
        if (null != orgInfoList && orgInfoList.size() > 0) {
            for (int i = 0; i < orgInfoList.size(); i++) {
                if (!orgInfoList.get(i).isPerson()) {
                    insertPosition = i;
                    break;
                }
            }
        }
        if (-1 != insertPosition) {
            OrgInfo insertOrg = insertOrgInfo();
            // Mutates the caller's list rather than a copy.
            orgInfoList.add(insertPosition, insertOrg);
        }
        return orgInfoList;
    }


    /**
     * A new OrgInfo marked only by setting its personId to MEMBER_DEPT_DIVIDER.
     */
    private OrgInfo insertOrgInfo() {
        OrgInfo orgInfo = new OrgInfo();
        orgInfo.personId = MEMBER_DEPT_DIVIDER;
        return orgInfo;
    }

    /**
     * The local list is reordered before the server is asked, so it shows the new order whether or
     * not the request succeeds; nothing happens when canDrop rejects the move.
     */
    public void resetOrgList(int fromPosition, int toPosition, OrgPeronsResponse curResp, List<OrgInfo> curOrgList) {
        if (canDrop(fromPosition, toPosition, curResp, curOrgList)) {
            // 从arrayList中移除这条数据
            OrgInfo insertOrg = curOrgList.get(fromPosition);
            // Example with departments [A, B, C]: moving from 0 to 3, the end slot canDrop allows,
            // removes A leaving size 2, and min(3, 2) inserts at 2, giving [B, C, A]; moving from
            // 2 to 0 gives [C, A, B].
            curOrgList.remove(fromPosition);
            // 将Item内容插入到目标位置，拖至列表最下部时放到末尾
            curOrgList.add(Math.min(toPosition, curOrgList.size()), insertOrg);
            // 从当前列表中得到最新的orgid集合（排除掉人员id）

            // 获取当前列表中的组织id集合
            ArrayList<String> orgids = new ArrayList<>();
            // Only non-person entries with a non-blank id are sent, in their new list order.
            for (int i = 0; i < curOrgList.size(); i++) {
                if (!curOrgList.get(i).isPerson() && !StringUtils.isStickBlank(curOrgList.get(i).getId())) {
                    orgids.add(curOrgList.get(i).getId());
                }
            }
            // 转换为json数组
            JSONArray jsonArray = new JSONArray(orgids);
            // 请求服务器
            if (jsonArray != null) {
                // A blank response id is sent as an empty parent org id.
                remoteOrderOrgSort(Me.get().open_eid, StringUtils.isStickBlank(curResp.getId()) ? "" : curResp.getId(), jsonArray);
            }
        }
    }


    /**
     * 能否拖拽,同级菜单能拖拽，或拖至组织列表最下部
     */
    private boolean canDrop(int fromPosition, int toPosition, OrgPeronsResponse curResp, List<OrgInfo> curOrgList) {
        // 当前目录不为空，当前列表不为空且toPosition范围在列表的合理范围之内，且不是当前位置，且不是人员
        // 当前列表为空，不能拖拽
        if (!(null != curResp
                && null != curOrgList
                && curOrgList.size() > 0
                && toPosition >= 0
                && fromPosition >= 0))
            return false;

        // && binds tighter than ||, so the last clause reads as (toPosition inside the list and
        // not on a person) or toPosition equal to size. Example with [deptA, deptB, person]: 0 to
        // 1 is allowed, 0 to 2 is refused because the target is a person, 0 to 3 is allowed as the
        // end slot, and 2 to 0 is refused because the dragged entry is a person.
        return
                !(toPosition == fromPosition)
                        &&
                        // 不能操作非部门的元素
                        !curOrgList.get(fromPosition).isPerson()
                        &&
                        // toPosition位置必须是在列表之内，且不能移动到人员位置之上，如果toPosition在列表之外，只能是加号的位置
                        (toPosition >= 0 && toPosition <= curOrgList.size() - 1 && !curOrgList.get(toPosition).isPerson() || toPosition == curOrgList.size());
    }


    // 服务器排序
    private void remoteOrderOrgSort(String eid, String parentOrgid, JSONArray orgids) {
        // On success the view reloads its data with sorting on; on failure the server's error
        // message is shown as a toast and the local list keeps the move.
        OrderOrgRequest request = new OrderOrgRequest(new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object o) {
                view.reloadOrgDatas(true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
            }
        });
        request.eid = eid;
        request.orgIds = orgids;
        request.parentOrgId = parentOrgid;
        NetManager.getInstance().sendRequest(request);
    }

    // 从服务器获取该人员详情，保存后刷新管理员显示
    public void remoteGetPersonInfo(String userId) {
        // Blank ids are ignored. The id is sent as a one-element JSON array string, so u1 becomes
        // ["u1"].
        if (!StringUtils.isStickBlank(userId)) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(userId);
            JSONArray jsonArray = new JSONArray(ids);
            if (jsonArray != null) {
                Request req;
                PersonsByIdsResponse resp;
                // Ids ending in MelvenixConfiguration.OUTER_ENDING go to the external-person
                // request in its extids field; all others go to PersonsByIdsRequest in its ids
                // field. Both response types are held as PersonsByIdsResponse, which the
                // callback's cast relies on.
                if (userId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                    GetExtPersonsByExtIdsRequest request;
                    req = request = new GetExtPersonsByExtIdsRequest();
                    resp = new GetExtPersonsByExtIdsResponse();
                    request.extids = jsonArray.toString();
                } else {
                    PersonsByIdsRequest request;
                    req = request = new PersonsByIdsRequest();
                    resp = new PersonsByIdsResponse();
                    request.ids = jsonArray.toString();
                }
                NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                        // A response that is not ok is dropped without any view update.
                        if (r.isOk()) {
                            PersonsByIdsResponse resp = (PersonsByIdsResponse) r;
                            if (resp.personInfos != null && resp.personInfos.size() > 0) {
                                // Only the first returned person is used; it is stored only when
                                // parsing gives a non-null detail, but the view is told either
                                // way, possibly with null.
                                PersonInfo personInfo = resp.personInfos.get(0);
                                if (null != personInfo) {
                                    PersonDetail personDetail = personInfo.parserToPerson(null);
                                    if (personDetail != null)
                                        XTPersonDataHelper.getInstance().insertOrUpdate(personDetail, false);
                                    view.remoterRefreshUIWhenHasAdmin(personDetail);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 是否是黑名单里的人
     */
    public boolean isBlackPerson(PersonDetail person) {
        // 如果黑名单为空，直接返回false，不包含
        return mIntentBlackList != null
                && !mIntentBlackList.isEmpty()
                && null != person
                && !StringUtils.isStickBlank(person.oid)
                && mIntentBlackList.contains(person.oid);
    }
}
