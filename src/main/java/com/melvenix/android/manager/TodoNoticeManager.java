/*
 * Wraps an ITodoNoticeManager remote binder in one shared instance set through init, and lets
 * callers load, read and clear the to-do notice tag configuration. Loading sends the open token
 * read from AppSPConfigModule, so that token must be available when initTodoNoticeTag runs. Remote
 * errors are printed and swallowed.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;

import com.melvenix.android.service.todonotice.ITodoNoticeManager;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.List;

public class TodoNoticeManager {

    private static TodoNoticeManager instance = null;
    private ITodoNoticeManager iTodoNoticeManager = null;

    public static TodoNoticeManager getInstance() {
        if (instance == null) {
            synchronized (TodoNoticeManager.class) {
                if (instance == null) {
                    instance = new TodoNoticeManager();
                }
            }
        }
        return instance;
    }

    public void init(ITodoNoticeManager iTodoNoticeManager) {
        this.iTodoNoticeManager = iTodoNoticeManager;
    }

    public void initTodoNoticeTag() {
        if (iTodoNoticeManager == null) {
            return;
        }

        // The token is read again on each call, so the currently stored token is the one sent.
        String openToken = AppSPConfigModule.getInstance().getOpenToken();
        try {
            iTodoNoticeManager.initTodoNoticeConfig(openToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no binder is set and when the remote call throws, so callers must
     * null-check the list.
     */
    public List<TodoTagInfo> getTodoNoticeTag() {
        if (iTodoNoticeManager == null) {
            return null;
        }

        List<TodoTagInfo> result = null;
        try {
            result = iTodoNoticeManager.getTodoNoticeConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clearTodoNoticeTagCache() {
        if (iTodoNoticeManager == null) {
            return;
        }
        try {
            iTodoNoticeManager.clearTodoNoticeConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
