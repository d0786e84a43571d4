package cn.org.renreto.lib.chatroom;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;

import java.util.List;
import java.util.Map;

/**
 * Socket listener of the education chat whose callbacks hand over to main-thread twins
 * (postConnected, postTextMessage) that the manager implements.
 */
public abstract class MyWebSocketListener extends WebSocketAdapter {

    public abstract void postConnected(WebSocket websocket, Map<String, List<String>> headers);

    public abstract void postTextMessage(WebSocket websocket, String text);
}
