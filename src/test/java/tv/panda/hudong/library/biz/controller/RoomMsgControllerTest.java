package tv.panda.hudong.library.biz.controller;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PandaSocketProvider;
import tv.panda.videoliveplatform.api.PandaSocketService;
import tv.panda.videoliveplatform.api.SocketPacketRegistry;
import tv.panda.videoliveplatform.callback.ConnectionListener;

import static org.junit.Assert.assertEquals;

/**
 * The hudong room's messages: the room joins its socket under its xid, and the packets the socket hands
 * over become the room's events (chat, a gift to this room, a gift to another room, the viewer count),
 * which the room's views take from the bus; a packet without a body is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomMsgControllerTest.HostApp.class)
public class RoomMsgControllerTest {

    private final List<String> events = new ArrayList<>();
    private String room;

    public void onEvent(MsgEvent event) {
        events.add(event.getClass().getSimpleName() + " " + event.getCmd() + " " + event.getMsgBody(room));
    }

    @After
    public void tearDown() {
        XYEventBus.getEventBus().unregister(this);
    }

    @Test
    public void packetsOfTheRoomBecomeItsEvents() {
        RoomMsgController controller = new RoomMsgController(RuntimeEnvironment.getApplication());
        HostApp.sent.clear();
        room = "r1";
        controller.startRoom(room);
        XYEventBus.getEventBus().register(this);

        String chat = "{\"type\":\"chat\",\"to\":\"r1\",\"plat\":\"ios\",\"from\":{\"rid\":\"5\",\"nick\":\"a\"},\"data\":{\"content\":\"hi\"}}";
        String gift = "{\"type\":\"gift\",\"to\":\"r1\",\"data\":{}}";
        String otherGift = "{\"type\":\"gift\",\"to\":\"r2\",\"data\":{}}";
        String viewers = "{\"total\":12}";
        assertEquals("[xid=r1]", HostApp.sent.toString());
        HostApp.listener.onDataReceived(Arrays.<Object>asList(packet(2001, chat), packet(2001, gift),
                packet(2001, otherGift), packet(2001, "null"), packet(2401, viewers)));

        assertEquals(Arrays.asList("ChatMsgEvent 2001 " + chat, "GiftMsgEvent 2001 " + gift,
                "OtherRoomGiftMsgEvent 2001 " + otherGift, "PersonNumMsgEvent 2401 " + viewers), events);
        controller.releaseRoom();
    }

    /** Room "2" is the platform-wide gift channel: whatever the command, only gifts sent to other rooms go on. */
    @Test
    public void roomTwoPassesOnlyGiftsToOtherRooms() {
        RoomMsgController controller = new RoomMsgController(RuntimeEnvironment.getApplication());
        room = "2";
        controller.startRoom(room);
        XYEventBus.getEventBus().register(this);

        String giftHere = "{\"type\":\"gift\",\"to\":\"2\",\"data\":{}}";
        String giftThere = "{\"type\":\"gift\",\"to\":\"r5\",\"data\":{}}";
        HostApp.listener.onDataReceived(Arrays.<Object>asList(packet(2001, giftHere), packet(2001, giftThere),
                packet(2401, giftThere), packet(2001, "{\"type\":\"chat\",\"to\":\"r5\",\"data\":{}}")));

        assertEquals(Arrays.asList("OtherRoomGiftMsgEvent 2001 " + giftThere, "OtherRoomGiftMsgEvent 2001 " + giftThere), events);
        controller.releaseRoom();
    }

    private static Packet packet(int command, String body) {
        Packet packet = new Packet(command);
        packet.setRawBody(body.getBytes(StandardCharsets.UTF_8));
        return packet;
    }

    /** The host application: its socket provider gives the room a socket that keeps what is sent; no account. */
    public static class HostApp extends Application implements AppServices {
        public static final List<String> sent = new ArrayList<>();
        public static ConnectionListener listener;

        public Application getApplication() { return this; }
        public tv.panda.videoliveplatform.api.ActivityService getActivityService() { return null; }
        public tv.panda.videoliveplatform.api.ImageService getImageService() { return null; }
        public tv.panda.videoliveplatform.api.PlayerService getAccountService() { return null; }
        public tv.panda.videoliveplatform.api.IMiniVideoService getMiniVideoService() { return null; }
        public tv.panda.videoliveplatform.api.StatisticService getStatisticService() { return null; }
        public tv.panda.videoliveplatform.api.ShareService getShareService(Context context) { return null; }
        public tv.panda.videoliveplatform.api.LogService getLogService() { return null; }
        public tv.panda.videoliveplatform.api.WkMessageService getWKMessageService() { return null; }
        public tv.panda.videoliveplatform.api.NetService getNetService() { return null; }
        public tv.panda.videoliveplatform.api.RuntimeConfigService getRuntimeConfigService() { return null; }
        public tv.panda.videoliveplatform.api.AppMetaInfoService getAppMetaInfoService() { return null; }
        public tv.panda.videoliveplatform.api.SandboxBridgeService getSandboxBridgeService() { return null; }
        public tv.panda.videoliveplatform.api.ShareDelegate getAppUtils() { return null; }
        public tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkProvider getSdkService() { return null; }

        public PandaSocketProvider getPandaSocketService() {
            return new PandaSocketProvider() {
                public SocketPacketRegistry createPacketRegistry(Context context) { return null; }
                public PandaSocketService createSocketService(Context context) {
                    return new PandaSocketService() {
                        public void connect(int protocol, ConnectionListener l) { listener = l; }
                        public void disconnect() { }
                        public void joinRoom(String roomId) { }
                        public void leaveRoom(String roomId) { }
                        public void sendMessage(String msgType, String msgContent) { }
                        public void setToken(String token) { }
                        public void setParam(String key, String value) { sent.add(key + "=" + value); }
                        public boolean sendPacket(Object packet) {
                            Packet p = (Packet) packet;
                            return sent.add(p.command + " " + p.getPacketBody());
                        }
                    };
                }
            };
        }
    }
}
