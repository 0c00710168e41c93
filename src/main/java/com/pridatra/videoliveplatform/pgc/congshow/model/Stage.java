/*
 * Holds one stage entry as public fields plus a selection flag; the no-argument constructor sets
 * every string field to empty text.
 */
package com.pridatra.videoliveplatform.pgc.congshow.model;

public class Stage {

    public String stage;
    public String roomid;
    public String m_image;
    public String stage_title;
    public String begin_time;
    public String display_type;
    public String style_type;
    public String status;
    public boolean selected;

    public Stage() {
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
     * Sets only room id, display type, image and selection; the remaining string fields stay null,
     * unlike with the no-argument constructor.
     */
    public Stage(String roomid, String type, String name, String image, boolean selected) {
        this.roomid = roomid;
        this.display_type = type;
        this.m_image = image;
        this.selected = selected;
    }
}
