/*
 * Handles a JS request with an empty dispose: nothing is read from the request and nothing is
 * written to the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

public class GetHealthDataOperation extends BaseJsOperation {

    public GetHealthDataOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {

    }
}
