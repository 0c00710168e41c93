/*
 * Callbacks through which the room view drives the danmu connection; in the base activity, every
 * call except startDm and getAppId is ignored until startDm has built the dispatcher.
 */
package com.pridatra.videoliveplatform.room.activity;

public interface RoomDmController {


    /**
     * 开始弹幕连接
     */
    void startDm(boolean native_enable);

    /**
     * 弹幕服务长连接重连
     */
    void restartDm();

    /**
     * app id
     */
    String getAppId();

    /**
     * 设置页面跳转消息的跳转范围
     */
    void setPageTransferMessageType(int[] types);

    void resetAndStartDm();

}
