package cn.org.renreto.lib.common.async;

/**
 * Checked failure of a background request (OnDataListener.doInBackground).
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
