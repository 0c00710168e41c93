package com.pridatra.videoliveplatform.model.room;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The lottery's state message as the room gets it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChouJiangStateChangeDataInfoTest {

    /** A lottery whose prize pool and start countdown are still empty ("") shows its countdown, duration and winner. */
    @Test
    public void emptyPoolAndStartCountdownLeaveTheOtherFieldsRead() throws Exception {
        JSONObject message = new JSONObject("{\"content\": {\"id\": \"18\", \"gnum\": \"999\", \"cnum\": \"\","
                + " \"fans_level\": \"40\", \"countdown\": \"5\", \"audit_duration\": \"30\", \"past_from_begin\": \"2\","
                + " \"winner\": {\"rid\": \"7001\", \"nickName\": \"Lin\"}, \"draw_countdown\": \"\","
                + " \"gift_sendout\": \"1\", \"give_giftname\": \"Bamboo\"}}");

        ChouJiangStateChangeDataInfo info = new ChouJiangStateChangeDataInfo();
        info.loadData(message);

        assertEquals(0L, info.content.cnum);
        assertEquals(40, info.content.fans_level);
        assertEquals(5, info.content.countdown);
        assertEquals(30L, info.content.audit_duration);
        assertEquals(2L, info.content.past_from_begin);
        assertEquals("Lin", info.content.winner.nickName);
        assertEquals(0, info.content.draw_countdown);
        assertEquals(1L, info.content.gift_sendout);
        assertEquals("Bamboo", info.content.give_giftname);
    }
}
