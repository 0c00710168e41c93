/*
 * A type code paired with its payload, which the factory sets to a pre-measured View.
 */
package com.pridatra.videoliveplatform.room.view.player.danmaku;

public class DanmakuViewHolder {
    public int type;
    public Object data;

    public DanmakuViewHolder(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
