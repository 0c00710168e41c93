package tv.panda.hudong.library.biz.enterani;

/**
 * Des : 用来区分各种房间的标识
 */

public enum RoomType {
    /**
     * 星颜直播间
     */
    XINGYAN_LIVE_ROOM,
    /**
     * 星颜主播间
     */
    XINGYAN_ANCHOR_ROOM,
    /**
     * 星秀直播间
     */
    XINGXIU_LIVE_ROOM,
    /** 星秀主播间 */
    XINGXIU_LIVE_ANCHOR_ROOM,
    /**
     * 星颜点播间
     */
    XY_VIDEO_ROOM
}
