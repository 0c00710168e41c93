package tv.panda.dm.logic.transport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The danmu riven channel's line protocol against a TCP server on this machine: login line, messages, close. */
@RunWith(RobolectricTestRunner.class)
public class RivenChannelTest {

    @Test
    public void logsInReadsLinesAndReportsTheServerClosing() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        SendListener listener = new SendListener() {
            @Override
            public void onStatus(String rk, int status) {
                events.add("connected " + status);
            }

            @Override
            public void onMessage(String rk, String message) {
                events.add(message);
            }

            @Override
            public boolean onSendCheck(String rk, int channelType, int sendCode) {
                events.add("failed");
                return false;
            }

            @Override
            public boolean onError(String roomKey, int errorCode) {
                events.add("lost " + Integer.toHexString(errorCode));
                ended.countDown();
                return false;
            }
        };

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String address = "127.0.0.1:" + server.getLocalPort();
            RivenChannel channel = new RivenChannel();
            assertTrue(channel.send(null, "room7", "app", new String[]{address}, "appid1", "42", "sig", "ts9",
                    "4", "ext", "10", false, listener));
            assertEquals(address, channel.getDescription());

            String login;
            try (Socket client = server.accept()) {
                login = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = client.getOutputStream();
                out.write("{\"type\":\"1\",\"data\":{\"content\":\"hi\"}}\n\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            assertTrue(ended.await(10, TimeUnit.SECONDS));
            channel.stop();

            JSONObject fields = new JSONObject(login);
            assertEquals("room7", fields.getString("roomid"));
            assertEquals("42", fields.getString("rid"));
            assertEquals("sig", fields.getString("sign"));
            assertEquals("appid1", fields.getString("appid"));
            assertEquals("[connected 0, {\"type\":\"1\",\"data\":{\"content\":\"hi\"}}, lost 3040000]", events.toString());
        }
    }

    @Test
    public void anUnreachableAddressIsReportedAsFailed() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        final CountDownLatch failed = new CountDownLatch(1);
        RivenChannel channel = new RivenChannel();
        channel.send(null, "room7", "app", new String[]{"127.0.0.1:" + port}, "a", "1", "s", "t", "4", "", "10",
                false, new SendListener() {
                    public void onStatus(String rk, int status) { }
                    public void onMessage(String rk, String message) { }
                    public boolean onSendCheck(String rk, int channelType, int sendCode) {
                        if (channelType == 0x2000000) {
                            failed.countDown();
                        }
                        return false;
                    }
                    public boolean onError(String roomKey, int errorCode) { return false; }
                });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        channel.stop();
    }
}
