package com.galvonex.accessibilitysdk.accessibilityManager;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.accessibilitysdk.client.IAccessibilityEventListener;

public class AccessibilityDirector implements IAccessibilityEventListener {
    private Context mAppContext = null;
    private static AccessibilityDirector instance = null;
    private AccessibilityTaskPool accessibilityTaskPool = null;
    private static boolean hasCheck = false;

    private AccessibilityDirector() {
    }

    public static AccessibilityDirector getInstance() {
        if (instance == null) {
            synchronized (AccessibilityDirector.class) {
                if (instance == null) {
                    instance = new AccessibilityDirector();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mAppContext;
    }

//  -------------------------- rom权限相关 --------------------------------------

    /**
     * 是否有rom权限配置文件
     */
    public boolean hasRomConfig() {
        boolean hasTask = false;
        if (getAccessibilityTaskPool() != null) {
            int size = accessibilityTaskPool.getAccessibilityTaskSize();
            if (size > 0) {
                hasTask = true;
            }
        }
        return hasTask;
    }

    /**
     * 获取手机厂商名称
     */
    public String getRomPhoneName() {
        String phoneName;
        if (getAccessibilityTaskPool() == null) {
            phoneName = "";
        } else {
            AccessibilityTask task = accessibilityTaskPool.getTopAccessibilityTask();
            if (task == null) {
                phoneName = "";
            } else {
                if (TextUtils.isEmpty(task.getPhoneName())) {
                    phoneName = "";
                } else {
                    phoneName = task.getPhoneName();
                }
            }

        }
        return phoneName;
    }

    private AccessibilityTaskPool getAccessibilityTaskPool() {
        if (accessibilityTaskPool == null) {
            initAccessibilityPermissionBean();
        }
        return accessibilityTaskPool != null && accessibilityTaskPool.getTaskListSize() > 0
                ? accessibilityTaskPool
                : null;
    }

    /**
     * 是否存在辅助功能任务
     */
    public boolean hasAccessibilityTask() {
        return getAccessibilityTaskPool() != null;
    }

    public AccessibilityTask getTopAccessibilityTask() {
        return getAccessibilityTaskPool() == null ? null : accessibilityTaskPool.getTopAccessibilityTask();
    }

    public void startTopAccessibilityTask() {
        if (getAccessibilityTaskPool() != null && getTopAccessibilityTask() != null) {
            getTopAccessibilityTask().startTask = true;
        }
    }

    public boolean delTopAccessibilityTask() {
        AccessibilityTaskPool taskPool = getAccessibilityTaskPool();
        return taskPool == null ? false : taskPool.delTopAccessibilityTask();
    }


    public String getIntentPackageName() {
        return getTopAccessibilityTask() == null ? null : getTopAccessibilityTask().getPermissionPackageName();
    }

    public String getIntentActivityName() {
        return getTopAccessibilityTask() == null ? null : getTopAccessibilityTask().getPermissionActivityName();
    }

    /**
     * 初始化json配置文件，生成AccessibilityTaskPool对象 主要是读取json文件
     */
    public void initAccessibilityPermissionBean() {
        if (!hasCheck && accessibilityTaskPool == null && mAppContext != null) {
            AccessibilityParse ruleParse = new AccessibilityParse(mAppContext);
            AccessibilityBean bean = ruleParse.getAccessibilityParseBean();
            if (bean != null) {
                parseAccessibilityBeanAndPushInPool(bean);
                hasCheck = true;
            }
        }
    }

    private void parseAccessibilityBeanAndPushInPool(AccessibilityBean bean) {
        accessibilityTaskPool = new AccessibilityTaskPool();
        AccessibilityTask task;
        for (AccessibilityBean.Permission permission : bean.permissionList) {
            if (permission.getIntent() != null) {
                task = new AccessibilityTask.Builder()
                        .setVersion(bean.version)
                        .setRomClass(bean.romClass)
                        .setRomConfig(bean.romConfig)
                        .setPhoneName(bean.phoneName)
                        .setPermissionPackageName(permission.getIntent().getPackageName())
                        .setPermissionActivityName(permission.getIntent().getActivityName())
                        .setPermissionStep(permission.getStep())
                        .build();
                accessibilityTaskPool.addAccessibilityTask(task);
            }
        }
    }

    @Override
    public void onEventFinish() {
    }
}
