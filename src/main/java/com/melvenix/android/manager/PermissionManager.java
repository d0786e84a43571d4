/*
 * Wraps an IPermissionManager remote binder, held by one shared instance and supplied through
 * init, and turns each public method into a remote call with fixed integer codes. The start
 * methods fire requests and return nothing. The check methods return the remote boolean, or false
 * when no binder is set or the call throws. getCurrentPhoneRomPhoneName runs two of the checks to
 * pick the code it sends. Every method prints and swallows a RemoteException instead of rethrowing
 * it.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;

import com.melvenix.android.service.permission.IPermissionManager;

public class PermissionManager {

    private static PermissionManager instance = null;
    private IPermissionManager iPermissionManager = null;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void init(IPermissionManager permissionManager) {
        this.iPermissionManager = permissionManager;
    }

    /**
     * The null check sits inside the try, so with no binder the request is silently skipped.
     */
    public void startManualStartup() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startManualStartupPermission();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startManualNotification() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startManualNotificationPermission();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startManualScreenLock() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startManualScreenLockPermission();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from startAutoPermission only by passing true as the second argument; both send code
     * 4.
     */
    public void startAutoPermissionInDebug() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startAutoPermission(4, true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startAutoPermission() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startAutoPermission(4, false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls the same remote method as startAutoPermission, but with code 3.
     */
    public void startAutoStartup() {
        try {
            if (iPermissionManager != null) {
                iPermissionManager.startAutoPermission(3, false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each check method sends its own code, 201 to 204, to checkPermissionRomInfo; result starts
     * as false, so a RemoteException also yields false.
     */
    public boolean checkAutoPermissionRomInfo() {
        if (iPermissionManager == null) {
            return false;
        }
        boolean result = false;
        try {
            result = iPermissionManager.checkPermissionRomInfo(201);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean checkManualStartupPermissionRomInfo() {
        if (iPermissionManager == null) {
            return false;
        }
        boolean result = false;
        try {
            result = iPermissionManager.checkPermissionRomInfo(202);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean checkManualNotificationPermissionRomInfo() {
        if (iPermissionManager == null) {
            return false;
        }
        boolean result = false;
        try {
            result = iPermissionManager.checkPermissionRomInfo(203);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean checkManualScreenLockPermissionRomInfo() {
        if (iPermissionManager == null) {
            return false;
        }
        boolean result = false;
        try {
            result = iPermissionManager.checkPermissionRomInfo(204);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Picks the code from the checks in order: 401 if the 201 check passes, else 402 if the 202
     * check passes, else 0. For example, if the 201 check fails and the 202 check passes, type is
     * 402. Each check is its own remote call, so up to three calls are made.
     */
    public String getCurrentPhoneRomPhoneName() {
        if (iPermissionManager == null) {
            return "";
        }
        String result = "";

        int type = 0;
        if (checkAutoPermissionRomInfo()) {
            type = 401;
        } else if (checkManualStartupPermissionRomInfo()) {
            type = 402;
        }
        try {
            result = iPermissionManager.getCurrentPhoneRomInfo(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns "" when no binder is set or the final call throws; otherwise returns whatever
        // the service answers.
        return result;
    }
}
