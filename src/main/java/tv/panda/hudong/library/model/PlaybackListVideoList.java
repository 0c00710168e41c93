/*
 * Holds a total and a list of VideoItem entries. VideoItem implements Serializable, so an item can
 * be put into an Intent or Bundle as a serializable extra.
 */
package tv.panda.hudong.library.model;

import java.io.Serializable;
import java.util.List;

public class PlaybackListVideoList {

    public int total;
    public List<VideoItem> items;


    public static class VideoItem implements Serializable {
        public String rid;
        public String vid;
        public String nickName;
        public String level;
        public String levelicon;
        public String photo;
        public String viewnum;
        /**
         * loadType and type are ints. Every other field, level and viewnum included, is a String.
         */
        public int loadType;
        public int type;

        @Override
        public String toString() {
            // Lists every field by name for logs, so a new field has to be added here too.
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
