// Stand-in for WPS shareplay (cn.wps.moffice.shareplay, plain): WPS Office is not installed here, so sharing is refused.
package cn.wps.moffice.shareplay;

import cn.wps.moffice.shareplay.exception.ShareplayException;

public interface IShareplayControler {
    void startShareplay(String filePath, String server) throws ShareplayException;

    void joinShareplay(String accessCode, String server) throws ShareplayException;

    void finishShareplay();

    void backToShareplay();

    void checkShareplayState();

    void dispose();

    interface ReceiverCallback {
        void onReceive(String accessCode, String server);

        void onReceiveConnCode(int connCode);

        void onReceiveState(int state);
    }
}
