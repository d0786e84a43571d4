package cn.org.renreto.lib.listener;

import java.util.List;

/**
 * Receives the outcome of a permission request; requestCode tells which request the result belongs
 * to.
 */
public interface ZlzPermissionListener {

    /**
     * 授权成功时会调用
     *
     * @param grantPermissions 授予的权限
     */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /**
     * 授权失败时会调用
     *
     * @param deniedPermissions 失败的权限
     */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
