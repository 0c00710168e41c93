/*
 * Response holder with errno, errmsg, authseq and a Data holding one roomid string.
 */
package com.pridatra.videoliveplatform.model.host;

public class HostResultModel {

    public Data data;
    public class Data {
        public String roomid;
    }

    public String authseq;
    public int errno;
    public String errmsg;
}
