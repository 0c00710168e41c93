/*
 * Plain holder that pairs a rid with an ename; the constructor sets both values.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.request;

public class RidEnameRequest {

    public String rid;
    public String ename;

    public RidEnameRequest(String rid, String ename){
        this.rid = rid;
        this.ename = ename;
    }
}
