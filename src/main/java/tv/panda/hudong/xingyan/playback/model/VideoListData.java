/*
 * Carries one page of the playback list: an int total and the VideoInfo items, with getters only.
 */
package tv.panda.hudong.xingyan.playback.model;

import java.util.List;

/**
 * @description 回放列表的data
 */
public class VideoListData {

    private int total;
    private List<VideoInfo> items;

    public int getTotal() {
        return total;
    }

    public List<VideoInfo> getItems() {
        return items;
    }

}
