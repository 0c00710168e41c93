package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantTxtVoteParentView;
import cn.com.norvarex.common.http.base.ParseUrl;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.live.VideoLiveView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's ad layer: start logs the platform user in (getUser, adsTags on a local server named through
 * ParseUrl's host map), subscribes to the user's MQTT topics (a local broker named by "norvarex.mqtt.uri"),
 * and a text ad pushed there is shown as a MoreChainLayout; a delete message takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveOsAdMessageTest {

    private static final String TEXT_AD = "{\"_id\":\"t1\",\"android\":true,\"isDone\":true,%s:{\"__t\":\"TextAds\","
            + "\"_id\":\"b1\",\"style\":0,\"textList\":[{\"_id\":\"x\",\"content\":\"Hello\",\"url\":\"\"}]}}";

    private static final String VOTE = "{\"_id\":\"v1\",\"ball\":{\"__t\":\"VoteAds\",\"_id\":\"b2\",\"style\":0,"
            + "\"title\":\"Which?\"},\"qoptions\":[{\"_id\":\"o1\",\"title\":\"Yes\",\"count\":0},{\"_id\":\"o2\",\"title\":\"No\",\"count\":0}]}";

    private HttpServer http;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Broker broker;
    private VideoLiveView view;

    @Before
    public void setUp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("/getUser") ? "{\"_id\":\"u7\",\"mobilePlat\":\"talmetro\",\"resource\":[\"plat_tag\"]}"
                    : path.endsWith("/adsTags") ? "[]" : path.endsWith("/vote/v1") ? VOTE.replace("0}", "3}")
                    : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        ParseUrl.hostMap.put("api.example", new ParseUrl.Host("127.0.0.1:" + http.getAddress().getPort()));
        broker = new Broker();
        broker.start();
        System.setProperty("norvarex.mqtt.uri", "tcp://127.0.0.1:" + broker.server.getLocalPort());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoLiveView(activity);
        activity.setContentView(view);
        view.setVideoOSAdapter(new VideoOsAdapter() {
            @Override
            public Provider buildProvider() {
                return new Provider.Builder().setUserId("viewer").setPlatformId("plat1").setPlatformKey("room1")
                        .setDirection(2).setVerticalSizeType(1).build();
            }
        });
        view.start();
        for (int i = 0; i < 200 && broker.subscribed.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            broker.subscribed.await(50, TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void tearDown() throws IOException {
        view.stop();
        http.stop(0);
        broker.server.close();
    }

    @Test
    public void textAdPushedToTheUserIsShownAndDeleted() throws Exception {
        assertTrue(requests.toString(), requests.get(0).contains("/api/v1/getUser?"));
        assertTrue(requests.get(0), requests.get(0).contains("platformId=plat1") && requests.get(0).contains("platformUserId=room1"));
        assertTrue(broker.topics.toString(), broker.topics.stream().anyMatch(t -> t.endsWith("/u7")));

        broker.publish("{\"type\":\"showTag\",\"msg\":" + String.format(TEXT_AD, "\"ball\"") + "}");
        assertNotNull(await(true));
        broker.publish("{\"type\":\"deleteTag\",\"msg\":{\"_id\":\"t1\"}}");
        assertNull(await(false));
    }

    /** An ads tag for Android that is done is read with the ads parser (its "ads" ball and android flag). */
    @Test
    public void adsTagForAndroidIsShown() throws Exception {
        broker.publish("{\"type\":\"adsTag\",\"msg\":" + String.format(TEXT_AD, "\"ads\"") + "}");
        assertNotNull(await(true));
    }

    /** A vote pushed to the room shows its text vote and asks the server for the vote's counts. */
    @Test
    public void votePushedToTheRoomIsShownAndPolled() throws Exception {
        broker.publish("{\"type\":\"showTag\",\"msg\":" + VOTE + "}");
        for (int i = 0; i < 100 && !requests.toString().contains("/vote/v1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(find(view, IWantTxtVoteParentView.class));
        assertTrue(requests.toString(), requests.toString().contains("/api/v1/plat_tags/vote/v1"));
    }

    /** While the room is paused the ad layer is hidden and drops what arrives; after resume it shows ads again. */
    @Test
    public void adArrivingWhilePausedIsDropped() throws Exception {
        String showTag = "{\"type\":\"showTag\",\"msg\":" + String.format(TEXT_AD, "\"ball\"") + "}";
        view.pause();
        broker.publish(showTag);
        assertNull(await(true));
        assertEquals(View.GONE, view.getVisibility());
        view.resume();
        broker.publish(showTag);
        assertNotNull(await(true));
    }

    private View await(boolean present) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(view, MoreChainLayout.class);
            if ((found != null) == present) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }

    private static View find(View v, Class<? extends View> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An MQTT 3.1.1 broker for one client: accepts CONNECT and SUBSCRIBE, answers pings, publishes at QoS 0. */
    private static final class Broker extends Thread {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final List<String> topics = new CopyOnWriteArrayList<>();
        final CountDownLatch subscribed = new CountDownLatch(1);
        private OutputStream out;

        Broker() throws IOException {
            setDaemon(true);
        }

        @Override
        public void run() {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    int type = in.readUnsignedByte() >> 4;
                    int length = 0;
                    for (int shift = 0, b = 128; (b & 128) != 0; shift += 7) {
                        b = in.readUnsignedByte();
                        length |= (b & 127) << shift;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (type == 1) {
                        write(0x20, new byte[]{0, 0});
                    } else if (type == 8) {
                        DataInputStream d = new DataInputStream(new ByteArrayInputStream(body));
                        ByteArrayOutputStream ack = new ByteArrayOutputStream();
                        ack.write(d.readUnsignedByte());
                        ack.write(d.readUnsignedByte());
                        while (d.available() > 0) {
                            byte[] topic = new byte[d.readUnsignedShort()];
                            d.readFully(topic);
                            d.readByte();
                            topics.add(new String(topic, StandardCharsets.UTF_8));
                            ack.write(0);
                        }
                        write(0x90, ack.toByteArray());
                        subscribed.countDown();
                    } else if (type == 12) {
                        write(0xD0, new byte[0]);
                    }
                }
            } catch (IOException closed) {
                // the test is over
            }
        }

        void publish(String payload) throws IOException {
            byte[] topic = topics.get(0).getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(topic.length >> 8);
            body.write(topic.length);
            body.write(topic);
            body.write(payload.getBytes(StandardCharsets.UTF_8));
            write(0x30, body.toByteArray());
        }

        private synchronized void write(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int b = length % 128;
                length /= 128;
                packet.write(length > 0 ? b | 128 : b);
            } while (length > 0);
            packet.write(body);
            out.write(packet.toByteArray());
            out.flush();
        }
    }
}
