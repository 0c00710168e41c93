package start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A socket server on this machine for the tests of the app's socket clients (the PandaSocket and Wukong connections):
 * it keeps the last connection it accepted, reads what the app sends and sends it packets in the clients' formats.
 */
public final class PacketServer {

    private final ServerSocket socket;
    private volatile Socket client;

    public PacketServer() throws Exception {
        socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread accept = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        client = socket.accept();
                    }
                } catch (Exception e) {
                    // the server closed
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The last connection the app made, or null before the first. */
    public Socket client() {
        return client;
    }

    /** Waits (at most 10 s) for the app's first connection. */
    public Socket awaitClient() throws Exception {
        for (int i = 0; client == null && i < 100; i++) {
            Thread.sleep(100);
        }
        return client;
    }

    /** Waits for the app's PandaSocket connection and reads its handshake (a header and its body); returns the connection. */
    public Socket awaitPandaSocket() throws Exception {
        Socket socket = awaitClient();
        byte[] head = read(socket.getInputStream(), 24);
        read(socket.getInputStream(), ByteBuffer.wrap(head, 20, 4).getInt());
        return socket;
    }

    /** The stand-in data's answer to the PandaSocket dispatch request: this server's address. */
    public JsonObject dispatchAnswer() {
        JsonObject answers = new JsonObject();
        answers.add("dispatch.example/dispatch", new JsonParser().parse(
                "{\"addr\":\"127.0.0.1\",\"port\":\"" + port() + "\",\"rnd\":\"0a1b\"}"));
        return answers;
    }

    public void stop() throws Exception {
        socket.close();
        if (client != null) {
            client.close();
        }
    }

    /** A PandaSocket packet: a 24-byte header of version 3 (sequence 7, the command, the body's length), the JSON body. */
    public static byte[] psPacket(int command, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(24 + body.length).put((byte) 3).put((byte) 0).putShort((short) 0).putLong(7)
                .putInt(command).putInt(0).putInt(body.length).put(body).array();
    }

    /** A Wukong packet of op 7: a 10-byte header of version 1, the body's length, the JSON body. */
    public static byte[] wkPacket(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(10 + body.length).put((byte) 1).put((byte) 7).putInt(body.length).putInt(0).put(body).array();
    }

    public static void send(Socket socket, byte[] bytes) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    public static byte[] read(InputStream in, int count) throws Exception {
        byte[] out = new byte[count];
        int at = 0;
        while (at < count) {
            int n = in.read(out, at, count - at);
            if (n < 0) {
                break;
            }
            at += n;
        }
        return out;
    }
}
