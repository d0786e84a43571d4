package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * A listener of one EcLite service result type (EcLiteMessageWhat); callback runs on the
 * service's thread (the fetch types on the main thread: GetMsgManager).
 */
public interface EcLiteMessageCallback {

    int getType();

    void callback(Response resp);
}
