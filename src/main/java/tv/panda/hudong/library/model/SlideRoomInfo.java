package tv.panda.hudong.library.model;

import java.util.List;
import tv.panda.hudong.library.bean.RoomInfo;

/**
 * The rooms that a live room slides through.
 */
public class SlideRoomInfo {
    private List<RoomInfo> items;

    public List<RoomInfo> getItems() {
        return items;
    }

    public void setItems(List<RoomInfo> items) {
        this.items = items;
    }
}
