/*
 * Contract for a push command handler: its command name, message handling and cancellation.
 */
package com.galvonex.push;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public interface CmdHandler {

    @NonNull
    String supportedCmd();

    void handleMessage(JSONObject msgObj);

    void cancel();
}
