/*
 * Collects a name and company for an external contact, sends an invite for the contact passed in,
 * then saves the entered name and company as a remark on the returned extid. In normal use, the
 * button sends the invite and the invite's success sends the remark, which sets RESULT_OK with the
 * contact and extid, then finishes. From a light app, the invite goes out as soon as the view is
 * built: its success fills the fields from the returned person info and keeps the extid, and the
 * button then sends only the remark. The back button returns result code 5 with the contact
 * instead of RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvenix.android.domain.ExtFreindInviteResult;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemarkEditRequest;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MyContactInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加外部联系人备注姓名和公司
 *
 */
public class ExtraFriendAddRemarksActivity extends SwipeBackActivity{
    private Button btn_extfriend_add;
    private EditText et_extfriend_name;
    private EditText et_extfriend_remark;
    /**
     * Read from the intent; addExtraFriend returns at once when it is null.
     */
    private PhonePeople phonePeople;
    private String groupId;
    private String extid; //从轻应用跳转过来的情况下，给extid赋值
    private boolean isFromLightApp = false;
    /**
     * Passed through only to the invite tracking event.
     */
    private String fromWhere = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_addremark);
        initActionBar(this);
        initIntentData();
        initView();
    }

    @Override
    protected void  initTitleBar(){
        super. initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_please_input_information);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_phone_people", phonePeople);
                // Result code 5, not RESULT_OK, so the caller can tell a back press from a saved
                // remark.
                setResult(5, intent);
                finish();
            }
        });
    }

    private void initIntentData(){
        Intent intent = getIntent();
        phonePeople = (PhonePeople) intent.getSerializableExtra("intent_phone_people");
        groupId = intent.getStringExtra("groupId");
        isFromLightApp = intent.getBooleanExtra("intent_extra_from_lightapp", false);
        fromWhere = getIntent().getStringExtra("fromwhere");
    }

    private void initView(){
        et_extfriend_name = (EditText) findViewById(R.id.et_extfriend_name);
        et_extfriend_remark = (EditText) findViewById(R.id.et_extfriend_remark);
        btn_extfriend_add = (Button) findViewById(R.id.btn_extfriend_add);
        // a scanned business card fills in its name and company
        MyContactInfo card = (MyContactInfo) getIntent().getSerializableExtra(CameraCaptureCardActivity.TAG_CONTACT_INFO);
        // The card fills the fields before the light-app invite is sent, and that invite's success
        // may overwrite them.
        if (card != null) {
            et_extfriend_name.setText(card.getName());
            et_extfriend_remark.setText(card.getCompany());
        }
        if(isFromLightApp){
            addExtraFriend(phonePeople, groupId);
        }
        btn_extfriend_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank before anything is sent.
                if(StringUtils.isBlank(et_extfriend_name.getText().toString()) || StringUtils.isBlank(et_extfriend_remark.getText().toString())){
                    ToastUtils.showMessage(ExtraFriendAddRemarksActivity.this, getString(R.string.contact_extfriend_company_and_name_isempty));
                    return;
                }else{
                    // The trimmed name is stored on the contact before the invite, because
                    // addExtraFriend sends the contact's own name.
                    phonePeople.setName(et_extfriend_name.getText().toString().trim());
                }
                // From a light app the invite has already been sent, so this only sends the remark
                // with the saved extid; if no extid was saved, the invite is sent again. Otherwise
                // the button sends the invite, which then sends the remark.
                if(isFromLightApp && StringUtils.isStickBlank(extid)){
                    addExtraFriend(phonePeople, groupId);
                }
                else if(isFromLightApp){ //在添加时没有输入extId，在添加备注时使用保存的extId
                    doAddExtraFriendRemark(phonePeople, extid);
                }
                else{
                    addExtraFriend(phonePeople, groupId);
                }
            }
        });
    }
    /**
     * 添加外部联系人
     */
    private void addExtraFriend(final PhonePeople contact ,final String groupid){
        if(contact == null) return;
        // One entry mapping the contact's fixed number to its name; the returned result list is
        // read only at index 0.
        Map<String, String> phones = new HashMap<String, String>();
        phones.put(contact.getNumberFixed(), contact.getName());
        AccountUtil.extContactInvite(ExtraFriendAddRemarksActivity.this, phones, null, groupid, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    SendInviteResponse response = (SendInviteResponse) r;
                    // Counts as success only if the first result exists, reports success and has a
                    // non-blank extId; otherwise the error branch below runs.
                    if (response.resultList != null && response.resultList.size() > 0 && response.resultList.get(0).success && !StringUtils.isStickBlank(response.resultList.get(0).extId)) {
                        ExtFreindInviteResult result = response.resultList.get(0);
                        if(isFromLightApp){ //从轻应用进入
                            if(result.personInfo != null){
                                et_extfriend_name.setText(result.personInfo.name);
                                // Company comes from the person's company_name, else from the
                                // remark's companyName, else an empty string; with no remarkBean
                                // the field keeps its current text.
                                if(!StringUtils.isStickBlank(result.personInfo.company_name))
                                    et_extfriend_remark.setText(result.personInfo.company_name);
                                else{
                                    if(result.personInfo.remarkBean != null)
                                        et_extfriend_remark.setText(StringUtils.isStickBlank(result.personInfo.remarkBean.companyName) ? "" : result.personInfo.remarkBean.companyName);
                                }
                            }
                            // Saved so the next button press sends only the remark for this extid.
                            extid = response.resultList.get(0).extId;
                        }else{
                            // The invite tracking event is sent only on the normal path, not for
                            // light-app entry.
                            TrackUtil.sendInviteNewToUMeng(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getIsInviteApprove(), fromWhere, getResources().getString(R.string.invite_way_phone));
                            String extId = response.resultList.get(0).extId;
                            doAddExtraFriendRemark(contact, extId);
                        }
                    } else {
                        // Shows the server's error text when present, otherwise the generic server
                        // error string.
                        String err = getString(R.string.contact_error_server);
                        if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                        T.showShort(ExtraFriendAddRemarksActivity.this, err);
                    }
                } else {
                    String err = getString(R.string.contact_error_server);
                    if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                    T.showShort(ExtraFriendAddRemarksActivity.this, err);
                }
            }
        });
    }
    private void doAddExtraFriendRemark(final PhonePeople contact ,final String extId){
        // The name and company are read from the fields when the request is built, trimmed; the
        // job title is always sent empty.
        RemarkEditRequest request = new RemarkEditRequest();
        request.extcontactid = extId;
        request.jobTitle = "";
        request.name = et_extfriend_name.getText().toString().trim();  //输入的外部联系人姓名
        request.companyName = et_extfriend_remark.getText().toString().trim(); //输入的外部联系人公司
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTFRIEND_REMARK_PHONEPEOPLE", contact);
                    intent.putExtra("extfriend_extid", extId);
                    // Only light-app callers also get the entered name and company back, along
                    // with the contact and extid.
                    if(isFromLightApp){
                        intent.putExtra("EXTFRIEND_REMARK_NAME", et_extfriend_name.getText().toString().trim());
                        intent.putExtra("EXTFRIEND_REMARK_COMPANY", et_extfriend_remark.getText().toString().trim());
                    }

                    ToastUtils.showMyToast(ExtraFriendAddRemarksActivity.this, getString(R.string.extfriend_recommend_have_add), "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String err = getString(R.string.contact_error_server);
                    if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                    T.showShort(ExtraFriendAddRemarksActivity.this, err);
                }
            }
        });

    }
}
