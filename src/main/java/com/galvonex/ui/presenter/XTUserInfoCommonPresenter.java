/*
 * Presenter for a user-profile screen that sits between a fragment view and two models, one for
 * colleagues and one for external contacts. remoteGetPersonInfo fetches one person on a background
 * task and stores the result in personInfo and personDetail. The success callback then redraws the
 * header and photo and asks the right model to build its sections. The models answer through the
 * callback methods here, which pass each list to the view and mostly ask it to refresh the whole
 * page. setView must be called before any remote call, because every callback dereferences view
 * without a null check.
 */
package com.galvonex.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.response.MedalInfo;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;
import com.galvonex.ui.contract.IXTUserInfoCommonPresenter;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Registered in the constructor as the result listener of both models, so each section a model
 * builds comes back through one of the on...ResultBack methods below.
 */
public class XTUserInfoCommonPresenter implements  IXTUserInfoCommonPresenter, XTUserInfoColleagueModel.OnColleagueModelOperatedResultBack, XTUserInfoExtPersonModel.OnExtPersonOperateResultBack{

    private IXTUserInfoFragmentView view;

    private Context context;

    /**
     * Handles friendship calls, phone and other contact items, org info, leaders and medals for
     * internal persons.
     */
    private XTUserInfoColleagueModel colleagueModel;

    /**
     * Handles remarks, company and phone, card picture, other info and CRM checks for external
     * persons.
     */
    private XTUserInfoExtPersonModel extPersonModel;

    /**
     * Written in run() on the task thread and read later by success() and the CRM callbacks. It
     * keeps its previous value when a response holds no person.
     */
    private PersonDetail personDetail;

    /**
     * First entry of the last non-empty lookup response; its id is reused by
     * onMoveCrmCompanyResult to reload the page.
     */
    private PersonInfo personInfo;

    /**
     * Replaced by a new item on every startRefreshHeaderView call and never updated in place.
     */
    private XTUserInfoHeaderItem headerItem;

    /*view type start*/
    public static final int TYPE_LOGINCONTACT =1;
    /**
     * Passed to refreshPhoneViewItem; onContactItemViewResultback routes type 1 to the phone list
     * and any other type, such as 2, to the other-contact list.
     */
    public static final int TYPE_OTHERCONTACT =2;

    public static final int NO_FRIEND =1;
    public static final int IS_FRIEND =2;

    /**
     * Initial friendship state, used for header redraws until onMelveNixFriendShipResultBack
     * supplies a code.
     */
    public static final int IV_GONE =0;

/*view  type end*/
    public XTUserInfoCommonPresenter(Context context){
        this.context =context;
        // Both models are built with the same context, and the presenter registers itself as their
        // listener right after.
        colleagueModel = new XTUserInfoColleagueModel(context);
        colleagueModel.setColleagueOperateBack(this);
        extPersonModel = new XTUserInfoExtPersonModel(context);
        extPersonModel.setExtPersonResultBackListener(this);
    }

    @Override
    public void setView(IXTUserInfoFragmentView view) {
        this.view = view;
    }

    /** The last friendship answer, kept for the header redraws that follow. */
    private int friendStatus = IV_GONE;

    @Override
    public void remoteGetPersonInfo(final String userid) {
        // A null id, or the one literal id that is excluded, returns at once: no request is sent
        // and no view method is called.
        if(userid == null || "XT-10000".equals(userid)){
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                //刷新了personDetail信息
                view.reSetPersonDetail(personDetail,personInfo);
                // The header is drawn with the friendship state known so far (IV_GONE until it comes) and no drawable.
                startRefreshHeaderView(personDetail,friendStatus,null);
                // Runs after the header redraw, so the header can show before the photo bitmap
                // finishes loading.
                startGaussianBlurPhoto(personDetail);
                if(personInfo != null){
                    // Internal persons get phone, org, other-contact, leader and medal sections;
                    // external persons get company, remark, card picture and other-info sections
                    // plus a CRM check.
                    if(!personInfo.isExtPerson(personInfo.id)){
                        refreshPhoneViewItem(personInfo,TYPE_LOGINCONTACT,false);
                        refreshOrgInfoView(personInfo,false);
                        refreshPhoneViewItem(personInfo,TYPE_OTHERCONTACT,false);
                        setUserInfoLeaderList(personInfo,false);
                        refreshXTUserInfoMedal(personInfo.wbUserId);
                    }else {
                        refreshExtPersonCompanyAndPhone(personDetail);
                        refreshExtFriendCustomerRemark(personInfo);
                        refreshExtFriendCardPicId(personInfo);
                        refreshExtPersonOtherInfoView(personInfo);
                        remoteCheckCrmUser();
                    }
                }
                // The external-person model callbacks do not refresh the whole page themselves, so
                // this call covers whatever they have already delivered.
                view.refreshWholeXTUserInfoView();
            }

            @Override
            public void run(Object data) throws AbsException {
                // The single id is wrapped in a JSON array string because both request types take
                // an id list.
                ArrayList<String> request = new ArrayList<>();
                request.add(userid);
                JSONArray idArray = new JSONArray(request);
                if (idArray != null) {
                    Request req;
                    PersonsByIdsResponse resp;
                    // An id ending with the configured outer suffix is treated as external and
                    // looked up with getCrm set; any other id is traced under "contact_memcard"
                    // and looked up as a colleague.
                    if(userid.endsWith(MelvenixConfiguration.OUTER_ENDING)){
                        req = new GetExtPersonsByExtIdsRequest();
                        resp = new GetExtPersonsByExtIdsResponse();
                        ((GetExtPersonsByExtIdsRequest)req).extids = idArray.toString();
                        ((GetExtPersonsByExtIdsRequest) req).getCrm = true;
                    }else {
                        TrackUtil.traceEvent("contact_memcard");
                        req = new PersonsByIdsRequest();
                        resp = new PersonsByIdsResponse();
                        ((PersonsByIdsRequest) req).ids = idArray.toString();
                    }
                    // A failure here surfaces as AbsException and sends the task to fail() rather
                    // than success().
                    HttpRemoter.doRemote(req, resp);

                    if (resp.personInfos != null && !resp.personInfos.isEmpty()) {
                        // Only the first person is used, even though the request carries a list.
                        personInfo = resp.personInfos.get(0);
                        if (personInfo != null) {
                            // The previous personDetail is passed in; on the first load it is
                            // still null.
                            personDetail = personInfo.parserToPerson(personDetail);
                            // 数据构建完成，insert或者update到数据库中
                            XTPersonDataHelper.getInstance().insertOrUpdate(personDetail,false);
                        }
                    }
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // The screen is still partly redrawn from any data held from an earlier load;
                // refreshPhoneViewItem ignores a null personInfo.
                ToastUtils.showMessage(context,
                        context.getResources().getString(com.melvenix.client.R.string.request_server_error),1);
                startGaussianBlurPhoto(personDetail);
                refreshPhoneViewItem(personInfo,TYPE_LOGINCONTACT,false);
                refreshPhoneViewItem(personInfo,TYPE_OTHERCONTACT,false);
                // Medals need a non-blank wbUserId, so a first load that never succeeded stops
                // here.
                if(personDetail == null || StringUtils.isStickBlank(personDetail.wbUserId)){
                    return;
                }
                refreshXTUserInfoMedal(personDetail.wbUserId);
            }
        });
    }
    /**
     * The picture id is stored on the external model before the view reads it back from there.
     */
    private void refreshExtFriendCardPicId(PersonInfo personInfo) {
        extPersonModel.cardPicId = personInfo.picId;
        view.refreshExtPersonCardPicId(extPersonModel.cardPicId);
    }

    @Override
    public void remoteGetFriendShip(PersonDetail personDetail) {
        // The friendship result comes back through onMelveNixFriendShipResultBack.
        colleagueModel.remoteGetFriendShip(personDetail);
    }

    @Override
    public void remoteDestroyFriendship(PersonDetail personDetail) {
        colleagueModel.remoteDestroyFriendship(personDetail);
    }

    @Override
    public void remoteCreateFriendShip(PersonDetail personDetail) {
        colleagueModel.remoteCreateFriendShip(personDetail);
    }

    @Override
    public void startGaussianBlurPhoto(PersonDetail person) {
        // Persons without a photo URL leave the current photo untouched.
        if(person == null || StringUtils.isStickBlank(person.photoUrl)){
            return;
        }
        // Glide is not started for a finishing activity.
        if(ActivityUtils.isActivityFinishing(context)){
            return;
        }
        // The 180 spec URL is loaded as a bitmap sized to the full window width and 235 dp high,
        // then center-cropped to that box.
        String url = ImageUtils.spec180(person.photoUrl);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(getWindowWidth(), Utils.dip2px(context, 235.0F))
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {

                    // Loading is asynchronous, so the activity may have finished in the meantime;
                    // it is checked again before the view is touched.
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 界面已经退出了finish了
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                         view.refreshPersonPhoto(bitmap);
                    }
                });
    }
    
    /**
     * Uses the default display width in pixels, which fills the photo's override width.
     */
    private int getWindowWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void startRefreshHeaderView(PersonDetail personDetail, int buluoStatus, BitmapDrawable drawable) {
        // With no person, the header gets only gender 0 and every other header field is left
        // unset.
        if(personDetail == null){
           headerItem = new XTUserInfoHeaderItem();
            headerItem.setGender(0);
            view.refreshHeaderView(headerItem);
        }else {
            headerItem = new XTUserInfoHeaderItem();
            headerItem.setGender(personDetail.gender);
            headerItem.setExtPerson(personDetail.isExtPerson());
            // A blank name falls back to defaultPhone, so a person with only a phone number still
            // shows a label.
            headerItem.setName(StringUtils.isStickBlank(personDetail.name)?personDetail.defaultPhone:personDetail.name);
            headerItem.setPhotoUrl(personDetail.photoUrl);
            headerItem.setWorkStatus(personDetail.workStatus);
            // The buluoStatus argument is the friendship code the header shows;
            // remoteGetPersonInfo passes friendStatus.
            headerItem.setBuluoStatus(buluoStatus);
            headerItem.setDrawable(drawable);
            headerItem.setPersonDetail(personDetail);
            view.refreshHeaderView(headerItem);
        }
    }
    @Override
    public void refreshPhoneViewItem(PersonInfo personInfo,int type, boolean isShowAll) {
        if(personInfo != null){
            colleagueModel.refreshPhoneViewItem(personInfo, type,isShowAll);
        }

    }
    @Override
    public void refreshOrgInfoView(PersonInfo personInfo, boolean isShowAll) {
        if(personInfo != null){
            colleagueModel.refreshOrgInfoView(personInfo,isShowAll);
        }

    }

    /**
     * Both leader sections are requested, each with isShowAll false, when at least one of the
     * assigned or default leader lists is non-empty; when both are null or empty, neither is
     * requested.
     */
    private void setUserInfoLeaderList(PersonInfo personInfo,boolean isShowAll){
        if(personInfo == null){
            return;
        }
        if(personInfo.assignLeaderList!=null && !personInfo.assignLeaderList.isEmpty() ||
                personInfo.defaultLeaderList!=null && !personInfo.defaultLeaderList.isEmpty()){
            refreshDefaultLeader(personInfo,false);
            refreshAssignLeaderView(personInfo,false);
        }
    }

    @Override
    public void refreshDefaultLeader(PersonInfo personInfo,boolean isShowAll) {
        // No null check here, unlike refreshPhoneViewItem; the list arrives in
        // onDefaultLeaderViewResultBack.
        colleagueModel.refreshDefaultLeader(personInfo,isShowAll);
    }

    @Override
    public void refreshAssignLeaderView(PersonInfo personInfo, boolean isShowAll) {
        colleagueModel.refreshAssignLeaderView(personInfo,isShowAll);
    }

    @Override
    public void showEditExtraFriendBottom(PersonInfo personInfo, PersonDetail personDetail) {
        extPersonModel.showEditExtraFriendBottom(personInfo,personDetail);
    }

    @Override
    public void remoteMoveCrmCompany(PersonInfo personInfo, PersonDetail personDetail) {
        extPersonModel.remoteMoveCrmCompany(personInfo,personDetail);
    }

    /**
     * The answer arrives through isCrmUser.
     */
    private void remoteCheckCrmUser() {
        extPersonModel.remoteCheckCrmUser();
    }

    private void refreshXTUserInfoMedal(String wbUserId) {
        colleagueModel.refreshXTUserInfoMedal(wbUserId);
    }

    public void refreshExtPersonCompanyAndPhone(PersonDetail personDetail){
        extPersonModel.refreshCompanyAndDefaultPhoneBack(personDetail);
    }
    public void refreshExtPersonOtherInfoView(PersonInfo personInfo){
        extPersonModel.refreshExtPersonOtherInfoView(personInfo);
    }
    public void refreshExtFriendCustomerRemark(PersonInfo personInfo){
        extPersonModel.refreshExtFriendCustomerRemark(personInfo);
    }
    /**
     * The code is stored so that a later header redraw in remoteGetPersonInfo's success keeps it,
     * and is also pushed to the view at once.
     */
    @Override
    public void onMelveNixFriendShipResultBack(int resultCode) {
        friendStatus = resultCode;
        view.refreshFriendStatus(resultCode);
    }

    @Override
    public void onContactItemViewResultback(int type, List<XTUserInfoCommonViewItem> commonViewItemList) {
        if(type == TYPE_LOGINCONTACT){
            view.refreshPhoneItemView(commonViewItemList);
        }else {
            view.refreshOtherItemView(commonViewItemList);
        }
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onOrgInfoViewResultBack(List<XTUserInfoOrgInfoViewItem> orgInfoViewItems) {
        // A null list is dropped without a whole-page refresh.
        if(orgInfoViewItems != null){
            view.refreshOrgInfoView(orgInfoViewItems);
            view.refreshWholeXTUserInfoView();
        }
    }

    /**
     * The icon flags are passed to the view unchanged.
     */
    @Override
    public void onDefaultLeaderViewResultBack(List<LeaderBean> defaultLeaderBeanList, boolean isShowDownIcon, boolean isShowUpIcon) {
        view.refreshDefaultLeaderView(defaultLeaderBeanList,isShowDownIcon,isShowUpIcon);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onAssignLeaderViewResultBack(List<LeaderBean> assignLeaderBeanList, boolean isShowDownIcon, boolean isShowUpIcon) {
       view.refreshAssignLeaderView(assignLeaderBeanList,isShowDownIcon,isShowUpIcon);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onMedalViewResultBack(List<MedalInfo> medalInfos) {
        view.refreshMedalView(medalInfos);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onExtPersonRemarksViewResultBack(List<XTUserInfoCommonViewItem> remarksViewList) {
        view.refreshExtPersonRemarksViewItems(remarksViewList);
    }

    @Override
    public void onExtPersonCompanyAndDefaultPhoneBack(List<XTUserInfoCommonViewItem> companyAndDefaultPhoneBack) {
        view.refreshExtPersonCompanyAndDefaultPhone(companyAndDefaultPhoneBack);
    }

    @Override
    public void onExtPersonOtherInfoBack(List<XTUserInfoCommonViewItem> otherInfoListBack) {
        view.refreshExtPersonOtherInfoViewItems(otherInfoListBack);
    }

    @Override
    public void onMoveCrmCompanyResult(boolean isSuccess) {
        // The person is reloaded from the server whatever isSuccess says, as long as a non-blank
        // id is held. The reload runs remoteCheckCrmUser again for an external person.
        if(personInfo != null && !StringUtils.isStickBlank(personInfo.id)){
            remoteGetPersonInfo(personInfo.id);
        }
    }

    @Override
    public void isCrmUser(boolean isCrmUser) {
        // The add-CRM-customer bar shows only for a CRM user whose loaded person is external, not
        // an added external friend and has a blank customerId; every other case, including nothing
        // loaded, hides it.
        if(isCrmUser && personInfo != null && personDetail!=null){
            //必须是外部联系人,&&不在自加的外部联系人列表中 && 没有绑定（企业crm客户&个人crm客户)
            if(personDetail.isExtPerson() && !personDetail.isExtFriend() && StringUtils.isStickBlank(personInfo.customerId)){
                view.isShowBottomAddCrmCustomerView(true);
            }else {
                view.isShowBottomAddCrmCustomerView(false);
            }
        }else {
            view.isShowBottomAddCrmCustomerView(false);
        }
    }
}
