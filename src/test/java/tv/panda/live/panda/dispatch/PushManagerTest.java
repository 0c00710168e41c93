package tv.panda.live.panda.dispatch;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.push.message.MessageData;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.PushMessageConverter;
import tv.panda.stream.LiveStreamManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's room chat: once the stream request holds the anchor's room, the chat messages pushed to
 * that room reach the chat list and those to another room are dropped, except the platform-wide danmu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    @Test
    public void messagesOfTheAnchorsRoomReachItsListeners() {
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
        for (String message : new String[]{message("1", "room1", "\"hi\""),
                message("1", "room2", "\"elsewhere\""), message("9000", "room2", "{\"text\":\"to all\"}")}) {
            push.dispatchMessage(PushMessageConverter.convert(new MessageData(1, 1, message.getBytes(StandardCharsets.UTF_8))));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[stream 0, chat fan: hi, danmu {\"text\":\"to all\"}]", seen.toString());
    }

    private static String message(String type, String room, String content) {
        return "{\"type\":\"" + type + "\",\"data\":{\"from\":{\"rid\":\"5\",\"nickName\":\"fan\"},\"to\":{\"toroom\":\""
                + room + "\"},\"content\":" + content + "}}";
    }
}
