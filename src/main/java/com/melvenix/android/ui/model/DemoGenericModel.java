/*
 * Declares int update codes and links each callback method to one code through the ModelUpdateType
 * annotation, across two callback interfaces. postEvent lets outside code send any code with any
 * arguments through notifyAllClients.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.anotation.ModelUpdateType;

public class DemoGenericModel extends GenericModel<GenericModel.BaseCallback> {

    /**
     * The codes are compile-time constants so they can be used in the annotations below. Each code
     * is attached to exactly one callback method in ICallback or ICallback2.
     */
    public static class UpdateType {
        public static final int UPDATE_CONTACT = 0;
        public static final int LOAD_CONTACT = 1;
        public static final int DELETE_CONTACT = 2;
    }

    /**
     * 试图刷新回调接口
     */
    public interface ICallback extends GenericModel.BaseCallback {
        @ModelUpdateType(updateType = UpdateType.UPDATE_CONTACT)
        void updateContactAction(Integer id);

        @ModelUpdateType(updateType = UpdateType.LOAD_CONTACT)
        void loadContactAction(String name, String Phone);
    }

    /**
     * 重复定义的回调接口
     */
    public interface ICallback2 extends GenericModel.BaseCallback {
        @ModelUpdateType(updateType = UpdateType.DELETE_CONTACT)
        void deleteContact(Integer id);
    }

    /**
     * 对外接口
     */
    public void postEvent(int updateType, Object... objects) {
        // Public entry point: forwards the caller's update code and arguments unchanged.
        notifyAllClients(updateType, objects);
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
