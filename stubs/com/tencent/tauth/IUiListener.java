// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect, plain): no QQ here; shares end in onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
