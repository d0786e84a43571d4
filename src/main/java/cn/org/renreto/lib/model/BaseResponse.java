package cn.org.renreto.lib.model;

import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;

/**
 * Envelope of the education server: {success, error, data}.
 */
public class BaseResponse<T> extends BaseModel {

    public boolean success;
    public String error;
    public T data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Lets the list pull up for the next page only while pages remain (total = number of items).
     */
    public void doPageInfo(int pageNo, int pageSize, int total, PullToRefreshBase<?> view) {
        view.setMode(pageNo * pageSize < total ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void doPageInfo2(int pageNo, int pageSize, int total, PullToRefreshBase<?> view) {
        doPageInfo(pageNo, pageSize, total, view);
    }
}
