/*
 * Holds one room's id, page URL, icon URL and stream address, all set by the constructor in that
 * argument order.
 */
package com.pridatra.videoliveplatform.model.room;

public class LiveRoomStartupInfo {
    //房间编号
    public String idRoom = "0";

    //房间url
    public String urlRoom = "";

    //房间图标
    public String urlImage = "";

    //直播流地址
    public String addrStream = "";

    public LiveRoomStartupInfo(String id, String r, String i, String s){
        this.idRoom = id;
        this.urlRoom = r;
        this.urlImage = i;
        this.addrStream = s;
    }
}
