/*
 * Holds one page of playback videos: a total count plus a list of VideoItem records, each a set of
 * public String and int fields.
 */
package tv.panda.hudong.xingyan.playback.model;

import java.io.Serializable;
import java.util.List;

public class PlaybackListVideoList {
    public int total;
    public List<VideoItem> items;

    /**
     * VideoItem is Serializable while the outer list class is not, so single items can be
     * serialized alone; every field is a String or int, which serialize directly.
     */
    public static class VideoItem implements Serializable {
        public String rid;
        public String vid;
        public String nickName;
        public String level;
        public String levelicon;
        public String photo;
        public String viewnum;
        public int loadType;
        public int type;

        @Override
        public String toString() {
            return "VideoItem{" +
                    "rid='" + rid + '\'' +
                    ", vid='" + vid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", level='" + level + '\'' +
                    ", levelicon='" + levelicon + '\'' +
                    ", photo='" + photo + '\'' +
                    ", viewnum='" + viewnum + '\'' +
                    ", loadType=" + loadType +
                    ", type=" + type +
                    '}';
        }
    }

}
