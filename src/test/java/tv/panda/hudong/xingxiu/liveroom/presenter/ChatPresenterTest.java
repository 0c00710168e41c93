package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.controller.RoomMsgControllerTest.HostApp;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A chat typed in a Xingxiu room goes to the room's socket as command 2001 and shows at once in the room's
 * own chat; a chat for another room is not this room's, and a blank one is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ChatPresenterTest {

    private final List<String> shown = new ArrayList<>();

    public void onEvent(ChatMsgEvent event) {
        shown.add(event.getMsgBody("x9"));
    }

    @After
    public void tearDown() {
        XYEventBus.getEventBus().unregister(this);
    }

    @Test
    public void chatGoesToTheRoomSocketAndIntoItsChat() {
        Application app = RuntimeEnvironment.getApplication();
        HostApp.sent.clear();
        RoomMsgController room = new RoomMsgController(app);
        room.startRoom("x9");
        XYEventBus.getEventBus().register(this);
        ChatPresenter presenter = new ChatPresenter(null);

        presenter.sendChatMessage(app, "hello", "x9");
        presenter.sendChatMessage(app, "elsewhere", "x8");
        presenter.sendChatMessage(app, "  ", "x9");

        assertEquals(2, HostApp.sent.size());
        assertTrue(HostApp.sent.get(1), HostApp.sent.get(1).startsWith("2001 {")
                && HostApp.sent.get(1).contains("\"text\":\"hello\""));
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("\"text\":\"hello\"") && shown.get(0).contains("\"to\":\"x9\""));
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        room.releaseRoom();
    }
}
