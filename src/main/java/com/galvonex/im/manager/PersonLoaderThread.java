/*
 * Background loader that, for each queued group id, finds a participant other than the current
 * user and keeps that person's details in a per-group map. The singleton thread starts on the
 * first getInstance call and blocks on the queue. add, clear and getPerson synchronize on the
 * instance, and loadPerson writes the map under the same lock. When a load leaves the queue empty
 * and the map non-empty, a UserWorkStatusEvent is posted on the main thread.
 */
package com.galvonex.im.manager;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class PersonLoaderThread extends Thread {

    /**
     * While true, add ignores new group ids; ids already queued are still loaded.
     */
    private boolean isLock = false;

    private BlockingQueue<String> groupIds;
    private HashMap<String, PersonDetail> hashMap;

    private static class InstanceHolder {
        private static final PersonLoaderThread instance = new PersonLoaderThread();
    }

    public static PersonLoaderThread getInstance() {
        return InstanceHolder.instance;
    }

    private PersonLoaderThread() {
        // A PriorityBlockingQueue hands out group ids in natural String order, not in the order
        // they were added.
        groupIds = new PriorityBlockingQueue<>();
        hashMap = new HashMap<String, PersonDetail>();
        start();
    }

    public void lock() {
        this.isLock = true;
    }

    public void unLock() {
        this.isLock = false;
    }

    public synchronized void add(String groupId) {
        if (groupIds != null && !this.isLock) {
            // An id that is still waiting is not queued twice.
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        }
    }

    public synchronized void clear() {
        if (groupIds != null) {
            groupIds.clear();
        }

        if (hashMap != null) {
            hashMap.clear();
        }
    }


    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                // Blocks until an id is queued; an interrupt is printed and the loop goes back to
                // waiting.
                String groupId = groupIds.take();
                loadPerson(groupId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized PersonDetail getPerson(String groupId) {
        return hashMap.get(groupId);
    }

    /**
     * 加载群组中非当前用户的人员信息并缓存
     */
    private void loadPerson(String groupId) {

        PersonDetail personDetail = null;

        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // 查询群组成员ID
        List<String> paticipantIds = XTMessageDataHelper.loadPaticipantIds(groupId);
        if (paticipantIds == null || paticipantIds.size() == 0) {
            return;
        }
        //取最后一个非当前用户的成员
        if (paticipantIds != null && !paticipantIds.isEmpty()) {
            for (String person : paticipantIds) {
                if (Me.get().isCurrentMe(person)) {
                    continue;
                }
                // Each non-current member overwrites personDetail, so only the last one's lookup
                // counts; if that lookup is null, nothing is cached even when earlier members
                // resolved.
                personDetail = XTPersonDataHelper.getInstance().getPersonDetail(person);
            }

        }

        if (personDetail == null) {
            return;
        }

        if (hashMap != null && personDetail != null) {
            synchronized (this) {
                hashMap.put(groupId, personDetail);
            }
        }


        // The event is posted only after the load that drains the queue, so a burst of queued
        // groups usually yields one refresh.
        if (groupIds.size() == 0 && hashMap != null && hashMap.size() > 0) {
            //推送event，更新item内容
            BusProvider.postOnMain(new UserWorkStatusEvent());
        }
    }
}
