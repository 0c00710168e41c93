/*
 * Response for a bomb action: an error code and message, the sender's tbomb and nbomb values and
 * the receiver's power, all as strings.
 */
package com.pridatra.videoliveplatform.model.fool;

public class FoolRoomBombResutModel {
    public String errno;
    public String errmsg;
    public Data data;

    public class Data{
        public From from;
        public To to;
    }

    public class To{
        public String power;
    }

    public class From{
        public String tbomb;
        public String nbomb;
    }
}
