/*
 * Loads a contact list for a picker, sorts it alphabetically by pinyin initial, and feeds it to an
 * ICloudHubContactView; it then filters the list by keyword and routes invitation requests.
 * onCreate picks the source: a server request when the team is a secret org and the type is
 * CLOUDHUB_CONTACT, and otherwise a background read of the local cache or of external friends.
 * Both paths pass their results through sortPersonDetails, append them to persons, and push the
 * list and its section index to the view, between onLoadStart and onLoadComplete. setView must be
 * called before onCreate, and keyword search works only once persons holds entries.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.IView.ICloudHubContactView;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetPersonsBySecretRequest;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudHubContacPresenter implements ICloudHubContactPresenter {

    /**
     * Selects the external-friend source in the background load; with this type onCreate never
     * takes the server path.
     */
    public final static int EXTRAFRIEND_CONTACT = 1; //表示外部好友
    public final static int CLOUDHUB_CONTACT = 2;//表示云之家联系人

    /**
     * Any value other than CLOUDHUB_CONTACT is treated like EXTRAFRIEND_CONTACT, both by onCreate
     * and by the background load.
     */
    private int type = CLOUDHUB_CONTACT;

    Context context;
    ICloudHubContactView view;
    /**
     * Full sorted list kept for keyword search; it is created in onCreate and only appended to by
     * the two loaders, so it stays null until onCreate runs.
     */
    private List<PersonDetail> persons;

    public CloudHubContacPresenter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void setView(ICloudHubContactView view) {
        this.view = view;
    }


    @Override
    public void onCreate() {
        // A new list on each onCreate, so a second call does not pile its results onto an earlier
        // load.
        persons = new ArrayList<PersonDetail>();
        if (TeamPrefs.getSecretOrg() && type == CLOUDHUB_CONTACT) {
            remoteGetPersonsForSecret();
        } else {
            getAllCloudHubPersons();
        }

    }

    /**
     * Lifecycle hooks required by Ipresenter; loading happens only in onCreate, and nothing is
     * refreshed or released in these hooks.
     */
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

    /**
     * Loads persons through TaskManager: run fills the runnable's own fields and success reads
     * them, so both callbacks must stay on the same anonymous instance.
     */
    private void getAllCloudHubPersons() {
        view.onLoadStart();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> allPersonList;
            List<PersonDetail> tmpPersons;

            @Override
            public void success(Object data) {
                // A missing or empty result leaves persons and the list untouched but still ends
                // the loading state.
                if (tmpPersons != null && !tmpPersons.isEmpty()) {
                    persons.addAll(tmpPersons);
                    view.refreshListView(tmpPersons, false);
                    view.refreshListScroller(PersonUtils.getSections(tmpPersons));
                }
                view.onLoadComplete();
            }

            @Override
            public void run(Object data) throws AbsException {
                if (type == CLOUDHUB_CONTACT) {
                    // The cache key is fixed here; sortPersonDetails then clears and refills the
                    // returned list in place.
                    allPersonList = Cache.getAllPersonList("contact_select");
                } else {
                    allPersonList = XTPersonDataHelper.getInstance().getAllExtFriends();
                }
                tmpPersons = new ArrayList<>();
                if (allPersonList != null) {
                    tmpPersons.addAll(sortPersonDetails(allPersonList));
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // A failure only logs and ends loading; the view keeps whatever it showed before.
                YZJLog.d("sortPersonDetails", exception.toString());
                view.onLoadComplete();
            }

        });
    }

    /**
     * Filters and sorts the given list in place and returns that same list. Entries that are null
     * or have a blank defaultPhone are dropped, each kept entry gets a sortLetter, and the result
     * puts letters A to Z first and all '#' entries last. For null or empty input a new empty list
     * is returned instead. Example: pinyin 'zhang' gives sortLetter 'Z', and pinyin '3m' gives
     * '#'.
     */
    private List<PersonDetail> sortPersonDetails(List<PersonDetail> personDetailList) {
        List<PersonDetail> tmpOriginalDetails = new ArrayList<>();
        if (personDetailList != null && personDetailList.size() > 0) {
            tmpOriginalDetails.addAll(personDetailList);
            personDetailList.clear();
            for (PersonDetail p : tmpOriginalDetails) {
                if (p != null && !StringUtils.isStickBlank(p.defaultPhone)) {

                    if (p.pinyin != null && p.pinyin.length() > 0) {
                        //对汉字排序时，根据第一个汉字的拼音进行排序
                        String sortString = p.pinyin.substring(0, 1).toUpperCase();

                        // 正则表达式，判断拼音首字母是否是A~Z，数字、符号等其他放到#组
                        if (sortString.matches("[A-Z]")) {
                            p.sortLetter = sortString;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else {
                        // Without pinyin, the initial comes from the first character of
                        // PinyinUtils' result for the name; a blank name or a non-letter initial
                        // puts the entry in '#'.
                        if (!StringUtils.isStickBlank(p.name)) {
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
                    }
                    personDetailList.add(p);
                }
            }
            // 根据a-z进行排序
            Collections.sort(personDetailList, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    // '#' sorts after every letter and ties with itself: with lhs 'Z' and rhs '#'
                    // the result is -1, so 'Z' comes first.
                    if (rhs.sortLetter.equals("#")) {
                        return lhs.sortLetter.equals("#") ? 0 : -1;
                    } else if (lhs.sortLetter.equals("#")) {
                        return 1;
                    } else {
                        if (rhs == null || lhs == null) {
                            return -1;
                        }
                        // Entries without pinyin get it filled from their name here, so sorting
                        // also writes to the PersonDetail objects. Letter entries are then ordered
                        // by their whole lowercase pinyin, not only by sortLetter.
                        if (StringUtils.isStickBlank(lhs.pinyin)) {
                            lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                        }
                        if (StringUtils.isStickBlank(rhs.pinyin)) {
                            rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                        }
                        return (lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase()));
                    }
                }
            });
            return personDetailList;
        }
        // Reached only for null or empty input, and returns an empty list.
        return tmpOriginalDetails;
    }

    /**
     * Filters persons by case-sensitive substring match on name or default phone and shows the
     * matches; before any data has loaded it does nothing. An empty key matches every entry, since
     * contains("") is true.
     */
    public void startQueryPersonsByKeyword(String key) {
        if (persons != null && persons.size() > 0) {
            // 进入刷新显示，避免进入以后，前一次输入过的内容。
            if (StringUtils.isStickBlank(key)) {
                view.refreshListView(persons, true);
            }
            List<PersonDetail> searchPersons = new ArrayList<PersonDetail>();
            for (int i = 0; i < persons.size(); i++) {
                String name = "";
                if (StringUtils.isStickBlank(persons.get(i).name)) {
                    name = "";
                } else {
                    name = persons.get(i).name;
                }
                String phone = "";
                if (StringUtils.isStickBlank(persons.get(i).defaultPhone)) {
                    phone = "";
                } else {
                    phone = persons.get(i).defaultPhone;
                }
                if (name.contains(key) || phone.contains(key)) {
                    searchPersons.add(persons.get(i));
                }
            }

            view.refreshListView(searchPersons, true);
        }
    }

    /**
     * Opens the invite flow. Integration mode stops it, and only admins or users whose invitation
     * setting is "1" may invite. If the search box holds a mobile number, that number goes
     * straight to the phone invite screen; otherwise the choice is handed to ActivityIntentTools
     * with FILTER_CONTACT. context must be an Activity because of the casts.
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
     * A bound phone is required before inviting by number, so without one the bind dialog is shown
     * instead. Otherwise the invite screen opens with the approval setting and the search text
     * passed as extras.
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

        // Two-button dialog: the left "later" button is given no listener, and only the right
        // button opens MobileBindInputActivity.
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


    /**
     * Server path for secret orgs. Results land in the local tmpPersons list and are copied to
     * persons and the view only when non-empty; onLoadComplete runs on both success and failure.
     */
    private void remoteGetPersonsForSecret() {
        view.onLoadStart();

        final List<PersonDetail> tmpPersons = new ArrayList<PersonDetail>();
        GetPersonsBySecretRequest request = new GetPersonsBySecretRequest(new Response.Listener<List<PersonDetail>>() {
            @Override
            protected void onSuccess(List<PersonDetail> response) {
                if (response != null) {
                    // sortPersonDetails reorders response in place and returns it, so the second
                    // call sorts the same already-filtered list again and tmpPersons receives
                    // those same entries.
                    if (sortPersonDetails(response) != null) {
                        tmpPersons.addAll(sortPersonDetails(response));
                        if (tmpPersons != null && !tmpPersons.isEmpty()) {
                            persons.addAll(tmpPersons);
                            view.refreshListView(tmpPersons, false);
                            view.refreshListScroller(PersonUtils.getSections(tmpPersons));
                        }
                    }
                }
                view.onLoadComplete();
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.onLoadComplete();
            }
        });
        // The request is queued on NetManager, and the listener above runs when the response or
        // failure arrives.
        NetManager.getInstance().sendRequest(request);

    }


}
