package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import org.junit.Test;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;

/** The danmu settings the server sends (ajax_barrage_get_conf's data). */
public class UserDanmuSetDataTest {

    private static UserDanmuSetData read(String json) throws Exception {
        UserDanmuSetData data = new UserDanmuSetData();
        data.read(new JsonReader(new StringReader(json)));
        return data;
    }

    @Test
    public void anEntryOfAnotherKindLeavesTheRestOfTheSettings() throws Exception {
        UserDanmuSetData data = read("{\"barrageConf\": ["
                + "{\"name\": \"effect\", \"list\": [{\"id\": \"9\", \"isSelect\": 1, \"isDisable\": 0}]},"
                + "{\"name\": \"position\", \"list\": [{\"id\": \"1\", \"isSelect\": 0, \"isDisable\": 0},"
                + " {\"id\": \"2\", \"isSelect\": 1, \"isDisable\": 0}]}],"
                + " \"payMsgPrice\": 10}");

        assertEquals(10, data.mPayMsgPrice);
        assertEquals(2, data.mPositionList.size());
        assertEquals("2", data.mPositionList.get(1).id);
        assertEquals(1, data.mPositionList.get(1).isSelect);
    }
}
