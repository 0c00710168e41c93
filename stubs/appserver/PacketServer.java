package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's two message servers, which cannot be had; both run beside the app server (AppServer attaches
 * them). The protocols are those of the app's clients in tv.panda.connection:
 * - "ps", the PandaSocket server (protocol 160, tv.panda.PandaSocket): packets of a 24-byte header (version 3, op
 *   whose top bit asks for an ack, forward, id, command, expire, the body's length) and a JSON body. The app finds it
 *   through its dispatch request (dispatch.example/dispatch, answered by the data file with the ticket rnd
 *   "{{request}}"), then sends a handshake that carries the ticket back. The connection is bound to the room
 *   (parameter xid or roomid) of that dispatch request, or else to the user of its parameter rid or of its session
 *   cookie R (the push and private message connection).
 * - "wk", the Wukong server (protocol 176, tv.panda.Wukong): packets of a 10-byte header (version 1, op, the body's
 *   length, reserved) and a body. The app finds it through dispatch.service.example/getinfo; its bind packet (op 3,
 *   "key:value" lines) names the user (rid), and the server acknowledges it (op 4).
 * A bound connection gets the messages that the data file lists for its room or user: "ps:room:ID" and "ps:user:RID"
 * (each {"command": N, "body": {...}}), "wk:user:RID" (bodies, sent as op 7). Pings are answered, packets that ask
 * for an ack get one; a room's chat (2001) goes to the room's other connections as that user's chat; a private
 * message (1001) is acknowledged (1000) and goes to the addressee's connections (1002). What the app sends is kept
 * ({@link #received}) and printed.
 */
public class PacketServer implements Closeable {

    private static final int PS_ACK = 0x80000000;
    private static final int PS_HANDSHAKE = 0x80000001;
    private static final int PS_PING = 0x80000003;

    /** One connection of the app and what it is bound to (null until then). */
    private static class Client {
        final Socket socket;
        String room;
        String user;

        Client(Socket socket) {
            this.socket = socket;
        }

        boolean is(String to) {
            return to.equals("room:" + room) || (room == null && to.equals("user:" + user));
        }
    }

    private final String name;
    private final AppServer http;
    private final JsonObject data;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new ArrayList<>();

    private PacketServer(String name, AppServer http, JsonObject data) throws IOException {
        this.name = name;
        this.http = http;
        this.data = data;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Client client = new Client(server.accept());
                        clients.add(client);
                        daemon(new Runnable() {
                            public void run() {
                                serve(client);
                            }
                        });
                    }
                } catch (IOException closed) {
                    // the server stopped
                }
            }
        });
    }

    /** Runs the PandaSocket and Wukong servers beside the app server, attached as "ps" and "wk". */
    static void attach(AppServer http, JsonObject data) throws IOException {
        for (String name : new String[]{"ps", "wk"}) {
            PacketServer server = new PacketServer(name, http, data);
            http.attach(name, server.server.getLocalPort(), server);
        }
    }

    /** What the app has sent, "COMMAND BODY" (Wukong: "OP BODY"), oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Waits (at most 20 s) until a connection is bound to "room:ID" or "user:RID". */
    public boolean await(String to) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Client client : clients) {
                if (client.is(to)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Sends a message to the connections bound to "room:ID" or "user:RID" (Wukong: op 7, command unused). */
    public void send(String to, int command, String json) throws IOException {
        for (Client client : clients) {
            if (client.is(to)) {
                write(client, name.equals("wk") ? 7 : command, 0, json);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    private void serve(Client client) {
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            while (true) {
                byte[] head = new byte[name.equals("wk") ? 10 : 24];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                byte[] body = new byte[Math.max(0, header.getInt(name.equals("wk") ? 2 : 20))];
                in.readFully(body);
                if (name.equals("wk")) {
                    onWukong(client, head[1], new String(body, StandardCharsets.UTF_8));
                } else {
                    onPandaSocket(client, head[1], header.getLong(4), header.getInt(12), body);
                }
            }
        } catch (IOException closed) {
            // the app closed the connection
        } finally {
            clients.remove(client);
        }
    }

    private void onPandaSocket(Client client, byte op, long id, int command, byte[] raw) throws IOException {
        String body = new String(raw, StandardCharsets.UTF_8);
        if ((op & 0x80) != 0) {
            write(client, PS_ACK, id, "");
        }
        if (command == PS_PING) {
            write(client, PS_PING, 0, "");
        } else if (command == PS_HANDSHAKE) {
            // the body: the device's 16-byte id, then the ticket that the dispatch answer gave
            int ticket = raw.length >= 20 ? ByteBuffer.wrap(raw).getInt(16) : -1;
            List<AppServer.Received> requests = http.requests();
            AppServer.Received dispatch = ticket >= 0 && ticket < requests.size() ? requests.get(ticket) : null;
            if (dispatch != null && dispatch.path.equals("/dispatch")) {
                String room = dispatch.params.get(dispatch.params.containsKey("xid") ? "xid" : "roomid");
                String user = dispatch.params.containsKey("rid") ? dispatch.params.get("rid") : cookie(dispatch.cookie, "R");
                bind(client, room, user);
            }
        } else {
            keep(command + " " + body);
            if (command == 2001 && client.room != null) {
                JsonObject chat = new JsonObject();
                chat.addProperty("type", "chat");
                chat.addProperty("to", client.room);
                JsonObject from = new JsonObject();
                from.addProperty("rid", client.user);
                chat.add("from", from);
                chat.add("data", new JsonParser().parse(body));
                for (Client other : clients) {
                    if (other != client && client.room.equals(other.room)) {
                        write(other, 2001, 0, chat.toString());
                    }
                }
            } else if (command == 1001) {
                JsonObject message = new JsonParser().parse(body).getAsJsonObject();
                JsonObject ack = new JsonObject();
                ack.add("msgid", message.get("msgid"));
                ack.addProperty("errno", "0");
                ack.addProperty("errmsg", "");
                ack.add("context", message.get("context"));
                write(client, 1000, 0, ack.toString());
                message.addProperty("time", String.valueOf(System.currentTimeMillis()));
                send("user:" + message.getAsJsonObject("to").get("rid").getAsString(), 1002, message.toString());
            }
        }
    }

    private void onWukong(Client client, byte op, String body) throws IOException {
        if (op == 1) {
            write(client, 2, 0, "");
        } else if (op == 3) {
            write(client, 4, 0, "");
            String user = null;
            for (String line : body.split("\n")) {
                user = line.startsWith("rid:") ? line.substring(4) : user;
            }
            bind(client, null, user);
        } else if (op != 5 && op != 6) {
            keep(op + " " + body);
        }
    }

    /** Binds the connection and sends it what the data file lists for its room or user. */
    private void bind(Client client, String room, String user) throws IOException {
        client.room = room;
        client.user = user;
        String key = name + ":" + (room != null ? "room:" + room : "user:" + user);
        System.out.println(name + " server: connected, " + key);
        JsonElement messages = data.get(key);
        if (messages != null) {
            for (JsonElement message : messages.getAsJsonArray()) {
                if (name.equals("wk")) {
                    write(client, 7, 0, message.toString());
                } else {
                    JsonObject packet = message.getAsJsonObject();
                    write(client, packet.get("command").getAsInt(), 0, packet.get("body").toString());
                }
            }
        }
    }

    private synchronized void keep(String packet) {
        received.add(packet);
        System.out.println(name + " server: " + packet);
    }

    private void write(Client client, int command, long id, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = name.equals("wk")
                ? ByteBuffer.allocate(10 + body.length).put((byte) 1).put((byte) command).putInt(body.length).putInt(0)
                : ByteBuffer.allocate(24 + body.length).put((byte) 3).put((byte) 0).putShort((short) 0).putLong(id)
                .putInt(command).putInt(0).putInt(body.length);
        synchronized (client) {
            OutputStream out = client.socket.getOutputStream();
            out.write(packet.put(body).array());
            out.flush();
        }
    }

    private static String cookie(String header, String name) {
        for (String pair : header.split(";")) {
            if (pair.trim().startsWith(name + "=")) {
                return pair.trim().substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }
}
