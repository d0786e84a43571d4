/*
 * Request that describes the WebSocket endpoint and produces no parsed result.
 */
package com.galvonex.network.ws;

import com.melvenix.android.config.MelvenixConfiguration;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

public class WebSocketRequest extends Request<Void> {

    public WebSocketRequest() {
        // The URL is the configured websocket URL with the useMS=true query appended.
        super(0, MelvenixConfiguration.websocketUrl + "?useMS=true", null);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
