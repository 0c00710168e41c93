package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anchor room's chat push server (MIOP), which cannot be had: the server that app.push.PushClient
 * connects to at the addresses of the anchor's chatroom/getinfo answer ("chat_addr_list"). Written from the client's
 * protocol (app.push.PushConnection, app.push.message.MessageReader): a frame is a version and an op code (shorts);
 * ops other than 0, 1 and 7 then carry "key:value" lines after their length (short); ops other than 4 and 6 then carry
 * their messages after their total length (int), each a message id (long), an app id (int), the body's length (int)
 * and the body. A client binds with op 2, its id "u" being the answer's chat room id ("rid") followed by its app id
 * ("appid"); the server binds it to that id and sends it, a frame of op 3 each, the messages that the data file lists
 * under "miop:ID" (what viewers and the platform send to the room: JSON objects, or texts, as the bodies), in order.
 * It keeps the client's acks (op 4) and answers its pings (op 0) with op 1. The client sends nothing to its room,
 * so there is nothing to relay. It sends no bind answer (op 6): the client reads the answer's result under a key
 * that it hides, and any op-6 frame, which it reads under the same key as its op code, ends it (README).
 */
public class MiopServer implements Closeable {

    private static final short OP_PING = 0;
    private static final short OP_PONG = 1;
    private static final short OP_BIND = 2;
    private static final short OP_MESSAGES = 3;
    private static final short OP_ACK = 4;

    private final JsonObject data;
    private final ServerSocket socket;
    private final List<Socket> clients = new ArrayList<>();
    private long messageId;

    public MiopServer(JsonObject data) throws IOException {
        this.data = data;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread("miop accept") {
            @Override
            public void run() {
                accept();
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public synchronized void close() throws IOException {
        socket.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket client = socket.accept();
                synchronized (this) {
                    clients.add(client);
                }
                Thread serve = new Thread("miop client") {
                    @Override
                    public void run() {
                        serve(client);
                    }
                };
                serve.setDaemon(true);
                serve.start();
            }
        } catch (IOException e) {
            // the server closed
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                short version = in.readShort();
                short op = in.readShort();
                Map<String, String> properties = new LinkedHashMap<>();
                if (op != 0 && op != 1 && op != 7) {
                    byte[] text = new byte[in.readUnsignedShort()];
                    in.readFully(text);
                    for (String line : new String(text, StandardCharsets.UTF_8).split("\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            properties.put(line.substring(0, colon), line.substring(colon + 1));
                        }
                    }
                    if (op != 4 && op != 6) {
                        in.readFully(new byte[in.readInt()]);
                    }
                }
                if (op == OP_BIND) {
                    String id = properties.get("u");
                    System.out.println("miop: bind " + id + " " + properties);
                    JsonElement messages = data.get("miop:" + id);
                    if (messages != null && messages.isJsonArray()) {
                        deliver(out, version, messages.getAsJsonArray());
                    }
                } else if (op == OP_ACK) {
                    System.out.println("miop: ack " + properties.get("ack"));
                } else if (op == OP_PING) {
                    synchronized (out) {
                        out.writeShort(version);
                        out.writeShort(OP_PONG);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the client went away, or the server closed
        }
    }

    private void deliver(DataOutputStream out, short version, JsonArray messages) throws IOException {
        for (JsonElement message : messages) {
            byte[] body = (message.isJsonPrimitive() ? message.getAsString() : message.toString())
                    .getBytes(StandardCharsets.UTF_8);
            long id;
            synchronized (this) {
                id = ++messageId;
            }
            synchronized (out) {
                out.writeShort(version);
                out.writeShort(OP_MESSAGES);
                out.writeShort(0);
                out.writeInt(16 + body.length);
                out.writeLong(id);
                out.writeInt(0);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        }
    }
}
