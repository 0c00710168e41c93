/*
 * Holds a PK start message: pk_duration, start_time and sid as strings, and the list of
 * participating host ids.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

/**
 *  pk开始发布的数据对象
 */
public class PKStartEvent {

    public Data data;

    public static class Data {

        public PK pk;
        public List<Host> host;

    }

    public static class PK {
        /**
         * pk_duration : 184000
         * start_time : 145652
         */

        public String pk_duration;
        public String start_time;
        public String sid;

    }

    public static class Host {

        public String hostid;
    }
}
