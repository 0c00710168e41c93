package tv.panda.live.panda.dispatch;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.stream.LiveStreamManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's room chat: once the stream request holds the anchor's room, the chat messages that the chat push
 * stand-in sends to that room reach the chat list and those to another room are dropped, except the platform-wide danmu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    @Test
    public void messagesOfTheAnchorsRoomReachItsListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        UserInfo2 anchor = new UserInfo2();
        anchor.rid = "7";
        TimeToken token = new TimeToken();
        token.ptTime = "1";
        token.ptToken = "sign";
        ErrorInfo host = new ErrorInfo();
        host.detail = "room1";
        LiveStreamManager.init(app, 1);
        LiveStreamManager.getInstance().requestStream(anchor, token, host,
                (state, url, tip) -> seen.add("stream " + state), false);

        PushManager push = PushManager.getInstance();
        push.loadResources(app);
        push.addPushMessageListener(new PushManager.PushMessageListener() {
            public void onPushMessageQueued(PushMessage msg) {
                seen.add("chat " + msg.nickName + ": " + msg.content);
            }

            public void onPushMessage(PushMessage msg) {
                seen.add("chat " + msg.nickName + ": " + msg.content);
            }
        });
        push.addDanmakuListener(msg -> seen.add("danmu " + msg.content));
        JsonParser parser = new JsonParser();
        JsonObject answers = new JsonObject();
        answers.add("api.homer.streaming.example/chatroom/getinfo?roomid=room1&rid=7", parser.parse("{\"errno\":0,\"errmsg\":\"\","
                + "\"data\":{\"rid\":\"room1\",\"appid\":\"chat\",\"chat_addr_list\":[\"{{miop}}\"],\"ts\":\"1\",\"sign\":\"s\"}}"));
        answers.add("miop:room1chat", parser.parse("[" + message("1", "room1", "\"hi\"") + ","
                + message("1", "room2", "\"elsewhere\"") + "," + message("9000", "room2", "{\"text\":\"to all\"}") + "]"));
        AppServer server = StandInServer.start("stubs/appserver/data.json", answers);
        try {
            push.connect(app, "7", "room1");
            for (int i = 0; i < 100 && seen.size() < 3; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            push.disconnect();
            StandInServer.stop(server);
        }

        assertEquals("[stream 0, chat fan: hi, danmu {\"text\":\"to all\"}]", seen.toString());
    }

    private static String message(String type, String room, String content) {
        return "{\"type\":\"" + type + "\",\"data\":{\"from\":{\"rid\":\"5\",\"nickName\":\"fan\"},\"to\":{\"toroom\":\""
                + room + "\"},\"content\":" + content + "}}";
    }
}
