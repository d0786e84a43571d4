/*
 * Turns the results of activities launched for a light-app web page into answers for that page.
 * onActivityResult picks a handler by request code. Each handler reads intent extras, or the
 * IntentExtraData singleton for person pickers, and then either builds a JSON object for the
 * bridge's callBack or hands a file Uri to the web view's value callback. Photo flows start a
 * second activity (crop or photo filter), and its result comes back through the same dispatcher;
 * the file field carries the crop target between the two calls. Background work runs on
 * TaskManager, and onDestroy cancels the last task started.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.emp.net.message.mcloud.GetFileDownLoadURLRequest;
import com.dornemex.emp.net.message.mcloud.GetFileDownLoadURLResponse;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps state between activity results, namely the pending photo file and the last task id. So the
 * instance that handled the first step of a chained flow, such as pick-then-crop, has to be the
 * one that receives the follow-up result.
 */
public class ActivityJSBridgeImplForResult {
    /**
     * Everything the handlers use comes from here: the hosting activity and its iWebView, the
     * callBack that answers the page, and the isNeedEmails flag and camera file read from the
     * bridge.
     */
    private ActivityJSBridgeImpl activityJSBridge;
    
    /**
     * Id of the most recently started TaskManager task, or -1 until one starts. Each handler that
     * starts a task overwrites it, so onDestroy can reach only the latest task; earlier tasks that
     * are still running are not tracked.
     */
    private int mTaskId = -1;
    /**
     * Photo file kept between calls. getPhotoResult and takePhotoResult set it to the crop output
     * before starting REQ_CUTPHOTO, and cutPhotoResult reads it when the crop returns.
     * takePhotoNotCutResult sets it to the camera file.
     */
    private File file;
    
    /**
     * Rejects a null bridge up front, because every handler dereferences activityJSBridge with no
     * further checks.
     */
    public ActivityJSBridgeImplForResult(ActivityJSBridgeImpl activityJSBridge) {
        if (activityJSBridge == null) {
            throw new IllegalArgumentException("ActivityJSBridgeImplForResult() activityJSBridge can't be null...");
        }
        this.activityJSBridge = activityJSBridge;
    }
    
    /**
     * The order of the checks matters. The three org and auth request codes are answered before
     * the result code is looked at, so they reply even on cancel. Any other result that is not
     * RESULT_OK stops at the cancel branch, so the non-OK branches inside the later handlers are
     * not reached from here. Unknown request codes fall through with no answer. Any exception from
     * a handler is logged by its message and swallowed, and the page then gets no callback.
     */
    public void onActivityResult(int requestCode,int resultCode ,Intent data){
        try {
            if(requestCode == ActivityJSBridgeImpl.REQ_ORG_MANAGE){
                orgManage(resultCode, data);
            }else if (requestCode == ActivityJSBridgeImpl.REQ_ASSIGN_PARENT) {
                assignParent(resultCode, data);
            }else if(requestCode == ActivityJSBridgeImpl.REQ_ENTERPRISE_AUTH){
                enterpriseAuth(resultCode, data);
            }else if(resultCode != Activity.RESULT_OK){
                // 取消操作
                if(activityJSBridge.activity.iWebView != null){
                    // On cancel, the pending web view value callback gets null for both the single
                    // Uri and the Uri array, the same signal the file handlers send on failure.
                    // The bridge callBack is not called on this path.
                    activityJSBridge.activity.iWebView.onReceiveValue(null,null);
                }
                
            }else if (requestCode == ActivityJSBridgeImpl.REQ_SELECTED_FROM) {
                selectPersonResult(resultCode, data);
            }else if(requestCode == ActivityJSBridgeImpl.REQ_SELECTED_FROM_BLACK){
                selectPersonsResult(resultCode, data, false);
            }else if (requestCode == ActivityJSBridgeImpl.REQ_SELECTED_FROM_BLACK_ONLY) {
                selectPersonsResult(resultCode, data, true);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_GETPHOTO_NOT_CUT) {
                getPhotoNotCutResult(resultCode, data);
            } else if(requestCode == ActivityJSBridgeImpl.REQ_SELECT_LOCAL_FILE){
                getFileResult(resultCode,data);
            } else if(requestCode == ActivityJSBridgeImpl.REQ_GETPHOTO) {
                getPhotoResult(resultCode, data);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_TAKEPHOTO_NOT_CUT) {
                takePhotoNotCutResult(resultCode, data);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_TAKEPHOTO) {
                takePhotoResult(resultCode, data);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_PHOTO_FILTER) {
                photoFilterResult(resultCode, data);
            } else if(requestCode == ActivityJSBridgeImpl.REQ_CUTPHOTO) {
                cutPhotoResult(resultCode, data);
            } else if(requestCode == ActivityJSBridgeImpl.REQ_QRCODE_FROM) {
                scanQRCodeResult(resultCode, data);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_DEPARTMENT_FROM) {
                selectOrgResult(resultCode, data);
            } else if(requestCode == ActivityJSBridgeImpl.REQ_DEPARTMENT_FROM_BLACK){
                selectDeptsResult(resultCode,data);
            } else if (requestCode==ActivityJSBridgeImpl.REQ_SHAREFILE_INFO){
                selectFileResult(resultCode,data);
            } else if (requestCode==ActivityJSBridgeImpl.REQ_SELECTLOCATION_FROM){
                selectLocationResult(resultCode,data);
            } else if (requestCode==ActivityJSBridgeImpl.REQ_SET_DEPTHEADER){
                setsetDepartmentHeaderResult(resultCode,data);
            } else if (requestCode==ActivityJSBridgeImpl.REQ_SELECTORGS_BACK){
                selectOrgsBack(resultCode,data);
            } else if (requestCode==ActivityJSBridgeImpl.REQ_GOTO_CHAT){
                // Reached only with RESULT_OK. The page gets no callBack here; the app returns to
                // its home activity instead.
                ActivityIntentTools.gotoHomeMainActivity(activityJSBridge.activity,null);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_GOTO_SELECT_CLOUDHUB_CONTACT) {//选择互联网联系人
                selectCloudHubContactResult(resultCode,data);
            } else if (requestCode == ActivityJSBridgeImpl.REQ_GOTO_SELECT_MOBILE_CONTACT) { //选择本地联系人
                selectMobileContactResult(resultCode,data);
            }else if(requestCode == ActivityJSBridgeImpl.REQ_SELECT_PERSON_IN_GROUP){ //从群内选择人员
                selectPersonsInGroupResult(resultCode, data);
            }else if(requestCode == ActivityJSBridgeImpl.REQ_GROUP_APP_SORT){
                groupAppSortResult(resultCode, data);
            }

        } catch (Exception e) {
            YZJLog.e("Web", "onActivityResult:" + e.getMessage());
        }
        
    }
    
    /**
     * The single-person picker hands over its selection through the IntentExtraData singleton, not
     * the result intent. The extra is read once and then set to null, so the list is not kept
     * alive or picked up by a later, unrelated result. A null or empty selection answers the page
     * with null.
     */
    private void selectPersonResult(int resultCode,Intent data){
        if(resultCode == Activity.RESULT_OK){
            @SuppressWarnings("unchecked")
            List<PersonDetail> mCheckPeople = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            // 解引用
            IntentExtraData.getInstance().putExtra(null);
            // 判断是否选中人了
            if (null != mCheckPeople && mCheckPeople.size() > 0) {
                // A non-empty selection goes to toJumpSelectPerson, which decides between an
                // immediate answer and a server lookup for emails.
                toJumpSelectPerson(mCheckPeople);
                
            } else {
                activityJSBridge.callBack(null, false);
            }
        }else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Same hand-over as selectPersonResult, plus extra open ids from the intent extra
     * "extra_whitelist_lightapp". isBiz makes toJumpSelectPersons add phone, personId and remark
     * fields. If no PersonDetail was chosen, the page gets null even when whitelist ids are
     * present, because those ids are appended only inside toJumpSelectPersons.
     */
    private void selectPersonsResult(int resultCode,Intent data,boolean isBiz){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> mCheckPeople = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            IntentExtraData.getInstance().putExtra(null);
            @SuppressWarnings("unchecked")
            List<String> datas = (List<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            // 判断是否选中人了
            if (null != mCheckPeople && mCheckPeople.size() > 0) {
                toJumpSelectPersons(mCheckPeople,datas,isBiz,false);
                
            } else {
                // Records that the picker returned OK with nobody selected, then answers null.
                TrackUtil.traceEvent("selectPesron_noback","onActivityResult");
                activityJSBridge.callBack(null, false);
            }
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Picking inside a group passes no whitelist. The final true makes each entry carry the
     * lowercase MD5 of its wbUserId when one exists.
     */
    private void selectPersonsInGroupResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> mCheckPeople = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            IntentExtraData.getInstance().putExtra(null);
            // 判断是否选中人了
            if (null != mCheckPeople && mCheckPeople.size() > 0) {
                toJumpSelectPersons(mCheckPeople, null, false,true);
            } else {
                activityJSBridge.callBack(null, false);
            }
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Reports success only. The page receives an empty JSON object on RESULT_OK and null
     * otherwise; nothing from the sort screen's intent is read.
     */
    private void groupAppSortResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            activityJSBridge.callBack(result, false);
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Resolves the picked Uri to a file path with Utils.getFilePathFromUri. If the web view has a
     * pending value callback, the path is passed back as a file Uri with no copying or
     * compressing. Otherwise the file is opened in the photo filter. A blank path ends the flow
     * with no answer to either side.
     */
    private void getFileResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            final String originalUrl = Utils.getFilePathFromUri(activityJSBridge.activity, uri);
            if (StringUtils.hasText(originalUrl)) {
                if (activityJSBridge.activity.iWebView != null && activityJSBridge.activity.iWebView.hasValueCallback()) {
                    // The runnable only records the path in run and reads it in success. A fail
                    // answers the value callback with null, and success with a null tempPath sends
                    // nothing.
                    mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<String>() {
                        private String tempPath;

                        @Override
                        public void success(String data) {
                            if (tempPath != null) {
                                File filet = new File(tempPath);
                                if (activityJSBridge.activity.iWebView != null) {
                                    activityJSBridge.activity.iWebView.onReceiveValue(Uri.fromFile(filet), new Uri[] { Uri.fromFile(filet) });
                                }
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            tempPath = originalUrl;
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            if (activityJSBridge.activity.iWebView != null) {
                                activityJSBridge.activity.iWebView.onReceiveValue(null, null);
                            }
                        }
                    });
                } else {
                    gotoPhotoFilter(activityJSBridge.activity, originalUrl);
                }
            }
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Gallery pick without cropping. With a pending value callback, the image is compressed in a
     * task and the compressed file's Uri is returned. Without one, it goes to the photo filter,
     * whose REQ_PHOTO_FILTER result comes back to photoFilterResult and is sent as Base64.
     */
    private void getPhotoNotCutResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            final String originalUrl = Utils.getFilePathFromUri(activityJSBridge.activity, uri);
            if (StringUtils.hasText(originalUrl)) {
                if (activityJSBridge.activity.iWebView != null && activityJSBridge.activity.iWebView.hasValueCallback()) {
                    mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<String>() {
                        private String tempPath;

                        @Override
                        public void success(String data) {
                            if (tempPath != null) {
                                File filet = new File(tempPath);
                                if (activityJSBridge.activity.iWebView != null) {
                                    activityJSBridge.activity.iWebView.onReceiveValue(Uri.fromFile(filet), new Uri[] { Uri.fromFile(filet) });
                                }
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            // The returned path is what success turns into a Uri. A null return
                            // means success sends nothing, and the value callback is left
                            // unanswered.
                            tempPath = ImageUtils.saveCompressWebImageFile(originalUrl);
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            if (activityJSBridge.activity.iWebView != null) {
                                activityJSBridge.activity.iWebView.onReceiveValue(null, null);
                            }
                        }
                    });
                } else {

                    gotoPhotoFilter(activityJSBridge.activity, originalUrl);

                }
            }
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Gallery pick with cropping. A fresh photo file becomes the crop output and is stored in the
     * field before the crop starts, because cutPhotoResult takes the image from this field and not
     * from the crop's result intent.
     */
    private void getPhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            file = ActivityJSBridgeImpl.createFilePhoto();
            Uri uri = data.getData();
            // Utils.cameraCrop builds the crop intent from the gallery Uri to the new file. The
            // last argument here is false, while both camera paths pass true.
            Intent intent = Utils.cameraCrop(activityJSBridge.activity, file, uri, false);
            activityJSBridge.activity.startActivityForResult(intent, ActivityJSBridgeImpl.REQ_CUTPHOTO);
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Camera shot without cropping. The camera's output is the bridge's file, which is copied into
     * this object's field and put through rotatePicAndSave before use. With a pending value
     * callback, the compressed copy's Uri goes to the web view; otherwise toJumpFetchAvatar sends
     * the photo as Base64.
     */
    private void takePhotoNotCutResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            file = activityJSBridge.file;
            // rotatePicAndSave does nothing for a null file, so the null case is still handled by
            // the else branch below.
            rotatePicAndSave(file);
            if (file != null) {

                if (activityJSBridge.activity.iWebView != null && activityJSBridge.activity.iWebView.hasValueCallback()) {
                    mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<String>() {
                        private String tempPath;

                        @Override
                        public void success(String data) {
                            if (tempPath != null) {
                                File filet = new File(tempPath);
                                if (activityJSBridge.activity.iWebView != null) {
                                    activityJSBridge.activity.iWebView.onReceiveValue(Uri.fromFile(filet), new Uri[] { Uri.fromFile(filet) });
                                }
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {

                            tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            if (activityJSBridge.activity.iWebView != null) {
                                activityJSBridge.activity.iWebView.onReceiveValue(null, null);
                            }
                        }
                    });
                } else {

                    toJumpFetchAvatar(file);

                }
            } else {
                // A null camera file answers both sides with null: the web view value callback and
                // the bridge callBack.
                if (activityJSBridge.activity.iWebView != null) {
                    activityJSBridge.activity.iWebView.onReceiveValue(null, null);
                }
                activityJSBridge.callBack(null, false);
            }
        }
    }
    
    private void takePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            file = activityJSBridge.file;
            if (file != null) {
                rotatePicAndSave(file);
                Intent intent;
                if (Build.VERSION.SDK_INT > 23) {
                    intent = Utils.cameraCrop(activityJSBridge.activity.getApplicationContext(), file,
                            FileProvider.getUriForFile(activityJSBridge.activity, "cn.org.renreto.client.provider.fileprovider", file), true);
                } else {
                    // Example: a photo at .../IMG.jpg becomes .../IMG.jpg.tmp, and the field is
                    // then replaced by a newly created file for the crop to write into.
                    File filebg = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(filebg);
                    file = ActivityJSBridgeImpl.createFilePhoto();
                    intent = Utils.cameraCrop(activityJSBridge.activity, file, Uri.fromFile(filebg), true);
                }
                activityJSBridge.activity.startActivityForResult(intent, ActivityJSBridgeImpl.REQ_CUTPHOTO);
            } else {
                if (activityJSBridge.activity.iWebView != null) {
                    activityJSBridge.activity.iWebView.onReceiveValue(null, null);
                }
            }
        }
    }
    
    /**
     * The filter returns its list under "sl", the same key gotoPhotoFilter used, and only the
     * first entry's thumb path is used. A null or empty list ends with no callback; a blank path
     * answers null.
     */
    private void photoFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageUrl> datas = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
            if (datas != null && datas.size() > 0) {
                // The thumb path is read, not the ImageUrl's main URL; gotoPhotoFilter set both to
                // the same local path.
                String sendingFilePath = datas.get(0).getThumbUrl();
                File file = null;
                if (StringUtils.hasText(sendingFilePath)) {
                    file = new File(sendingFilePath);
                }
                if (file != null) {
                    toJumpFetchAvatar(file);
                } else {
                    activityJSBridge.callBack(null, false);
                }
            }

        }
    }
    
    /**
     * Uses the field set by getPhotoResult or takePhotoResult before the crop started. If none of
     * those ran on this instance it is null, and the page gets null.
     */
    private void cutPhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                toJumpFetchAvatar(file);
            } else {
                activityJSBridge.callBack(null, false);
            }
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * The scanner's text arrives as "qrcode_string_data" and is sent as {"qrcode_str": text}. A
     * blank scan returns without any callback, so the page is not answered in that case.
     */
    private void scanQRCodeResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            String qrcodeStr = data.getStringExtra("qrcode_string_data");
            if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(qrcodeStr)) {
                // 不处理，直接返回
                 return;
            }else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qrcode_str", qrcodeStr);
                    activityJSBridge.callBack(jsonObject, false);
                } catch (JSONException e) {
                    activityJSBridge.callBack(null, false);
                }
            }
                 
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Sends {"orgids": [...]} built either from the returned org list or from the single
     * department_id; the department name is read but not sent.
     */
    private void selectOrgResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<OrgInfo> olist = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String id = data.getStringExtra("department_id");
            String name = data.getStringExtra("department_name");
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            // With no org list, the single department_id is used. If that is blank too, an empty
            // "orgids" array is sent.
            if (olist == null || olist.isEmpty()) {// 选择了部门，没有选择具体的人
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(id)) {
                    jsonArray.put(id);
                }

            } else {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                // Ids that isStickBlank reports as blank are dropped. For example, three returned
                // orgs with one blank id give an "orgids" array of two entries.
                for (OrgInfo mOrgelists : olist) {
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(mOrgelists.id)) {
                        jsonArray.put(mOrgelists.id);
                    }
                }
            }
            if(jsonArray != null && jsonObject != null){
                try {
                    jsonObject.put("orgids", jsonArray);
                    activityJSBridge.callBack(jsonObject, false);
                } catch (JSONException e) {
                    activityJSBridge.callBack(null, false);
                }
            }
        }else {
            activityJSBridge.callBack(null, false);
        }
        
    }
    
    /**
     * Builds {"persons": [...]}, where each entry is {"orgId", "name"}. The entries come from the
     * org list, or from department_id and department_name as a single entry when the list is
     * empty. Whitelist values from "extra_whitelist_lightapp" are appended as {"orgId"} with no
     * name. A JSONException here propagates to onActivityResult, where it is logged and the page
     * gets no answer.
     */
    private void selectDeptsResult(int resultCode,Intent data) throws JSONException{
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<OrgInfo> olist = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            @SuppressWarnings("unchecked")
            ArrayList<String> datas = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String id = data.getStringExtra("department_id");
            String name = data.getStringExtra("department_name");
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            if (olist == null || olist.isEmpty()) {// 选择了部门，没有选择具体的人
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(id)) {
                    jsonObject = new JSONObject();
                    JSONObject jo = new JSONObject();
                    jo.put("orgId", id);
                    jo.put("name", name);
                    jsonArray = new JSONArray();
                    jsonArray.put(jo);
                }
                
            } else {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                for (OrgInfo mOrgelists : olist) {
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(mOrgelists.id)) {
                        JSONObject jo = new JSONObject();
                        jo.put("orgId", mOrgelists.id);
                        jo.put("name", mOrgelists.name);
                        jsonArray.put(jo);
                    }
                }
            }

            // Example: one org plus whitelist ["w1"] gives [{"orgId":…,"name":…},{"orgId":"w1"}].
            // With only whitelist ids, jsonArray is created here while jsonObject is still null;
            // jsonObject is then filled below.
            if(datas != null &&!datas.isEmpty()){
                if(jsonArray == null){
                    jsonArray = new JSONArray();
                }
                for (String openId : datas) {
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(openId)) {
                        JSONObject jo = new JSONObject();
                        jo.put("orgId", openId);
                        jsonArray.put(jo);
                    }
                }
            }

            // If neither a department nor a whitelist entry exists, an empty "persons" array is
            // sent.
            if(jsonObject == null){
                jsonObject = new JSONObject();
            }
            if(jsonArray == null){
                jsonArray = new JSONArray();
            }
            jsonObject.put("persons",jsonArray);
            activityJSBridge.callBack(jsonObject, false);
        }else {
            activityJSBridge.callBack(null, false);
        }
    }
    // 文件选择器返回
    private void selectFileResult(int resultCode,Intent data){
        // File picker result. A non-empty "fileList" is answered with a "files" array. With
        // "pLink" true, the server is asked for download links for the chosen file ids; otherwise
        // each KdFileInfo is converted to JSFileInfo JSON locally. A missing or empty list answers
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            final List<KdFileInfo> resultFileList = (List<KdFileInfo>) data.getSerializableExtra("fileList");
            boolean pLink = data.getBooleanExtra("pLink",false);
            final String type = data.getStringExtra("type");
            if ((resultFileList != null) && (resultFileList.size()>0)) {
                if(pLink){
                    TaskManager.getInstance();
                    // request and response are fields of the runnable, so run can fill the
                    // response over HTTP and success can read it afterwards. An OK response sends
                    // {"files": the response's file array} with true as callBack's second
                    // argument, the only place in this class that passes true. Any other outcome
                    // answers null.
                    mTaskId = TaskManager.runInConcurrentTaskManager(resultFileList, new TaskRunnable<List<KdFileInfo>>() {
                        GetFileDownLoadURLRequest request = new GetFileDownLoadURLRequest();
                        GetFileDownLoadURLResponse response = new GetFileDownLoadURLResponse();
                        
                        @Override
                        public void success(List<KdFileInfo> data) {
                            JSONObject jsonObject = new JSONObject();
                            if(response.isOk()){
                                
                                try {
                                    jsonObject.put("files", response.getMFileArrays());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                activityJSBridge.callBack(jsonObject, true);
                            }else {
                                activityJSBridge.callBack(null, false);
                            }
                            
                        }
                        
                        @Override
                        public void run(List<KdFileInfo> data) throws AbsException {
                            // File ids are joined with commas and the trailing comma trimmed. For
                            // example, ids f1 and f2 give "f1,f2," and then "f1,f2". The "type"
                            // extra is sent unchanged, or "0" when it is absent.
                            StringBuilder stringBuilder = new StringBuilder();
                            for (KdFileInfo file : data) {
                                stringBuilder.append(file.getFileId()).append(",");
                            }
                            if (stringBuilder.length() > 0 && stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1) {
                                stringBuilder.setLength(stringBuilder.length() - 1);
                            }
                            request.setMFileIds(stringBuilder.toString());
                            request.setMType(type == null?"0":type);
                            HttpRemoter.doRemote(request, response);
                        }
                        
                        @Override
                        public void fail(List<KdFileInfo> data, AbsException exception) {
                            activityJSBridge.callBack(null,false);
                            
                        }
                    });
                }else {
                    
               
        TaskManager.getInstance();
        // Local conversion. run turns each non-null KdFileInfo into a JSFileInfo and then into
        // JSON, and success sends {"files": array}. An entry whose toJson throws is left out of
        // the array, and the rest are still sent.
        mTaskId = TaskManager.runInConcurrentTaskManager(resultFileList, new TaskRunnable<List<KdFileInfo>>() {
            JSFileInfo jsFile = null;
            ArrayList<JSFileInfo> fileList = null;
            JSONArray jsonArray = null;
            
            @Override
            public void success(List<KdFileInfo> data) {
                // The answer is dropped if the hosting activity is null or finishing by the time
                // the task completes.
                if (activityJSBridge.activity != null && !activityJSBridge.activity.isFinishing()) {
                    if (fileList != null) {
                        try {
                            if (jsonArray != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("files", jsonArray);
                                activityJSBridge.callBack(jsonObject, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (fileList != null) {
                            fileList.clear();
                            fileList = null;
                        }
                    }
                }
                
            }
            
            @Override
            public void run(List<KdFileInfo> data) throws AbsException {
                // The list is sized to the input, but null entries are skipped, so it can end up
                // shorter than data.
                fileList = new ArrayList<JSFileInfo>(data.size());
                for (KdFileInfo fileInfos : data) {
                    if (null != fileInfos) {
                        jsFile = JSFileInfo.construct(fileInfos);
                        fileList.add(jsFile);
                    }
                }
                if (fileList != null) {
                    jsonArray = new JSONArray();
                    for (JSFileInfo fileInfo : fileList) {
                        try {
                            jsonArray.put(fileInfo.toJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
            }
            
            @Override
            public void fail(List<KdFileInfo> data, AbsException exception) {
                // A failed conversion clears the list taken from the result intent and sends no
                // callback, so the page is not answered.
                if (data != null) {
                    data.clear();
                }
            }
        });
        }

            }
        }else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    // 地址选择器返回
    private void selectLocationResult(int resultCode,Intent data){
        // Reached only with RESULT_OK, since the dispatcher handles other results first. The
        // "location" extra is converted by KDLocation.kdLocationToJson; a missing location or a
        // conversion error answers null.
        KDLocation location = (KDLocation) data.getSerializableExtra("location");
        if(location != null){
            try {
                JSONObject json = KDLocation.kdLocationToJson(location);
                activityJSBridge.callBack(json, false);
            } catch (JSONException e) {
                activityJSBridge.callBack(null, false);
            }
        }else{
            activityJSBridge.callBack(null, false);
        }
        
    }
    
    
    
    /**
     * Answers the single-person picker in one of two ways, chosen by the bridge's isNeedEmails
     * flag. With the flag set, the chosen ids are looked up with PersonsByIdsRequest, each person
     * gets an "emails" array, and the answer arrives asynchronously. Without it,
     * {"persons":[{"personId","personName","avatarUrl"}]} is built directly from the PersonDetail
     * list, skipping blank ids. Exceptions are logged and leave the page unanswered.
     */
    private void toJumpSelectPerson(List<PersonDetail> mCheckPeople) {
        final JSONArray arr = new JSONArray();
        final JSONObject data = new JSONObject();
        try {
            if (activityJSBridge.isNeedEmails) {
                ArrayList<String> ids = new ArrayList<String>();
                for (PersonDetail mid : mCheckPeople) {
                    ids.add(mid.id);
                }
                JSONArray jsonArray = new JSONArray(ids);
                
                PersonsByIdsRequest requrest = new PersonsByIdsRequest();
                String strIds = jsonArray.toString();
                requrest.ids = strIds;
    
                // The ids go out as a JSON array string, e.g. ["a","b"]. If the activity is
                // finishing, no callback is sent; a response that is not OK answers a failure.
                NetInterface.doSimpleHttpRemoter(requrest, new PersonsByIdsResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // The do/while(false) runs its body exactly once.
                        do {
                            if (!ActivityUtils.isActivityFinishing(activityJSBridge.activity)) {
                                if (r.isOk()) {
                                    PersonsByIdsResponse pResp = (PersonsByIdsResponse) r;
                                    if (pResp != null) {
                                        // Each returned person gets a fresh object and emails
                                        // array. A person with a blank id still produces an object
                                        // holding only "emails", and it is appended to the list.
                                        for (int i = 0; i < pResp.personInfos.size(); i++) {
                                            JSONArray jsonArray = new JSONArray();
                                            JSONObject jsonObject = new JSONObject();
                                            PersonInfo p = pResp.personInfos.get(i);
                                            String personId = p.id;
                                            String personName = p.name;
                                            String avatarUrl = p.photoUrl;
                                            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)) {
                                                try {
                                                    jsonObject.put("personId", personId);
                                                    jsonObject.put("personName", personName);
                                                    jsonObject.put("avatarUrl", avatarUrl);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
    
                                            // Only login contacts whose type equals "E"
                                            // contribute, and blank values are skipped. For
                                            // example, contacts E:v1, P:v2 and E:v3 give
                                            // ["v1","v3"].
                                            for (int j = 0; j < p.mLoginContacts.size(); j++) {
                                                if (pResp.personInfos.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                    String emails = pResp.personInfos.get(i).mLoginContacts.get(j).value;
                                                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(emails)) {
                                                        jsonArray.put(emails);
                                                    }
                                                }
                                            }
                                            try {
                                                jsonObject.put("emails", jsonArray);
                                                arr.put(jsonObject);
                                                // "persons" is put again with the same array on
                                                // every pass, so the final object holds all entries.
                                                // With no returned persons, data stays {} and is
                                                // still sent.
                                                data.put("persons", arr);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (data != null) {
                                        activityJSBridge.callBack(data, false);
                                    }
                                } else {
                                    activityJSBridge.callBack(null, false);
                                }
                            }
                        } while (false);
                    }
                });
                // The flag is cleared as soon as the request is issued, before its response
                // arrives. The next selection therefore takes the plain path unless the flag is
                // set again.
                activityJSBridge.isNeedEmails = false;
            }else {
                for (PersonDetail mcheck : mCheckPeople) {
                    String personId = mcheck.id;
                    String personName = mcheck.name;
                    String avatarUrl = mcheck.photoUrl;
    
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("personId", personId);
                        jsonObject.put("personName", personName);
                        jsonObject.put("avatarUrl", avatarUrl);
                        arr.put(jsonObject);
                    }
                }
                JSONObject data1 = new JSONObject();
                data1.put("persons", arr);
                if (data1 != null) {
                    activityJSBridge.callBack(data1, false);
                }
            }

        } catch (Exception e) {
            YZJLog.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
    
    /**
     * Builds {"persons": [...]} for a multi-selection. Each PersonDetail gives openId, name and
     * avatarUrl. isBiz adds phone, personId, remarkName and remarkCompanyName, with blank values
     * turned into "". isWbUseId adds wbUseId. People with neither an openId nor a personId are
     * skipped. Whitelist open ids from datas are appended as {"openId"} only. An empty result is
     * traced and answered with null.
     */
    private void toJumpSelectPersons(List<PersonDetail> mCheckPeople,List<String> datas,boolean isBiz,boolean isWbUseId) {
        JSONArray arr = new JSONArray();
        try {
            for (PersonDetail mcheck : mCheckPeople) {
                String openId = mcheck.oid;
                String personName = mcheck.name;
                String avatarUrl = mcheck.photoUrl;
                String phone = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(mcheck.defaultPhone)?"":mcheck.defaultPhone;
                String personId = mcheck.id;
                String remark_name = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(mcheck.remark_name)?"":mcheck.remark_name;
                String remark_companyname = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(mcheck.remark_companyname)?"":mcheck.remark_companyname;
                String md5WbUseId = "";
                if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(mcheck.wbUserId)){
                    // The wbUserId itself is not sent; its MD5 digest, lowercased, is what reaches
                    // the page.
                    md5WbUseId = MD5.toMD5(mcheck.wbUserId).toLowerCase();
                }
                // A person is kept when either id is present. For example, an openId with a blank
                // personId still produces an entry.
                if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(openId)
                        && com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)) {
                    continue;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("openId", openId);
                jsonObject.put("name", personName);
                // A missing avatar is replaced by the default avatar URL from
                // MelvenixConfiguration.getPersonAvatarUrl(null).
                if(com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(avatarUrl)){
                    avatarUrl = MelvenixConfiguration.getPersonAvatarUrl(null);
                }
                jsonObject.put("avatarUrl", avatarUrl);
                if(isBiz){
                    jsonObject.put("phone", phone);
                    jsonObject.put("personId", personId);
                    jsonObject.put("remarkName", remark_name);
                    jsonObject.put("remarkCompanyName", remark_companyname);
                }
                if(isWbUseId && !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(md5WbUseId)){
                    jsonObject.put("wbUseId", md5WbUseId);
                }
                arr.put(jsonObject);
            }

            //添加其他用户数据供前端处理
            if(datas != null &&!datas.isEmpty()){
                for (String openId : datas) {
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(openId)) {
                        JSONObject jo = new JSONObject();
                        jo.put("openId", openId);
                        arr.put(jo);
                    }
                }
            }

            // Example: two selected people and one whitelist id give three entries. With nothing
            // at all, a trace event is recorded and the page gets null.
            if(arr != null && arr.length() > 0){
                JSONObject data = new JSONObject();
                data.put("persons", arr);
                if (data != null) {
                    activityJSBridge.callBack(data, false);
                }
            }else {
                TrackUtil.traceEvent("selectPesron_noback","toJumpSelectPersons");
                activityJSBridge.callBack(null, false);
            }
        } catch (Exception e) {
            YZJLog.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
    
    
    /**
     * Sends an image file as Base64. run compresses the file to a new path; success decodes that
     * path to a Bitmap, converts it to bytes, encodes them and answers
     * {"fileExt":"jpg","fileData":…}. An exception in success is logged, and the page is then not
     * answered.
     */
    private void toJumpFetchAvatar(final File file) {
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<String>() {
            private String tempPath;
            
            @Override
            public void success(String data) {
                try {
                    Bitmap imgBitmap = ImageUtils.getBitmapByOptions(tempPath, null);
                    byte[] imageByte = ImageUitls.bitmap2bytes(imgBitmap);
                    String imageBase64 = Base64.encode(imageByte);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileExt", "jpg");
                    jsonObject.put("fileData", imageBase64);
                    if (jsonObject != null) {
                        activityJSBridge.callBack(jsonObject, false);
                    }
                } catch (Exception e) {
                    YZJLog.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                }
            }
            
            @Override
            public void run(String data) throws AbsException {
                tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
            }
            
            // A failed compression sends null to the page.
            @Override
            public void fail(String data, AbsException exception) {
                activityJSBridge.callBack(null, false);
                
            }
        });
    }
    
    /**
     * Opens the photo filter on a single local image. The ImageUrl uses the path as both URL and
     * thumb and carries the rotation degree read from the file by ImageUtils.readPictureDegree.
     * The filter's result comes back as REQ_PHOTO_FILTER to photoFilterResult.
     */
    private void gotoPhotoFilter(Activity activity, String localPicturePath) {
        ArrayList<ImageUrl> datas = new ArrayList<ImageUrl>();
        int rotateDegree = ImageUtils.readPictureDegree(localPicturePath);
        ImageUrl imageUrl = new ImageUrl(localPicturePath);
        imageUrl.setThumbUrl(localPicturePath);
        imageUrl.setRotateDegree(rotateDegree);
        datas.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", datas);
        activity.startActivityForResult(intent, ActivityJSBridgeImpl.REQ_PHOTO_FILTER);
    }
    
    /**
     * Setting a department head returns the chosen heads and the department's id and name in three
     * extras, which are forwarded to setDeptResultToLightAPP.
     */
    private void setsetDepartmentHeaderResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> mHeads = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
            String orgId = data.getStringExtra("req_setdeptheader_orgid");
            String orgName = data.getStringExtra("req_setdeptheader_deptname");
            setDeptResultToLightAPP(orgId,orgName,mHeads);
        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    
    /**
     * Answers an empty JSON object whatever the result code, so the page learns that the screen
     * closed but not what happened there. assignParent and enterpriseAuth reply the same way.
     */
    private void orgManage(int resultCode,Intent data){
        activityJSBridge.callBack(new JSONObject(), false);
    }
    
    private void assignParent(int resultCode,Intent data){
        activityJSBridge.callBack(new JSONObject(), false);
    }
    
    private void enterpriseAuth(int resultCode,Intent data){
        activityJSBridge.callBack(new JSONObject(), false);
    }

    /**
     * Ignores a null file; otherwise passes its absolute path to ImageUtils.saveRotatedFile with
     * no second argument.
     */
    private void rotatePicAndSave(File file) {
        if (file != null) {
            ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
        }
    }
    /**
     * A missing "select_cloudhub_contact_result" extra answers null, while an empty list still
     * sends {"contacts":[]}.
     */
    private void selectCloudHubContactResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> mCloudHubContacts = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            if(mCloudHubContacts == null){
                activityJSBridge.callBack(null, false);
            }else {
                setSelectCloudhubContactResult(mCloudHubContacts);
            }

        } else {
            activityJSBridge.callBack(null, false);
        }
    }

    /**
     * Same handling for "select_mobile_contact_result", except that the entries are PhonePeople
     * keyed on their fixed number.
     */
    private void selectMobileContactResult(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PhonePeople> mMobileContacts = (List<PhonePeople>) data.getSerializableExtra("select_mobile_contact_result");
            if(mMobileContacts == null){
                activityJSBridge.callBack(null, false);
            }else {
                setSelectMobileContactResult(mMobileContacts);
            }

        } else {
            activityJSBridge.callBack(null, false);
        }
    }
    /**
     * Produces {"contacts":[{"name","openId"}]}. Contacts without an openId are dropped, and a
     * blank name becomes "". Exceptions are logged without answering the page.
     */
    private void setSelectCloudhubContactResult(List<PersonDetail> mCloudHubContacts){
        if(mCloudHubContacts != null) {
            JSONArray arr = new JSONArray();
            try {
                if(mCloudHubContacts != null){
                    for(PersonDetail mhead : mCloudHubContacts){
                        String personName = mhead.name;
                        String openId = mhead.oid;
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(openId)) {
                            JSONObject jsonObject = new JSONObject();
                            personName = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personName) ? "" : personName;
                            jsonObject.put("name",personName);
                            openId = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(openId) ? "" : openId;
                            jsonObject.put("openId", openId);
                            arr.put(jsonObject);
                        }
                    }
                }
                JSONObject data = new JSONObject();
                data.put("contacts", arr);
                if (data != null) {
                    activityJSBridge.callBack(data, false);
                }else {
                    activityJSBridge.callBack(null, false);
                }
            }catch (Exception e){
                YZJLog.e("ActivityJSBridgeImplForResult","selectCloudhubContactResult:"+e.getMessage());
            }
        }
    }

    /**
     * Produces {"contacts":[{"name","phone"}]}, using getNumberFixed for the phone. Contacts whose
     * number is blank are dropped, and a blank name becomes "".
     */
    private void setSelectMobileContactResult(List<PhonePeople> mMobileContacts){
        if(mMobileContacts != null) {
            JSONArray arr = new JSONArray();
            try {
                if(mMobileContacts != null){
                    for(PhonePeople mhead : mMobileContacts){
                        String personName = mhead.getName();
                        String personPhone = mhead.getNumberFixed();
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personPhone)) {
                            JSONObject jsonObject = new JSONObject();
                            personName = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personName) ? "" : personName;
                            jsonObject.put("name",personName);
                            personPhone = com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personPhone) ? "" : personPhone;
                            jsonObject.put("phone", personPhone);
                            arr.put(jsonObject);
                        }
                    }
                }
                JSONObject data = new JSONObject();
                data.put("contacts", arr);
                if (data != null) {
                    activityJSBridge.callBack(data, false);
                }else {
                    activityJSBridge.callBack(null, false);
                }
            }catch (Exception e){
                YZJLog.e("ActivityJSBridgeImplForResult","selectCloudhubContactResult:"+e.getMessage());
            }
        }
    }
    
    /**
     * Produces {"orgId","orgName","headers":[{"name","avatarUrl","personId"}]}. Heads without a
     * personId are dropped, and a null list gives an empty "headers" array.
     */
    private void setDeptResultToLightAPP(String orgId,String orgName , List<PersonDetail> mHeads){
        JSONArray arr = new JSONArray();
        try {
            if(mHeads != null){
                for(PersonDetail mhead : mHeads){
                    String personName = mhead.name;
                    String avatarUrl = mhead.photoUrl;
                    String personId = mhead.id;
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name",personName);
                        jsonObject.put("avatarUrl", avatarUrl);
                        jsonObject.put("personId", personId);
                        arr.put(jsonObject);
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("orgId", orgId);
            data.put("orgName",orgName);
            data.put("headers", arr);
            if (data != null) {
                activityJSBridge.callBack(data, false);
            }else {
                activityJSBridge.callBack(null, false);
            }
        }catch (Exception e){
            YZJLog.e("ActivityJSBridgeImplForResult","setDeptResultToLightAPP:"+e.getMessage());
        }
        
    }
    
    /**
     * Produces {"orgs":[{"orgId","personCount","orgName"}]} from "intent_select_dept_list", with a
     * null personCount sent as "". A null or empty list still answers with an empty array.
     */
    private void selectOrgsBack(int resultCode,Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<OrgInfo> olist = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            String personCount ="";
            // A null or empty list sends an empty "orgs" array.
            if (olist != null && !olist.isEmpty()) {
                for (OrgInfo mOrgelists : olist) {
                    // The try sits inside the loop, so a JSONException drops only that org and the
                    // rest are still sent.
                    try {
                        String orgId = mOrgelists.getId();
                        personCount = mOrgelists.personCount != null ? mOrgelists.personCount : "";
                        String orgName = mOrgelists.name;
                        JSONObject object = new JSONObject();
                        object.put("orgId", orgId);
                        object.put("personCount", personCount);
                        object.put("orgName", orgName);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(jsonArray != null && jsonObject != null){
                try {
                    jsonObject.put("orgs", jsonArray);
                    activityJSBridge.callBack(jsonObject, false);
                } catch (JSONException e) {
                    activityJSBridge.callBack(null, false);
                }
            }
        }else {
            activityJSBridge.callBack(null, false);
        } 
        
    }
    
    /**
     * Cancels the last recorded task, but only when its id is above zero; the initial -1 skips the
     * call. Earlier tasks whose ids were overwritten are not cancelled here.
     */
    public void onDestroy(){
        if (mTaskId>0){
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        }
    }
}
