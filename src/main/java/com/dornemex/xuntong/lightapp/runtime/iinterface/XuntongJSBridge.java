/*
 * Handles native requests from a light app page: each public handler takes a LightAppNativeRequest
 * and fills in a LightAppNativeResponse. Only getPersonInfo answers locally, building a JSON
 * object from the current user profile and stored preferences. Most other handlers hand the
 * request and response straight to an ActivityJSBridgeImpl. That delegate is the shared state of
 * the class: it is set through setActivityJSBridge, which rejects null, and it must be set before
 * any delegating handler or resetTitlePopAndDefBack runs.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public class XuntongJSBridge {
    private Activity mActivity;
    /**
     * Stays null until setActivityJSBridge is called; every delegating method dereferences it
     * without a check.
     */
    private ActivityJSBridgeImpl activityJSBridge;

    public XuntongJSBridge(Activity activity) {
        mActivity = activity;
    }

    /**
     * Answers from local data alone and ignores the request; the response is marked successful
     * first and then given the finished JSON object as its data.
     */
    public void getPersonInfo(LightAppNativeRequest request,
                              LightAppNativeResponse nativeResponse) throws Exception {
        nativeResponse.setSuccess(true);
        JSONObject jsonData = new JSONObject();

        // Email is added without a length check, unlike the fields below; org.json drops the key
        // when the value is null, so a missing email gives no "email" entry.
        jsonData.put("email", Me.get().email);

        // Each open profile field is added only when it is non-empty, so an empty open_eid gives
        // no "eid" key at all rather than an empty string. These checks call length() directly, so
        // each field must be non-null or the call throws NullPointerException.
        if (Me.get().open_eid.length() > 0) {
            jsonData.put("eid", Me.get().open_eid);
        }

        if (Me.get().open_bizId.length() > 0) {
            jsonData.put("bizId", Me.get().open_bizId);
        }

        if (Me.get().open_name.length() > 0) {
            jsonData.put("name", Me.get().open_name);
        }

        if (Me.get().open_photoUrl.length() > 0) {
            jsonData.put("photoUrl", Me.get().open_photoUrl);
        }

        if (Me.get().open_gender.length() > 0) {
            jsonData.put("gender", Me.get().open_gender);
        }

        if (Me.get().oId.length() > 0) {
            jsonData.put("openId", Me.get().oId);
        }

        // The preference values use TextUtils.isEmpty, which treats null and "" alike, so an unset
        // network ID simply leaves out "wbnetworkid".
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            jsonData.put("wbnetworkid", UserPrefs.getNetworkId());
        }

        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            jsonData.put("wbuserid", UserPrefs.getWbUserId());
        }

        // Example: with an email, a non-empty open_name and an empty company name, the data holds
        // only "email" and "name", plus any other non-empty fields checked above.
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            jsonData.put("companyName", Me.get().getCurrentCompanyName());
        }

        // The JSON object is attached only after every field is read; a JSONException from put
        // passes out through the throws clause.
        nativeResponse.setData(jsonData);
    }

    /**
     * From here on, each handler forwards the same request and response objects to the delegate.
     * The delegate writes its answer into that response, and the caller sees it through the shared
     * reference.
     */
    public void setWebViewTitle(LightAppNativeRequest request,
                                LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.setWebViewTitle(request,nativeResponse);
    }

    public void hideWebViewTitle(LightAppNativeRequest request,
                                 LightAppNativeResponse nativeResponse) {
        activityJSBridge.hideWebViewTitle(request,nativeResponse);
    }

    public void hideOptionMenu(LightAppNativeRequest request,
                               LightAppNativeResponse nativeResponse) {
        activityJSBridge.hideOptionMenu(request,nativeResponse);
    }

    /**
     * The checked exception declared here comes from the delegate's own signature and is passed up
     * unchanged.
     */
    public void getNetworkType(LightAppNativeRequest request,
                               LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.getNetworkType(request,nativeResponse);
    }

    public void gotoApp(LightAppNativeRequest request,
                        LightAppNativeResponse nativeResponse) {
        activityJSBridge.gotoApp(request,nativeResponse);
    }

    public void share(LightAppNativeRequest request,
                      LightAppNativeResponse nativeResponse) {
        activityJSBridge.share(request,nativeResponse);
    }

    public void showNavigationBar(LightAppNativeRequest request,
                                  LightAppNativeResponse nativeResponse) {
        activityJSBridge.showNavigationBar(request,nativeResponse);
    }

    public void hideNavigationBar(LightAppNativeRequest request,
                                  LightAppNativeResponse nativeResponse) {
        activityJSBridge.hideNavigationBar(request,nativeResponse);
    }

    /**
     * Like the handlers above, this adds no checks of its own, so request validation and any
     * failure handling rest entirely with the delegate.
     */
    public void phoneCall(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.phoneCall(request,nativeResponse);
    }

    public void gotoChat(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.gotoChat(request, nativeResponse);
    }

    public void switchCompany(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.switchCompany(request, nativeResponse);
    }

    public void disableUseWideViewPort(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.disableUseWideViewPort(request, nativeResponse);
    }

    public void personInfo(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.personInfo(request, nativeResponse);
    }

    public void chat(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.chat(request, nativeResponse);
    }

    public void close(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.close(request, nativeResponse);
    }

    /**
     * The selection handlers from here onward pass the request through untouched; whatever
     * parameters the page supplies are read by the delegate.
     */
    public void selectPerson(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectPerson(request, nativeResponse);
    }

    public void fetchAvatar(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.fetchAvatar(request, nativeResponse);
    }

    public void joinBandCallback(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.joinBandCallback(request, nativeResponse);
    }

    public void socialShare(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.socialShare(request, nativeResponse);
    }

    public void localFunction(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.localFunction(request, nativeResponse);
    }

    public void groupAppSort(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.groupAppSort(request, nativeResponse);
    }

    public void selectFile(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectFile(request, nativeResponse);
    }

    public void showFile(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.showFile(request, nativeResponse);
    }

    public void scanQRCode(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.scanQRCode(request, nativeResponse);
    }

    public void selectOrg(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectOrg(request, nativeResponse);
    }

    public void selectOrgs(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectOrgs(request, nativeResponse);
    }

    public void selectPic(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectPic(request, nativeResponse);
    }

    public void selectLocalFile(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
    }

    public void selectPersons(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectPersons(request, nativeResponse);
    }

    public void selectPersonsInGroup(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectPersonsInGroup(request, nativeResponse);
    }

    public void selectDepts(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectDepts(request, nativeResponse);
    }

    public void gotoMyFile(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.gotoMyFile(request, nativeResponse);
    }

    /**
     * createPop and closePop both reach the same delegate instance, so state the delegate keeps
     * between the two calls is shared.
     */
    public void createPop(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.createPop(request, nativeResponse);
    }

    public void closePop(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.closePop(request, nativeResponse);
    }

    public void getPersonDepartment(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.getPersonDepartment(request, nativeResponse);
    }

    public void getAdminOpenId(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.getAdminOpenId(request, nativeResponse);
    }

    public void setWebViewTitleBar(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.setWebViewTitleBar(request, nativeResponse);
    }

    public void closeWebView(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.closeWebView(request, nativeResponse);
    }

    public void getLocation(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.getLocation(request, nativeResponse);
    }

    public void selectLocation(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectLocation(request, nativeResponse);
    }

    /**
     * defback goes to the same delegate whose state resetTitlePopAndDefBack later resets.
     */
    public void defback(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.defback(request, nativeResponse);
    }

    public void setDepartmentHeader(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.setDepartmentHeader(request, nativeResponse);
    }
    /**
     * This handler and the next six declare throws Exception, so whatever checked exception the
     * delegate raises reaches the caller unchanged.
     */
    public void clipBoard(LightAppNativeRequest request,
                          LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.clipBoard(request,nativeResponse);
    }
    public void freeCall(LightAppNativeRequest request,
                         LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.freeCall(request,nativeResponse);
    }
    public void validate(LightAppNativeRequest request,
                         LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.validate(request,nativeResponse);
    }
    public void orgManage(LightAppNativeRequest request,
                          LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.orgManage(request,nativeResponse);
    }

    public void assignParent(LightAppNativeRequest request,
                             LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.assignParent(request,nativeResponse);
    }

    public void enterpriseAuth(LightAppNativeRequest request,
                               LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.enterpriseAuth(request,nativeResponse);
    }
    public void previewImage(LightAppNativeRequest request,
                             LightAppNativeResponse nativeResponse) throws Exception {
        activityJSBridge.previewImage(request,nativeResponse);
    }

    public void selectCloudhubContact(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectCloudhubContact(request, nativeResponse);
    }

    public void selectMobileContact(LightAppNativeRequest request, LightAppNativeResponse nativeResponse) {
        activityJSBridge.selectMobileContact(request, nativeResponse);
    }

    /**
     * Returns the current delegate, which is null if setActivityJSBridge has not yet been called.
     */
    public ActivityJSBridgeImpl getActivityJSBridgeImp(){
        return activityJSBridge;
    }

    /**
     * Fails fast on null with IllegalArgumentException, so once a delegate is set it can only be
     * replaced, never cleared.
     */
    public void setActivityJSBridge(ActivityJSBridgeImpl activityJSBridge){
        if(activityJSBridge == null){
            throw new IllegalArgumentException("setActivityJSBridge(ActivityJSBridgeImpl) ActivityJSBridgeImpl can't be null...");
        }
        this.activityJSBridge = activityJSBridge;
    }

    /**
     * Like the handlers, this needs the delegate to be set first; it simply forwards the call to
     * it.
     */
    public void resetTitlePopAndDefBack(){
        activityJSBridge.resetTitlePopAndDefBack();
    }
}
