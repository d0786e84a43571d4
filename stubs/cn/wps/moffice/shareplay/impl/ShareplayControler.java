// Stand-in for WPS shareplay (cn.wps.moffice.shareplay, plain): WPS Office is not installed here, so sharing is refused.
package cn.wps.moffice.shareplay.impl;

import android.content.Context;

import cn.wps.moffice.shareplay.IShareplayControler;
import cn.wps.moffice.shareplay.exception.ShareplayException;

public class ShareplayControler implements IShareplayControler {
    /**
     * Both arguments are dropped, so the callback is never called, unlike the real controller,
     * which reports codes and state through it.
     */
    public ShareplayControler(Context context, ReceiverCallback callback) {
    }

    @Override
    public void startShareplay(String filePath, String server) throws ShareplayException {
        throw new ShareplayException("WPS Office is not installed");
    }

    @Override
    public void joinShareplay(String accessCode, String server) throws ShareplayException {
        throw new ShareplayException("WPS Office is not installed");
    }

    @Override
    public void finishShareplay() {
    }

    @Override
    public void backToShareplay() {
    }

    @Override
    public void checkShareplayState() {
    }

    @Override
    public void dispose() {
    }
}
