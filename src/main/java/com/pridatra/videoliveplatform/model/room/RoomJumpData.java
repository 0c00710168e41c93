/*
 * Carries tab, xingyan and any extra object when jumping into a room. Java serialization succeeds
 * only if extendInfo is null or serializable.
 */
package com.pridatra.videoliveplatform.model.room;

import java.io.Serializable;

/**
 * 跳转房间时，需要send到进入房间的model 数据
 */

public class RoomJumpData implements Serializable{
    public String tab = "";
    public String xingyan = "";
    public Object extendInfo;

    public RoomJumpData(String tab,String xingyan,Object tabInfo) {
        this.tab = tab;
        this.xingyan = xingyan;
        this.extendInfo = tabInfo;
    }
}
