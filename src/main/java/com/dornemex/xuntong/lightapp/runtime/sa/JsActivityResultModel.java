/*
 * Keeps the JS operations waiting for activity results and forwards onActivityResult to those that
 * implement IJsActResult. Every public method is synchronized on the model, and the list is also a
 * synchronized list. Register ignores null and any reference already present, so each operation
 * appears at most once. An operation whose callback returns false is removed, while one returning
 * true stays for later results.
 */
package com.dornemex.xuntong.lightapp.runtime.sa;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JsActivityResultModel {
    /**
     * Matching uses reference identity (==), not equals.
     */
    private List<BaseJsOperation> mObservers = Collections.synchronizedList(new LinkedList<BaseJsOperation>());

    public synchronized void register(BaseJsOperation baseJsOperation) {
        if (null == baseJsOperation) {
            return;
        }

        // 去除不存在的client
        removeDeadClient(mObservers);
        // 避免重复注册
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            BaseJsOperation observer = mObservers.get(i);
            if (observer == baseJsOperation) {
                return;
            }
        }

        mObservers.add(baseJsOperation);
    }

    public synchronized void unregister(BaseJsOperation baseJsOperation) {
        // 去除不存在的client
        removeDeadClient(mObservers);

        // Register prevents duplicates, so the first match is the only one; an operation that is
        // not registered is ignored.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            BaseJsOperation observer = mObservers.get(i);
            if (observer == baseJsOperation) {
                mObservers.remove(i);
                break;
            }
        }
    }

    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 去除不存在的client
        removeDeadClient(mObservers);

        // Walking backwards lets unregister remove the current entry safely. The size checks cover
        // callbacks that remove more than one entry: with three observers, if index 2 removes two,
        // index 1 is out of range and is skipped.
        for (int i = mObservers.size() - 1; i >=0; i--) {
            if (0 == mObservers.size()) {
                return;
            }

            if (i <= mObservers.size() - 1) {
                BaseJsOperation observer = mObservers.get(i);
                if (observer instanceof IJsActResult) {
                    IJsActResult callback = (IJsActResult) observer;
                    boolean ret = callback.onActivityResult(requestCode, resultCode, data);
                    // Returning false means the operation is finished.
                    if (ret == false) {
                        unregister(observer);
                    }
                }
            }
        }
    }

    /**
     * Scans backwards so that removals do not shift the indices still to be visited.
     */
    private void removeDeadClient(List<BaseJsOperation> jsOperationList) {
        for (int i = jsOperationList.size() - 1; i >= 0; i--) {
            if (null == jsOperationList.get(i)) {
                jsOperationList.remove(i);
            }
        }
    }

    public synchronized void unRegisterAll() {
        mObservers.clear();
    }
}
