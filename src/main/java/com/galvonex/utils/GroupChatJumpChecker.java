/*
 * On a background task, decides which contact picker to open. It chooses the mobile contact
 * selector when the cache reports a single person and there are no groups and no external friends;
 * otherwise it chooses the person contact selector. The decision is held in a flag on the task
 * object between run and success.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.Cache;

public class GroupChatJumpChecker {

    private Context context;
    private JumpCheckerCallBack callBack;


    public GroupChatJumpChecker(Context context ,JumpCheckerCallBack jumpCheckerCallBack){
        this.callBack = jumpCheckerCallBack;
        this.context = context ;

    }

    public void startCheckJump(){
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>(){

            // Written in run and read in success of the same task object, so each startCheckJump
            // call has its own flag; it stays false unless all three conditions hold.
            boolean isToMobileContactSelector = false;

            @Override
            public void success(Object data) {
                if(isToMobileContactSelector){
                    callBack.toMobileContactSelector(true);
                }else{
                    callBack.toPersonContactSelectActivity(true);
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // Reached only when run throws; neither selector callback fires then.
                callBack.onError(true);
            }

            @Override
            public void run(Object data) throws AbsException {
                //简单判断
                if(Cache.checkOnly1Person()
                        && XTMessageDataHelper.getGroupCount() <= 0 &&
                        (XTPersonDataHelper.getInstance().getExtFriendsCount() <= 0)){
                     isToMobileContactSelector = true ;
                }
            }
        });
    }


    public interface JumpCheckerCallBack{
        void toMobileContactSelector(boolean result);
        void toPersonContactSelectActivity(boolean result);
        void onError(boolean result);

    }
}
