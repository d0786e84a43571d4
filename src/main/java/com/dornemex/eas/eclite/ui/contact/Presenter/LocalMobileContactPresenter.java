/*
 * Reads the device's phone contacts in the background, hands them to an ILocalMobileContactView
 * with a section index, and filters them by keyword for a selectable list. onCreate resets
 * peopleList and starts the load. setView must come before onCreate, and setIsOnlyMobileNumber
 * before the load task runs, since the load reads both. A missing contact permission, or an empty
 * or failed load, switches the view to its permission prompt. Invitation from the search box
 * follows the same admin and bound-phone checks as CloudHubContacPresenter.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.IView.ILocalMobileContactView;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class LocalMobileContactPresenter implements ILocalMobileContactPresenter {

    Context context;
    ILocalMobileContactView view;
    List<PhonePeople> peopleList;
    /**
     * Chooses which getLocalPhonePeoples overload the background load calls; it is read only
     * inside the load task.
     */
    boolean isOnlyMobileNumber;

    public LocalMobileContactPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ILocalMobileContactView view) {
        this.view = view;
    }

    @Override
    public void setIsOnlyMobileNumber(boolean isOnlyMobileNumber) {
        this.isOnlyMobileNumber = isOnlyMobileNumber;
    }

    @Override
    public void onCreate() {
        peopleList = new ArrayList<PhonePeople>();
        getAllLocalMobileContact();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }


    private void getAllLocalMobileContact() {
        // The permission prompt is shown up front when permission is missing, but the load still
        // runs. Nothing in this presenter sets the prompt back to false; the empty and failure
        // paths only set it to true.
        boolean isShow = !ContactUploadUtil.getInstance(context).checkContactPermission(context);
        view.isShowPermissionView(isShow);
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PhonePeople> tmpPersons;

            @Override
            public void success(Object data) {
                // Unlike the cloud hub presenter, the whole accumulated peopleList goes to the
                // view, not just the new batch.
                if (tmpPersons != null && !tmpPersons.isEmpty()) {
                    peopleList.addAll(tmpPersons);
                    view.refreshListView(peopleList, false);
                    view.refreshListScroller(PersonUtils.getSectionsFromPhoneList(peopleList));
                } else {
                    view.isShowPermissionView(true);
                }

            }

            @Override
            public void run(Object data) throws AbsException {
                // The four-argument overload, which passes the flag through, is used only when
                // isOnlyMobileNumber is set.
                if (isOnlyMobileNumber) {
                    tmpPersons = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context, null, true, isOnlyMobileNumber);
                } else {
                    tmpPersons = ContactUploadUtil.getInstance(context).getLocalPhonePeoples(context, null, true);
                }

            }

            @Override
            public void fail(Object data, AbsException exception) {
                // Every failure is shown as the permission prompt, whatever the exception.
                YZJLog.d("sortPhoneDetails", exception.toString());
                view.isShowPermissionView(true);
            }

        });
    }

    /**
     * Filters by case-sensitive substring match on name or getNumberFixed; until contacts have
     * loaded, nothing happens.
     */
    public void startQueryPersonsByKeyword(String key) {
        if (peopleList != null && peopleList.size() > 0) {
            // 进入刷新显示，避免进入以后，前一次输入过的内容。
            if (StringUtils.isStickBlank(key)) {
                view.refreshListView(peopleList, true);
            }
            List<PhonePeople> searchPersons = new ArrayList<PhonePeople>();
            for (int i = 0; i < peopleList.size(); i++) {
                String name = "";
                if (StringUtils.isStickBlank(peopleList.get(i).getName())) {
                    name = "";
                } else {
                    name = peopleList.get(i).getName();
                }
                String phone = "";
                if (StringUtils.isStickBlank(peopleList.get(i).getNumberFixed())) {
                    phone = "";
                } else {
                    phone = peopleList.get(i).getNumberFixed();
                }
                if (name.contains(key) || phone.contains(key)) {
                    searchPersons.add(peopleList.get(i));
                }
            }
            // Select-all shows only when the filter keeps every contact: 10 loaded and 10 matched
            // shows it, while 10 loaded and 3 matched hides it.
            view.showSelectAll(peopleList.size() == searchPersons.size());
            view.refreshListView(searchPersons, true);
        }
    }

    /**
     * Same gate as the cloud hub presenter. Integration mode stops it, non-admins need the
     * invitation setting "1", and a mobile number in the search box goes straight to the phone
     * invite screen. context must be an Activity because of the casts.
     */
    public void gotoInvitePeopleToCloudHub(EditText et_search) {
        if (ActivityIntentTools.checkIntergrationMode((Activity) context))
            return;
        boolean isAdmin = Me.get().isAdmin();
        String ivitation = ShellSPConfigModule.getInstance().getInvitation();

        if (!isAdmin && !"1".equals(ivitation)) {//不可以邀请
            ActivityIntentTools.showNotInviteRoleDialog((Activity) context);
        } else {//可以邀请
            if (et_search != null && Utils.isMobileNum(et_search.getText().toString())) { // 获取搜索框内容，判断可以添加成员
                this.gotoInvitesPhoneNumberActivity(et_search);
            } else {
                ActivityIntentTools.checkIsAdmin((Activity) context,
                        ContactSearchEmptyAndInviteView.FILTER_CONTACT);
            }
        }
    }

    /**
     * Without a bound phone, the bind dialog opens instead of the invite screen; otherwise the
     * approval setting and the search text go along as extras.
     */
    private void gotoInvitesPhoneNumberActivity(EditText et_search) {
        String bindPhone = UserPrefs.getBindPhone();
        String isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();

        if (TextUtils.isEmpty(bindPhone)) {
            this.showDialogForMobileBind(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context,
                    InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", isInvitationApprove);
            if (et_search != null) {
                intent.putExtra("extra_f_content", et_search.getText().toString()); // 获取搜索框内容，避免两次输入
            }
            context.startActivity(intent);
        }
    }

    /***
     * 显示绑定弹窗
     *
     * @param context
     */
    public void showDialogForMobileBind(final Context context) {

        String message = context
                .getString(R.string.personcontatselect_bindphone_title);

        // Only the right button has a listener, which opens MobileBindInputActivity; the left
        // button is given none.
        DialogFactory.showMyDialog2Btn((Activity) context, context
                        .getString(R.string.personcontactselect_bindphone),
                message, context
                        .getString(R.string.personcontactselect_bindphone_later),
                null, context
                        .getString(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {

                        Intent intent = new Intent(context,
                                MobileBindInputActivity.class);
                        context.startActivity(intent);
                    }
                });
    }


}
