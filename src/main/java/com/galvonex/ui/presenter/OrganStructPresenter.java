/*
 * Presenter for an organization-structure screen: it fetches one department node with its people
 * from the server, pushes the derived state to an IOrganStructView and an
 * OrganStructViewController, and handles moving up the tree, picking people, drag-reordering
 * sub-departments and the results of child screens. setIntent must run before any load, because
 * initData builds the controller and the selection list that the load callback uses.
 * currentResponse holds the last loaded node, and most actions re-fetch it by id after a change.
 * Selected people pass between screens through the IntentExtraData singleton, not through intent
 * extras.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.NavOrgAddPersonRequest;
import com.dornemex.eas.eclite.message.openserver.NavOrgAddPersonResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetClientOrgsRequest;
import com.galvonex.ui.activity.navorg.OrganStructBottomSettingView;
import com.galvonex.ui.activity.navorg.OrganStructViewController;
import com.galvonex.ui.activity.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.ui.contract.IOrganStructContract;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the contract presenter and also as the controller's item callback, so the controller
 * can hand back the rows it builds through onItemsReturn.
 */
public class OrganStructPresenter implements IOrganStructContract.IOrganStructPresenter,
        OrganStructViewController.onItemListCallBack {

    /**
     * Intent extra keys. The ones for concern persons, light-app department header, scheme,
     * show-me and blacklist are read in initData; the edit and select keys there are read through
     * equal string literals.
     */
    public static final String INTENT_IS_FROM_SELECT_CONCERNPERSONS = "intent_is_from_select_concernpersons";

    public static final String INTENT_CONCERNPERSONS_TYPE = "intent_concernPersons_type";

    public static final String INTENT_ISFROM_LIGHTAPP_ORGID = "intent_isfrom_lightapp_orgid";

    public static final String INTENT_ISFROM_LIGHTAPP_SETDEPT_HEADER = "intent_isfrom_lightapp_setdetp_header";

    public static final String INTENT_ISFROM_SCHEME = "intent_isform_scheme";

    public static final String INTENT_IS_EDITMODEL = "intent_is_editModel";

    public static final String INTENT_IS_SELECTMODEL = "intent_is_selectmodel";

    public static final String INTENT_SCHEME_ORGID = "intent_scheme_orgid";

    public static final String INTENT_IS_SHOWME = "intent_is_showMe";
    /**
     * 企业联系人，排除黑名单
     */
    public static final String INTENT_SELECT_PERSONS_BLACKLIST = "intent_select_persons_blacklist";
    /**
     * 打开个人信息Activity
     */
    public static final int REQ_PERSON_INFO = 2;
    /**
     * 更改部门
     */
    public static final int REQ_DEP_CHANGE = 3;
    /**
     * 打开未分配人员界面
     */
    public final int REQ_NAVORG_LAST = 1;

    public static final int ADD_DEPT_PEOPLE = 4;

    public static final int TO_DEPT_SETTING = 5;

    public static final int TO_DEPT_SETTING_BY_JS = 6;

    public static final int REQ_GOTO_NAVORG_MANAGE = 7;

    /**
     * 企业联系人，排除黑名单id
     */
    private static List<String> mIntentBlackList = null;
    private OrganStructViewController viewController;
    private Context context;
    private Intent forwardIntent;
    private int type;
    private Intent intent;
    /**
     * Display rows, a mix of member and org view items. resetOrgList and onSelectPersons address
     * them by list position.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * Stays null until initData runs, and is rebuilt there on every setIntent.
     */
    private List<PersonDetail> mSelectedPersons;
    /**
     * Breadcrumb of ancestor departments plus the current one, filled by controlDeptListView.
     */
    private List<OrgInfo> parentOrgList = new ArrayList<>();
    private OrganStructBottomSettingView bottomSettingView;
    private List<PersonDetail> selectedDisablePersons = null;
    private ArrayList<String> selectedDsiableIds;
    /**
     * Whether the member section is expanded; it is reset to false on every fresh load.
     */
    private boolean isLoadMore = false;
    private boolean isEditModel = false;
    private boolean isSelectModel = false;
    private boolean isMulti = false;
    private boolean isForwardMulti = false;
    private boolean isBottomBtnSelectedEmpty = false;
    private boolean isFromDeptAddMembers = false;
    private boolean isShowSelectAll = true;
    private boolean isFromChat = false;
    private boolean isShowMe = false;
    /**
     * Last successfully loaded node, or null before the first load succeeds.
     */
    private OrgPeronsResponse currentResponse;
    private String url;
    private IOrganStructContract.IOrganStructView view;
    private boolean isFromLightAppSetDeptHeader = false;
    private boolean isFromSelectConcernPersons = false;
    /**
     * Default 10 is also the fallback in initData. It is sent as the request type only when
     * isFromSelectConcernPersons is true.
     */
    private int concernPersonsType = 10;
    private String fromwhere = "";
    private String groupIdFromChat = "";

    private boolean isFromScheme = false;

    public OrganStructPresenter(Context context){
        this.context = context;
    }

    @Override
    public void setView(IOrganStructContract.IOrganStructView view) {
        this.view = view;
    }

    @Override
    public void setBottomSettingView(OrganStructBottomSettingView settingView) {
        bottomSettingView = settingView;
    }

    @Override
    public void setGetOrgsType(int type) {
        this.type = type;
    }

    @Override
    public void setIntent(Intent intent) {
        // Calling initData here means every new intent starts with a new controller and an empty
        // selection, before any preselected people are added back.
        this.intent = intent;
        initData();
    }

    @Override
    public void remoteLoadOrgById(String orgId) {

        // The dialog is dismissed in each callback branch that runs while the activity is alive.
        LoadingDialog.getInstance().showLoading(context,context.getString(R.string.contact_please_wait));
        // Any type other than -1 uses the org-and-persons endpoint; -1 switches to the other one.
        if(type != -1){
            url= UrlUtils.createDefaultUrl("openaccess/contacts/getOrgAndPersons");
        }else{
            url= UrlUtils.createDefaultUrl("openaccess/contacts/getClientOrgCasvirPersons");
        }
        GetClientOrgsRequest request = new GetClientOrgsRequest(url, new Response.Listener<OrgPeronsResponse>() {
            @Override
            protected void onSuccess(OrgPeronsResponse response) {
                // Skips all view work when the activity is finishing, so a late response does not
                // touch a dead screen.
                if (!ActivityUtils.isActivityFinishing(context)) {
                    // The light-app department-header flow renders no list; it goes straight to
                    // the department setting screen with this node's managers.
                    if (isFromLightAppSetDeptHeader) {
                        LoadingDialog.getInstance().dismissLoading();
                        gotoDeptSettingForJSBrigde(response);
                        return;
                    }

                    // An empty root node may redirect to another screen; when it does, the list
                    // below is not rendered.
                    if (gotoEmptyDeptSettingActivity(response)) {
                        LoadingDialog.getInstance().dismissLoading();
                        return;
                    }

                    // Order matters here: currentResponse is stored before the helpers read it,
                    // and the selection is given to the controller before refreshWholeListView
                    // rebuilds the rows, so checked states come out right.
                    isLoadMore = false;
                    currentResponse = response;
                    refreshTitleBarRightBtn(response);
                    showOrgInfoEmptyView(response);
                    isShowOrgInfoView(response);
                    controlDeptListView(response);
                    refreshBottomSettingView(response);
                    viewController.setSelecctedPersons(mSelectedPersons);
                    viewController.refreshWholeListView(response, false);
                    LoadingDialog.getInstance().dismissLoading();
                    view.refreshOrgList(mItems);
                    view.refreshBottomSelectView(mSelectedPersons);
                    showPreBuildTips(response);
                    showDeptSettingTips(response);
                    showDeptSettingRootTips(response);
                    showDeptCanDragSortTips(response);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
                LoadingDialog.getInstance().dismissLoading();
            }
        });
        request.setOrgId(orgId);
        // The type field is set only in the concern-persons flow; otherwise the request leaves its
        // default.
        if (isFromSelectConcernPersons) {
            request.setType(concernPersonsType);
        }
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void loadMoreMembers() {
        // Flips between collapsed and expanded and rebuilds from the cached response without a
        // network call. For example, the first call shows all members and the second collapses
        // them again.
        isLoadMore = !isLoadMore;
        viewController.refreshWholeListView(currentResponse, isLoadMore);
        view.refreshOrgList(mItems);
    }

    @Override
    public void gotoParent() {
        // A non-blank parent id means this is not the root, so the parent is loaded. At the root
        // the screen closes, handing the selection back first in select mode.
        if (currentResponse != null
                && !StringUtils.isStickBlank(currentResponse.getParentId())) {
            remoteLoadOrgById(currentResponse.getParentId());
        } else {
            if (isSelectModel) {
                sendChoosePersonsBack();
            }
            ((Activity) context).finish();
        }
    }

    @Override
    public void sendChoosePersonsBack() {
        // The result intent carries nothing; the caller must read the list from IntentExtraData.
        Intent img = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        ((Activity) context).setResult(Activity.RESULT_OK, img);
    }

    private void initData(){
        mSelectedPersons = new ArrayList<>();
        viewController = new OrganStructViewController(context);
        viewController.setCallBack(this);
        if (intent != null) {
            isEditModel = intent.getBooleanExtra("intent_is_editModel",
                    false);
            isSelectModel = intent.getBooleanExtra("intent_is_selectmodel", false);
            isMulti = intent.getBooleanExtra("is_multiple_choice", false);
            forwardIntent = intent.getParcelableExtra("forward_intent");
            isBottomBtnSelectedEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            isFromDeptAddMembers = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
            fromwhere = intent.getStringExtra("fromwhere");
            isShowSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);
            groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
            isFromChat = intent.getBooleanExtra("intent_extra_from_chatting", false);
            // People already in the chat group are looked up in the cache by group id and handed
            // to the controller as selected but not changeable.
            selectedDisablePersons = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
            selectedDsiableIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            isShowMe = intent.getBooleanExtra(INTENT_IS_SHOWME, false);
            mIntentBlackList = intent.getStringArrayListExtra(OrganStructPresenter.INTENT_SELECT_PERSONS_BLACKLIST);
            isFromScheme = intent.getBooleanExtra(OrganStructPresenter.INTENT_ISFROM_SCHEME,false);

            isFromLightAppSetDeptHeader = intent.getBooleanExtra(INTENT_ISFROM_LIGHTAPP_SETDEPT_HEADER, false);

            isFromSelectConcernPersons = intent.getBooleanExtra(INTENT_IS_FROM_SELECT_CONCERNPERSONS, false);
            concernPersonsType = intent.getIntExtra(INTENT_CONCERNPERSONS_TYPE, 10);
        }
        // Preselected people come from the launching screen through the singleton. Clearing it
        // afterwards stops a later screen from picking up the same list by mistake.
        if (IntentExtraData.getInstance().getExtra() != null) {
            mSelectedPersons.addAll((List<PersonDetail>) IntentExtraData.getInstance().getExtra());
        }
        IntentExtraData.getInstance().clear();

        // The controller gets the flags only after all extras are read, so a missing intent leaves
        // every mode at its default.
        viewController.setEditModel(isEditModel);
        viewController.setSelectModel(isSelectModel);
        viewController.setShowMe(isShowMe);
        viewController.setSelectedDisablePersons(selectedDisablePersons);
        viewController.setSelectedDsiableIds(selectedDsiableIds);

    }

    @Override
    public void gotoUnallotNavOrgLastActivity() {
        // Opens only when there are unallotted people; otherwise the tap does nothing.
        if (currentResponse != null && currentResponse.unallotPersonCount > 0) {
            Intent intent = new Intent();
            intent.setClass(context, XTNavOrgLastFragmentActivity.class);
            intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
            intent.putExtra("isOrgItemClick", true);
            ((Activity) context).startActivityForResult(intent, REQ_NAVORG_LAST);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the person info screen, the node is reloaded only for admins who came back with
        // RESULT_OK.
        if (REQ_PERSON_INFO == requestCode) {
            if (Me.get().isAdmin()) {
                if (Activity.RESULT_OK == resultCode) {
                    remoteLoadOrgById(currentResponse.getId());
                }
            }
        } else if (requestCode == REQ_DEP_CHANGE) {
            if (Activity.RESULT_OK == resultCode) {
                remoteLoadOrgById(currentResponse.getId());
            }
        } else if (requestCode == ADD_DEPT_PEOPLE) {
            // The added people arrive through the singleton, not in data. The slot is emptied
            // afterwards so they cannot be added twice.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData
                        .getInstance().getExtra();
                doAddDeptPeople(selectedPersonsFrom);
                IntentExtraData.getInstance().putExtra(null);
            }
        }else if(requestCode == TO_DEPT_SETTING){
            // This tip check runs whatever the result code is.
            showDeptAddMemberTips(currentResponse);
            if (resultCode == Activity.RESULT_OK && data != null) {
                // If the child deleted the current department, the screen moves to the parent,
                // because this node no longer exists; otherwise it reloads the same node.
                boolean isFromDelete = data.getBooleanExtra("intent_is_from_delete_curorg", false);
                if(isFromDelete){
                    gotoParent();
                }else{
                    if(currentResponse != null){
                        remoteLoadOrgById(currentResponse.getId());
                    }
                }
            }
        } else if (TO_DEPT_SETTING_BY_JS == requestCode) {
            // Relays the department-header result unchanged to this screen's caller and closes,
            // which ends the light-app flow.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String deptName = data.getStringExtra("req_setdeptheader_deptname");
                String deptId = data.getStringExtra("req_setdeptheader_orgid");
                List<PersonDetail> managers = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
                Intent intent = new Intent();
                intent.putExtra("req_setdeptheader_deptname", deptName);
                intent.putExtra("req_setdeptheader_orgid", deptId);
                intent.putExtra("req_set_deptheader_result", (Serializable) managers);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
                return;
            }
        } else if (requestCode == 291) {
            if (data != null) {
                List<PersonDetail> itemsDetails = new ArrayList<PersonDetail>();

                List<PersonDetail> items = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (items != null) {
                    itemsDetails.addAll(items);
                }
                // 是否直接点击了完成按钮
                boolean is_confrim_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
                // The child's confirm sets this flag (see confirmAndFinish), so its data is passed
                // straight up and this screen closes too.
                if (is_confrim_to_end) {
                    ((Activity) context).setResult(Activity.RESULT_OK, data);
                    ((Activity) context).finish();
                } else {
                    // The child's list replaces the local selection entirely; it is not merged
                    // with it.
                    mSelectedPersons.clear();
                    if (itemsDetails != null && itemsDetails.size() > 0) {
                        mSelectedPersons.addAll(itemsDetails);
                    }
                    // An empty root with no unallotted people has nothing to show, so the screen
                    // closes instead of reloading.
                    if (currentResponse != null && currentResponse.isOrgEmpty()
                            && currentResponse.unallotPersonCount <= 0) {
                        ((Activity) context).finish();
                    } else {
                        if(currentResponse != null){
                            remoteLoadOrgById(currentResponse.getId());
                        }else{
                            // With no node loaded yet, an empty id is sent.
                            remoteLoadOrgById("");
                        }
                        IntentExtraData.getInstance().clear();
                    }
                }
            }
        } else if (requestCode == REQ_GOTO_NAVORG_MANAGE) {
            // Coming back from department management always refreshes the watermark and reloads,
            // whatever the result code.
            view.refreshWaterMark();
            if(currentResponse != null){
                remoteLoadOrgById(currentResponse.getId());
            }else{
                remoteLoadOrgById("");
            }
        }
    }

    @Override
    public void onSelectPersons(PersonDetail personDetail) {
        if (personDetail != null) {
            // Multi-choice toggles the tapped person; single choice replaces the selection. For
            // example, with [A] selected, tapping B gives [A, B] in multi mode and [B] in single
            // mode.
            if (isMulti) {
                if (mSelectedPersons.contains(personDetail)) {
                    mSelectedPersons.remove(personDetail);
                } else {
                    mSelectedPersons.add(personDetail);
                }
            } else {
                mSelectedPersons.clear();
                mSelectedPersons.add(personDetail);
            }
            if (mItems != null) {
                // Re-syncs the circle state of every member row with the selection, leaving
                // DISABLE rows as they are. Membership is tested with List.contains, so it depends
                // on PersonDetail equality.
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof OrganStructMembersViewItem) {
                        OrganStructMembersViewItem membersViewItem = (OrganStructMembersViewItem) mItems.get(i);
                        if (!membersViewItem.getCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE) &&
                                membersViewItem != null && membersViewItem.getPersonDetail() != null) {
                            PersonDetail person = membersViewItem.getPersonDetail();
                            if (mSelectedPersons.contains(person)) {
                                ((OrganStructMembersViewItem) mItems.get(i)).setCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                            } else {
                                ((OrganStructMembersViewItem) mItems.get(i)).setCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                            }
                        }
                    }
                }
                view.refreshOrgList(mItems);
                view.refreshBottomSelectView(mSelectedPersons);
            }
        }
    }

    @Override
    public void onItemsReturn(List<Object> items) {
        // Keeps the controller's list itself rather than a copy, so later reorders change the same
        // rows.
        mItems = items;
    }

    /**
     * 进入对应企业的部门管理
     */
    @Override
    public void gotoNavorgMentActivity(){
        // One trace event is recorded before the management screen starts and another after.
        TrackUtil.traceEvent("contact_mng_manage_open");
        Intent intent = new Intent();
        intent.setClass(context, NavOrgManagementActivity.class);
        ((Activity) context).startActivityForResult(intent, REQ_GOTO_NAVORG_MANAGE);
        TrackUtil.traceEvent("contact_mng_open");
    }

    private void controlDeptListView(OrgPeronsResponse curResp) {
        // A null response or a blank parent id counts as the root: the breadcrumb is emptied and
        // hidden.
        if (curResp == null || StringUtils.isStickBlank(curResp.getParentId())) {
            // 此时为根部门
            parentOrgList.clear();
            view.refreshDeptListView(parentOrgList);
            view.isShowDeptListView(false);
        } else {
            // For a non-root node, the ancestors are followed by a synthetic OrgInfo for the
            // current node as the last crumb. If the response has no ancestors, the breadcrumb
            // view is left as it was.
            if (curResp != null && curResp.parentOrgList != null
                    && !curResp.parentOrgList.isEmpty()) {
                parentOrgList.clear();
                parentOrgList.addAll(curResp.parentOrgList);
                if (!StringUtils.isStickBlank(curResp.getParentId())) {
                    OrgInfo currentOrg = new OrgInfo();
                    currentOrg.id = curResp.getId();
                    currentOrg.name = curResp.getName();
                    parentOrgList.add(currentOrg);
                }
                view.refreshDeptListView(parentOrgList);
                view.isShowDeptListView(true);
            }
        }
    }

    /**
     * 选择完成后，返回并关闭页面
     */
    @Override
    public void confirmAndFinish() {
        // The selection goes through the singleton, and the confirm flag tells a parent instance's
        // 291 branch to pass this result on and close as well.
        Intent img = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        img.putExtra("intent_is_confirm_to_end", true);

        ((Activity) context).setResult(Activity.RESULT_OK, img);
        // Adds a tracking event for the add-members flow only.
        if (isFromDeptAddMembers) {
            TrackUtil.traceEvent("contact_mem_add_tap", context.getResources().getString(R.string.colleague_fragment_navOrg));
        }
        // In multi-forward mode, the forward is sent to chat from here before the screen closes.
        if (isForwardMulti) {
            img.putExtra("forward_multi_send", true);

            ActivityIntentTools.multiForwardToChat(context, forwardIntent);
        }
        ((Activity) context).finish();
    }

    private void isShowOrgInfoView(OrgPeronsResponse response) {
        // The org info header shows only at the root in plain browse mode; edit and select modes
        // and non-root nodes hide it.
        if (response != null
                && !StringUtils.isStickBlank(response.getParentId())) {
            // 此时为非根部门
            view.showOrgInfoView(false);
        } else {
            if (isEditModel || isSelectModel) {
                view.showOrgInfoView(false);
            } else {
                view.showOrgInfoView(true);
            }
        }
    }

    private void refreshBottomSettingView(OrgPeronsResponse response) {
        // The bottom settings bar needs edit mode, an admin user and a loaded node; otherwise it
        // is hidden.
        if (isEditModel && response != null && Me.get().isAdmin()) {
            view.showBottomSettingView(true);
            bottomSettingView.notifyDataSetChanged(response);
        } else {
            view.showBottomSettingView(false);
        }
    }

    private void doAddDeptPeople(final List<PersonDetail> selectedPersonDetails) {
        // Does nothing for an empty or null list or when no node is loaded, because the target org
        // id comes from currentResponse.
        if (selectedPersonDetails == null || selectedPersonDetails.size() <= 0 || currentResponse == null)
            return;
        JSONArray arr = changePersonDetailsToJsonArray(selectedPersonDetails);
        NavOrgAddPersonRequest req = new NavOrgAddPersonRequest();
        new NavOrgAddPersonResponse();
        // The request carries the enterprise id, the current org id and an array of {"userId":
        // ...} objects built from the selection.
        req.eid = Me.get().open_eid;
        req.orgId = currentResponse.getId();
        req.personList = arr;
        NetInterface.doHttpRemote((Activity) context, req, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                // Success reloads the node so the new members appear. Failure shows the server's
                // error text, or a default message when that is blank.
                if (r.isSuccess()) {
                    remoteLoadOrgById(currentResponse.getId());
                } else {
                    String err = context.getResources().getString(R.string.navorg_error_adding_members);
                    if (!StringUtils.isStickBlank(r.getError())) {
                        err = r.getError();
                    }
                    ToastUtils.showMessage(context, err);
                }
            }
        });
    }

    private JSONArray changePersonDetailsToJsonArray(List<PersonDetail> list) {

        // Returns null for an empty list, but doAddDeptPeople has already rejected that case.
        if (list == null || list.size() == 0)
            return null;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            PersonDetail person = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                // A person whose entry throws JSONException is printed and left out of the array,
                // and the others still go through.
                jsonObject.put("userId", person.wbUserId);
                arr.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arr;
    }

    @Override
    public void gotoUnallotPersonSelectFrom() {
        // Opens the unallotted-people picker only when such people exist. It passes the current
        // selection through the singleton and the caller's options through extras, and the result
        // comes back under 291.
        if (currentResponse != null && currentResponse.unallotPersonCount > 0) {
            Intent intent = new Intent();
            intent.setClass(context, CollectionContactActivity.class);
            intent.putExtra("forward_intent", forwardIntent);
            intent.putExtra("forward_multi_mode", isForwardMulti);
            intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
            intent.putExtra("is_multiple_choice", isMulti);
            IntentExtraData.getInstance().putExtra(mSelectedPersons);
            intent.putExtra("intent_is_from_what", context.getResources().getString(R.string.person_select_choose_item));
            intent.putExtra("intent_org_name", "");
            intent.putExtra("fromwhere", fromwhere);
            intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
            intent.putExtra("is_show_bottom_btn_selected_empty", isBottomBtnSelectedEmpty);
            intent.putExtra("IS_FROM_UnallotPersonSelect", true);
            intent.putExtra("intent_extra_from_chatting", isFromChat);
            intent.putExtra("extra_intent_groupid_from_chat", groupIdFromChat);
            intent.putExtra("is_show_myself", isShowMe);
            ((Activity) context).startActivityForResult(intent, 291);

        }
    }

    @Override
    public void gotoSearchCommonActivity() {
        // Sets up a contact-only search in choose mode with groups excluded. The current selection
        // goes through the singleton and the result comes back under 291.
        SearchParam searchParam = new SearchParam();

        Intent intent = new Intent();
        intent.setClass(context, SearchCommonActivity.class);
        intent.putExtra("forward_multi_mode", false);
        searchParam.setSearchAll(false);
        searchParam.setLimitCount(0);
        searchParam.setFilterExitGroup(true);
        searchParam.setSearchContact(true);
        searchParam.setSearchGroup(false);
        searchParam.setFilterSingleGroup(true);
        searchParam.setShowExtGroup(false);
        searchParam.setShowMe(isShowMe);
        searchParam.setSearchExtFriend(false);
        searchParam.setShowForwardWarn(false);
        searchParam.setChooseMode(true);
        searchParam.setFromSelectConcernPersons(isFromSelectConcernPersons);
        IntentExtraData.getInstance().putExtra(mSelectedPersons);

        intent.putExtra("search_param", searchParam);
        ((Activity) context).startActivityForResult(intent, 291);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * 过滤黑名单
     *
     * @param p
     * @return
     */
    public static boolean isBlackPerson(PersonDetail p) {
        // Matches on the person's oid against the shared static blacklist. It returns false when
        // the list is null or empty, the person is null or the oid is blank.
        if (mIntentBlackList != null && !mIntentBlackList.isEmpty() && p != null) {
            String pOid = p.oid;
            if (!StringUtils.isStickBlank(pOid) && mIntentBlackList.contains(pOid)) {
                return true;
            }
        }
        return false;
    }

    private void gotoDeptSettingForJSBrigde(OrgPeronsResponse orgTreeResp) {
        if (orgTreeResp == null) {
            return;
        }
        // Managers are resolved from the cache by personId; null entries and people not in the
        // cache are skipped.
        List<PersonDetail> managers = new ArrayList<PersonDetail>();
        List<OrgInfo> orgInfos = orgTreeResp.adminPersons;
        if (orgInfos != null && orgInfos.size() > 0) {
            for (OrgInfo item : orgInfos) {
                if (item == null) {
                    continue;
                }
                PersonDetail p = Cache.getPersonDetail(item.personId);
                if (p != null) {
                    managers.add(p);
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", orgTreeResp.getId());
        intent.putExtra("is_from_dept_setting_managers", (Serializable) managers);
        intent.putExtra("is_from_dept_setting_deptname", orgTreeResp.getName().toString());
        intent.putExtra("intent_isFrom_lightApp_setDept_header", true);
        // Shows the joined manager names, or the "unset" text when no manager resolved.
        String managersName = ChangeListToString(managers);
        if (!StringUtils.isBlank(managersName)) {
            intent.putExtra("is_from_dept_setting_managerName", managersName);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", context.getResources().getString(R.string.navorg_unsetting));
        }
        intent.setClass(context, AddSonDepartmentActivity.class);
        ((Activity) context).startActivityForResult(intent, TO_DEPT_SETTING_BY_JS);
    }

    private String ChangeListToString(List<PersonDetail> personDetails) {
        // Joins names with "、" and adds no separator after the last one, so [A, B, C] gives
        // "A、B、C"; an empty or null list gives "".
        if (personDetails == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < personDetails.size(); i++) {
            sb.append(personDetails.get(i).name);
            if (i != personDetails.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    private boolean gotoEmptyDeptSettingActivity(OrgPeronsResponse orgTreeResp) {
        boolean isEmpty = false;
        // Select and edit modes never redirect, so they always see the list, even an empty one.
        if (isSelectModel || isEditModel) return isEmpty;
        // 如果当前部门为空，点击进入部门设置界面
        if (orgTreeResp != null && (orgTreeResp.isOrgEmpty()) && StringUtils.isStickBlank(orgTreeResp.getParentId())) {
            isEmpty = true;
            // From a scheme, it opens the empty-org screen, closes this one after a delay and
            // returns true so the caller stops rendering.
            if (isFromScheme) {
                ActivityIntentTools.gotoNavOrgNullActivityFromScheme((Activity) context, Me.get().isAdmin == 1, null, isFromScheme);
                ActivityUtils.finishActivityDelay((Activity) context);
                return isEmpty;
            }
            // For these two fromwhere values, it only returns true: no new screen opens, and the
            // caller just skips rendering.
            if ("department".equals(fromwhere)) {
                return isEmpty;
            } else if ("XTColleagueOrgNullActivity".equals(fromwhere)) {
                return isEmpty;
            }
            // Any other origin shows the reminder to set up departments and also returns true.
            ActivityIntentTools.orgEmptyRemindToSet((Activity) context, orgTreeResp.getId(), true);
        }
        return isEmpty;
    }

    private void refreshTitleBarRightBtn(OrgPeronsResponse orgTreeResp) {
        // The title-bar setting button shows only for admins browsing the root; every other case
        // hides it with empty text.
        if (isSelectModel || isEditModel || !Me.get().isAdmin()) {
            view.refreshTitleBarVisibleAndText(false, "");
            return;
        }

        if (orgTreeResp != null
                && !StringUtils.isStickBlank(orgTreeResp.getParentId())) {
            // 此时为非根部门
            view.refreshTitleBarVisibleAndText(false, "");
            return;
        } else {
            view.refreshTitleBarVisibleAndText(true, context.getResources().getString(R.string.navorg_title_setting));
            return;
        }
    }

    private void showOrgInfoEmptyView(OrgPeronsResponse orgTreeResp) {
        // A null response is treated as empty, so the empty-org tip shows.
        if (orgTreeResp != null && !orgTreeResp.isOrgEmpty()) {
            view.showEmptyOrgTips(false);
        } else {
            view.showEmptyOrgTips(true);
        }
    }

    @Override
    public void resetOrgList(int fromPosition, int toPosition) {
        // An invalid drop triggers a reload, which puts back the order the user dragged out of
        // place. For example, a drop at its own position (2 to 2) simply reloads.
        if (!canDrop(fromPosition, toPosition, currentResponse)) {
            remoteLoadOrgById((currentResponse == null) ? "" : currentResponse.getId());
            return;
        }
        if (mItems == null || mItems.isEmpty() || currentResponse == null) {
            return;
        }

        // The moved row is cast to an org row; canDrop checks only the target row's type.
        OrganStructOrgsViewItem viewItem = (OrganStructOrgsViewItem) mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, viewItem);
        //将移动后的List<OrganStructOrgsViewItem>转成List<OrgInfo>,去掉人员项
        List<OrgInfo> orgInfos = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrganStructOrgsViewItem) {
                OrganStructOrgsViewItem orgsViewItem = (OrganStructOrgsViewItem) mItems.get(i);

                if (orgsViewItem != null && orgsViewItem.getOrgInfo() != null)
                    orgInfos.add(orgsViewItem.getOrgInfo());
            }
        }
        //去掉orgInfo 里人员项，剩下部门项目
        ArrayList<String> orgids = new ArrayList<>();
        // Keeps real department ids only, leaving out person entries, blank ids and one fixed
        // reserved id that the code excludes by value.
        for (int i = 0; i < orgInfos.size(); i++) {
            if (!orgInfos.get(i).isPerson()
                    && !StringUtils.isStickBlank(orgInfos.get(i).getId())
                    && !orgInfos.get(i).getId().equals("unallotpersonid_20170118")) {
                orgids.add(orgInfos.get(i).getId());
            }
        }
        JSONArray jsonArray = new JSONArray(orgids);
        if (jsonArray != null) {
            String eid = Me.get().open_eid;
            String parentId = currentResponse.getId();
            // A blank parent id is sent as an empty string.
            if (StringUtils.isStickBlank(parentId)) {
                parentId = "";
            }
            remoteOrderOrgSort(eid, parentId, jsonArray);
        }
    }

    private boolean canDrop(int fromPosition, int toPosition, OrgPeronsResponse curResp) {
        // The drop is valid only when a node is loaded, both positions are non-negative and
        // differ, and the target is an org row inside the list. For example, with 5 rows, a target
        // of 5 is rejected.
        return curResp != null &&
                toPosition >= 0 && fromPosition >= 0
                && toPosition != fromPosition && (toPosition < mItems.size() )
                && mItems.get(toPosition) instanceof OrganStructOrgsViewItem;
    }

    private void remoteOrderOrgSort(String eid, String parentOrgid, JSONArray orgids) {
        // Both success and failure reload the node, so the shown order always ends up matching the
        // server's.
        OrderOrgRequest request = new OrderOrgRequest(new Response.Listener<Object>() {

            @Override
            protected void onSuccess(Object response) {
                remoteLoadOrgById(currentResponse.getId());
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
                remoteLoadOrgById(currentResponse.getId());
            }
        });
        request.eid = eid;
        request.orgIds = orgids;
        request.parentOrgId = parentOrgid;
        NetManager.getInstance().sendRequest(request);
        return;
    }

    /**
     * 判断是否显示预装通讯录提醒
     *
     * @param orgTreeResp
     */
    private void showPreBuildTips(OrgPeronsResponse orgTreeResp) {
        // The pre-installed-contacts tip shows only for a non-empty root in edit mode for an
        // admin, and only while its team preference is on.
        if (orgTreeResp != null && !orgTreeResp.isOrgEmpty()
                && StringUtils.isStickBlank(orgTreeResp.getParentId())
                && isEditModel
                && Me.get().isAdmin()
        ) {
            if (TeamPrefs.getshowPreInstallDeptTip()) {
                view.showPreInstallDeptTip(true);
            }
        }
    }

    /**
     * 判断是否显示添加、删除部门提醒
     *
     * @param orgTreeResp
     */
    private void showDeptSettingTips(OrgPeronsResponse orgTreeResp) {
        // The add/delete department tip is for non-root nodes in edit mode while its preference is
        // on.
        if (orgTreeResp != null
                && !StringUtils.isStickBlank(orgTreeResp.getParentId())
                && isEditModel
                && TeamPrefs.getShowAddOrDeleteDeptTip()) {

            view.showDeptSettingTip(true);
        }
    }

    /**
     * 判断是否显示部门添加成员提示
     *
     * @param orgTreeResp
     */
    private void showDeptAddMemberTips(OrgPeronsResponse orgTreeResp) {
        // Called from the TO_DEPT_SETTING result, not after loads; it shows for non-root nodes in
        // edit mode while the add-people preference is on.
        if (orgTreeResp != null
                && !StringUtils.isStickBlank(orgTreeResp.getParentId())
                && AppPrefs.getAdminDeptAddPeople()
                && isEditModel) {

            view.showDeptAddMembersTips(true);
        }
    }

    /**
     * 判断是否显示部门设置入口提醒
     *
     * @param orgTreeResp
     */
    private void showDeptSettingRootTips(OrgPeronsResponse orgTreeResp) {
        // The root entry tip shows only while the add-people preference is off, so it and the
        // add-members tip depend on opposite values of that preference.
        if (orgTreeResp != null
                && StringUtils.isStickBlank(orgTreeResp.getParentId())
                && isEditModel
                && TeamPrefs.getShowDeptSettingRootTip()
                && !AppPrefs.getAdminDeptAddPeople()) {
            view.showDeptSettingRootTip(true);
        }
    }

    /**
     * 判断是否显示部门可以拖动排序提醒
     *
     * @param orgTreeResp
     */
    private void showDeptCanDragSortTips(OrgPeronsResponse orgTreeResp) {
        // The drag-sort tip needs a non-empty root in edit mode, the list to have been clicked
        // before, and the tip preference still on.
        if (orgTreeResp != null
                && !orgTreeResp.isOrgEmpty()
                && TeamPrefs.getsetHaveOrganStructListClicked()
                && isEditModel
                && TeamPrefs.getShowDeptCanDropTip()
                && StringUtils.isStickBlank(orgTreeResp.getParentId())
                ) {
            view.showDeptCanDragSortTip(true);
        }
    }



}
