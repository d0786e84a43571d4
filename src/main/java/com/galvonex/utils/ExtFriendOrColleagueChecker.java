/*
 * Resolves a person identifier to a local PersonDetail on a background task. When the identifier
 * is blank, it uses the "id" from the launching intent's URI instead. The result is reported
 * through PersonCheckerCallBack. run overwrites the personId and personDetail fields, and success
 * reads them afterward, so the callback gets the resolved ID rather than the one passed in. IDs
 * ending in the outer suffix are stripped and looked up by wbUserId; other IDs are tried first as
 * a person ID, then as a wbUserId.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * Each startCheck overwrites personId and personDetail, so reusing an instance starts from the
 * previous result.
 */
public class ExtFriendOrColleagueChecker {

    private Context context;
    private String personId;
    private PersonDetail personDetail;
    private PersonCheckerCallBack callBack;
    private Intent intent;

    public ExtFriendOrColleagueChecker(Context context , String personId, Intent intent,
                                       PersonCheckerCallBack callBack){

        this.context = context ;
        this.personId = personId;
        this.intent = intent ;
        this.callBack = callBack;
    }

    public void startCheck(){
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                // personDetail may still be null here when no lookup matched or the login screen
                // was opened; the callback then gets the unresolved ID.
                callBack.onCheckPersonResult(personDetail , personId);
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // Any failure in run reaches the caller with a null detail; the exception itself
                // is not passed on.
                callBack.onError(null);
            }

            @Override
            public void run(Object data) throws AbsException {
                String wbUserId = "";
                if(!StringUtils.isStickBlank(personId)){
                    PersonDetail personByWbUserId = null;
                    if(personId.endsWith(MelvenixConfiguration.OUTER_ENDING)){
                        // Cuts at the last occurrence of the suffix, e.g. "u1" followed by
                        // OUTER_ENDING gives "u1".
                        wbUserId = personId.substring(0, personId.lastIndexOf(MelvenixConfiguration.OUTER_ENDING));
                        personByWbUserId = XTPersonDataHelper.getInstance().queryByWbUserId(wbUserId,false);
                        // An inactive match is ignored, leaving personDetail null and personId
                        // with its suffix intact.
                        if(personByWbUserId != null && personByWbUserId.isAcitived()){
                            personDetail = personByWbUserId;
                            personId = personByWbUserId.id;
                        }
                    }else{ //有可能是uid,这个id不一定在数据库中
                        // Tries the exact person ID first, then the same value as a wbUserId,
                        // without the active check used in the suffixed branch.
                        PersonDetail pd = XTPersonDataHelper.getInstance().getPersonDetail(personId);
                        if(pd != null){
                            personDetail = pd;
                            personId = personDetail.id;
                        }else{
                            personByWbUserId = XTPersonDataHelper.getInstance().queryByWbUserId(personId,false);
                            if(personByWbUserId != null){
                                personDetail = personByWbUserId;
                                personId = personDetail.id;
                            }
                        }
                    }
                }else{
                    handlerOutFriend(intent);
                }
            }
        });
    }

    private void handlerOutFriend(Intent intent){
        // Continues only while personId is still blank; a null intent leaves both fields
        // untouched.
        if(intent == null || !com.melvenix.android.util.StringUtils.isStickBlank(personId)){
            return;
        }
        Uri schemeUri = intent.getData();
        if(schemeUri != null){
            String extId = SchemeUtil.getSchemeValueByKey(schemeUri, "id");
            if(!com.melvenix.android.util.StringUtils.isStickBlank(extId)){
                //提前判断是否登录了
                if(!ECUtils.isLogin()){
                    // When not logged in, no lookup happens but the task still completes, so
                    // success fires with a null detail and a blank ID.
                    ActivityIntentTools.gotoActivity(context,StartActivity.class);
                }else{
                    //因为这个id可能是wbuid,或者是以外部后缀结尾
                    String wbUserId = "";
                    // The URI ID may carry the outer suffix or be a bare wbUserId; both are
                    // reduced to the bare form for the queries below.
                    if(extId.endsWith(MelvenixConfiguration.OUTER_ENDING)){
                        wbUserId = extId.substring(0, extId.lastIndexOf(MelvenixConfiguration.OUTER_ENDING));
                    }else{
                        wbUserId = extId;
                    }
                    PersonDetail personDetailOut = XTPersonDataHelper.getInstance().queryByWbUserId(wbUserId,true);
                    if(personDetailOut != null && personDetailOut.isExtFriend()){
                        // Keeps the raw URI value, suffix included, as the ID rather than the
                        // record's id field, unlike the branch below.
                        personId = extId ;
                        personDetail = personDetailOut;
                    }else{
                        //这里不再判断是否是外部联系人了
                        PersonDetail personDetailIn = XTPersonDataHelper.getInstance().queryByWbUserId(wbUserId,false);
                        if(personDetailIn != null){
                            personId = personDetailIn.id;
                            personDetail = personDetailIn;
                        }else{
                            // No record found: the caller still receives the URI ID, with a null
                            // detail.
                            personId = extId ;
                            personDetail = null;
                        }
                    }
                }
            }
        }
    }

    public interface PersonCheckerCallBack{
        void onCheckPersonResult(PersonDetail personDetail , String personId);
        void onError(PersonDetail personDetail);
    }
}
