package com.galvonex.PermissionUtil;

import java.util.List;

/**
 * 运行时权限申请结果
 */
public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantedList);

    void onFailed(int requestCode, List<String> deniedList);
}
