package cn.org.renreto.lib.utils.downloader;

/**
 * Why a download failed: the kind of failure and its cause.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, NETWORK_DENIED, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
