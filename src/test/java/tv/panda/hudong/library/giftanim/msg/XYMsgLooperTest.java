package tv.panda.hudong.library.giftanim.msg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.XYMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XYMsgLooperTest {

    /** A message the handler refuses does not leave the ones queued behind it waiting. */
    @Test
    public void aRefusedMessageDoesNotStallTheQueue() {
        final List<String> played = new ArrayList<>();
        XYMsgHandler<String> handler = new XYMsgHandler<String>() {
            @Override
            public boolean handleMessage(XYMsg<String> xyMsg) {
                if ("bad".equals(xyMsg.data)) {
                    return false;
                }
                played.add(xyMsg.data);
                return true;
            }
        };
        XYMsgLooper<String> looper = new XYMsgLooper<>(handler);
        looper.sendMsg(msg("a"));
        looper.sendMsg(msg("bad"));
        looper.sendMsg(msg("b"));
        looper.handleNextMsg(); // "a" has finished playing

        assertEquals("[a, b]", played.toString());
        assertTrue(looper.getXyMsgList().isEmpty());
    }

    private static XYMsg<String> msg(String data) {
        XYMsg<String> msg = new XYMsg<>();
        msg.data = data;
        return msg;
    }
}
