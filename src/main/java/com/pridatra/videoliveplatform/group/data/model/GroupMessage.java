package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the group message center: who commented on, liked or replied to which topic
 * (data), when (ctime, in seconds) and whether it was read (state 0 unread, 1 read).
 */
public class GroupMessage {
    public String id = "";
    public long ctime;
    public int state;
    public DataBean data;

    public static class DataBean {
        /** eris (fleet), triton (host dynamics), photo (album) or campus. */
        public String biz = "";
        /** comment, comment_reply, like or topic_hot. */
        public String type = "";
        public long group_id;
        public long topic_id;
        public String topic = "";
        public long poster_rid;
        public String poster_name = "";
        public int from_count;
        public List<From> froms = new ArrayList<>();
    }

    public static class From {
        public String rid = "";
        public String name = "";
    }

    public void read(JsonReader reader) throws Exception {
        GroupMessage read = new Gson().fromJson(reader, GroupMessage.class);
        if (read != null) {
            id = read.id;
            ctime = read.ctime;
            state = read.state;
            data = read.data;
        }
    }
}
