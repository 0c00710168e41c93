package com.pridatra.videoliveplatform.ufo.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.ufo.data.model.CoinData;
import com.pridatra.videoliveplatform.ufo.data.model.ReadyData;
import com.pridatra.videoliveplatform.ufo.data.model.WsMessage;
import com.pridatra.videoliveplatform.ufo.data.model.WsStatus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The claw machine's control socket. Text messages are JSON {"type": ..., "data": ...}; the data
 * is typed after the type (Ready: ReadyData, Coin: CoinData, Result: Boolean, State: WsStatus,
 * Time: Integer, others as JSON). The listener hears everything on the main thread. With
 * reconnect on, a failed socket is opened again after two seconds, up to five times in a row.
 */
public class UfoGame {

    private static final int MAX_RECONNECTS = 5;
    private static final long RECONNECT_DELAY_MS = 2000;

    private final OkHttpClient client;
    private final String url;
    private final boolean reconnect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private UfoGameListener listener;
    private WebSocket webSocket;
    private volatile boolean connected;
    private boolean closedByUser;
    private int reconnects;

    private UfoGame(Builder builder) {
        this.client = builder.client != null ? builder.client : UfoGameDefaults.createClient();
        this.url = builder.url;
        this.reconnect = builder.reconnect;
    }

    public void setListener(UfoGameListener listener) {
        this.listener = listener;
    }

    public void connect() {
        closedByUser = false;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends a command; false when the socket is not open. */
    public boolean send(String text) {
        return webSocket != null && connected && webSocket.send(text);
    }

    public void close() {
        closedByUser = true;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "close");
        }
        connected = false;
    }

    WsMessage parse(String text) {
        WsMessage message = new WsMessage();
        JsonObject json = new JsonParser().parse(text).getAsJsonObject();
        message.type = json.has("type") ? json.get("type").getAsString() : "";
        JsonElement data = json.get("data");
        if (data == null || data.isJsonNull()) {
            return message;
        }
        switch (message.type) {
            case "Ready":
                message.data = gson.fromJson(data, ReadyData.class);
                break;
            case "Coin":
                message.data = gson.fromJson(data, CoinData.class);
                break;
            case "Result":
                message.data = data.getAsBoolean();
                break;
            case "State":
                message.data = data.isJsonPrimitive() ? stateOf(data.getAsString()) : gson.fromJson(data, WsStatus.class);
                break;
            case "Time":
                message.data = data.getAsInt();
                break;
            default:
                message.data = data;
                break;
        }
        return message;
    }

    private WsStatus stateOf(String state) {
        WsStatus status = new WsStatus();
        status.state = state;
        return status;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, final Response response) {
            connected = true;
            reconnects = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOpen(response);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            WsMessage parsed = null;
            try {
                parsed = parse(text);
            } catch (RuntimeException e) {
                // Not a JSON message: only the text hook hears it.
            }
            final WsMessage message = parsed;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTextMessage(text);
                        if (message != null) {
                            listener.onWsMessage(message);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final ByteString bytes) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBytesMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, final int code, final String reason) {
            connected = false;
            socket.close(code, reason);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClosing(code, reason);
                    }
                }
            });
        }

        @Override
        public void onClosed(WebSocket socket, final int code, final String reason) {
            connected = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClosed(code, reason);
                    }
                }
            });
        }

        @Override
        public void onFailure(WebSocket socket, final Throwable t, final Response response) {
            connected = false;
            final boolean retry = reconnect && !closedByUser && reconnects < MAX_RECONNECTS;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(t, response, retry);
                    }
                }
            });
            if (retry) {
                reconnects++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!closedByUser) {
                            if (listener != null) {
                                listener.onReconnect();
                            }
                            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
                        }
                    }
                }, RECONNECT_DELAY_MS);
            }
        }
    }

    public static class Builder {
        private OkHttpClient client;
        private String url = "";
        private boolean reconnect;

        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder reconnect(boolean reconnect) {
            this.reconnect = reconnect;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public UfoGame build() {
            return new UfoGame(this);
        }
    }
}
