package com.galvonex.accessibilitysdk.accessibilityManager;

import java.util.LinkedList;

/**
 * 待执行的权限任务队列，按加入顺序逐个执行（队首为当前任务）
 */
public class AccessibilityTaskPool {

    private final LinkedList<AccessibilityTask> tasks = new LinkedList<>();

    public void addAccessibilityTask(AccessibilityTask task) {
        tasks.add(task);
    }

    public AccessibilityTask getTopAccessibilityTask() {
        return tasks.peekFirst();
    }

    /** 当前任务完成后移出队列；队列为空时返回 false */
    public boolean delTopAccessibilityTask() {
        return tasks.pollFirst() != null;
    }

    public int getAccessibilityTaskSize() {
        return tasks.size();
    }

    public int getTaskListSize() {
        return tasks.size();
    }
}
