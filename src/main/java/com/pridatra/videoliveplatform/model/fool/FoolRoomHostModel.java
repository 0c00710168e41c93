/*
 * Response with error fields and the host's power, max power, bomb counts, aegis and revive count,
 * with every value kept as a string.
 */
package com.pridatra.videoliveplatform.model.fool;

public class FoolRoomHostModel {
    public String errno;
    public String errmsg;
    public Data data;

    public class Data{
        public String power;
        public String maxpower;
        public String tbomb;
        public String nbomb;
        public String aegis;
        public String revive_num;
    }
}
