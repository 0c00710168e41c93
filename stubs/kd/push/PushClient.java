/*
 * Stand-in for the kd.push client library (not served by any registry): a plain TCP push client. It
 * connects to the first reachable "host:port" of the addresses it is given, sends one bind line (a
 * JSON object with the room, app, token and sign fields), then hands each line the server sends to
 * the callback as a message. A line {"bind":"<code>"} with a non-empty code is a refused bind. When
 * the connection ends, the callback decides whether the client reconnects. The process's clients end
 * with it (stopAll).
 */
package kd.push;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.push.model.PushMessage;

public class PushClient {
    private static final Set<PushClient> clients = ConcurrentHashMap.newKeySet();
    private final String name;
    private volatile boolean running;
    private volatile Socket socket;
    private String[] addresses = new String[0];

    public PushClient(String name) {
        this.name = name;
    }

    public boolean connect(Context context, final String host, String appName, String[] ips, String appId,
            String appSecret, String accessToken, String encryptFlag, String isOpenSSL, String customHeader,
            String connectTimeout, boolean closeAfterSent, final PushCallback callback) {
        if (ips == null || ips.length == 0 || callback == null) {
            return false;
        }
        stop();
        addresses = ips;
        final JSONObject bind = new JSONObject();
        try {
            bind.put("roomid", host).put("app", appName).put("appid", appId).put("rid", appSecret)
                    .put("sign", accessToken).put("ts", encryptFlag).put("authtype", isOpenSSL).put("ext", customHeader);
        } catch (Exception ignored) {
        }
        int timeout;
        try {
            timeout = Integer.parseInt(connectTimeout) * 1000;
        } catch (NumberFormatException e) {
            timeout = 10000;
        }
        final int connectTimeoutMs = timeout;
        running = true;
        clients.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop(host, bind.toString(), connectTimeoutMs, callback);
            }
        }, "push-client").start();
        return true;
    }

    private void loop(String key, String bindLine, int timeoutMs, PushCallback callback) {
        while (running) {
            Throwable lost = null;
            boolean connected = false;
            for (String address : addresses) {
                int colon = address.lastIndexOf(':');
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(address.substring(0, Math.max(colon, 0)),
                            Integer.parseInt(address.substring(colon + 1))), timeoutMs);
                    s.getOutputStream().write((bindLine + "\n").getBytes("UTF-8"));
                } catch (Exception e) {
                    if (!callback.onSendCheck(address, 1)) {
                        running = false;
                        return;
                    }
                    continue;
                }
                socket = s;
                connected = true;
                callback.onStatus(address, 0);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    while (running && (line = reader.readLine()) != null) {
                        if (line.startsWith("{\"bind\"")) {
                            String code = new JSONObject(line).optString("bind");
                            if (!code.isEmpty()) {
                                throw new MiopBindException("bind refused", code);
                            }
                            continue;
                        }
                        if (!line.isEmpty()) {
                            callback.onMessages(address, Collections.singletonList(new PushMessage(line)));
                        }
                    }
                    lost = new IOException("closed by server");
                } catch (Exception e) {
                    lost = e;
                }
                break;
            }
            closeSocket();
            if (!running) {
                return;
            }
            if (connected && !callback.onError(key, lost)) {
                running = false;
                return;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        running = false;
        clients.remove(this);
        closeSocket();
    }

    /** Stops every client that connects, as the end of the process does. */
    public static void stopAll() {
        for (PushClient client : clients) {
            client.stop();
        }
    }

    public String getDescription() {
        StringBuilder builder = new StringBuilder(name);
        for (String address : addresses) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(address);
        }
        return builder.toString();
    }
}
