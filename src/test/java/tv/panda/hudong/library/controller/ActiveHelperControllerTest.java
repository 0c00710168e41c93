package tv.panda.hudong.library.controller;

import org.junit.Test;

import tv.panda.hudong.library.biz.enterani.RoomType;

import static org.junit.Assert.assertEquals;

public class ActiveHelperControllerTest {

    /** An activity url that has a query already keeps its last parameter apart from the room's. */
    @Test
    public void theRoomsParametersFollowAnExistingQuery() {
        String url = ActiveHelperController.getRequestUrl(RoomType.XINGYAN_LIVE_ROOM,
                "http://act.example/page?id=5", "8001", "30001", "7001");
        assertEquals("http://act.example/page?id=5&source=xy&plat=c&xid=8001&roomid=7001&hostid=30001"
                + "&xtype=2&isanchor=2", url);
    }
}
