/*
 * Answers whether a group id exists through an ICheckGroupIdExist callback. check rejects blank
 * ids and then looks in the local cache. On a miss it stores the id in groupId, registers a
 * listener with EcLite and asks GetMsgManager to fetch the group list, choosing the external
 * request when the id ends with the configured outer ending. The listener answers from the cache
 * or by scanning the returned groups, then unregisters itself. groupId is shared, so a second
 * check before the response arrives replaces the id the listener compares against.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.service.GetMsgManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

public class JSChatInitData {
    ICheckGroupIdExist callback;
    private Context context;
    private String groupId;
    private EcLiteMessageCallback getGroupListCallback = new EcLiteMessageCallback() {

        @Override
        public int getType() {
            return 10;
        }

        @Override
        public void callback(Response r) {
            // On response, the cache is consulted again for the id last given to check before the
            // response list is scanned.
            Group group = Cache.loadGroup(groupId);

            if (group != null) {
                callback.groupIdExist(true);
            }else{
                // Stays false when the response is null, has no groups, or none of them matches.
                boolean isExit = false;
                GroupListResponse resp = (GroupListResponse) r;
                if (resp != null && resp.getGroups() != null && resp.getGroups().size() > 0) {
                    for(int i=0;i<resp.getGroups().size();i++){
                        // Entries with a blank id are skipped, so they can never match.
                        if(!StringUtils.isStickBlank(resp.getGroups().get(i).groupId)
                                && groupId.equals(resp.getGroups().get(i).groupId)){
                            isExit = true;
                            break;
                        }
                    }
                }
                // Called exactly once per response, whatever the scan found.
                callback.groupIdExist(isExit);

            }

            // 注销群组列表的消息接收
            EcLite.removeListener(getGroupListCallback);
        }

    };
    /**
     * The id given here is only read by the listener until a cache miss in check replaces it.
     */
    public JSChatInitData(ICheckGroupIdExist callback ,String groupId) {
        this.callback = callback;
        this.groupId = groupId;

    }

    public void check(String grpID){

        // A blank id answers false at once, without touching the cache or the network.
        if(StringUtils.isStickBlank(grpID)){
            this.callback.groupIdExist(false);
            return;
        }

        // 首先从缓存查找群组
        Group group = Cache.loadGroup(grpID);

        if (group != null){
            this.callback.groupIdExist(true);
        }else{
            /**
             * http请求取得群组信息
             */

            this.groupId = grpID;
            //注册群组列表
            EcLite.addListener(getGroupListCallback);

            String localTime = Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo());

            // 从服务器端获取群组列表
            if (grpID.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                GetMsgManager.getInstance().remoteExtGetGroupList(localTime);
            } else {
                GetMsgManager.getInstance().remoteGetGroupList(Me.get().open_eid, localTime);
            }

        }
    }
}
