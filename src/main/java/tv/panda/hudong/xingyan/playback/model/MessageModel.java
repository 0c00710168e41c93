/*
 * Holds one batch of replayed danmu messages: a total kept as text and the DanmuModel list, whose
 * accessors are named getModels and setModels although the field is items.
 */
package tv.panda.hudong.xingyan.playback.model;

import java.util.List;

/**
 * @description 消息回放model
 */
public class MessageModel {
    private String total;
    private List<DanmuModel> items;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DanmuModel>  getModels() {
        return items;
    }

    public void setModels(List<DanmuModel> danmuModels) {
        this.items = danmuModels;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "total='" + total + '\'' +
                ", items=" + items +
                '}';
    }
}
