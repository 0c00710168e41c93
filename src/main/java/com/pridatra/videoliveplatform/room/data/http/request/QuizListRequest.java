/*
 * Holds host, time, page limit and a hide-ended flag, mirroring the query values of
 * getQuizHostListByTime.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class QuizListRequest {

    public String hostId;
    public String time;
    public int limit;
    public int hideEnd;


    /**
     * Both statics are shared by all instances, are not final, and start at 1.
     */
    public static int DEFAULT_TYPE = 1;
    public static int DEFAULT_FLAG = 1;



    public QuizListRequest(String hostid, String time, int limit, int hide_end) {
        this.hostId = hostid;
        this.time = time;
        this.limit = limit;
        this.hideEnd = hide_end;
    }
}
