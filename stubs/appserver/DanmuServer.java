package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's danmu (room chat) server, which cannot be had: the server at the addresses that the chat-room
 * info (chatroom/getinfo, its chat_addr_list) names, to which the danmu library's channels (tv.panda.dm: the kd.push
 * client of PushChannel, and Riven) connect. A client binds with its first line, a JSON object whose "roomid" names its
 * room; half a second after that the server sends it, a JSON object a line, the messages that the data file lists for the
 * room under the key "danmu:ROOMID" (what other viewers and the platform send there), then every message sent to the
 * room ({@link #send}). A ping line is answered with an empty line. The app sends its own chat over the HTTP API
 * (ajax_send_group_msg), not over this server.
 */
public class DanmuServer implements Closeable {

    /** How long after a bind the room's messages follow (the room's own requests are answered by then). */
    private static final long DELAY_MS = 500;

    private final JsonObject data;
    private final ServerSocket socket;
    private final Map<Socket, String> rooms = new LinkedHashMap<>();

    private DanmuServer(JsonObject data) throws IOException {
        this.data = data;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    Thread serve = new Thread(() -> serve(client), "danmu-client");
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        }, "danmu-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Runs a danmu server on this machine beside the app server, attached as "danmu", serving data's messages. */
    static DanmuServer start(AppServer server, JsonObject data) throws IOException {
        DanmuServer danmu = new DanmuServer(data);
        server.attach("danmu", danmu.socket.getLocalPort(), danmu);
        return danmu;
    }

    /**
     * Sends the message (a JSON object) to the clients bound to the room that its data.to.toroom names, waiting at most
     * 10 s for the first of them to bind; false when none did.
     */
    public boolean send(String message) throws InterruptedException {
        JsonObject to = new JsonParser().parse(message).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("to");
        String room = to.get("toroom").getAsString();
        for (int i = 0; clients(room).isEmpty() && i < 100; i++) {
            Thread.sleep(100);
        }
        List<Socket> clients = clients(room);
        for (Socket client : clients) {
            write(client, message);
        }
        return !clients.isEmpty();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        for (Socket client : clients(null)) {
            client.close();
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String bind = in.readLine();
            if (bind == null) {
                return;
            }
            String room = new JsonParser().parse(bind).getAsJsonObject().get("roomid").getAsString();
            Thread.sleep(DELAY_MS);
            synchronized (rooms) {
                rooms.put(client, room);
            }
            JsonElement listed = data.get("danmu:" + room);
            if (listed != null) {
                for (JsonElement message : listed.getAsJsonArray()) {
                    write(client, message.toString());
                }
            }
            for (String line; (line = in.readLine()) != null; ) {
                if (line.contains("\"ping\"")) {
                    write(client, "");
                }
            }
        } catch (IOException | InterruptedException | RuntimeException lost) {
            // the client went away, or sent no bind line
        } finally {
            synchronized (rooms) {
                rooms.remove(client);
            }
        }
    }

    /** The clients bound to the room (all of them for null). */
    private List<Socket> clients(String room) {
        List<Socket> out = new ArrayList<>();
        synchronized (rooms) {
            for (Map.Entry<Socket, String> entry : rooms.entrySet()) {
                if (room == null || room.equals(entry.getValue())) {
                    out.add(entry.getKey());
                }
            }
        }
        return out;
    }

    private static void write(Socket client, String line) {
        synchronized (client) {
            try {
                OutputStream out = client.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException lost) {
                // the client went away; its reader ends
            }
        }
    }
}
