/*
 * One room entry; RoomContainer sets selected when id matches the current room, and Row49Room uses
 * it to color the row's title.
 */
package com.pridatra.videoliveplatform.hello_girls.otherroom;

public class RoomItem {
    public String id;
    public int display_type;
    public String name;
    public int status;
    public boolean selected;
    public RoomItem() {
    }

    public RoomItem(String id, int display_type, String name, int status, boolean selected) {
        this.id = id;
        this.display_type = display_type;
        this.name = name;
        this.status = status;
        this.selected = selected;
    }
}
