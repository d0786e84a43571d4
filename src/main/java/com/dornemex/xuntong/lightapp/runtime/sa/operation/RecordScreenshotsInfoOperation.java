/*
 * Asks the hosting screen to record a light-app screenshot when a JS bridge call arrives. The host
 * must be passed among the constructor args as an IActivityOperation. Without one, dispose throws
 * the package's IllegalArgumentException; with one, it only sets the record flag and writes
 * nothing to the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;

/**
 * 记录截屏前的信息
 *
 */
public class RecordScreenshotsInfoOperation extends BaseJsOperation {

    public RecordScreenshotsInfoOperation(Activity activity, Object... args) {
        super(activity, args);

    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        IActivityOperation iActivityOperation = (IActivityOperation) getImplFromArgs(IActivityOperation.class);
        if (iActivityOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }
        iActivityOperation.setRecordLightAppScreenshot(true);
    }

}
