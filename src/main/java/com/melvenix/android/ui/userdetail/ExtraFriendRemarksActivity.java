/*
 * Lets the user edit the remark name and remark company name shown for an external contact, and
 * hands the result back to the calling screen. Intent extras supply the contact id, the previous
 * remarks and the person record; initView fills the two rows from the previous remarks and wires
 * each row to an edit dialog. Confirming a changed, non-empty value sends a RemarkEditRequest
 * carrying both fields, and only a successful response updates the row, the person record and the
 * success flag. The two back paths then read the rows' current text into a new RemarkBean for the
 * caller's result.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemarkEditRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ExtraFriendRemarksActivity extends SwipeBackActivity {

    /**
     * Result extra set to true only by the title-bar back button, and only after at least one
     * successful edit.
     */
    public final static String INTENT_REMARK_HAS_CHANGE = "intent_remark_has_change";
    private LinearLayout layout_remark_name;
    private LinearLayout layout_remark_companyname;
    private TextView tv_remark_name;
    private TextView tv_remark_companyName;
    private String newRemarks;
    private RemarkBean oldExtFriendRemarks;
    private RemarkBean newRemarkBean;
    private String extFriendId;
    /**
     * Becomes true after the first successful server edit and is never reset, so it records
     * whether anything in this session was saved.
     */
    private boolean ReRemarksSuccess = false;

    /**
     * Holds the text being edited: seeded from the row before the dialog opens, then replaced by
     * the dialog's confirmed input.
     */
    protected String remarkNewName = ""; // 修改后的名称
    private PersonDetail personDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remarks);
        initActionBar(this);
        initIntentData();
        initView();
    }

    private void initIntentData() {
        // The objects created here are replaced by the intent extras below; a missing extra leaves
        // the field null, which initView checks for the old remarks.
        oldExtFriendRemarks = new RemarkBean();
        newRemarkBean = new RemarkBean();
        personDetail = new PersonDetail();
        Intent intent = getIntent();
        extFriendId = intent.getStringExtra("extId");
        oldExtFriendRemarks = (RemarkBean) intent
                .getSerializableExtra("oldRemarks");
        personDetail = (PersonDetail) intent.getSerializableExtra("to_remark_persondetail");
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_remark_name = (TextView) findViewById(R.id.tv_remark_name);
        tv_remark_companyName = (TextView) findViewById(R.id.tv_remark_companyname);
        layout_remark_name = (LinearLayout) findViewById(R.id.layout_remark_name);
        layout_remark_companyname = (LinearLayout) findViewById(R.id.layout_remark_companyname);
        // Without previous remarks both rows stay empty and show only the hint; otherwise blank
        // stored values are shown as empty text so the hint stays visible.
        if (oldExtFriendRemarks == null) {
            tv_remark_name.setHint(AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            tv_remark_companyName.setHint(AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            tv_remark_name.setHint(AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            tv_remark_companyName.setHint(AndroidUtils.s(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            tv_remark_name
                    .setText(StringUtils.isStickBlank(oldExtFriendRemarks.name) ? ""
                            : oldExtFriendRemarks.name);
            tv_remark_companyName
                    .setText(StringUtils.isStickBlank(oldExtFriendRemarks.companyName) ? ""
                            : oldExtFriendRemarks.companyName);
        }
        // Each row passes its own TextView and a label string; that label is shown in the dialog
        // title and later decides which remark field is being edited.
        layout_remark_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoSetRemarkName(tv_remark_name, AndroidUtils.s(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));

            }
        });
        layout_remark_companyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoSetRemarkName(tv_remark_companyName, AndroidUtils.s(R.string.act_extfriend_addremark_148902877767352559_text));

            }
        });
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.other_information));
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a session with a saved edit returns a result; otherwise the caller gets no
                // result data. The bean is rebuilt from the rows, which by then hold the
                // server-accepted values.
                if (ReRemarksSuccess) {
                    Intent intent = new Intent();
                    newRemarkBean.companyName = tv_remark_companyName
                            .getText().toString().trim();
                    newRemarkBean.name = tv_remark_name.getText().toString()
                            .trim();
                    newRemarkBean.jobTitle = "";
                    intent.putExtra("newExtFriendRemarks", newRemarkBean);
                    intent.putExtra(INTENT_REMARK_HAS_CHANGE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Sends both remark fields together: the edited field takes the new input and the other keeps
     * its row's current text, so saving one field does not clear the other. The type argument is
     * the localized label, matched against the same string resources used by the row listeners.
     */
    private void doAlertExtraFriendRemark(final String tv_input, final String type) {
        RemarkBean remarkBean = new RemarkBean();
        remarkBean.jobTitle = "";
        if (type.equals(AndroidUtils.s(R.string.act_extfriend_addremark_148902877767352559_text))) {
            remarkBean.companyName = tv_input;
            remarkBean.name = tv_remark_name
                    .getText().toString().trim();
        } else if (type.equals(AndroidUtils.s(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
            remarkBean.name = tv_input;
            remarkBean.companyName = tv_remark_companyName
                    .getText().toString().trim();
        }
        RemarkEditRequest req = new RemarkEditRequest();
        req.extcontactid = extFriendId;
        req.companyName = remarkBean.companyName;
        req.name = remarkBean.name;
        req.jobTitle = "";
        // The rows and the person record change only inside this callback and only on success; a
        // failed response leaves everything as it was and shows no message.
        NetInterface.doHttpRemote(this, req, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            if (type.equals(AndroidUtils.s(R.string.act_extfriend_addremark_148902877767352559_text))) {
                                tv_remark_companyName.setText(tv_input);
                            } else if (type.equals(AndroidUtils.s(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
                                tv_remark_name.setText(tv_input);
                                personDetail.remark_name = tv_input;
                                // For a contact whose account has not been opened, the remark name
                                // also replaces the display name kept locally.
                                if(!personDetail.hasOpened()){
                                    personDetail.name = tv_input;
                                }
                                // Stores the updated person locally; only a name edit reaches this
                                // line, so company remarks are not written to this record.
                                XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
                            }

                            ReRemarksSuccess = true;
                            ToastUtils.showMessage(ExtraFriendRemarksActivity.this,
                                    getString(R.string.toast_36));
                        }
                    }
                });
    }

    /**
     * Opens an edit dialog prefilled with the row's current trimmed text, titled with the field
     * label; cancel only hides the keyboard.
     */
    private void gotoSetRemarkName(final TextView textView, final String dialogType) {
        remarkNewName = textView.getText().toString().trim();
        DialogFactory.showMyDialogEdit(
                this,
                AndroidUtils.s(R.string.dialog_extra_friend_remarks_1, dialogType), "",
                remarkNewName, AndroidUtils.s(R.string.btn_dialog_cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideInputManager(ExtraFriendRemarksActivity.this);
                    }
                }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View btn) {
                        // The confirmed text is read from the OK button's tag rather than from a
                        // field of this activity.
                        remarkNewName = (String) btn.getTag();
                        ActivityUtils
                                .hideInputManager(ExtraFriendRemarksActivity.this);
                        // Empty input shows a warning naming the field; input equal to the row's
                        // text sends nothing, so re-confirming an unchanged value makes no
                        // request.
                        if (Utils.isEmptyString(remarkNewName)) {
                            showUserNameInvalidDialog(dialogType);
                        } else if (!textView.getText().toString().equals(remarkNewName)) {
                            if (dialogType.equals(AndroidUtils.s(R.string.act_extfriend_addremark_148902877767352559_text))) {
                                doAlertExtraFriendRemark(remarkNewName,AndroidUtils.s(R.string.act_extfriend_addremark_148902877767352559_text));
                            } else if (dialogType.equals(AndroidUtils.s(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
                                doAlertExtraFriendRemark(remarkNewName,AndroidUtils.s(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));
                            }

                        }

                    }
                }, false);
    }

    /**
     * The message joins the input-right string with the field label, so the company row's warning
     * names the company field.
     */
    private void showUserNameInvalidDialog(final String dialogType) {
        DialogFactory.showMyDialog1Btn(this, null, AndroidUtils.s(R.string.input_right)
                + dialogType, AndroidUtils.s(R.string.btn_dialog_ok), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title-bar button, the hardware back key always returns RESULT_OK with the
        // rows' current values, whether or not an edit was saved, and leaves out the change flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            newRemarkBean.companyName = tv_remark_companyName.getText()
                    .toString().trim();
            newRemarkBean.name = tv_remark_name.getText().toString().trim();
            newRemarkBean.jobTitle = "";
            intent.putExtra("newExtFriendRemarks", newRemarkBean);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Consumes the back key after finishing so the default back handling does not also run.
        return true;
    }
}
