/*
 * Holds one room entry's string fields and a selection flag; the no-argument constructor sets all
 * strings to empty.
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

/**
 * 房间列表中单个数据元素的结构对象
 */
public class RoomItemBase {

    /**
     * 直播阶段
     */
    public String stage;
    /**
     * 房间号码
     */
    public String roomid;
    /**
     * 预览图片
     */
    public String m_image;
    /**
     * 直播标题
     */
    public String stage_title;
    /**
     * 直播时间显示文字
     */
    public String begin_time;
    /**
     * 直播显示类型
     */
    public String display_type;

    /**
     * A non-empty value makes RoomItemAdapter open the live room directly.
     */
    public String style_type;

    /**
     * RoomList keeps an item only if this value matches one of its statuses.
     */
    public String status;


    /**
     * 是否选中
     */
    public boolean selected;


    public RoomItemBase() {
        stage = "";
        roomid = "";
        m_image = "";
        stage_title = "";
        begin_time = "";
        display_type = "";
        style_type = "";
        status = "";
    }


    /**
     * Only four fields are set here; the other strings stay null.
     */
    public RoomItemBase(String roomid, String display_type, String main_name, String m_image, boolean selected ) {
        this.roomid = roomid;
        this.display_type = display_type;
        this.m_image = m_image;
        this.selected = selected;
    }

}
