/*
 * One room entry parsed from the room list; selected is not part of the parsed data but is set by
 * RoomContainer and drives the title colour in Row49Room.
 */
package com.pridatra.videoliveplatform.hellogirls.otherroom;

public class RoomItem {
    public String id;
    public int status;
    public String name;
    public int display_type;
    public boolean selected;

    public RoomItem() {
    }

    /**
     * Argument order differs from the field order: display_type comes before name.
     */
    public RoomItem(String id, int display_type,String name, int status, boolean selected) {
        this.id = id;
        this.display_type = display_type;
        this.name = name;
        this.status = status;
        this.selected = selected;
    }
}
