package com.melvenix.android.network;

import oauth.signpost.OAuthConsumer;

/**
 * Entry of the packet stack (snsapi): engine managers, the OAuth consumer that signs the
 * packets and the current network (team) path.
 */
public class HttpManager {
    private static HttpManager sInstance;
    private final GJConcurrentHttpEngineManager mConcurrentEngineManager = new GJConcurrentHttpEngineManager(5);
    private final GJConcurrentHttpEngineManager mSerialEngineManager = new GJConcurrentHttpEngineManager(1);
    private OAuthConsumer mAuthConsumer;
    private String mNetWork = "";

    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    public GJHttpEngineManager getConcurrentEngineManager() {
        return mConcurrentEngineManager;
    }

    public GJHttpEngineManager getSerialEngineManager() {
        return mSerialEngineManager;
    }

    public OAuthConsumer getAuthConsumer() {
        return mAuthConsumer;
    }

    public void setAuthConsumer(OAuthConsumer authConsumer) {
        mAuthConsumer = authConsumer;
    }

    public String getNetWork() {
        return mNetWork;
    }

    public void setNetWork(String netWork) {
        mNetWork = netWork == null ? "" : netWork;
    }
}
