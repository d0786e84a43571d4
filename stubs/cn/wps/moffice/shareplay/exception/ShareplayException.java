// Stand-in for WPS shareplay (cn.wps.moffice.shareplay, plain): WPS Office is not installed here, so sharing is refused.
package cn.wps.moffice.shareplay.exception;

public class ShareplayException extends Exception {
    public ShareplayException(String message) {
        super(message);
    }
}
