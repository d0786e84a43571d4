package com.galvonex.accessibilitysdk.client;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityBean;
import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityTask;

import java.util.List;

/**
 * 辅助功能服务与任务队列之间的桥：按当前任务的步骤在设置界面查找文字并点击，任务完成后执行下一个任务
 */
public class AccessibilityBridge {

    private static volatile AccessibilityBridge sInstance;
    private IAccessibilityEventListener mEventListener;
    private AccessibilityTask mCurrentTask;
    private int mStepIndex;

    public static AccessibilityBridge getInstance() {
        if (sInstance == null) {
            synchronized (AccessibilityBridge.class) {
                if (sInstance == null) {
                    sInstance = new AccessibilityBridge();
                }
            }
        }
        return sInstance;
    }

    public void setEventListener(IAccessibilityEventListener listener) {
        mEventListener = listener;
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        AccessibilityDirector director = AccessibilityDirector.getInstance();
        AccessibilityTask task = director.getTopAccessibilityTask();
        if (task == null || !task.startTask) {
            return;
        }
        if (task != mCurrentTask) {
            mCurrentTask = task;
            mStepIndex = 0;
        }
        List<AccessibilityBean.Step> steps = task.getPermissionStep();
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (steps == null || mStepIndex >= steps.size()) {
            finishTask(service);
            return;
        }
        if (root == null || steps.get(mStepIndex).getFindNode() == null) {
            return;
        }
        for (AccessibilityBean.FindNode findNode : steps.get(mStepIndex).getFindNode()) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(findNode.getFindText());
            if (nodes == null || nodes.isEmpty()) {
                scroll(root, findNode.getScrollNode());
                return;
            }
            AccessibilityNodeInfo node = nodes.get(0);
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node == null || !node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return;
            }
            if ("true".equalsIgnoreCase(findNode.getFinishFlag()) || "1".equals(findNode.getFinishFlag())) {
                finishTask(service);
                return;
            }
        }
        mStepIndex++;
        if (mStepIndex >= steps.size()) {
            finishTask(service);
        }
    }

    private void scroll(AccessibilityNodeInfo root, String scrollNode) {
        if (TextUtils.isEmpty(scrollNode)) {
            return;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(scrollNode);
        if (nodes != null && !nodes.isEmpty()) {
            nodes.get(0).performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
    }

    /** 当前任务结束：出队，有下一个任务则打开其设置界面，否则回调流程结束 */
    private void finishTask(AccessibilityService service) {
        AccessibilityDirector director = AccessibilityDirector.getInstance();
        mCurrentTask.startTask = false;
        mCurrentTask = null;
        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        if (director.delTopAccessibilityTask() && director.getTopAccessibilityTask() != null) {
            director.startTopAccessibilityTask();
            AccessibilityClient.startActivity(service, director.getIntentPackageName(), director.getIntentActivityName());
        } else if (mEventListener != null) {
            mEventListener.onEventFinish();
        }
    }
}
